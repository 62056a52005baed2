/*
 * Boots the whole user centre with MockMvc against the hc_usercenter_test database and rebuilds
 * the same fixed rows around every test, so subclasses can send requests and read JSON replies.
 * world calls clean before inserting, and clean runs again after each test; between them they
 * remove the seeded rows, the cached resource key and any token entry. signIn stores a user's info
 * in Redis under a random token. call then sends that token as a Bearer header on every later
 * request until clean resets it. count lets callers check rows directly.
 */
package com.valdanix.huangchuan.usercenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The user centre as its application wires it, on the hc_usercenter_test database. Every test
 * starts from the same orgs, roles, resources and users:
 * org 1 管理中心 (:4:), org 2 养护公司 (:5:, supervised by org 3 监理公司 :7:), org 4 养护一部 under 2;
 * role 3 养护员 (resources 1, 2 and data permission 2); resources 1 事件 > 2 事件中心 > 3 导出 (type 4),
 * 4 APP巡查 (app); user 1 zhang in org 4 with role 3, user 2 li in org 1 with the centre role 2,
 * user 3 admin in org 1 with the super-admin role 1. Every password is 123456.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_usercenter_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
abstract class UserCentreTestBase {

    @Resource
    protected MockMvc mvc;
    @Resource
    protected JdbcTemplate jdbc;
    @Resource
    protected StringRedisTemplate redis;
    // Registering the mock under this bean name replaces the application's Feign client, so no
    // file service is contacted and tests stub its answers with Mockito.
    @MockBean(name = "com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient")
    protected IFileRecordFeignClient fileRecordFeignClient;

    // Shared by signIn, call and clean; while it is null, requests go out without an Authorization
    // header.
    private String token;

    @BeforeEach
    void world() {
        // Cleaning first clears rows left by a run that stopped before its @AfterEach, which would
        // otherwise clash with the explicit IDs below.
        clean();
        // One hash serves all three users; BCrypt embeds its salt, so matches("123456", hash)
        // holds for each.
        String pwd = new BCryptPasswordEncoder().encode("123456");
        // USER_NUM is seeded as the chain's counts: org 1 holds li and admin (2), org 4 holds
        // zhang (1), and its parent org 2, by path '/0/2/', counts him too (1).
        jdbc.update("INSERT INTO sys_org (ID, NAME, TYPE, SIGN, PARENT_ID, PARENT_ID_PATH, USER_NUM, SUPERVISION_ORG_ID) VALUES "
                + "(1, '管理中心', ':4:', 1, 0, '/0/', 2, NULL), (2, '养护公司', ':5:', 1, 0, '/0/', 1, 3), "
                + "(3, '监理公司', ':7:', 1, 0, '/0/', 0, NULL), (4, '养护一部', NULL, 0, 2, '/0/2/', 1, NULL)");
        // Roles 1 and 2 are not inserted here and clean never deletes them, so they must already
        // exist in the database.
        jdbc.update("INSERT INTO sys_role (ID, NAME, TYPE) VALUES (3, '养护员', 3)");
        jdbc.update("INSERT INTO sys_resource (ID, NAME, CODE, TYPE, AUTH_TYPE, PARENT_ID, PARENT_ID_PATH, IS_OPEN) VALUES "
                + "(1, '事件', 'EVENT', 1, 1, 0, '/0/', 1), (2, '事件中心', 'EVENT_CENTER', 2, 1, 1, '/0/1/', 1), "
                + "(3, '导出', 'EVENT_EXPORT', 4, 1, 2, '/0/1/2/', 1), (4, 'APP巡查', 'APP_PATROL', 2, 2, 0, '/0/', 1)");
        jdbc.update("INSERT INTO sys_role_resource (ROLE_ID, RESOURCE_ID) VALUES (3, 1), (3, 2)");
        jdbc.update("INSERT INTO sys_role_data_permission (ROLE_ID, DATA_PERMISSION_ID) VALUES (3, 2)");
        // Each of the three placeholders binds the same hash.
        jdbc.update("INSERT INTO sys_user (ID, USER_NAME, NAME, PASSWORD, ORG_ID, POST_TYPE) VALUES "
                + "(1, 'zhang', '张三', ?, 4, 2), (2, 'li', '李四', ?, 1, NULL), (3, 'admin', '管理员', ?, 1, NULL)", pwd, pwd, pwd);
        jdbc.update("INSERT INTO sys_user_role (USER_ID, ROLE_ID) VALUES (1, 3), (2, 2), (3, 1)");
    }

    @AfterEach
    void clean() {
        // sys_role is left out of this loop so that only the roles this class adds are removed
        // below.
        for (String table : new String[]{"sys_user", "sys_org", "sys_resource", "sys_user_role", "sys_role_resource", "sys_role_data_permission"}) {
            jdbc.update("DELETE FROM " + table);
        }
        jdbc.update("DELETE FROM sys_role WHERE ID > 2");
        // Dropped so a resource cache built in one test cannot carry into the next.
        redis.delete("HUANGCHUAN_ALL_RESOURCE_KEY");
        if (token != null) {
            // Removes only the entry signIn wrote, then resets the field so later calls go
            // unauthenticated.
            redis.delete("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token);
            token = null;
        }
    }

    /**
     * Signs the user in as the sign-in service does: their info from /feign/user/info under a token.
     */
    protected void signIn(long userId) throws Exception {
        // Takes "ret" as raw JSON text, so Redis holds exactly what the endpoint returned for this
        // user.
        String info = get("/feign/user/info?id=" + userId).getString("ret");
        token = UUID.randomUUID().toString();
        redis.opsForValue().set("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token, info);
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // Decoding as UTF-8 keeps the Chinese names and messages intact; the body must be a JSON
        // object to parse.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JSONObject get(String url) throws Exception {
        return call(MockMvcRequestBuilders.get(url));
    }

    protected JSONObject post(String url, String json) throws Exception {
        return call(MockMvcRequestBuilders.post(url)
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected JSONObject del(String url) throws Exception {
        return call(MockMvcRequestBuilders.delete(url));
    }

    protected Integer count(String sql, Object... args) {
        // The argument is a table plus an optional WHERE clause, appended after "FROM", with args
        // bound to its placeholders.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class, args);
    }
}
