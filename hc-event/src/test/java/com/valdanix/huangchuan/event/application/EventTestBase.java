/*
 * Boots the whole application with MockMvc against a test database and Redis, and replaces the
 * four Feign clients with Mockito mocks that answer from the fixed USER_ORG map. Before each test,
 * signIn stores a user-info JSON in Redis under a random token for each of seven test users, and
 * the mocks are stubbed. After each test, the event tables are emptied and only the token keys
 * recorded in keys are removed. Tests create events with report or reportDispatched and drive
 * /eventLink actions with step. They judge replies through ok and fails on the reply's rc, and
 * read the rows through the state and links SQL queries.
 */
package com.valdanix.huangchuan.event.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.PermissionDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.RoleDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserOrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The application against hc_event_test and Redis, with the user centre, basic-info and file
 * services answering from the users and orgs below.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_event_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
abstract class EventTestBase {

    // Org ids shared by USER_ORG and signIn: centre and manager sign in at CENTRE_ORG, maint and
    // maint2 at MAINT_ORG, otherMaint at OTHER_ORG. The supervisor's org 9103 is in no USER_ORG
    // entry, so getByOrg(9103) answers an empty list.
    static final long CENTRE_ORG = 9100, MAINT_ORG = 9101, OTHER_ORG = 9102;
    // Handle time limit carried by every TO_MAINT dispatch, in the same ISO local date-time form
    // as occurTime in report.
    static final String LIMIT = "2030-01-01T10:00:00";
    /** A dispatch to the maintenance org. */
    static final String TO_MAINT = ",\"handleOrg\":9101,\"handleTimeLimit\":\"" + LIMIT + "\"";
    /** user id → org id */
    static final Map<Long, Long> USER_ORG = Map.of(1L, CENTRE_ORG, 5L, CENTRE_ORG, 2L, MAINT_ORG, 3L, MAINT_ORG, 4L, OTHER_ORG);

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;
    // Each mock is registered under the interface's fully qualified name, so it takes the place of
    // the bean of that name rather than adding a second client of the same type.
    @MockBean(name = "com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi")
    UserFeignApi userFeignApi;
    @MockBean(name = "com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi")
    OrgFeignApi orgFeignApi;
    @MockBean(name = "com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi")
    EntityFeignApi entityFeignApi;
    @MockBean(name = "com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient")
    IFileRecordFeignClient fileRecordFeignClient;

    /** centre: centre role at the manager org; manager: same org, no centre role */
    String centre, manager, maint, maint2, otherMaint, supervisor, noOrg;
    // Every Redis token key signIn has written, so clean deletes just these and leaves other keys
    // in the shared Redis alone.
    private final List<String> keys = new ArrayList<>();

