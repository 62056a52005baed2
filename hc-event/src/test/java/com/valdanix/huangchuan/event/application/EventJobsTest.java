/*
 * Drives the event module end to end through its HTTP endpoints with MockMvc, then checks the
 * outcome both in the JSON answers and directly in the tables through jdbc queries. Each test
 * reports its own events and moves them on with the base class's report and step helpers, logged
 * in as different users (maint, maint2, centre, manager, supervisor, noOrg), and compares the
 * state and link strings those helpers return. Tests count whole tables, so each one needs empty
 * tables to start from; overview and trend work from the current date, so their expected figures
 * are computed from LocalDate.now() as well.
 */
package com.valdanix.huangchuan.event.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * One test a job, through the controllers.
 */
class EventJobsTest extends EventTestBase {

    @Test
    void managerReportGoesStraightToDisposingAndTellsTheHandlingOrg() throws Exception {
        // A manager report is dispatched at once, without waiting at the centre.
        long id = reportDispatched("管理上报");
        assertEquals("3/4", state(id));
        assertEquals("1,3,4*", links(id));
        // The event code is SJ followed by twelve digits.
        assertTrue(jdbc.queryForObject("SELECT CODE FROM serv_event WHERE ID = ?", String.class, id).matches("SJ\\d{12}"));
        // send's fan-out: one unread type 1 message for each user of the handling org, here users
        // 2 and 3, ordered so the comparison is deterministic.
        assertEquals(List.of(2L, 3L), jdbc.queryForList(
                "SELECT USER_ID FROM serv_message WHERE EVENT_ID = ? AND TYPE = 1 AND STATUS = 0 ORDER BY USER_ID", Long.class, id));
    }

    @Test
    void maintenanceReportWaitsForDispatch() throws Exception {
        // Without a dispatch the event stops at the earlier state and has no link 4.
        long id = report(maint, "养护上报", 1, "");
        assertEquals("2/3", state(id));
        assertEquals("1,3*", links(id));
    }

    @Test
    void reportIsRefusedWithoutOrgOrForAnotherOrgType() throws Exception {
        // A complete event body, so only the caller decides whether the report is refused.
        String event = "{\"name\":\"x\",\"type\":1,\"eventSource\":3,\"occurTime\":\"2026-12-01T10:00:00\","
                + "\"occurAddress\":\"a\",\"level\":1,\"latitude\":\"1\",\"longitude\":\"2\"}";
        fails(1, post(noOrg, "/event/create", event));
        // supervisor is refused with a code different from the one for a user without an org.
        fails(50009, post(supervisor, "/event/create", event));
        // Neither refusal may leave a row behind.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM serv_event", Integer.class));
    }

    @Test
    void detailShowsLinksFilesAndEntity() throws Exception {
        // The JSON fragment adds entity 8 and two picture ids to the report body.
        long id = report(maint, "详情", 1, ",\"entityId\":8,\"pic\":[\"f1\",\"f2\"]");
        JSONObject d = ok(get(maint, "/event/detail/" + id));
        // The detail turns the entity id, the reporter and each picture id into names and URLs;
        // pictures keep the order they were reported in.
        assertEquals("entity8", d.getString("entityName"));
        assertEquals("org9101-user2", d.getString("userName"));
        assertEquals("http://files/f2", d.getJSONArray("pics").getJSONObject(1).getString("fileUrl"));
        assertEquals("汇总中心派发", d.getString("currentLinkName"));
        // Links come latest first: the waiting dispatch link comes before the report link.
        assertEquals(Arrays.asList("汇总中心派发", "事件上报"), d.getJSONArray("links").stream()
                .map(l -> ((JSONObject) l).getString("linkTypeName")).collect(Collectors.toList()));
    }

    @Test
    void delRemovesEventsAndTheirLinks() throws Exception {
        long a = report(maint, "甲", 1, "");
        long b = report(maint, "乙", 1, "");
        // Ids joined by a comma delete both events in one call.
        assertEquals(true, ok(delete(maint, "/event/del/" + a + "," + b)));
        fails(50001, get(maint, "/event/detail/" + a));
        // The links of deleted events are soft-deleted as well, so none is left with IS_DELETED 0.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM serv_event_link WHERE IS_DELETED = 0", Integer.class));
    }

