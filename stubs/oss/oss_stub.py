#!/usr/bin/env python3
"""Stand-in for the Aliyun OSS object store, for the file service (hc-dfs).

Answers what aliyun-sdk-oss 3.17.4 sends when its endpoint is an IP address or localhost (it then
puts the bucket in the path: /<bucket>/<key>):
  PUT    /<bucket>/<key>               store the body; 200 with ETag and x-oss-hash-crc64ecma
  GET    /<bucket>/<key>               the bytes (also what a plain HTTP GET at oss.proxy + key gets)
  HEAD   /<bucket>/<key>[?objectMeta]  headers only (doesObjectExist); 404 without body if missing
  DELETE /<bucket>/<key>               204, also when the key is missing
A missing key on GET gives the OSS error document (NoSuchKey). Each object is the file
<root>/<bucket>/<key>. Signatures are not checked. Python 3 standard library only.

  python3 stubs/oss/oss_stub.py [--port 9000] [--root stubs/oss/target/objects]
"""
import argparse
import email.utils
import hashlib
import mimetypes
import os
import shutil
import tempfile
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

# CRC-64/ECMA-182 as the SDK computes it (reflected, poly 0xc96c5795d7870f42, init and xorout ~0)
_POLY = 0xC96C5795D7870F42
_TABLE = []
for _n in range(256):
    _c = _n
    for _ in range(8):
        _c = (_c >> 1) ^ _POLY if _c & 1 else _c >> 1
    _TABLE.append(_c)


def crc64(data, crc=0):
    crc ^= 0xFFFFFFFFFFFFFFFF
    table = _TABLE
    for b in data:
        crc = table[(crc ^ b) & 0xFF] ^ (crc >> 8)
    return crc ^ 0xFFFFFFFFFFFFFFFF


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    root = "."

    def version_string(self):
        return "AliyunOSS"

    def _path(self):
        """(bucket, key, file) of the request; file is None when the path names no object."""
        parts = unquote(urlsplit(self.path).path).lstrip("/").split("/", 1)
        bucket, key = parts[0], parts[1] if len(parts) > 1 else ""
        if not bucket or not key or key.endswith("/"):
            return bucket, key, None
        base = os.path.realpath(os.path.join(self.root, bucket))
        f = os.path.realpath(os.path.join(base, key))
        return bucket, key, f if f.startswith(base + os.sep) else None

    def _send(self, status, headers=None, body=b""):
        self.send_response(status)
        self.send_header("x-oss-request-id", uuid.uuid4().hex.upper())
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if body and self.command != "HEAD":
            self.wfile.write(body)

    def _error(self, status, code, message, key=""):
        if self.command == "HEAD":
            return self._send(status)
        body = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message>'
                '<RequestId>%s</RequestId><HostId>%s</HostId><Key>%s</Key></Error>'
                % (code, message, uuid.uuid4().hex.upper(), self.headers.get("Host", ""), key)).encode()
        self._send(status, {"Content-Type": "application/xml"}, body)

    def _body_chunks(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return
                yield self.rfile.read(size)
                self.rfile.readline()
        left = int(self.headers.get("Content-Length", "0"))
        while left > 0:
            chunk = self.rfile.read(min(left, 1 << 16))
            if not chunk:
                return
            left -= len(chunk)
            yield chunk

    def _meta(self, f):
        md5 = hashlib.md5()
        with open(f, "rb") as fh:
            for chunk in iter(lambda: fh.read(1 << 16), b""):
                md5.update(chunk)
        st = os.stat(f)
        return {"ETag": '"%s"' % md5.hexdigest().upper(),
                "Last-Modified": email.utils.formatdate(st.st_mtime, usegmt=True),
                "Content-Type": mimetypes.guess_type(f)[0] or "application/octet-stream",
                "Accept-Ranges": "bytes"}, st.st_size

    def do_PUT(self):
        bucket, key, f = self._path()
        if f is None:
            for _ in self._body_chunks():
                pass
            return self._error(400, "InvalidObjectName", "The specified object is not valid.", key)
        os.makedirs(os.path.dirname(f), exist_ok=True)
        md5, crc = hashlib.md5(), 0
        fd, tmp = tempfile.mkstemp(dir=os.path.dirname(f), prefix=".put-")
        with os.fdopen(fd, "wb") as out:
            for chunk in self._body_chunks():
                md5.update(chunk)
                crc = crc64(chunk, crc)
                out.write(chunk)
        os.replace(tmp, f)
        self._send(200, {"ETag": '"%s"' % md5.hexdigest().upper(), "x-oss-hash-crc64ecma": str(crc)})

    def do_GET(self):
        bucket, key, f = self._path()
        if f is None or not os.path.isfile(f):
            return self._error(404, "NoSuchKey", "The specified key does not exist.", key)
        headers, size = self._meta(f)
        self.send_response(200)
        self.send_header("x-oss-request-id", uuid.uuid4().hex.upper())
        for k, v in headers.items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(size))
        self.end_headers()
        if self.command != "HEAD":
            with open(f, "rb") as fh:
                shutil.copyfileobj(fh, self.wfile)

    do_HEAD = do_GET

    def do_DELETE(self):
        bucket, key, f = self._path()
        if f is not None and os.path.isfile(f):
            os.remove(f)
        self._send(204)

    def do_POST(self):
        for _ in self._body_chunks():
            pass
        self._error(501, "NotImplemented", "Only put, get, head and delete of an object.")


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in for the Aliyun OSS object store")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=9000)
    p.add_argument("--root", default=os.path.join(here, "target", "objects"), help="folder that holds the objects")
    a = p.parse_args()
    os.makedirs(a.root, exist_ok=True)
    Handler.root = os.path.abspath(a.root)
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    print("OSS stand-in on http://%s:%d, objects in %s" % (a.host, server.server_port, Handler.root), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
