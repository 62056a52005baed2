/*
 * Drives events through the /eventLink steps as the signed-in users from EventTestBase and checks
 * each outcome on the rows. It reads STATUS/CURRENT_LINK through state, the link history through
 * links, and the rc of each rejected step. The tests cover the full path including a return from
 * confirm to dispose, closing at dispatch, the order steps must follow, who may act on or see a
 * step, the cancel window, and waiting on the Redis event lock. Each test relies on the base
 * class's cleanup to start from empty event tables.
 */
package com.valdanix.huangchuan.event.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The workflow: report → dispatch → dispose → centre confirm (closing, or back to dispose), and
 * cancel while the report waits for dispatch.
 */
class EventWorkflowTest extends EventTestBase {

    @Test
    void eachStepLeavesItsStatusAndLink() throws Exception {
        long id = report(maint, "全流程", 1, "");
        // Trace of the expected states: report gives 2/3, dispatch with result 1 gives 3/4,
        // dispose gives 3/5, and confirm with result 2 plus a new dispatch returns to 3/4. A
        // second dispose and a confirm with result 1 then end at 4/5.
        assertEquals("2/3", state(id));
        ok(step(centre, "dispatch", id, 1, TO_MAINT));
        assertEquals("3/4", state(id));
        ok(step(maint, "dispose", id, 1, ""));
        assertEquals("3/5", state(id));
        ok(step(centre, "centerConfirm", id, 2, TO_MAINT));
        assertEquals("3/4", state(id));
        ok(step(maint2, "dispose", id, 1, ""));
        ok(step(centre, "centerConfirm", id, 1, ""));
        assertEquals("4/5", state(id));
        // Six links, none marked with an asterisk, so every link row, including the repeated
        // dispose and confirm, ends up handled.
        assertEquals("1,3,4,5,4,5", links(id));
        Map<String, Object> row = jdbc.queryForMap("SELECT CONSEQUENCE, CLOSED_TIME FROM serv_event WHERE ID = ?", id);
        assertEquals(1, row.get("CONSEQUENCE"));
        assertNotNull(row.get("CLOSED_TIME"));
    }

    @Test
    void dispatchMayCloseAtOnce() throws Exception {
        long id = report(maint, "直接结案", 1, "");
        // handleResult 2 at dispatch closes the event without a dispose link: the state stays on
        // link 3 with status 4, and no message rows are written.
        ok(step(centre, "dispatch", id, 2, ",\"handleExplain\":\"无需处置\""));
        assertEquals("4/3", state(id));
        assertEquals("1,3", links(id));
        assertNotNull(jdbc.queryForObject("SELECT CLOSED_TIME FROM serv_event WHERE ID = ?", LocalDateTime.class, id));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM serv_message", Integer.class));
    }

    @Test
    void aStepMayOnlyFollowItsPredecessor() throws Exception {
        long waiting = report(maint, "待派发", 1, "");
        // The asserted codes are 50004 for a step that does not follow the current link, 50002
        // once the event is closed, 50003 once it is cancelled and 50001 for an unknown event id.
        fails(50004, step(maint, "dispose", waiting, 1, ""));
        fails(50004, step(centre, "centerConfirm", waiting, 1, ""));
        long disposing = reportDispatched("处置中");
        fails(50004, step(centre, "dispatch", disposing, 1, TO_MAINT));
        fails(50004, step(centre, "cancel", disposing, 1, ""));
        fails(50004, step(centre, "centerConfirm", disposing, 1, ""));
        ok(step(maint, "dispose", disposing, 1, ""));
        fails(50004, step(maint, "dispose", disposing, 1, ""));
        // Confirm with result 3 also closes the event, as the 4/5 asserted at the end shows.
        ok(step(centre, "centerConfirm", disposing, 3, ""));
        fails(50002, step(maint, "dispose", disposing, 1, ""));
        fails(50002, step(centre, "centerConfirm", disposing, 1, ""));
        ok(step(maint, "cancel", waiting, 1, ""));
        fails(50003, step(centre, "dispatch", waiting, 1, TO_MAINT));
        fails(50001, step(centre, "dispatch", 999999, 1, TO_MAINT));
        assertEquals("4/5", state(disposing));
        // A cancelled event ends at status 1 on link 2.
        assertEquals("1/2", state(waiting));
    }

