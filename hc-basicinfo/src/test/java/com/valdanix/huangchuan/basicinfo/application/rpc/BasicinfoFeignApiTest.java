/*
 * Tests the entity, outfall and geo endpoints end to end over HTTP through MockMvc, against a
 * MariaDB test database with Eureka off. Before each test, five rows are inserted on latitude 20;
 * every call is first checked for rc 0, and then its ret data is examined. Distance expectations
 * rest on the haversine spacing of those rows.
 */
package com.valdanix.huangchuan.basicinfo.application.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Entity;
import com.valdanix.huangchuan.basicinfo.application.dao.mapper.EntityMapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Feign endpoints through MockMvc; rows are made in the test's transaction and rolled back.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/hc_basicinfo_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
@Transactional
class BasicinfoFeignApiTest {

    // Sends requests through the full Spring MVC stack without a running server.
    @Autowired
    private MockMvc mvc;

    @Autowired
    private EntityMapper entityMapper;

    // Set again before each test; because each test's inserts are rolled back, the ids differ from
    // test to test.
    private Long river, river2, outfall, outfall2, deleted;

    // Distances from 100.0: deleted 20.9 m, outfall 104.5 m, outfall2 522.4 m, river2 1044.9 m.
    @BeforeEach
    void rows() {
        // Along latitude 20 near longitude 100, where no other row lies: 0.001 degree is ~104.5 m.
        river = add("测试河甲", 1, 100.0, false);
        river2 = add("测试河乙", 1, 100.01, false);
        outfall = add("测试河甲1号排口", 2, 100.001, false);
        outfall2 = add("测试河乙1号排口", 2, 100.005, false);
        deleted = add("测试河甲2号排口", 2, 100.0002, true);
    }

    // Always uses latitude 20 and sets the deleted flag explicitly; insert writes the generated id
    // back into e, which is returned.
    private Long add(String name, int type, double longitude, boolean isDeleted) {
        Entity e = Entity.builder().name(name).type(type).longitude(longitude).latitude(20.0).deleted(isDeleted).build();
        entityMapper.insert(e);
        return e.getId();
    }

    // Decodes the body as UTF-8 because the names are Chinese. It requires rc 0 on every call,
    // including lookups that return null data.
    private JSONObject call(RequestBuilder request) throws Exception {
        JSONObject res = JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
        assertEquals(0, res.getIntValue("rc"));
        return res;
    }

    // Keeps the ids in the order the endpoint returned them, so equality assertions also check
    // ordering.
    private List<Long> ids(RequestBuilder request) throws Exception {
        JSONArray ret = call(request).getJSONArray("ret");
        return ret.stream().map(o -> ((JSONObject) o).getLong("id")).collect(Collectors.toList());
    }

    // Posts a JSON body with the latitude fixed at 20 to match the rows.
    private List<Long> near(double longitude, double distance) throws Exception {
        return ids(post("/feign/geo/data/distanceFind").contentType(MediaType.APPLICATION_JSON)
                .content("{\"longitude\":" + longitude + ",\"latitude\":20.0,\"distance\":" + distance + "}"));
    }

    // Checked with contains rather than equality, because the list returns every undeleted entity
    // in the database, not only this test's rows.
    @Test
    void entityListServesUndeletedEntities() throws Exception {
        List<Long> ids = ids(get("/feign/entity/list"));
        assertTrue(ids.containsAll(Arrays.asList(river, river2, outfall, outfall2)));
        assertTrue(!ids.contains(deleted));
    }

    @Test
    void entityGetByIdAnswersNullForDeletedOrUnknownId() throws Exception {
        JSONObject ret = call(get("/feign/entity/getById").param("id", outfall.toString())).getJSONObject("ret");
        assertEquals(outfall, ret.getLong("id"));
        assertEquals("测试河甲1号排口", ret.getString("name"));
        // A deleted row and an unknown id both answer rc 0 with null ret.
        assertEquals(null, call(get("/feign/entity/getById").param("id", deleted.toString())).get("ret"));
        assertEquals(null, call(get("/feign/entity/getById").param("id", "-1")).get("ret"));
    }

