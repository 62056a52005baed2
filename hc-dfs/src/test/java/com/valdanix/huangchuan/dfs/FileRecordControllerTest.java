/*
 * Drives the file service through its HTTP endpoints with MockMvc, against MariaDB and an OSS stub
 * run as a python process on a port it picks. Replies are read as the JSON envelope, where rc is 0
 * on success, err carries the error message and ret the payload. Rows are wiped after each test,
 * but the stub and its temp store stay until all tests end. The copy test starts a second service
 * instance on a reserved port. Two tests call the service's private format and supplement methods
 * by reflection.
 */
package com.valdanix.huangchuan.dfs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.DfsApplication;
import com.valdanix.huangchuan.dfs.dao.FileRecordRepository;
import com.valdanix.huangchuan.dfs.entity.FileRecord;
import com.valdanix.huangchuan.dfs.service.FileRecordService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The file service's jobs through its controller, against MariaDB (hc_dfs_test) and the OSS
 * stand-in (stubs/oss), which this class starts on a free port.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_dfs_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false", "oss.bucket=hc-test"})
@AutoConfigureMockMvc
class FileRecordControllerTest {

    // Content of every upload; tests compare fetched bytes with it and fileSize with its length.
    static final byte[] BYTES = "river data".getBytes(StandardCharsets.UTF_8);
    static Process oss;
    static Path store;
    static String endPoint;
    static int copyPort;

    @Resource
    MockMvc mvc;
    @Resource
    FileRecordRepository repository;
    @Resource
    FileRecordService service;

    // Spring runs this while preparing the test context, so the stub is up and its address known
    // before the OSS client bean is built.
    @DynamicPropertySource
    static void startOss(DynamicPropertyRegistry registry) throws Exception {
        store = Files.createTempDirectory("oss-test");
        // Port 0 lets the stub choose a free port, which it reports on stdout; its stderr is
        // discarded.
        oss = new ProcessBuilder("python3", "../stubs/oss/oss_stub.py", "--port", "0", "--root", store.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the stub prints its first line, so nothing runs before it is listening.
        String line = new BufferedReader(new InputStreamReader(oss.getInputStream())).readLine();
        endPoint = line.replaceAll(".*http://([^,]+),.*", "$1");
        registry.add("oss.endPoint", () -> endPoint);
        // Grabs a free port and releases it at once, so the second instance in the copy test can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            copyPort = socket.getLocalPort();
        }
        registry.add("dfs.copyTargets", () -> "http://127.0.0.1:" + copyPort);
    }

