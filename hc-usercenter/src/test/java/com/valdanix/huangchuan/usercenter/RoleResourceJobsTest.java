/*
 * Checks the role and resource endpoints against the seeded roles and resources. It covers binding
 * flags in the role list, the guards on protected roles, role update, authorize and delete,
 * resource trees with filters, resource add, update and delete, caching of the full resource list,
 * and a copy endpoint. Results are read from the JSON reply fields and from direct row counts.
 */
package com.valdanix.huangchuan.usercenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoleResourceJobsTest extends UserCentreTestBase {

    @Test
    void roleListTellsWhichRolesAreBound() throws Exception {
        // The new role has no users, so it comes last in the list with isBinding 0 and the common
        // type 3 that add always sets.
        assertEquals(0, post("/role/add", "{\"name\":\"空角色\"}").getIntValue("rc"));
        JSONArray roles = get("/role/list").getJSONArray("ret");
        assertEquals(4, roles.size());
        assertEquals(1, roles.getJSONObject(2).getIntValue("isBinding"));
        assertEquals(0, roles.getJSONObject(3).getIntValue("isBinding"));
        assertEquals(3, roles.getJSONObject(3).getIntValue("type"));
        // A name already held by another role is refused with 60002.
        assertEquals(60002, post("/role/add", "{\"name\":\"养护员\"}").getIntValue("rc"));
    }

    @Test
    void protectedRolesRefuseChange() throws Exception {
        // Roles 1 and 2 fail the type checks, each with its own code. Role 3 passes them but is
        // held by users, so the binding check refuses it.
        assertEquals(60007, del("/role/del/1").getIntValue("rc"));
        assertEquals(60015, del("/role/del/2").getIntValue("rc"));
        assertEquals(60009, del("/role/del/3").getIntValue("rc"));
        assertEquals("超级管理员不可更名称", post("/role/update", "{\"id\":1,\"name\":\"改名\"}").getString("err"));
        // authorize rejects the super-admin before any grant is deleted.
        assertEquals("超级管理员不可更改权限", post("/role/authorize", "{\"roleId\":1,\"resourceIds\":[1]}").getString("err"));
    }

    @Test
    void roleUpdateDelAndAuthorize() throws Exception {
        post("/role/add", "{\"name\":\"临时\"}");
        long id = jdbc.queryForObject("SELECT ID FROM sys_role WHERE NAME = '临时'", Long.class);
        assertEquals(0, post("/role/update", "{\"id\":" + id + ",\"name\":\"临时2\",\"description\":\"d\"}").getIntValue("rc"));
        // authorize replaces the grants, so detail then shows exactly resource 4 and the two data
        // permissions.
        assertEquals(0, post("/role/authorize", "{\"roleId\":" + id + ",\"resourceIds\":[4],\"dataPermissionIds\":[1,2]}").getIntValue("rc"));
        JSONObject detail = get("/role/detail/" + id).getJSONObject("ret");
        assertEquals("临时2", detail.getString("name"));
        assertEquals("[4]", detail.getJSONArray("resourceIds").toJSONString());
        assertEquals(2, detail.getJSONArray("dataPermissionIds").size());
        // The temporary role has no users, so the delete succeeds and detail then reports the id
        // as unknown.
        assertEquals(0, del("/role/del/" + id).getIntValue("rc"));
        assertEquals(60000, get("/role/detail/" + id).getIntValue("rc"));
    }

    @Test
    void resourceTreesAndFilters() throws Exception {
        JSONArray tree = get("/resource/tree").getJSONArray("ret");
        // There are two roots, and the first nests three levels deep, ending at the export
        // function.
        assertEquals(2, tree.size());
        assertEquals("导出", tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("name"));
        JSONArray web = get("/resource/authorize/tree?authType=1").getJSONArray("ret");
        assertEquals(1, web.size());
        // With authType 1 the deepest level drops out, and the leaf still carries an empty
        // children list rather than null, because TreeUtil gives every node a list.
        assertTrue(web.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("children").isEmpty());
        // getChildren returns direct children only.
        assertEquals("事件中心", get("/resource/getChildren/1").getJSONArray("ret").getJSONObject(0).getString("name"));
        assertEquals("EVENT_EXPORT", get("/resource/detail/3").getJSONObject("ret").getString("code"));
    }

    @Test
    void resourceAddUpdateDel() throws Exception {
        assertEquals(0, post("/resource/add", "{\"name\":\"派发\",\"code\":\"DISPATCH\",\"type\":3,\"authType\":1,\"parentId\":2}").getIntValue("rc"));
        // Parent 2's path is "/0/1/", so the new row gets "/0/1/2/", and isOpen falls back to 1.
        assertEquals(1, count("sys_resource WHERE CODE = 'DISPATCH' AND PARENT_ID_PATH = '/0/1/2/' AND IS_OPEN = 1"));
        // Codes are unique across the whole table, so an existing code is refused with 60006.
        assertEquals(60006, post("/resource/add", "{\"name\":\"x\",\"code\":\"EVENT\",\"type\":3,\"authType\":1}").getIntValue("rc"));
        assertEquals(0, post("/resource/update", "{\"id\":4,\"name\":\"APP\",\"code\":\"APP_PATROL\",\"type\":2,\"authType\":2,\"isOpen\":0}").getIntValue("rc"));
        // The update takes the new isOpen but keeps the stored parent, 0.
        assertEquals(1, count("sys_resource WHERE ID = 4 AND IS_OPEN = 0 AND PARENT_ID = 0"));
        assertEquals(0, del("/resource/del/2").getIntValue("rc"));
        // Deleting 2 removes its whole subtree, including the child added above, and leaves two
        // live resources.
        assertEquals(2, count("sys_resource WHERE IS_DELETED = 0"));
        // Role links to the removed resource are gone as well.
        assertEquals(0, count("sys_role_resource WHERE RESOURCE_ID = 2 AND IS_DELETED = 0"));
    }

    @Test
    void listAllIsCachedUntilCleared() throws Exception {
        // The second read still sees 4 after the row changed, and only the clear call makes the
        // change visible.
        assertEquals(4, get("/feign/resource/listAll").getJSONArray("ret").size());
        jdbc.update("UPDATE sys_resource SET IS_OPEN = 0 WHERE ID = 4");
        assertEquals(4, get("/feign/resource/listAll").getJSONArray("ret").size());
        get("/test/clear");
        assertEquals(3, get("/feign/resource/listAll").getJSONArray("ret").size());
    }

    @Test
    void copyCopiesChildFunctionsAndDataPermissionsFormATree() throws Exception {
        get("/test/copy?source=2&target=4");
        // The copied child lands under 4, with its path rebuilt as "/0/4/".
        assertEquals(1, count("sys_resource WHERE PARENT_ID = 4 AND CODE = 'EVENT_EXPORT' AND PARENT_ID_PATH = '/0/4/'"));
        assertEquals("PENDING_MAINTAIN_DISPOSE", get("/dataPermission/tree").getJSONArray("ret").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getString("code"));
    }
}
