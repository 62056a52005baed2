/*
 * Builds the event map layer, the overview figures, the monthly trend, the per-type distribution
 * and a type-filtered list, all read through EventService from events that are not soft-deleted
 * and not cancelled. valid() expresses that filter on a lambda wrapper for queries that return
 * entities, and validRows() repeats the same two conditions by column name for aggregate queries
 * that select SQL expressions, so the two must change together or lists and counts will disagree.
 * Aggregate rows come back as maps that are read through caseless(), and trend and distribution
 * then fill every EventTypeEnum value so types without events still appear with zero.
 */
package com.valdanix.huangchuan.event.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valdanix.huangchuan.common.dto.TimeValueDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialDistributionDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialMapDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialOverviewDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialTrendDTO;
import com.valdanix.huangchuan.event.api.enums.EventLevelEnum;
import com.valdanix.huangchuan.event.api.enums.EventLinkEnum;
import com.valdanix.huangchuan.event.api.enums.EventSourceEnum;
import com.valdanix.huangchuan.event.api.enums.EventStatusEnum;
import com.valdanix.huangchuan.event.api.enums.EventTypeEnum;
import com.valdanix.huangchuan.event.application.dao.entity.Event;
import com.valdanix.huangchuan.event.application.service.EventService;
import com.valdanix.huangchuan.event.application.service.EventSpecialService;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Statistics over the events that were not cancelled.
 */
@Service
public class EventSpecialServiceImpl implements EventSpecialService {

    /**
     * The trend covers this many months, the current one last.
     */
    private static final int TREND_MONTHS = 12;

    /**
     * The only data source: every statistic is a list or listMaps call on it.
     */
    @Resource
    private EventService eventService;