    @BeforeEach
    void signInAndStub() {
        // centre and manager share an org and org type and differ only in role type (2 against 3).
        // maint and otherMaint carry the pending-dispose data code and maint2 does not, which the
        // visibility test relies on. Org type strings are passed through as they stand.
        centre = signIn(1, CENTRE_ORG, ":4:", 2);
        manager = signIn(5, CENTRE_ORG, ":4:", 3);
        maint = signIn(2, MAINT_ORG, ":5:", 3, "PENDING_MAINTAIN_DISPOSE");
        maint2 = signIn(3, MAINT_ORG, ":5:", 3);
        otherMaint = signIn(4, OTHER_ORG, ":5:", 3, "PENDING_MAINTAIN_DISPOSE");
        supervisor = signIn(6, 9103L, ":7:", 3);
        // A null org leaves the user's org list empty, so noOrg signs in with no first-level org
        // at all.
        noOrg = signIn(7, null, null, 3);
        // Answers the USER_ORG users whose org equals the argument, with only the id set. For
        // example getByOrg(9101) yields users 2 and 3, and getByOrg(9100) yields users 1 and 5.
        when(userFeignApi.getByOrg(anyLong())).thenAnswer(i -> Result.newSuccess(USER_ORG.entrySet().stream()
                .filter(e -> e.getValue().equals(i.getArgument(0))).map(e -> {
                    UserDTO u = new UserDTO();
                    u.setId(e.getKey());
                    return u;
                }).collect(Collectors.toList())));
        // Keeps only non-null ids that are keys of USER_ORG and names them from their numbers. For
        // example userOrg([2, null, 6]) yields a single entry for user 2, named user2 with orgName
        // org9101.
        when(userFeignApi.userOrg(any(), any())).thenAnswer(i -> Result.newSuccess(((List<Long>) i.getArgument(0)).stream()
                .filter(id -> id != null && USER_ORG.containsKey(id)).map(id -> {
                    UserOrgDTO u = new UserOrgDTO();
                    u.setUserId(id);
                    u.setName("user" + id);
                    u.setOrgName("org" + USER_ORG.get(id));
                    return u;
                }).collect(Collectors.toList())));
        // Ignores its argument and returns the three distinct orgs of USER_ORG, named org<id>.
        // Map.of gives no fixed iteration order, so tests must not depend on the order of this
        // list.
        when(orgFeignApi.getFirstOrg(any())).thenReturn(Result.newSuccess(USER_ORG.values().stream().distinct().map(id -> {
            OrgDTO o = new OrgDTO();
            o.setId(id);
            o.setName("org" + id);
            return o;
        }).collect(Collectors.toList())));
        when(entityFeignApi.getEntityById(any())).thenAnswer(i -> {
            EntityDTO e = new EntityDTO();
            e.setName("entity" + i.getArgument(0));
            return Result.newSuccess(e);
        });
        // Echoes each requested file id as both id and fid, with one fixed master URL, so no test
        // needs a real file store.
        when(fileRecordFeignClient.details(any())).thenAnswer(i -> Result.newSuccess(((List<String>) i.getArgument(0)).stream().map(id -> {
            FileRecordDto f = new FileRecordDto();
            f.setId(id);
            f.setFid(id);
            f.setSeaWeedfsMasterUrl("http://files/");
            return f;
        }).collect(Collectors.toList())));
    }

    @AfterEach
    void clean() {
        // Empties all four tables after every test. This matters because report looks an event up
        // by NAME, and dispatchMayCloseAtOnce counts all of serv_message: rows left over from an
        // earlier test would break both.
        Arrays.asList("serv_event", "serv_event_link", "serv_message", "serv_event_time_limit")
                .forEach(t -> jdbc.update("DELETE FROM " + t));
        // Removes only this test's tokens, then clears the list so later sign-ins start from an
        // empty record.
        redis.delete(keys);
        keys.clear();
    }

