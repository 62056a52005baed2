/*
 * Runs the application with the real Feign clients, pointing the user centre's discovery entry at
 * a local JDK HttpServer that is started once per class on a free port. The server answers
 * getFirstOrg after 1.5 s with status 200 or 500, chosen by the static fail flag. One test can
 * therefore check both that a slow call still completes and that a failing one yields the
 * fallback's error text. A token for user 8 and one event row are written directly and removed
 * after the test.
 */
package com.valdanix.huangchuan.event.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The Feign settings with the real clients: a user-centre call slower than resilience4j's default
 * 1 s time limit still gets its answer, and a failing one gets the fallback's.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_event_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
class FeignSettingsTest {

    // volatile because the server's handler thread reads the flag that the test thread sets.
    static volatile boolean fail;
    // Static, so the server is already listening, and its port known, before the context resolves
    // the discovery property.
    static final HttpServer server = startServer();

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        // A simple-discovery instance for the usercenter service id, with Eureka switched off, so
        // calls go to the local server's bound port.
        registry.add("spring.cloud.discovery.client.simple.instances.usercenter[0].uri",
                () -> "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @AfterEach
    void clean() {
        jdbc.update("DELETE FROM serv_event");
        redis.delete("HUANGCHUAN_ACCESS_TOKEN_INFO:test-event-feign");
    }

    @Test
    void slowCallsAreAnsweredAndFailedOnesGetTheFallback() throws Exception {
        // An event of user 8 at org 9101 in state 2/3, which /event/mine/page lists and enriches
        // with its org name from the user centre.
        jdbc.update("INSERT INTO serv_event (NAME, STATUS, CURRENT_LINK, USER_ID, ORG_ID, CREATE_TIME) VALUES ('慢', 2, 3, 8, 9101, NOW())");
        // A user JSON holding only the id, enough for the mine page of user 8.
        redis.opsForValue().set("HUANGCHUAN_ACCESS_TOKEN_INFO:test-event-feign", "{\"id\":8}");
        fail = false;
        JSONObject page = mine();
        assertEquals(0, page.getIntValue("rc"), page.toJSONString());
        // The org name can only come from the delayed server reply, so its presence shows the 1.5
        // s call was answered rather than cut off.
        assertEquals("养护一队", page.getJSONObject("ret").getJSONArray("records").getJSONObject(0).getString("orgName"));
        fail = true;
        // With status 500, the reply's err carries the fallback's fixed message instead of the org
        // data.
        assertEquals("接口调用失败 触发熔断", mine().getString("err"));
    }

    JSONObject mine() throws Exception {
        return JSON.parseObject(mvc.perform(MockMvcRequestBuilders.get("/event/mine/page")
                .header("Authorization", "Bearer test-event-feign")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** The user centre's first-level orgs, answered after 1.5 s, or a failure when asked to. */
    static HttpServer startServer() {
        try {
            // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/feign/org/getFirstOrg", ex -> {
                try {
                    // On interruption, the flag is restored and the handler still sends its reply.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] b = "{\"rc\":0,\"ret\":[{\"id\":9101,\"name\":\"养护一队\"}]}".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json");
                // The same body goes out in both cases, so only the status code separates success
                // from failure.
                ex.sendResponseHeaders(fail ? 500 : 200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            s.start();
            return s;
        } catch (Exception e) {
            // The method runs from a static initializer, so checked exceptions are wrapped
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
