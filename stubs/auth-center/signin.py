#!/usr/bin/env python3
"""Stand-in for the sign-in service (auth-center), which this project does not rebuild.

Given a user name, it asks the user centre for that user (/feign/user/loginInfo, then
/feign/user/info), stores the user's UserInfoDTO JSON in Redis under
HUANGCHUAN_ACCESS_TOKEN_INFO:<token> and prints the token. Callers then send
"Authorization: Bearer <token>" to any service. No password is checked.

    python3 stubs/auth-center/signin.py <userName> [--usercenter http://127.0.0.1:8004]
                                                    [--redis 127.0.0.1:6379]
"""
import argparse
import json
import socket
import sys
import urllib.parse
import urllib.request
import uuid

KEY_PREFIX = "HUANGCHUAN_ACCESS_TOKEN_INFO:"


def call(usercenter, path, **params):
    url = usercenter.rstrip("/") + path + "?" + urllib.parse.urlencode(params)
    with urllib.request.urlopen(url, timeout=30) as reply:
        result = json.load(reply)
    if result.get("rc") != 0:
        sys.exit("user centre refused %s: %s" % (path, result.get("err")))
    return result.get("ret")


def redis_set(address, key, value):
    host, port = address.rsplit(":", 1)
    parts = [b"SET", key.encode(), value.encode()]
    command = b"*%d\r\n" % len(parts) + b"".join(b"$%d\r\n%s\r\n" % (len(p), p) for p in parts)
    with socket.create_connection((host, int(port)), timeout=10) as conn:
        conn.sendall(command)
        reply = conn.recv(1024)
    if not reply.startswith(b"+OK"):
        sys.exit("redis refused: %r" % reply)


def main():
    parser = argparse.ArgumentParser(description="Sign a user in and print the token.")
    parser.add_argument("user_name")
    parser.add_argument("--usercenter", default="http://127.0.0.1:8004")
    parser.add_argument("--redis", default="127.0.0.1:6379")
    args = parser.parse_args()

    login = call(args.usercenter, "/feign/user/loginInfo", userName=args.user_name)
    if not login:
        sys.exit("no such user: %s" % args.user_name)
    info = call(args.usercenter, "/feign/user/info", id=login["id"])
    token = uuid.uuid4().hex
    redis_set(args.redis, KEY_PREFIX + token, json.dumps(info, ensure_ascii=False))
    print(token)


if __name__ == "__main__":
    main()
