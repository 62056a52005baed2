/*
 * Drives the user endpoints and the /feign lookups through the world seeded by the base class,
 * checking replies by their rc code (0 on success), ret payload and err message. Several tests
 * also read rows back through jdbc or count, to see changes the reply does not show: org user
 * counts, password hashes and role links. Tests that need a current user call signIn first, and
 * the base class drops that token after each test.
 */
package com.valdanix.huangchuan.usercenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

class UserJobsTest extends UserCentreTestBase {

    @Test
    void pageNamesOrgChainRolesAndFiltersByOrg() throws Exception {
        // orgId=2 finds zhang although his org is 4, so the filter takes in child orgs; li and
        // admin sit in org 1, giving a total of 1.
        JSONObject page = get("/user/page?orgId=2").getJSONObject("ret");
        assertEquals(1, page.getIntValue("total"));
        JSONObject zhang = page.getJSONArray("records").getJSONObject(0);
        // The org name joins the chain from parent to child with "-".
        assertEquals("养护公司-养护一部", zhang.getString("orgName"));
        assertEquals("养护员", zhang.getString("roleName"));
        assertEquals("养护负责人", zhang.getString("postTypeName"));
        // size=2 limits the page but total still counts all 3 users.
        assertEquals(3, get("/user/page?size=2&ascs=ID").getJSONObject("ret").getIntValue("total"));
    }

    @Test
    void addCountsTheUserOnTheOrgChainAndRefusesRepeatsAndBadPhones() throws Exception {
        // No password is sent, so the default is expected to be stored.
        assertEquals(0, post("/user/add", "{\"userName\":\"wang\",\"name\":\"王五\",\"phone\":\"13900000000\",\"orgId\":4,\"roleId\":[3]}").getIntValue("rc"));
        // Both org 4 and its parent org 2 go from 1 to 2, so adding a user raises every org on its
        // path.
        assertEquals(2, count("sys_org WHERE ID IN (2, 4) AND USER_NUM = 2"));
        String pwd = jdbc.queryForObject("SELECT PASSWORD FROM sys_user WHERE USER_NAME = 'wang'", String.class);
        assertTrue(new BCryptPasswordEncoder().matches("123456", pwd));
        // 60005 is the reply for a user name already taken, and 60003 for the malformed phone
        // "123".
        assertEquals(60005, post("/user/add", "{\"userName\":\"wang\",\"name\":\"x\"}").getIntValue("rc"));
        assertEquals(60003, post("/user/add", "{\"userName\":\"zhao\",\"name\":\"x\",\"phone\":\"123\"}").getIntValue("rc"));
    }

    @Test
    void updateReplacesRolesAndDetailShowsThem() throws Exception {
        // Sending roles [2, 3] replaces zhang's single role 3 with both.
        assertEquals(0, post("/user/update", "{\"id\":1,\"userName\":\"zhang\",\"name\":\"张三丰\",\"orgId\":4,\"roleId\":[2,3]}").getIntValue("rc"));
        JSONObject detail = get("/user/detail/1").getJSONObject("ret");
        assertEquals("张三丰", detail.getString("name"));
        // Role names are expected joined by "、", role 2's name coming from its existing row.
        assertEquals("汇总中心、养护员", detail.getString("roleName"));
        assertEquals("养护公司-养护一部", detail.getString("orgName"));
        // Renaming user 1 to li, which user 2 holds, gives the duplicate-name code.
        assertEquals(60005, post("/user/update", "{\"id\":1,\"userName\":\"li\",\"name\":\"x\"}").getIntValue("rc"));
    }

    @Test
    void delUncountsAndResetRestoresTheDefaultPassword() throws Exception {
        // Spoiling the hash first means only the reset can make "123456" match again.
        jdbc.update("UPDATE sys_user SET PASSWORD = 'x' WHERE ID = 2");
        assertEquals(0, get("/user/reset/2").getIntValue("rc"));
        assertTrue(new BCryptPasswordEncoder().matches("123456", jdbc.queryForObject("SELECT PASSWORD FROM sys_user WHERE ID = 2", String.class)));
        assertEquals(0, del("/user/del/1").getIntValue("rc"));
        // Deleting zhang takes both org 4 and org 2 from 1 back to 0.
        assertEquals(2, count("sys_org WHERE ID IN (2, 4) AND USER_NUM = 0"));
        // No active role link remains, whether the rows are flagged or removed.
        assertEquals(0, count("sys_user_role WHERE USER_ID = 1 AND IS_DELETED = 0"));
        // A deleted user's detail is expected to return 60000.
        assertEquals(60000, get("/user/detail/1").getIntValue("rc"));
    }

    @Test
    void passwordChangeChecksConfirmationThenTheOldPassword() throws Exception {
        signIn(1);
        // Both the old password and the confirmation are wrong here, yet 60012 comes back, so the
        // confirmation is checked first.
        assertEquals(60012, post("/user/update/pwd", "{\"oldPwd\":\"bad\",\"newPwd\":\"a1\",\"confirmPwd\":\"a2\"}").getIntValue("rc"));
        // With a matching confirmation, the wrong old password now yields 60013.
        assertEquals(60013, post("/user/update/pwd", "{\"oldPwd\":\"bad\",\"newPwd\":\"a1\",\"confirmPwd\":\"a1\"}").getIntValue("rc"));
        assertEquals(0, post("/user/update/pwd", "{\"oldPwd\":\"123456\",\"newPwd\":\"a1\",\"confirmPwd\":\"a1\"}").getIntValue("rc"));
        assertTrue(new BCryptPasswordEncoder().matches("a1", jdbc.queryForObject("SELECT PASSWORD FROM sys_user WHERE ID = 1", String.class)));
    }

