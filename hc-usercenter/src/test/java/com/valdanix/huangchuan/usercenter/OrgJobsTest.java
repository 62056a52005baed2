/*
 * Checks the org endpoints against the seeded data: the tree, add, update and delete, the type and
 * supervision lists, the feign lookups, and user counts when a user moves between orgs. Each test
 * reads the rc, err and ret fields of a JSON reply through the base class helpers, and checks rows
 * directly with count or jdbc.
 */
package com.valdanix.huangchuan.usercenter;

import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OrgJobsTest extends UserCentreTestBase {

    @Test
    void treeHangsDepartmentsUnderTheirOrg() throws Exception {
        JSONArray tree = get("/org/tree").getJSONArray("ret");
        // There are three top-level orgs, and the second one's first child is the department that
        // later tests reach as org 4.
        assertEquals(3, tree.size());
        assertEquals("养护一部", tree.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("name"));
    }

    @Test
    void addPlacesTheOrgBelowItsParentAndRefusesASiblingName() throws Exception {
        // Parent 2 has path "/0/", so the new department gets "/0/2/" and sign 0.
        assertEquals(0, post("/org/add", "{\"name\":\"养护二部\",\"parentId\":2}").getIntValue("rc"));
        assertEquals(1, count("sys_org WHERE NAME = '养护二部' AND PARENT_ID_PATH = '/0/2/' AND SIGN = 0"));
        // With no parentId the org becomes top-level, with path "/0/" and sign 1.
        assertEquals(0, post("/org/add", "{\"name\":\"新单位\",\"type\":\":6:\"}").getIntValue("rc"));
        assertEquals(1, count("sys_org WHERE NAME = '新单位' AND PARENT_ID_PATH = '/0/' AND SIGN = 1"));
        // The same name under the same parent is refused with rc 60010.
        assertEquals(60010, post("/org/add", "{\"name\":\"养护一部\",\"parentId\":2}").getIntValue("rc"));
    }

    @Test
    void updateRenamesAndRefusesAMissingId() throws Exception {
        // Renaming org 4 keeps its parent, so the sibling name check passes.
        assertEquals(0, post("/org/update", "{\"id\":4,\"name\":\"养护甲部\"}").getIntValue("rc"));
        assertEquals("养护甲部", get("/org/detail/4").getJSONObject("ret").getString("name"));
        // A missing id and an unknown id give different codes, 60001 and 60000.
        assertEquals(60001, post("/org/update", "{\"name\":\"x\"}").getIntValue("rc"));
        assertEquals(60000, get("/org/detail/99").getIntValue("rc"));
    }

    @Test
    void delRefusesOrgsWithUsersBelowAndMalformedIds() throws Exception {
        // Org 2's subtree still holds live users, so the whole delete is refused.
        assertEquals(60004, del("/org/del/2").getIntValue("rc"));
        // A non-numeric entry in the comma-separated id list yields the parameter error message.
        assertEquals("参数不正确", del("/org/del/2,a").getString("err"));
        assertEquals(0, del("/org/del/3").getIntValue("rc"));
        // After the delete, no live row with id 3 remains.
        assertEquals(0, count("sys_org WHERE ID = 3 AND IS_DELETED = 0"));
    }

    @Test
    void listsByTypeAndSupervision() throws Exception {
        assertEquals("养护公司", get("/org/listByType?type=5").getJSONArray("ret").getJSONObject(0).getString("name"));
        assertEquals(3, get("/org/listByType").getJSONArray("ret").size());
        assertEquals(1, get("/org/listMaintenance").getJSONArray("ret").size());
        assertEquals(2, get("/org/listPatrolOrg").getJSONArray("ret").size());
        // Retyping org 2 with two types leaves both list sizes as they were.
        jdbc.update("UPDATE sys_org SET TYPE = ':5:7:' WHERE ID = 2");
        assertEquals(1, get("/org/listMaintenance").getJSONArray("ret").size());
        assertEquals(2, get("/org/listPatrolOrg").getJSONArray("ret").size());
        assertEquals("监理公司", get("/org/querySupervisionOrg?orgId=2").getJSONObject("ret").getString("supervisionOrgName"));
        // Org 1 has no valid supervision org, so the lookup answers 60014.
        assertEquals(60014, get("/org/querySupervisionOrg?orgId=1").getIntValue("rc"));
    }

    @Test
    void feignOrgLookups() throws Exception {
        assertEquals("养护一部", get("/feign/org/getById?id=4").getJSONObject("ret").getString("name"));
        // The chain comes back top first, because upperOrg sorts by path length.
        JSONArray chain = get("/feign/org/getUpperOrg?id=4").getJSONArray("ret");
        assertEquals("养护公司", chain.getJSONObject(0).getString("name"));
        assertEquals("养护一部", chain.getJSONObject(1).getString("name"));
        assertEquals(3, get("/feign/org/getFirstOrg?type=").getJSONArray("ret").size());
        assertEquals(1, get("/feign/org/getFirstOrg?type=7").getJSONArray("ret").size());
        assertEquals(1, get("/feign/org/getOneTypeFirstOrg?type=4").getJSONArray("ret").size());
        assertEquals(2, get("/feign/org/getByIds?ids=1&ids=4").getJSONArray("ret").size());
    }

    @Test
    void movingAUserKeepsTheCountsOfTheOrgsOnBothChains() throws Exception {
        // Moving user 1 to org 2 must raise org 2's count and lower org 4's count.
        post("/user/update", "{\"id\":1,\"userName\":\"zhang\",\"name\":\"张三\",\"orgId\":2,\"roleId\":[3]}");
        assertEquals(1, count("sys_org WHERE ID = 2 AND USER_NUM = 1"));
        assertEquals(1, count("sys_org WHERE ID = 4 AND USER_NUM = 0"));
        // Moving the user on to org 1 must update both chains again, which leaves org 2 at 0.
        post("/user/update", "{\"id\":1,\"userName\":\"zhang\",\"name\":\"张三\",\"orgId\":1,\"roleId\":[3]}");
        assertEquals(1, count("sys_org WHERE ID = 1 AND USER_NUM = 3"));
        assertEquals(1, count("sys_org WHERE ID = 2 AND USER_NUM = 0"));
    }
}
