/*
 * Starts the whole service on a local MariaDB with no mocks, so the real Feign clients, timeouts
 * and fallbacks run. Both the usercenter and basicinfo discovery instances point at one in-process
 * HTTP server that waits 1.5 s before answering any path with {"rc":0,"ret":[]}. The test calls
 * /patrolConfig/listAll/1 twice: once with every call succeeding slowly, and once with paths under
 * /feign/entity/ answering 500. The static flag is the only state the test thread and the server's
 * handler share.
 */
package com.valdanix.huangchuan.pmms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The service's Feign settings with the real clients: a call slower than resilience4j's default
 * 1 s time limit still gets its answer, and a failing call gets the client's fallback answer.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_pmms_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
class FeignSettingsTest {

    // volatile because the server's handler thread reads this flag while the test thread writes
    // it.
    static volatile boolean entitiesFail;
    // This is started during class initialisation, before Spring runs the @DynamicPropertySource
    // method, which needs the bound port.
    static final HttpServer server = startServer();

    @Autowired MockMvc mvc;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        // The server binds to port 0, so the system picks a free port. The URI is built from the
        // address actually bound.
        String uri = "http://127.0.0.1:" + server.getAddress().getPort();
        // With Eureka disabled, these simple-discovery entries are what the usercenter and
        // basicinfo Feign clients resolve to.
        registry.add("spring.cloud.discovery.client.simple.instances.usercenter[0].uri", () -> uri);
        registry.add("spring.cloud.discovery.client.simple.instances.basicinfo[0].uri", () -> uri);
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    void slowCallsAreAnsweredAndFailedOnesGetTheFallback() throws Exception {
        entitiesFail = false;
        JsonNode res = listAll();
        // The whole response is the failure message, so a timeout or fallback in the slow case
        // shows what came back.
        assertEquals(0, res.get("rc").asInt(), res.toString());
        entitiesFail = true;
        // Only the entity calls fail now, so the rc 1 answer comes from the entity client's
        // fallback.
        res = listAll();
        assertEquals(1, res.get("rc").asInt());
        assertEquals("接口调用失败 触发熔断", res.get("err").asText());
    }

    JsonNode listAll() throws Exception {
        // The body is decoded as UTF-8 so the Chinese fallback message compares equal whatever
        // charset the response declares.
        String body = mvc.perform(get("/patrolConfig/listAll/1")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return new ObjectMapper().readTree(body);
    }

    /** usercenter and basicinfo, each answer after 1.5 s; the entity list fails when asked to. */
    static HttpServer startServer() {
        try {
            // Port 0 and backlog 0 give a free port and the system's default queue length.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                try {
                    // An interrupt only restores the flag, so the answer is still sent.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Only entity-service paths fail, so the usercenter calls keep succeeding and the
                // fallback seen can come only from the entity client.
                boolean fail = entitiesFail && ex.getRequestURI().getPath().startsWith("/feign/entity/");
                // The body is the same on failure, where only the status 500 matters.
                byte[] b = "{\"rc\":0,\"ret\":[]}".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json");
                // The exact body length is sent, so the response has a fixed Content-Length.
                ex.sendResponseHeaders(fail ? 500 : 200, b.length);
                ex.getResponseBody().write(b);
                // Closing the exchange ends the response and releases the connection.
                ex.close();
            });
            s.start();
            return s;
        } catch (Exception e) {
            // The static initialiser cannot throw the checked IOException from create, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
