/*
 * Runs the patrol service's HTTP endpoints through MockMvc on a real MariaDB and Redis. Every
 * other service's Feign client is replaced by a Mockito mock that each test stubs with its own
 * rows. Before each test a random bearer token is stored in Redis with user 101, named 张三, and
 * call sends it on every request. After each test the token and all rows of the three patrol
 * tables are removed, so no test sees another's data. Tests seed rows through the mappers or
 * JdbcTemplate, call an endpoint, then check the JSON rc and ret and the table contents.
 */
package com.valdanix.huangchuan.pmms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.rpc.EventFeignApi;
import com.valdanix.huangchuan.pmms.application.dao.entity.Patrol;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolConfig;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolRecord;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolConfigMapper;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolMapper;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolRecordMapper;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The patrol service's jobs through its controllers, on MariaDB and Redis; the other services'
 * Feign clients answer from each test's own data.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_pmms_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
class PatrolJobsTest {

    // Each mock is registered under the same bean name as the Feign client it stands for, so it
    // replaces that client bean rather than adding a second bean of the type.
    @MockBean(name = "com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi")
    UserFeignApi userApi;
    @MockBean(name = "com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi")
    OrgFeignApi orgApi;
    @MockBean(name = "com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi")
    EntityFeignApi entityApi;
    @MockBean(name = "com.valdanix.huangchuan.event.api.rpc.EventFeignApi")
    EventFeignApi eventApi;
    @MockBean(name = "com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient")
    IFileRecordFeignClient fileApi;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired StringRedisTemplate redis;
    @Autowired PatrolMapper patrolMapper;
    @Autowired PatrolRecordMapper recordMapper;
    @Autowired PatrolConfigMapper configMapper;

    // One Jackson mapper writes request bodies and reads responses for all calls.
    final ObjectMapper om = new ObjectMapper();
    String token;