    @Test
    void entityGetByName() throws Exception {
        // "测试河甲" also matches the deleted 测试河甲2号排口, which must not appear; the expected list is
        // river then outfall in that order.
        assertEquals(Arrays.asList(river, outfall), ids(get("/feign/entity/getByName").param("name", "测试河甲")));
        assertEquals(Arrays.asList(), ids(get("/feign/entity/getByName").param("name", "无此名称")));
    }

    @Test
    void riverOutfallGetByIdServesOnlyOutfalls() throws Exception {
        JSONObject ret = call(get("/feign/riverOutfall/getById").param("id", outfall.toString())).getJSONObject("ret");
        assertEquals(outfall, ret.getLong("id"));
        assertEquals("测试河甲1号排口", ret.getString("name"));
        assertEquals(100.001, ret.getDoubleValue("longitude"));
        assertEquals(20.0, ret.getDoubleValue("latitude"));
        // A river, a deleted outfall and an unknown id all yield null, because the query requires
        // the outfall type and an undeleted row.
        for (Long id : Arrays.asList(river, deleted, -1L)) {
            assertEquals(null, call(get("/feign/riverOutfall/getById").param("id", id.toString())).get("ret"));
        }
    }

    @Test
    void distanceFindServesEntitiesWithinDistanceNearestFirst() throws Exception {
        // Within 600 m of 100.0, the results are river at 0, outfall at 104.5 and outfall2 at
        // 522.4; river2 at 1044.9 m is out, and the deleted row at 20.9 m never appears.
        assertEquals(Arrays.asList(river, outfall, outfall2), near(100.0, 600));
    }

    @Test
    void typesFilterEntities() throws Exception {
        // Repeating the types parameter builds the list; "2" alone leaves only outfalls.
        List<Long> outfalls = ids(get("/feign/entity/list").param("types", "2"));
        assertTrue(outfalls.containsAll(Arrays.asList(outfall, outfall2)));
        assertTrue(!outfalls.contains(river) && !outfalls.contains(river2));
        assertTrue(ids(get("/feign/entity/list").param("types", "1", "2")).containsAll(Arrays.asList(river, river2, outfall, outfall2)));
        // Name and type conditions combine: "测试河" with type 1 leaves only the two rivers.
        assertEquals(Arrays.asList(river, river2), ids(get("/feign/entity/getByName").param("name", "测试河").param("types", "1")));
    }

    @Test
    void nameMatchesAnywhereInTheNameAndIsOptional() throws Exception {
        // "河甲1号" sits in the middle of 测试河甲1号排口, which shows that the match is not a prefix match.
        assertEquals(Arrays.asList(outfall), ids(get("/feign/entity/getByName").param("name", "河甲1号")));
        assertEquals(Arrays.asList(outfall, outfall2), ids(get("/feign/entity/getByName").param("name", "1号排口")));
        // Without a name parameter the name condition is skipped, so only the type filter applies.
        assertTrue(ids(get("/feign/entity/getByName").param("types", "2")).containsAll(Arrays.asList(outfall, outfall2)));
    }

    @Test
    void distanceIsHaversineMetresAndOrdersFromThePoint() throws Exception {
        // From 100.01, the distances are river2 0, outfall2 522.4, outfall 940.4 and river 1044.9,
        // all within 1100 m; at 1000 m the river drops out.
        assertEquals(Arrays.asList(river2, outfall2, outfall, river), near(100.01, 1100));
        assertEquals(Arrays.asList(river2, outfall2, outfall), near(100.01, 1000));
        JSONObject second = call(post("/feign/geo/data/distanceFind").contentType(MediaType.APPLICATION_JSON)
                .content("{\"longitude\":100.0,\"latitude\":20.0,\"distance\":200}")).getJSONArray("ret").getJSONObject(1);
        // Index 0 is the river at 0 m, so index 1 is outfall, whose reported distance is the
        // haversine 104.49 m.
        assertEquals(outfall, second.getLong("id"));
        assertEquals(104.49, second.getDoubleValue("distance"), 0.05);
    }
}