    @AfterAll
    static void stopOss() throws Exception {
        oss.destroy();
        try (Stream<Path> s = Files.walk(store)) {
            // Reverse order puts children before their directories, so each directory is empty
            // when deleted.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @AfterEach
    void clean() {
        // Empties the table so the duplicate checks of the next test start clean; objects in the
        // stub store remain.
        repository.deleteAll();
    }

    JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Decodes the body as UTF-8 so the Chinese err messages compare equal.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    JSONObject upload(String curPath, String name) throws Exception {
        // Sends BYTES as the multipartFile part under curPath, so the real upload path runs end to
        // end.
        return call(multipart("/file/upload").file(new MockMultipartFile("multipartFile", name, "text/plain", BYTES))
                .param("curPath", curPath));
    }

    JSONObject save(String curPath, String filename) throws Exception {
        // Records a file said to be stored elsewhere under key "k-" + filename, for user u1; no
        // bytes are sent.
        return call(post("/file/save").param("fid", "k-" + filename).param("curPath", curPath)
                .param("filename", filename).param("filesize", "5").param("userId", "u1"));
    }

    JSONObject ids(String method, String url, String... ids) throws Exception {
        // Sends the ids as a JSON array body by DELETE or POST.
        MockHttpServletRequestBuilder b = "delete".equals(method) ? delete(url) : post(url);
        return call(b.contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(ids)));
    }

    String idOf(String curPath) {
        // Throws if no row has exactly that path.
        return repository.findAll().stream().filter(r -> r.getCurPath().equals(curPath)).findFirst().get().getId();
    }

    List<String> paths(boolean deleted) {
        // Sorted so comparisons do not depend on the database's row order.
        return repository.findAll().stream().filter(r -> r.isDeleted() == deleted).map(FileRecord::getCurPath)
                .sorted().collect(Collectors.toList());
    }

    /** Bytes at a URL by plain HTTP GET, null on 404. */
    static byte[] fetch(String url) throws Exception {
        // A 404 means the object is gone; other error codes make getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() == 404) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    void directoryIsCreatedOnceWithItsParents() throws Exception {
        // Creating /d/e also creates / and /d.
        assertEquals(0, call(post("/file/directory").param("curPath", "/d/e")).getIntValue("rc"));
        assertEquals(Arrays.asList("/", "/d", "/d/e"), paths(false));
        // "d/e/" normalizes to /d/e, so it counts as a repeat.
        assertEquals("重复的目录", call(post("/file/directory").param("curPath", "d/e/")).getString("err"));
    }

    @Test
    void uploadStoresTheBytesAndRefusesARepeatedName() throws Exception {
        JSONObject ret = upload("/docs", "a.txt").getJSONObject("ret");
        assertEquals("/docs/a.txt", ret.getString("curPath"));
        assertEquals("TXT", ret.getString("suffix"));
        assertEquals(BYTES.length, ret.getLongValue("fileSize"));
        assertNotNull(ret.getDate("createTime"));
        assertNotNull(ret.getString("time"));
        assertEquals("http://" + endPoint + "/hc-test/", ret.getString("seaWeedfsMasterUrl"));
        assertArrayEquals(BYTES, fetch(ret.getString("seaWeedfsMasterUrl") + ret.getString("fid")));
        // "docs/" normalizes to /docs, so the same name there is refused.
        assertEquals("重复的文件名", upload("docs/", "a.txt").getString("err"));
    }

    @Test
    void testUploadsUnderXiaoshan() throws Exception {
        // Whatever the file, /file/test stores it under /xiaoshan.
        JSONObject ret = call(multipart("/file/test").file(new MockMultipartFile("file", "p.png", "image/png", BYTES)))
                .getJSONObject("ret");
        assertEquals("/xiaoshan/p.png", ret.getString("curPath"));
        assertArrayEquals(BYTES, fetch(ret.getString("seaWeedfsMasterUrl") + ret.getString("fid")));
    }

    @Test
    void saveRecordsAFileStoredElsewhere() throws Exception {
        // With userId u1 the path is placed under /u1, and the given key is kept as fid.
        JSONObject ret = save("/s", "x.jpg").getJSONObject("ret");
        assertEquals("/u1/s/x.jpg", ret.getString("curPath"));
        assertEquals("k-x.jpg", ret.getString("fid"));
        assertEquals("JPG", ret.getString("suffix"));
        assertEquals("重复的文件名", save("/s", "x.jpg").getString("err"));
    }

    @Test
    void updateMovesTheRecordAndCreatesTheNewParents() throws Exception {
        String id = save("/s", "x.jpg").getJSONObject("ret").getString("id");
        // Moves the record to /n/m and renames it; the suffix follows the new name and /u1/n/m is
        // created.
        call(post("/file/update").param("id", id).param("userId", "u1").param("curPath", "/n/m").param("filename", "y.txt"));
        JSONObject ret = call(get("/file/detail").param("id", id)).getJSONObject("ret");
        assertEquals("/u1/n/m/y.txt", ret.getString("curPath"));
        assertEquals("TXT", ret.getString("suffix"));
        assertTrue(paths(false).contains("/u1/n/m"));
    }

    @Test
    void detailAndDetailsAnswerWhatCallersRead() throws Exception {
        String id = upload("/docs", "a.txt").getJSONObject("ret").getString("id");
        JSONObject one = call(get("/file/detail").param("id", id)).getJSONObject("ret");
        assertEquals("a.txt", one.getString("fileName"));
        assertArrayEquals(BYTES, fetch(one.getString("seaWeedfsMasterUrl") + one.getString("fid")));
        assertEquals("无效的id", call(get("/file/detail").param("id", "missing")).getString("err"));
        // The missing id is dropped, and the one found matches what detail returned.
        JSONArray many = ids("post", "/file/details", id, "missing").getJSONArray("ret");
        assertEquals(1, many.size());
        assertEquals(one, many.getJSONObject(0));
    }

    @Test
    void listGivesTheChildrenOfADirectory() throws Exception {
        upload("/docs", "a.txt");
        upload("/docs/sub", "b.txt");
        // Only direct children come back: a.txt and the directory sub, not b.txt inside it.
        JSONArray ret = call(get("/file/list").param("superPath", "docs")).getJSONArray("ret");
        assertEquals(Arrays.asList("/docs/a.txt", "/docs/sub"), ret.stream()
                .map(o -> ((JSONObject) o).getString("curPath")).sorted().collect(Collectors.toList()));
        // The name filter "a." matches a.txt but not the directory sub.
        assertEquals(1, call(get("/file/list").param("superPath", "/docs").param("fileName", "a.")).getJSONArray("ret").size());
    }

    @Test
    void pageGivesFilesOnly() throws Exception {
        upload("/docs", "a.txt");
        upload("/docs/sub", "b.txt");
        // Only files count: a.txt and b.txt one level lower, so at size 1 there are 2 elements on
        // 2 pages.
        JSONObject ret = call(get("/file/page").param("curPath", "docs").param("size", "1")).getJSONObject("ret");
        assertEquals(2, ret.getLongValue("totalElements"));
        assertEquals(2, ret.getIntValue("totalPages"));
        assertEquals(1, ret.getJSONArray("content").size());
        assertEquals("http://" + endPoint + "/hc-test/", ret.getString("seaWeedfsMasterUrl"));
    }

    @Test
    void logicalDeleteOfADirectoryReachesWhatLiesBelowItOnly() throws Exception {
        upload("/a/b", "f.txt");
        call(post("/file/directory").param("curPath", "/ab"));
        // Deleting /a flags /a and everything below it, but not /ab, which only shares the text
        // prefix.
        assertEquals(0, ids("delete", "/file/logicaldelete", idOf("/a")).getIntValue("rc"));
        assertEquals(Arrays.asList("/a", "/a/b", "/a/b/f.txt"), paths(true));
        assertEquals(Arrays.asList("/", "/ab"), paths(false));
        // Rows flagged deleted no longer show in listings.
        assertTrue(call(get("/file/list").param("superPath", "/a")).getJSONArray("ret").isEmpty());
        upload("/x_y", "g.txt");
        upload("/xzy", "h.txt");
        // The underscore must match only itself, so deleting /x_y leaves /xzy untouched.
        ids("delete", "/file/logicaldelete", idOf("/x_y"));
        assertTrue(paths(false).contains("/xzy/h.txt"));
    }

    @Test
    void physicalDeleteOfADirectoryRemovesRowsAndObjectsBelowIt() throws Exception {
        String fid = upload("/p/q", "f.txt").getJSONObject("ret").getString("fid");
        String keep = upload("/pq", "g.txt").getJSONObject("ret").getString("fid");
        // Rows below /p are removed, and so are their objects; /pq and its object remain.
        assertEquals(0, ids("delete", "/file/physicaldelete", idOf("/p")).getIntValue("rc"));
        assertEquals(Arrays.asList("/", "/pq", "/pq/g.txt"), paths(false));
        assertNull(fetch("http://" + endPoint + "/hc-test/" + fid));
        assertArrayEquals(BYTES, fetch("http://" + endPoint + "/hc-test/" + keep));
        upload("/r_s", "f.txt");
        String other = upload("/rzs", "h.txt").getJSONObject("ret").getString("fid");
        // As with logical delete, /r_s must not reach /rzs, nor its stored object.
        ids("delete", "/file/physicaldelete", idOf("/r_s"));
        assertTrue(paths(false).contains("/rzs/h.txt"));
        assertArrayEquals(BYTES, fetch("http://" + endPoint + "/hc-test/" + other));
    }

    @Test
    void uploadToOssStoresUnderTheGivenKeyAndNeedUploadSeesIt() throws Exception {
        // needUpload is true while no object exists under the key, and false once uploadToOss has
        // stored it.
        assertTrue(call(get("/file/needUpload").param("fid", "given.txt")).getBooleanValue("ret"));
        // uploadToOss stores under the key given, not a generated one, and returns that key.
        assertEquals("given.txt", call(multipart("/file/uploadToOss").file(new MockMultipartFile("file", "g.txt", "text/plain", BYTES))
                .param("fid", "given.txt")).getString("ret"));
        assertEquals(false, call(get("/file/needUpload").param("fid", "given.txt")).getBooleanValue("ret"));
        assertArrayEquals(BYTES, fetch("http://" + endPoint + "/hc-test/given.txt"));
    }

    @Test
    void copyToSendsWhatTheOtherFileServiceLacks() throws Exception {
        String fid = call(multipart("/file/test").file(new MockMultipartFile("file", "p.png", "image/png", BYTES)))
                .getJSONObject("ret").getString("fid");
        // The second instance shares the stub and the database but writes to its own bucket,
        // hc-test-copy, so a copy shows up there; the try block closes it afterwards.
        try (ConfigurableApplicationContext other = new SpringApplicationBuilder(DfsApplication.class).run(
                "--server.port=" + copyPort, "--oss.bucket=hc-test-copy", "--oss.endPoint=" + endPoint, "--eureka.client.enabled=false",
                "--spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_dfs_test")) {
            String dfsPath = "http://127.0.0.1:" + copyPort;
            MockHttpServletRequestBuilder copy = get("/file/copyTo").param("dfsPath", dfsPath).header("Authorization", "Bearer t");
            // The first call sends the one missing object, and a repeat finds nothing left to
            // send.
            assertEquals(JSON.parseObject("{\"need\":1,\"success\":1,\"fail\":0}"), call(copy).getJSONObject("ret"));
            assertArrayEquals(BYTES, fetch("http://" + endPoint + "/hc-test-copy/" + fid));
            assertEquals(JSON.parseObject("{\"need\":0,\"success\":0,\"fail\":0}"), call(copy).getJSONObject("ret"));
        }
        // An address outside dfs.copyTargets is refused even with a token.
        assertEquals("不允许的同步地址", call(get("/file/copyTo").param("dfsPath", "http://127.0.0.1:1")
                .header("Authorization", "Bearer t")).getString("err"));
    }

    @Test
    void formatPutsThePathUnderTheUserWithoutSpacesOrTrailingSlash() {
        // With no user and no path the result is the root.
        assertEquals("/", ReflectionTestUtils.invokeMethod(service, "format", null, null));
        // Blank user is ignored, spaces are removed and the trailing slash is dropped.
        assertEquals("/a/b", ReflectionTestUtils.invokeMethod(service, "format", " ", " a /b/"));
        assertEquals("/u1/a/b", ReflectionTestUtils.invokeMethod(service, "format", "u1", "a/b/"));
        // A path already under /u1 is not prefixed twice.
        assertEquals("/u1/a", ReflectionTestUtils.invokeMethod(service, "format", "u1", "/u1/a"));
        // /u1x does not count as under u1, since the user must be a whole segment.
        assertEquals("/u1/u1x", ReflectionTestUtils.invokeMethod(service, "format", "u1", "/u1x"));
    }

    @Test
    void supplementGivesTheMissingDirectoriesOfAPath() throws Exception {
        // With an empty table, /x needs both / and /x.
        assertEquals(Arrays.asList("/", "/x"), ReflectionTestUtils.invokeMethod(service, "supplement", null, "/x"));
        call(post("/file/directory").param("curPath", "/a"));
        // Once /a exists, only /a/b and /a/b/c are missing; the path itself is included.
        assertEquals(Arrays.asList("/a/b", "/a/b/c"), ReflectionTestUtils.invokeMethod(service, "supplement", null, "/a/b/c"));
    }
}