    // Builds a UserInfoDTO with at most one first-level org, exactly one role of roleType and one
    // data permission per code. It stores the user as JSON under the token prefix and returns the
    // bare token that body sends as a Bearer header. The random UUID keeps tokens distinct within
    // and across tests.
    String signIn(long id, Long org, String orgType, int roleType, String... dataCodes) {
        UserInfoDTO user = new UserInfoDTO();
        user.setId(id);
        List<OrgDTO> orgs = new ArrayList<>();
        if (org != null) {
            OrgDTO o = new OrgDTO();
            o.setFirstOrgId(org);
            o.setFirstOrgType(orgType);
            orgs.add(o);
        }
        user.setOrgs(orgs);
        RoleDTO role = new RoleDTO();
        role.setType(roleType);
        user.setRoles(List.of(role));
        PermissionDTO permissions = new PermissionDTO();
        permissions.setDataPermissions(Arrays.stream(dataCodes).map(c -> {
            DataPermissionDTO d = new DataPermissionDTO();
            d.setCode(c);
            return d;
        }).collect(Collectors.toList()));
        user.setPermissions(permissions);
        String token = "test-event-" + UUID.randomUUID();
        keys.add("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token);
        redis.opsForValue().set("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token, JSON.toJSONString(user));
        return token;
    }

    String body(MockHttpServletRequestBuilder request, String token) throws Exception {
        // Returns the body whatever the HTTP status, because the helpers judge a reply by its rc
        // field. Decoding as UTF-8 keeps non-ASCII text in replies intact.
        return mvc.perform(request.header("Authorization", "Bearer " + token)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
    }

    JSONObject get(String token, String url) throws Exception {
        return JSON.parseObject(body(MockMvcRequestBuilders.get(url), token));
    }

    JSONObject delete(String token, String url) throws Exception {
        return JSON.parseObject(body(MockMvcRequestBuilders.delete(url), token));
    }

    JSONObject post(String token, String url, String json) throws Exception {
        return JSON.parseObject(body(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json), token));
    }

    /** The ret of a successful reply. */
    static <T> T ok(JSONObject reply) {
        // Fails with the reply's err text when rc is not 0. Otherwise ret is cast unchecked to the
        // caller's target type, so a wrong type shows up as a ClassCastException at the caller.
        assertEquals(0, reply.getIntValue("rc"), reply.getString("err"));
        return (T) reply.get("ret");
    }

    static void fails(int rc, JSONObject reply) {
        // Prints the whole reply on mismatch, so an unexpected success or a different code can be
        // seen.
        assertEquals(rc, reply.getIntValue("rc"), reply.toJSONString());
    }

    /** Reports an event of the given type; extra is appended to the request's fields. */
    long report(String token, String name, int type, String extra) throws Exception {
        // The JSON is built by concatenation. name must therefore contain no quote characters, and
        // extra must be empty or begin with a comma.
        ok(post(token, "/event/create", "{\"name\":\"" + name + "\",\"type\":" + type + ",\"eventSource\":3,"
                + "\"occurTime\":\"2026-12-01T10:00:00\",\"occurAddress\":\"桥下\",\"level\":1,"
                + "\"latitude\":\"30.1\",\"longitude\":\"120.2\"" + extra + "}"));
        // queryForObject throws unless exactly one row has this name, so each test gives its
        // events distinct names.
        return jdbc.queryForObject("SELECT ID FROM serv_event WHERE NAME = ?", Long.class, name);
    }

    /** A manager-org report, dispatched to the maintenance org at once. */
    long reportDispatched(String name) throws Exception {
        // The centre user reports a type 1 event whose dispatchReq carries handleResult 1 and
        // TO_MAINT, so the event arrives already dispatched to MAINT_ORG.
        return report(centre, name, 1, ",\"dispatchReq\":{\"handleResult\":1" + TO_MAINT + "}");
    }

    JSONObject step(String token, String step, long eventId, int result, String extra) throws Exception {
        // Same JSON rule as report: extra is empty or begins with a comma and is appended after
        // handleResult.
        return post(token, "/eventLink/" + step, "{\"eventId\":" + eventId + ",\"handleResult\":" + result + extra + "}");
    }

    /** STATUS/CURRENT_LINK of the event */
    String state(long id) {
        // Gives a compact string such as "3/4" for STATUS 3 with CURRENT_LINK 4.
        return jdbc.queryForObject("SELECT CONCAT(STATUS, '/', CURRENT_LINK) FROM serv_event WHERE ID = ?", String.class, id);
    }

    /** The event's link types in order, * marking the unhandled ones */
    String links(long id) {
        // Lists the non-deleted links by ascending ID, with an asterisk on each unhandled one. For
        // example "1,3*" means the second link is still open. With no link rows GROUP_CONCAT
        // yields NULL, so this returns null.
        return jdbc.queryForObject("SELECT GROUP_CONCAT(CONCAT(LINK_TYPE, IF(IS_HANDLED = 1, '', '*')) ORDER BY ID) "
                + "FROM serv_event_link WHERE EVENT_ID = ? AND IS_DELETED = 0", String.class, id);
    }
}