    @Test
    void onlyTheRightHandlerMayActOrSeeTheStep() throws Exception {
        long id = reportDispatched("处置单位");
        // maint sees the event as pending through its data code; maint2 shares the org but lacks
        // the code, yet may still dispose it, as the next steps show.
        assertTrue(pending(maint).contains(id));
        assertFalse(pending(maint2).contains(id), "without the pending-dispose data permission");
        assertFalse(pending(otherMaint).contains(id));
        fails(50005, step(otherMaint, "dispose", id, 1, ""));
        ok(step(maint2, "dispose", id, 1, ""));
        // Confirm is pending only for the user who dispatched, here the reporting centre user.
        // manager, in the same org, neither sees it nor may confirm it (50006).
        assertTrue(pending(centre).contains(id), "the confirm step waits for the dispatching user");
        assertFalse(pending(manager).contains(id));
        fails(50006, step(manager, "centerConfirm", id, 1, ""));
        ok(step(centre, "centerConfirm", id, 1, ""));
        long other = report(maint, "他人事件", 1, "");
        // Only the reporter may cancel (50007), and a refused cancel leaves the event at 2/3.
        fails(50007, step(maint2, "cancel", other, 1, ""));
        assertEquals("2/3", state(other));
    }

    @Test
    void cancelIsAllowedForTenMinutesAfterTheReport() throws Exception {
        long inTime = report(maint, "九分钟", 1, "");
        long late = report(maint, "十一分钟", 1, "");
        // CREATE_TIME is moved back 590 s and 610 s, either side of the 600 s window, so
        // allowCancel must come out as 1 for the first event and 0 for the second.
        jdbc.update("UPDATE serv_event SET CREATE_TIME = ? WHERE ID = ?", LocalDateTime.now().minusSeconds(590), inTime);
        jdbc.update("UPDATE serv_event SET CREATE_TIME = ? WHERE ID = ?", LocalDateTime.now().minusSeconds(610), late);
        JSONArray mine = ((JSONObject) ok(get(maint, "/event/mine/page"))).getJSONArray("records");
        assertEquals(Map.of(inTime, 1, late, 0), mine.stream().map(r -> (JSONObject) r)
                .collect(Collectors.toMap(r -> r.getLong("id"), r -> r.getInteger("allowCancel"))));
        fails(50008, step(maint, "cancel", late, 1, ""));
        assertEquals("2/3", state(late));
        ok(step(maint, "cancel", inTime, 1, ""));
        assertEquals("1/2", state(inTime));
    }

    @Test
    void linkStepsWaitForTheEventLockInRedis() throws Exception {
        long id = report(maint, "加锁", 1, "");
        String key = "HC-EVENT-LOCK-" + id;
        // Another holder's value on the event's lock key, expiring after 1 s. The dispatch can
        // only take the lock after the expiry, so it lasts at least about 800 ms. Afterwards the
        // key must be gone, showing the step released its own lock.
        redis.opsForValue().set(key, "held-by-another", Duration.ofSeconds(1));
        long start = System.currentTimeMillis();
        ok(step(centre, "dispatch", id, 1, TO_MAINT));
        assertTrue(System.currentTimeMillis() - start >= 800, "the step waited for the lock");
        assertNull(redis.opsForValue().get(key), "the step gave its lock back");
    }

    /**
     * Ids on the first page of the token's pending list.
     */
    private List<Long> pending(String token) throws Exception {
        JSONArray records = ((JSONObject) ok(get(token, "/event/pending/page"))).getJSONArray("records");
        return records.stream().map(r -> ((JSONObject) r).getLong("id")).collect(Collectors.toList());
    }
}