    @Test
    void currentUserNeedsASignInAndGetsTheirMenu() throws Exception {
        // No signIn yet, so call sends no header and the reply carries the sign-in message.
        assertEquals("请先登录", get("/user/current").getString("err"));
        signIn(1);
        JSONObject current = get("/user/current").getJSONObject("ret");
        assertEquals("养护一部", current.getJSONObject("org").getString("name"));
        JSONArray menu = current.getJSONArray("permissions");
        // zhang's role grants resources 1 and 2, so the menu root is 事件 with 事件中心 as its first
        // child.
        assertEquals("事件中心", menu.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("name"));
        // the next request on this thread, without a token, does not inherit the signed-in user
        assertTrue(mvc.perform(MockMvcRequestBuilders.get("/user/current")).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8).contains("请先登录"));
    }

    @Test
    void adminSeesEveryOpenResource() throws Exception {
        signIn(3);
        JSONArray menu = get("/user/current").getJSONObject("ret").getJSONArray("permissions");
        // Resources 1 and 4 are both open top-level entries, but only one root is expected;
        // resource 4, of AUTH_TYPE 2, is left out.
        assertEquals(1, menu.size());
        // The single grandchild is export resource 3, which zhang's role lacks but admin still
        // sees.
        assertEquals(1, menu.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("children").size());
    }

    @Test
    void appInfoNamesOrgDepartmentAndPicture() throws Exception {
        FileRecordDto file = new FileRecordDto();
        file.setId("f1");
        file.setFid("abc.png");
        file.setSeaWeedfsMasterUrl("http://store/");
        when(fileRecordFeignClient.detail("f1")).thenReturn(Result.newSuccess(file));
        signIn(1);
        // Stores picture f1 for the signed-in user; the stubbed detail supplies its location.
        assertEquals(0, get("/user/upload/pic?picId=f1").getIntValue("rc"));
        JSONObject app = get("/user/current/app").getJSONObject("ret");
        // Org name and type come from org 2, the parent, while deptName is zhang's own org 4,
        // whose TYPE is null.
        assertEquals("养护公司", app.getString("orgName"));
        assertEquals(":5:", app.getString("orgType"));
        assertEquals("养护一部", app.getString("deptName"));
        assertEquals("http://store/abc.png", app.getJSONObject("picture").getString("picurl"));
    }

    @Test
    void listAllOrByOrgType() throws Exception {
        assertEquals(3, get("/user/list").getJSONArray("ret").size());
        // orgType=5 matches zhang through org 2's ':5:', while li and admin sit in org 1, typed
        // ':4:'.
        JSONArray maintenance = get("/user/list?orgType=5").getJSONArray("ret");
        assertEquals(1, maintenance.size());
        assertEquals("zhang", maintenance.getJSONObject(0).getString("userName"));
    }

    @Test
    void byPermissionCodeAddsTheAdmins() throws Exception {
        JSONArray users = get("/user/getByPermissionCode/EVENT/PENDING_MAINTAIN_DISPOSE").getJSONArray("ret");
        // zhang qualifies through role 3 (resource 1 EVENT plus data permission 2), and admin is
        // added, making 2.
        assertEquals(2, users.size());
        assertEquals("admin", get("/feign/getByPermissionCode?code=EVENT&dataCode=PENDING_MAINTAIN_DISPOSE").getJSONArray("ret")
                .getJSONObject(1).getString("userName"));
        // For unknown codes the list is empty, so admin is only added when some user matches.
        assertTrue(get("/user/getByPermissionCode/NONE/NONE").getJSONArray("ret").isEmpty());
    }

    @Test
    void feignUserLookups() throws Exception {
        assertEquals(2, get("/feign/user/loginInfo?userName=li").getJSONObject("ret").getIntValue("id"));
        JSONObject info = get("/feign/user/info?id=1").getJSONObject("ret");
        // For zhang in org 4, path '/0/2/', the first org below the root is 2.
        assertEquals(2, info.getJSONArray("orgs").getJSONObject(0).getIntValue("firstOrgId"));
        assertEquals("PENDING_MAINTAIN_DISPOSE", info.getJSONObject("permissions").getJSONArray("dataPermissions").getJSONObject(0).getString("code"));
        assertEquals(2, get("/feign/user/detail?ids=1&ids=2").getJSONArray("ret").size());
        // level=2 gives the two-level name 养护公司-养护一部.
        assertEquals("养护公司-养护一部", get("/feign/user/userOrg?userIds=1&level=2").getJSONArray("ret").getJSONObject(0).getString("orgName"));
        assertEquals(1, get("/feign/user/getByNameAndPostType?postType=2").getJSONArray("ret").size());
        assertEquals(1, get("/feign/getByOrgAndPermissionCode?orgId=2&funcCode=EVENT&dataCode=PENDING_MAINTAIN_DISPOSE").getJSONArray("ret").size());
        // Org 2 holds no user directly; the single match is zhang from its child org 4.
        assertEquals(1, get("/feign/getByOrg?orgId=2").getJSONArray("ret").size());
        JSONArray centre = get("/feign/getByOrgAndDataPermissionCode?orgId=1&dataCode=PENDING_MAINTAIN_DISPOSE").getJSONArray("ret");
        assertEquals("admin", centre.getJSONObject(0).getString("userName"));
        // An unknown id returns no ret at all rather than an error code.
        assertNull(get("/feign/user/info?id=99").get("ret"));
    }
}