    /**
     * Each row gives the list endpoint, the caller and the event names expected, separated by
     * semicolons.
     */
    @ParameterizedTest
    @CsvSource({"center, centre, 管理上报;养护上报", "pending, centre, 养护上报", "pending, maint, 管理上报",
            "processed, centre, 管理上报", "mine, maint, 养护上报"})
    void listAndExportHoldTheCallersEvents(String list, String who, String names) throws Exception {
        // Every run has one maintenance report still waiting and one dispatched manager report.
        report(maint, "养护上报", 1, "");
        reportDispatched("管理上报");
        String token = who.equals("centre") ? centre : maint;
        Set<String> expected = new HashSet<>(Arrays.asList(names.split(";")));
        JSONArray records = ((JSONObject) ok(get(token, "/event/" + list + "/page"))).getJSONArray("records");
        assertEquals(expected, records.stream().map(r -> ((JSONObject) r).getString("name")).collect(Collectors.toSet()));

        // The export returns a file rather than JSON, so it is fetched directly through mvc with
        // the same token.
        byte[] xls = mvc.perform(MockMvcRequestBuilders.get("/event/" + list + "/export?exportType=0")
                .header("Authorization", "Bearer " + token)).andReturn().getResponse().getContentAsByteArray();
        Set<String> cells = new HashSet<>();
        // DataFormatter reads every cell as text, whatever its type, so codes can be compared as
        // strings.
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(xls))) {
            for (Row row : wb.getSheetAt(0)) {
                row.forEach(c -> cells.add(new DataFormatter().formatCellValue(c)));
            }
        }
        // For every event in the table, its code must appear in the sheet exactly when its name is
        // expected, so the export holds the same events as the page and no others.
        for (Map<String, Object> e : jdbc.queryForList("SELECT NAME, CODE FROM serv_event")) {
            assertEquals(expected.contains(e.get("NAME")), cells.contains(e.get("CODE")), e.toString());
        }
    }

    @Test
    void dispatchHandsTheEventToTheOrgAndNeedsTheCentreRole() throws Exception {
        long id = report(maint, "派发", 1, "");
        // manager lacks the centre role, so the dispatch is refused and the event is unchanged.
        fails(50010, step(manager, "dispatch", id, 1, TO_MAINT));
        ok(step(centre, "dispatch", id, 1, TO_MAINT + ",\"handleExplain\":\"速办\""));
        // A dispatch from the centre leads to the same state and links as a manager report.
        assertEquals("3/4", state(id));
        assertEquals("1,3,4*", links(id));
        // Two messages, one for each user of the handling org.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM serv_message WHERE EVENT_ID = ?", Integer.class, id));
    }

    @Test
    void disposeSendsTheEventBackToTheDispatcher() throws Exception {
        long id = reportDispatched("处置");
        ok(step(maint, "dispose", id, 1, ",\"pic\":[\"p1\",\"p2\"]"));
        assertEquals("3/5", state(id));
        // After disposal the event's current link user becomes user 1.
        assertEquals(1L, jdbc.queryForObject("SELECT CURRENT_LINK_USER FROM serv_event WHERE ID = ?", Long.class, id));
        // The picture ids are stored on the link-type 4 row joined by commas.
        assertEquals("p1,p2", jdbc.queryForObject("SELECT PIC FROM serv_event_link WHERE LINK_TYPE = 4", String.class));
    }

    /**
     * Each row gives the confirm result, the expected state, the expected CONSEQUENCE (empty means
     * null) and the links; result 3 ends in the same state as 1 but with consequence 0, which
     * overview's solve filter does not count.
     */
    @ParameterizedTest
    @CsvSource({"1, 4/5, 1, '1,3,4,5'", "2, 3/4, , '1,3,4,5,4*'", "3, 4/5, 0, '1,3,4,5'"})
    void centerConfirmClosesOrSendsBack(int result, String state, Integer consequence, String links) throws Exception {
        long id = reportDispatched("确认");
        ok(step(maint, "dispose", id, 1, ""));
        // Result 2 sends the event back, so a new link 4 opens and the consequence stays null.
        ok(step(centre, "centerConfirm", id, result, TO_MAINT));
        assertEquals(state, state(id));
        assertEquals(links, links(id));
        assertEquals(consequence, jdbc.queryForObject("SELECT CONSEQUENCE FROM serv_event WHERE ID = ?", Integer.class, id));
    }

    @Test
    void cancelWithdrawsAWaitingReport() throws Exception {
        long id = report(maint, "撤销", 1, "");
        // Cancellation is step result 2 here, with an explanation.
        ok(step(maint, "cancel", id, 2, ",\"handleExplain\":\"位置选错\""));
        assertEquals("1/2", state(id));
        assertEquals("1,2", links(id));
        JSONObject d = ok(get(maint, "/event/detail/" + id));
        // The explanation shows as the handle result name of the latest link.
        assertEquals("位置选错", d.getJSONArray("links").getJSONObject(0).getString("handleResultName"));
    }

    @Test
    void mapShowsPositionAndState() throws Exception {
        report(maint, "图层", 1, "");
        long cancelled = report(maint, "已撤", 1, "");
        // Cancelled events fail valid(), so this one must not appear on the map.
        ok(step(maint, "cancel", cancelled, 1, ""));
        JSONArray map = ok(get(maint, "/eventSpecial/map"));
        assertEquals(1, map.size());
        JSONObject e = map.getJSONObject(0);
        // One entry remains, with its name, coordinates and status name.
        assertEquals(List.of("图层", "30.1", "120.2", "待派发"), List.of(e.getString("name"), e.getString("latitude"),
                e.getString("longitude"), e.getString("statusName")));
    }

    @Test
    void overviewCountsThisMonthOrThisYear() throws Exception {
        long solved = reportDispatched("已解决");
        ok(step(maint, "dispose", solved, 1, ""));
        ok(step(centre, "centerConfirm", solved, 1, ""));
        long earlier = report(maint, "年初", 1, "");
        // The cancelled event never counts in either period.
        ok(step(maint, "cancel", report(maint, "已撤", 1, ""), 1, ""));
        // Moved to midnight of the first day of the year, this event counts for the year but
        // normally not for the month.
        jdbc.update("UPDATE serv_event SET CREATE_TIME = ? WHERE ID = ?", LocalDate.now().withDayOfYear(1).atStartOfDay(), earlier);
        // In January the first day of the year is also the first of the month, so the moved event
        // counts for the month too: total 2, rate 50; otherwise total 1, rate 100.
        int month = LocalDate.now().getMonthValue() == 1 ? 2 : 1;
        assertEquals(Map.of("total", month, "finish", 1, "solve", 1, "rate", 100 / month), ok(get(maint, "/eventSpecial/overview/1")));
        // For the year: 2 events, 1 finished and solved, 1 * 100 / 2 = 50.
        assertEquals(Map.of("total", 2, "finish", 1, "solve", 1, "rate", 50), ok(get(maint, "/eventSpecial/overview/2")));
    }

    @Test
    void trendGivesAMonthlySeriesPerType() throws Exception {
        report(maint, "本月", 1, "");
        long old = report(maint, "去年", 2, "");
        // Thirteen months back lies before the window's first month, eleven months back, so this
        // type 2 event disappears from the trend.
        jdbc.update("UPDATE serv_event SET CREATE_TIME = ? WHERE ID = ?", LocalDate.now().minusMonths(13).atStartOfDay(), old);
        JSONArray trend = ok(get(maint, "/eventSpecial/trend"));
        // One series per event type, in enum order.
        assertEquals(List.of("河道", "重点排口", "易涝点", "其他"), trend.stream().map(t -> ((JSONObject) t).getString("typeName")).collect(Collectors.toList()));
        JSONArray river = trend.getJSONObject(0).getJSONArray("datas");
        assertEquals(12, river.size());
        // The last of the 12 points is the current month, holding the one type 1 event.
        assertEquals(Map.of("time", YearMonth.now().toString(), "value", 1), river.getJSONObject(11));
        // The type 2 series is all zeros because its only event fell outside the window.
        assertTrue(trend.getJSONObject(1).getJSONArray("datas").stream().allMatch(p -> ((JSONObject) p).getIntValue("value") == 0));
    }

    @Test
    void distributionCountsPerType() throws Exception {
        report(maint, "河一", 1, "");
        report(maint, "河二", 1, "");
        report(maint, "排口", 2, "");
        // The cancelled type 3 event is excluded by the status filter in validRows.
        ok(step(maint, "cancel", report(maint, "已撤", 3, ""), 1, ""));
        JSONArray d = ok(get(maint, "/eventSpecial/distribution"));
        // Counts follow enum order: types 1 to 4 have 2, 1, 0 and 0 events.
        assertEquals(List.of(2, 1, 0, 0), d.stream().map(x -> ((JSONObject) x).getIntValue("num")).collect(Collectors.toList()));
    }

    @Test
    void specialListFiltersByEventType() throws Exception {
        report(maint, "河道事件", 1, "");
        report(maint, "排口事件", 2, "");
        // type=2 keeps only the type 2 event.
        JSONArray outfalls = ok(get(maint, "/eventSpecial/list?type=2"));
        assertEquals(List.of("排口事件"), outfalls.stream().map(x -> ((JSONObject) x).getString("name")).collect(Collectors.toList()));
        // Without the parameter the list holds both events.
        assertEquals(2, ((JSONArray) ok(get(maint, "/eventSpecial/list"))).size());
    }

    @Test
    void timeLimitIsSetListedAndReadPerLevel() throws Exception {
        ok(post(centre, "/eventTimeLimit/update", "{\"level\":1,\"duration\":48}"));
        // A second update for level 1 replaces the duration rather than adding a row.
        ok(post(centre, "/eventTimeLimit/update", "{\"level\":1,\"duration\":24}"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM serv_event_time_limit", Integer.class));
        // The list has an entry per level, with a null duration where none is set.
        JSONArray list = ok(get(centre, "/eventTimeLimit/list"));
        assertEquals(24, list.getJSONObject(0).getInteger("duration"));
        assertNull(list.getJSONObject(1).getInteger("duration"));
        // get by level returns the duration, or null for a level without one.
        assertEquals(24, (Integer) ok(get(centre, "/eventTimeLimit/get/1")));
        assertNull(ok(get(centre, "/eventTimeLimit/get/2")));
    }

    @Test
    void messagesArePagedAndReadByTheirUserOnly() throws Exception {
        long id = reportDispatched("消息");
        JSONObject page = ok(get(maint, "/message/page"));
        // One message for maint about the dispatched event, unread, with the event name in its
        // content.
        assertEquals(1, page.getIntValue("total"));
        JSONObject message = page.getJSONArray("records").getJSONObject(0);
        assertEquals(List.of(id, 0, true), List.of(message.getLongValue("eventId"), message.getIntValue("status"),
                message.getString("content").contains("消息")));
        long mid = message.getLongValue("id");
        // The detail query also matches the caller's user id, so maint2 can't open maint's
        // message.
        fails(30001, get(maint2, "/message/detail?id=" + mid));
        // Reading it in detail marks it read in the same call.
        assertEquals(1, ((JSONObject) ok(get(maint, "/message/detail?id=" + mid))).getIntValue("status"));
        // maint has no unread messages left.
        assertEquals(0, ((JSONObject) ok(get(maint, "/message/page?status=0"))).getIntValue("total"));
        // maint2 still has its own unread copy, since send writes one row per user.
        assertEquals(1, ((JSONObject) ok(get(maint2, "/message/page?status=0"))).getIntValue("total"));
    }

    @Test
    void feignEndpointsAnswerByPatrol() throws Exception {
        long id = report(maint, "巡查事件", 1, ",\"patrolId\":77,\"pic\":[\"f1\"]");
        // The first argument is null here where other tests pass a login token; patrol 78 has no
        // events, so only the event of patrol 77 comes back.
        JSONArray byPatrol = ok(get(null, "/feign/event/getEventList?patrolIds=77,78"));
        assertEquals(id, byPatrol.getJSONObject(0).getLongValue("id"));
        JSONArray detail = ok(get(null, "/feign/event/getEventDetailByPatrolId?patrolId=77"));
        assertEquals("http://files/f1", detail.getJSONObject(0).getJSONArray("pics").getJSONObject(0).getString("fileUrl"));
        // The count by patrol id finds the single event.
        assertEquals(1, (Integer) ok(get(null, "/feign/event/getEventNumByIds?patrolIds=77")));
        String byUser = "/feign/event/getEventNumByUserIds?userIds=2,3&startTime=2026-12-01 00:00:00&endTime=";
        assertEquals(1, (Integer) ok(get(null, byUser + "2026-12-01 23:59:59")));
        // The replace moves the window's start a day later, and the count drops to 0.
        assertEquals(0, (Integer) ok(get(null, byUser.replace("01 00", "02 00") + "2026-12-02 23:59:59")));
        // Deleting by patrol id leaves nothing for that patrol to list.
        assertEquals(true, ok(delete(null, "/feign/event/deleteBatchEvent?patrolIds=77")));
        assertTrue(((JSONArray) ok(get(null, "/feign/event/getEventList?patrolIds=77"))).isEmpty());
    }
}