    @Override
    public List<EventSpecialMapDTO> map() {
        // Every valid event, newest first, with no type or date bound.
        return eventService.list(valid().orderByDesc(Event::getCreateTime)).stream().map(e -> {
            EventSpecialMapDTO dto = new EventSpecialMapDTO();
            // Copies the properties whose names match on both sides; statusName has no source
            // property, so it is set next.
            BeanUtils.copyProperties(e, dto);
            dto.setStatusName(EventStatusEnum.getDescByCode(e.getStatus()));
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * type 1 counts the events reported this month, any other value those reported this year.
     * solve counts the finished events the centre confirmed solved; rate is solve of total in
     * percent, rounded.
     */
    @Override
    public EventSpecialOverviewDTO overview(Integer type) {
        LocalDate today = LocalDate.now();
        // Integer.valueOf(1).equals keeps a null type from being unboxed: null and every value
        // other than 1 fall to the first day of the year.
        LocalDate start = Integer.valueOf(1).equals(type) ? today.withDayOfMonth(1) : today.withDayOfYear(1);
        // Only the three columns read below are fetched; the lower bound is inclusive from
        // midnight of the start day.
        List<Event> events = eventService.list(valid()
                .select(Event::getId, Event::getStatus, Event::getConsequence)
                .ge(Event::getCreateTime, start.atStartOfDay()));
        EventSpecialOverviewDTO res = new EventSpecialOverviewDTO();
        // Finished means the status equals the finish code; solve is then counted only among
        // these.
        List<Event> finished = events.stream()
                .filter(e -> EventStatusEnum.EVENT_STATUS_FINISH.getCode().equals(e.getStatus())).collect(Collectors.toList());
        res.setTotal(events.size());
        res.setFinish(finished.size());
        // Only consequence 1 counts as solved; 0 and null do not.
        res.setSolve((int) finished.stream().filter(e -> Integer.valueOf(1).equals(e.getConsequence())).count());
        // The float product keeps the fraction until rounding, e.g. 1 of 3 gives 33.3 and then 33,
        // and 2 of 3 gives 66.7 and then 67; an empty period yields 0.
        res.setRate(res.getTotal() == 0 ? 0 : Math.round(res.getSolve() * 100f / res.getTotal()));
        return res;
    }

    /**
     * One series per event type: the events reported in each of the last months, as yyyy-MM.
     */
    @Override
    public List<EventSpecialTrendDTO> trend() {
        // With TREND_MONTHS at 12, the first month is eleven months back, so the window is those
        // eleven plus the current month.
        YearMonth first = YearMonth.now().minusMonths(TREND_MONTHS - 1);
        // The SQL format '%Y-%m' gives the same yyyy-MM text as YearMonth.toString(), which is
        // what lets the keys built below match; rows start at midnight on day 1 of the first
        // month.
        List<Map<String, Object>> rows = eventService.listMaps(validRows("TYPE", "DATE_FORMAT(CREATE_TIME, '%Y-%m') AS MONTH", "COUNT(*) AS NUM")
                .ge("CREATE_TIME", first.atDay(1).atStartOfDay())
                .groupBy("TYPE", "MONTH"));
        Map<String, Integer> counts = new HashMap<>();
        // Key is type, a dash and the month, e.g. type 1 in month yyyy-MM gives "1-yyyy-MM"; NUM
        // is read as Number because the driver picks the integer class, and a null TYPE gives a
        // "null-" key that no enum code matches.
        rows.stream().map(this::caseless)
                .forEach(r -> counts.put(r.get("TYPE") + "-" + r.get("MONTH"), ((Number) r.get("NUM")).intValue()));
        List<EventSpecialTrendDTO> res = new ArrayList<>();
        // One series per enum value, in declaration order; types outside the enum are never shown.
        for (EventTypeEnum type : EventTypeEnum.values()) {
            EventSpecialTrendDTO dto = new EventSpecialTrendDTO();
            dto.setTypeName(type.getDesc());
            List<TimeValueDTO> datas = new ArrayList<>();
            for (int i = 0; i < TREND_MONTHS; i++) {
                // Months missing from the rows read as 0, so every series has exactly TREND_MONTHS
                // points, oldest first.
                String month = first.plusMonths(i).toString();
                datas.add(new TimeValueDTO(month, counts.getOrDefault(type.getCode() + "-" + month, 0)));
            }
            dto.setDatas(datas);
            res.add(dto);
        }
        return res;
    }

    @Override
    public List<EventSpecialDistributionDTO> distribution() {
        // Unlike overview and trend, the distribution has no date bound and counts all valid
        // events.
        List<Map<String, Object>> rows = eventService.listMaps(validRows("TYPE", "COUNT(*) AS NUM").groupBy("TYPE"));
        Map<Integer, Integer> counts = new HashMap<>();
        // Rows with a null TYPE are skipped because intValue would fail on them; the int key
        // matches the boxed enum code in the lookup below.
        rows.stream().map(this::caseless).filter(r -> r.get("TYPE") != null)
                .forEach(r -> counts.put(((Number) r.get("TYPE")).intValue(), ((Number) r.get("NUM")).intValue()));
        List<EventSpecialDistributionDTO> res = new ArrayList<>();
        // Every enum type appears, with 0 when no row matched it.
        for (EventTypeEnum type : EventTypeEnum.values()) {
            EventSpecialDistributionDTO dto = new EventSpecialDistributionDTO();
            dto.setType(type.getCode());
            dto.setTypeName(type.getDesc());
            dto.setNum(counts.getOrDefault(type.getCode(), 0));
            res.add(dto);
        }
        return res;
    }

    /**
     * type is the event type (1河道…4其他), as the controller documents it; null lists all.
     */
    @Override
    public List<EventDTO> list(Integer type) {
        LambdaQueryWrapper<Event> wrapper = valid();
        // A null type adds no condition, so the whole valid set is listed.
        if (type != null) {
            wrapper.eq(Event::getType, type);
        }
        // Newest first, like map().
        return eventService.list(wrapper.orderByDesc(Event::getCreateTime)).stream().map(e -> {
            EventDTO dto = new EventDTO();
            BeanUtils.copyProperties(e, dto);
            // The code-to-name lookups fill the name fields, which have no same-named source
            // property.
            dto.setLevelName(EventLevelEnum.getDescByCode(e.getLevel()));
            dto.setTypeName(EventTypeEnum.getDescByCode(e.getType()));
            dto.setStatusName(EventStatusEnum.getDescByCode(e.getStatus()));
            dto.setEventSourceName(EventSourceEnum.getDescByCode(e.getEventSource()));
            // Only unfinished events get a current link name; for finished ones this step leaves
            // it unset.
            if (!EventStatusEnum.EVENT_STATUS_FINISH.getCode().equals(e.getStatus())) {
                dto.setCurrentLinkName(EventLinkEnum.getDescByCode(e.getCurrentLink()));
            }
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * The keys of a row come back in the case the mapper chose, so they are looked up ignoring it.
     */
    private Map<String, Object> caseless(Map<String, Object> row) {
        // Keeps the insertion order and finds a key such as "TYPE" whether the row holds "TYPE",
        // "type" or "Type".
        Map<String, Object> res = new LinkedCaseInsensitiveMap<>();
        res.putAll(row);
        return res;
    }

    /**
     * valid() for the queries that select columns by name, such as aggregates.
     */
    private QueryWrapper<Event> validRows(String... columns) {
        // Raw SQL expressions such as COUNT(*) AS NUM can't be expressed through a lambda wrapper,
        // so the filter is written by column name and must name the same columns the entity maps.
        return new QueryWrapper<Event>()
                .select(columns)
                .eq("IS_DELETED", 0)
                .ne("STATUS", EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
    }

    /**
     * A new wrapper on each call, because callers add conditions and ordering to the one they
     * receive.
     */
    private LambdaQueryWrapper<Event> valid() {
        return new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
    }
}