    @BeforeEach
    void signIn() {
        UserInfoDTO me = new UserInfoDTO();
        me.setId(101L);
        me.setName("张三");
        // A fresh UUID each test keeps an earlier test's session key from matching.
        token = UUID.randomUUID().toString();
        // The user is stored as fastjson JSON under the key the service's token check reads in
        // these tests. Id 101 is the user the app page's sign=1 test treats as "mine".
        redis.opsForValue().set("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token, JSON.toJSONString(me));
    }

    @AfterEach
    void clean() {
        redis.delete("HUANGCHUAN_ACCESS_TOKEN_INFO:" + token);
        // Plain SQL removes rows outright. Mapper deletes would only flag them, and flagged rows
        // would still trip the later COUNT(*) checks.
        jdbc.update("DELETE FROM serv_patrol_config");
        jdbc.update("DELETE FROM serv_patrol");
        jdbc.update("DELETE FROM serv_patrol_record");
    }

    // --- patrol config

    @Test
    void listAllGivesEachListedOrgWithItsOutfalls() throws Exception {
        // Org 1 has outfalls 11 and 12 of type 1 and outfall 14 of type 2. Org 3 has outfall 13.
        config(1, 11, 1); config(1, 12, 1); config(3, 13, 1); config(1, 14, 2);
        // The stubbed list of type 5 units holds only orgs 1 and 2.
        when(orgApi.getOneTypeFirstOrg(5)).thenReturn(ok(List.of(org(1, "养护一"), org(2, "养护二"))));
        // The entity lookup is stubbed for a null argument and returns all three outfalls.
        when(entityApi.getEntity(isNull())).thenReturn(ok(List.of(entity(11, "排口A"), entity(12, "排口B"), entity(13, "排口C"))));
        JsonNode ret = call(get("/patrolConfig/listAll/1")).get("ret");
        // org 3 is not a maintenance org the user centre lists; org 2 has no config
        assertEquals(1, ret.size());
        assertEquals("养护一", ret.get(0).get("orgName").asText());
        // Outfall 14 is left out because it belongs to type 2, not the type 1 asked for in the
        // path.
        assertEquals("[11,12]", ret.get(0).get("entityIds").toString());
        assertEquals("排口A,排口B", ret.get(0).get("entityNames").asText());
    }

    @Test
    void addSavesOneRowPerOutfall() throws Exception {
        // Two entity ids give two config rows, both under org 1 and type 1.
        assertRc(0, call(post("/patrolConfig/add"), Map.of("orgId", 1, "entityIds", List.of(11, 12), "patrolBusinessType", 1)));
        assertEquals(List.of("1-11-1", "1-12-1"), configs());
    }

    @Test
    void addRefusesAnOrgConfiguredTwiceAndAnOutfallOfAnotherOrg() throws Exception {
        config(1, 11, 1);
        // 90029: org 1 already has a type 1 config, so a new add for it is refused.
        assertRc(90029, call(post("/patrolConfig/add"), Map.of("orgId", 1, "entityIds", List.of(12), "patrolBusinessType", 1)));
        // 90030: outfall 11 already belongs to org 1. The whole request is refused and the free
        // outfall 13 is not saved either.
        assertRc(90030, call(post("/patrolConfig/add"), Map.of("orgId", 2, "entityIds", List.of(13, 11), "patrolBusinessType", 1)));
        assertEquals(List.of("1-11-1"), configs());
    }

    @Test
    void updateMovesTheOutfallsToTheNewOrg() throws Exception {
        config(1, 11, 1); config(1, 12, 1);
        // The old org's rows go and every listed outfall is saved under org 2. Outfall 11, not
        // listed, is dropped.
        assertRc(0, call(post("/patrolConfig/update"), Map.of("oldOrgId", 1, "orgId", 2, "entityIds", List.of(12, 13), "patrolBusinessType", 1)));
        assertEquals(List.of("2-12-1", "2-13-1"), configs());
    }

    @Test
    void updateRefusesMissingOrTakenConfigsAndReplacesInPlace() throws Exception {
        config(1, 11, 1); config(2, 12, 1);
        // 90030: outfall 12 belongs to org 2, so org 1 may not take it.
        assertRc(90030, update(1, 1, 12));
        // 90031: org 3 has no config to update.
        assertRc(90031, update(3, 3, 13));
        // The old org is checked first, so a missing org 3 gives 90031 even with a new org 4.
        assertRc(90031, update(3, 4, 13));
        // 90029: org 2 already has a config of this type, so org 1's config cannot move to it.
        assertRc(90029, update(1, 2, 11));
        // 90030: the target org 4 is free, but outfall 12 is still taken by org 2.
        assertRc(90030, update(1, 4, 12));
        // Every refused update left the table as it was.
        assertEquals(List.of("1-11-1", "2-12-1"), configs());
        // Keeping the same org while changing outfalls is allowed. Org 1 now has 11 and 13, and 12
        // stays with org 2.
        assertRc(0, update(1, 1, 11, 13));
        assertEquals(List.of("1-11-1", "1-13-1", "2-12-1"), configs());
    }

    @Test
    void delRemovesTheOrgsConfigOfThatType() throws Exception {
        config(1, 11, 1); config(1, 12, 2); config(2, 13, 1);
        // Only org 1's type 1 row goes. Its type 2 row and org 2's row stay.
        assertRc(0, call(delete("/patrolConfig/del/1/1")));
        assertEquals(List.of("1-12-2", "2-13-1"), configs());
    }

    // --- patrol record

    @Test
    void addRecordStoresTheFileIdsJoined() throws Exception {
        // video is left out of the body, so its column stays NULL.
        assertRc(0, call(post("/patrolRecord/add"), Map.of("patrolId", 7, "summary", "正常", "pic", List.of("f1", "f2"), "voice", List.of("v1"))));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM serv_patrol_record WHERE PATROL_ID = 7");
        assertEquals("正常", row.get("SUMMARY"));
        assertEquals("f1,f2", row.get("PIC"));
        assertEquals(null, row.get("VIDEO"));
        assertEquals("v1", row.get("VOICE"));
    }

    @Test
    void aSecondRecordForOnePatrolIsRefusedUnlessTheFirstIsDeleted() throws Exception {
        record(7, "f1", null);
        assertRc(90032, call(post("/patrolRecord/add"), Map.of("patrolId", 7, "summary", "再填")));
        // This flags every row as deleted, the same state a mapper delete would leave.
        jdbc.update("UPDATE serv_patrol_record SET IS_DELETED = 1");
        assertRc(0, call(post("/patrolRecord/add"), Map.of("patrolId", 7, "summary", "再填")));
        // Raw SQL ignores the deleted flag, so it counts both the flagged and the new row.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM serv_patrol_record WHERE PATROL_ID = 7", Integer.class));
    }

    @Test
    void addingARecordWaitsForThePatrolsLockInRedis() throws Exception {
        // The lock key ends in the patrol id, so this lock only blocks records for patrol 8.
        String key = "HC-PATROL-RECORD-LOCK-8";
        // The key is planted as if another request held the lock. The 30 s expiry keeps it from
        // outliving a failed run.
        redis.opsForValue().set(key, "held elsewhere", 30, TimeUnit.SECONDS);
        try {
            // The add runs on another thread because it is expected to block while the key exists.
            CompletableFuture<JsonNode> add = CompletableFuture.supplyAsync(() -> {
                try {
                    return call(post("/patrolRecord/add"), Map.of("patrolId", 8, "summary", "锁"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Thread.sleep(700);
            // Still unfinished after 700 ms, and nothing saved, shows the add is waiting rather
            // than failing.
            assertFalse(add.isDone());
            assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM serv_patrol_record", Integer.class));
            redis.delete(key);
            // Once the key is gone, the add must finish within 10 s and succeed.
            assertRc(0, add.get(10, TimeUnit.SECONDS));
            assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM serv_patrol_record", Integer.class));
            // The service removes its own lock after saving.
            assertFalse(redis.hasKey(key));
        } finally {
            // The key is removed even when an assertion fails, so no lock is left for later tests.
            redis.delete(key);
        }
    }

    @Test
    void getRecordByPatrolIdGivesTheFilesFromTheFileService() throws Exception {
        record(7, "f1,f2", "v1");
        // The stubs take the split ids in their stored order, so the stored "f1,f2" must reach the
        // file service as ["f1","f2"].
        when(fileApi.details(List.of("f1", "f2"))).thenReturn(ok(List.of(file("f1", "a.jpg"), file("f2", "b.jpg"))));
        when(fileApi.details(List.of("v1"))).thenReturn(ok(List.of(file("v1", "c.amr"))));
        JsonNode ret = call(get("/patrolRecord/getRecordByPatrolId").param("patrolId", "7")).get("ret");
        assertEquals("小结", ret.get("summary").asText());
        assertEquals(2, ret.get("pic").size());
        assertEquals("http://127.0.0.1:9000/hc/a.jpg", ret.get("pic").get(0).get("fileUrl").asText());
        assertEquals("f2", ret.get("pic").get(1).get("fileId").asText());
        assertEquals("c.amr", ret.get("voice").get(0).get("fileName").asText());
        // No video ids were stored, so no file call is stubbed and the field is null.
        assertTrue(ret.get("video").isNull());
        // Patrol 8 has no record, so ret is null.
        assertTrue(call(get("/patrolRecord/getRecordByPatrolId").param("patrolId", "8")).get("ret").isNull());
    }

    // --- patrol pages

    @Test
    void appPageListsMyFinishedPatrolsWithNames() throws Exception {
        // patrol's arguments are user, org, org type, item, start, and whether it has ended. Only
        // this row is user 101's, finished and not deleted.
        long mine = patrol(101, 1, 5, 11, "2026-03-05T09:00", true);
        patrol(102, 1, 5, 12, "2026-03-06T09:00", true);
        // This one has not ended (endTime null), so it is left out.
        patrol(101, 1, 5, 11, "2026-03-07T09:00", false);
        // Deleted through the mapper, so it is only flagged, yet the page must still skip it.
        patrolMapper.deleteById(patrol(101, 1, 5, 11, "2026-03-08T09:00", true));
        namesFromOtherServices();
        // span=0 sends no time filter, and sign=1 limits the list to the signed-in user 101.
        JsonNode ret = call(get("/patrol/appPage?businessType=1&span=0&sign=1")).get("ret");
        assertEquals(1, ret.get("total").asInt());
        JsonNode p = ret.get("records").get(0);
        assertEquals(mine, p.get("id").asLong());
        assertEquals("张三", p.get("userName").asText());
        assertEquals("排口A", p.get("itemName").asText());
    }

    @Test
    void appPageFiltersByNameTimeAndOrg() throws Exception {
        // p1: user 101, org 1, 2026-03-05. p2: user 102, org 2, 2026-04-06. p3: user 103, org 1,
        // 2026-04-07.
        long p1 = patrol(101, 1, 5, 11, "2026-03-05T09:00", true);
        long p2 = patrol(102, 2, 5, 12, "2026-04-06T09:00", true);
        long p3 = patrol(103, 1, 5, 13, "2026-04-07T09:00", true);
        namesFromOtherServices();
        // names stubs both lookups for one search word. "张" matches user 101 only.
        names("张", List.of(user(101, "张三")), List.of());
        names("排口B", List.of(), List.of(entity(12, "排口B")));
        // "王" matches user 103 and outfall 11, so both p3 (user) and p1 (item) are expected.
        names("王", List.of(user(103, "王五")), List.of(entity(11, "王家排口")));
        names("无", List.of(), List.of());
        String q = "/patrol/appPage?businessType=1&sign=2&span=0";
        assertEquals(List.of(p1), ids(q + "&name=张"));
        assertEquals(List.of(p2), ids(q + "&name=排口B"));
        // Name matches on users and items are combined, newest first: p3 (April 7) comes before p1
        // (March 5).
        assertEquals(List.of(p3, p1), ids(q + "&name=王"));
        assertEquals(List.of(), ids(q + "&name=无"));
        // The org filter keeps only org 1's patrols, p3 and p1.
        assertEquals(List.of(p3, p1), ids(q + "&orgId=1"));
        q = "/patrol/appPage?businessType=1&sign=2";
        // The month 2026-04 keeps p3 and p2, newest first.
        assertEquals(List.of(p3, p2), ids(q + "&span=1&time=2026-04"));
        assertEquals(List.of(p2), ids(q + "&span=2&time=2026-04-06"));
    }

    @Test
    void pageListsTheOrgsPatrolsWithNamesAndEventCounts() throws Exception {
        // All three are org 1's. p2 is type 5; p1 and p3 are type 4, on March 6 and 4.
        long p1 = patrol(101, 1, 4, 11, "2026-03-06T09:00", true);
        long p2 = patrol(102, 1, 5, 12, "2026-03-05T09:00", true);
        long p3 = patrol(101, 1, 4, 11, "2026-03-04T09:00", true);
        // This patrol belongs to org 2, so org 1's page leaves it out.
        patrol(103, 2, 5, 13, "2026-03-07T09:00", true);
        namesFromOtherServices();
        when(orgApi.getOrgById(1L)).thenReturn(ok(org(1, "养护一")));
        // The event service returns two events for p1 and one for p2.
        when(eventApi.getEventByPatrolId(anyList())).thenReturn(ok(List.of(event(p1), event(p2), event(p1))));
        JsonNode ret = call(get("/patrol/page?businessType=1&orgId=1")).get("ret");
        assertEquals(3, ret.get("total").asInt());
        JsonNode r = ret.get("records");
        // maintenance orgs (type 5) first, then the newest
        assertEquals(List.of(p2, p1, p3), List.of(r.get(0).get("id").asLong(), r.get(1).get("id").asLong(), r.get(2).get("id").asLong()));
        assertEquals("张三", r.get(1).get("userName").asText());
        assertEquals("养护一", r.get(1).get("orgName").asText());
        assertEquals("排口A", r.get(1).get("itemName").asText());
        // The event counts in page order: p2 has 1, p1 has 2, and p3 has 0.
        assertEquals(List.of(1, 2, 0), List.of(r.get(0).get("eventNum").asInt(), r.get(1).get("eventNum").asInt(), r.get(2).get("eventNum").asInt()));
    }

    @Test
    void pageFiltersByKeywordsItemAndDatesAndFailsWithAFailedCall() throws Exception {
        long p1 = patrol(101, 1, 5, 11, "2026-03-05T09:00", true);
        long p2 = patrol(102, 1, 5, 12, "2026-03-06T23:00", true);
        namesFromOtherServices();
        // A keyword is stubbed as a user-name lookup. "张" finds user 101, so only p1 remains.
        when(userApi.getByName("张", null)).thenReturn(ok(List.of(user(101, "张三"))));
        // "赵" finds no user, so the page is expected to be empty.
        when(userApi.getByName("赵", null)).thenReturn(ok(List.of()));
        when(eventApi.getEventByPatrolId(anyList())).thenReturn(ok(List.of()));
        String q = "/patrol/page?businessType=1";
        assertEquals(List.of(p1), ids(q + "&keywords=张"));
        assertEquals(List.of(), ids(q + "&keywords=赵"));
        assertEquals(List.of(p2), ids(q + "&itemId=12"));
        // p2 started at 23:00 on March 6 and still falls inside a range ending 2026-03-06.
        assertEquals(List.of(p2), ids(q + "&startTime=2026-03-06&endTime=2026-03-06"));
        // When the event call returns the fallback result, the whole page must fail with rc 1, not
        // show rows without counts.
        when(eventApi.getEventByPatrolId(anyList())).thenReturn(Result.rpcCallback());
        JsonNode failed = call(get(q));
        assertRc(1, failed);
        assertEquals("接口调用失败 触发熔断", failed.get("err").asText());
    }

    // --- helpers

    JsonNode call(MockHttpServletRequestBuilder req, Object... body) throws Exception {
        // Every request carries the token stored in Redis before this test.
        req.header("Authorization", "Bearer " + token);
        // Varargs make the body optional, and only its first element is sent as JSON.
        if (body.length > 0) {
            req.contentType(MediaType.APPLICATION_JSON).content(om.writeValueAsString(body[0]));
        }
        // The response is decoded as UTF-8 so Chinese names compare equal whatever charset is
        // declared.
        return om.readTree(mvc.perform(req).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    JsonNode update(long oldOrgId, long orgId, Integer... entityIds) throws Exception {
        // The varargs become the entityIds list, so update(1, 1, 11, 13) sends [11,13] with type
        // 1.
        return call(post("/patrolConfig/update"), Map.of("oldOrgId", oldOrgId, "orgId", orgId, "entityIds", List.of(entityIds), "patrolBusinessType", 1));
    }

    List<Long> ids(String url) throws Exception {
        List<Long> ids = new ArrayList<>();
        // A page result's rows sit under ret.records.
        JsonNode records = call(get(url)).get("ret").get("records");
        records.forEach(r -> ids.add(r.get("id").asLong()));
        return ids;
    }

    static void assertRc(int rc, JsonNode res) {
        // The full response goes in the failure message, so an unexpected rc shows the error text.
        assertEquals(rc, res.get("rc").asInt(), res.toString());
    }

    List<String> configs() {
        // Each row becomes org-entity-type, so org 1, outfall 11, type 1 reads "1-11-1". Sorting
        // makes the list comparable with List.of.
        return jdbc.queryForList("SELECT CONCAT(ORG_ID, '-', ENTITY_ID, '-', PATROL_BUSINESS_TYPE) FROM serv_patrol_config ORDER BY ORG_ID, ENTITY_ID", String.class);
    }

    void config(long orgId, long entityId, int type) {
        configMapper.insert(new PatrolConfig(null, orgId, entityId, type));
    }

    void record(long patrolId, String pic, String voice) {
        // summary is always "小结", the value the record-detail test expects back.
        recordMapper.insert(PatrolRecord.builder().patrolId(patrolId).summary("小结").pic(pic).voice(voice).build());
    }

    long patrol(long userId, long orgId, int orgType, long itemId, String start, boolean ended) {
        LocalDateTime s = LocalDateTime.parse(start);
        Patrol p = Patrol.builder().businessType(1).userId(userId).orgId(orgId).orgType(orgType).itemId(itemId)
                .startTime(s).endTime(ended ? s.plusHours(1) : null).build();
        patrolMapper.insert(p);
        // The id is read after insert because MyBatis-Plus writes the generated key back into p.
        return p.getId();
    }

    void namesFromOtherServices() {
        // Any list of user ids gets all three users, so the pages can name any patrol's user.
        when(userApi.detail(anyList())).thenReturn(ok(List.of(user(101, "张三"), user(102, "李四"), user(103, "王五"))));
        // This stub matches only the argument List.of(2), which the patrol pages are expected to
        // pass. Any other argument gets Mockito's default null.
        when(entityApi.getEntity(List.of(2))).thenReturn(ok(List.of(entity(11, "排口A"), entity(12, "排口B"), entity(13, "排口C"))));
    }

    void names(String name, List<UserDTO> users, List<EntityDTO> entities) {
        // Once one argument uses a matcher, Mockito needs matchers for all of them, so eq wraps
        // the name.
        when(userApi.getByName(eq(name), isNull())).thenReturn(ok(users));
        when(entityApi.getByName(name, List.of(2))).thenReturn(ok(entities));
    }

    static <T> Result<T> ok(T ret) {
        // A success result, which these tests see as rc 0.
        return Result.newSuccess(ret);
    }

    static OrgDTO org(long id, String name) {
        OrgDTO o = new OrgDTO();
        o.setId(id);
        o.setName(name);
        return o;
    }

    static EntityDTO entity(long id, String name) {
        EntityDTO e = new EntityDTO();
        e.setId(id);
        e.setName(name);
        return e;
    }

    static UserDTO user(long id, String name) {
        UserDTO u = new UserDTO();
        u.setId(id);
        u.setName(name);
        return u;
    }

    static EventDTO event(long patrolId) {
        EventDTO e = new EventDTO();
        e.setPatrolId(patrolId);
        return e;
    }

    static FileRecordDto file(String id, String fid) {
        FileRecordDto f = new FileRecordDto();
        f.setId(id);
        f.setFid(fid);
        // The file name equals fid, so the voice file's fileName reads "c.amr".
        f.setFileName(fid);
        f.setFileSize(10L);
        // The suffix is the text after the first dot: "a.jpg" gives "jpg". A name with no dot
        // would keep the whole name.
        f.setSuffix(fid.substring(fid.indexOf('.') + 1));
        // The expected fileUrl is this prefix followed by fid.
        f.setSeaWeedfsMasterUrl("http://127.0.0.1:9000/hc/");
        return f;
    }
}
