/*
 * Exposes endpoints under /eventTimeLimit that store and read one duration per event level in
 * EventTimeLimit records through EventTimeLimitService. update inserts or overwrites the record
 * for a level. list always answers with exactly two entries, for the COMMONLY and URGENT levels.
 * getByLevel returns the duration for a single level. update and getByLevel match only rows whose
 * isDeleted is 0, while list calls the service's list() with no query condition.
 */
package com.valdanix.huangchuan.event.application.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.event.api.dto.request.EventTimeLimitDTO;
import com.valdanix.huangchuan.event.api.enums.EventLevelEnum;
import com.valdanix.huangchuan.event.application.dao.entity.EventTimeLimit;
import com.valdanix.huangchuan.event.application.service.EventTimeLimitService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 事件处置时限配置
 */
@RestController
@RequestMapping("/eventTimeLimit")
@Api(tags = "事件处置时限配置")
public class EventTimeLimitController {

    @Resource
    private EventTimeLimitService eventTimeLimitService;

    @PostMapping("/update")
    @ApiOperation("修改")
    public Result<Boolean> update(@RequestBody @Validated EventTimeLimitDTO req) {
        // Several active rows can share a level, so this is a list and not a single lookup; only
        // the first match is used below.
        List<EventTimeLimit> limits = eventTimeLimitService.list(
                new LambdaQueryWrapper<EventTimeLimit>()
                        .eq(EventTimeLimit::getLevel, req.getLevel())
                        .eq(EventTimeLimit::getIsDeleted, 0));
        // With no active row for the level, a new record is inserted holding the level and
        // duration; otherwise the first match's duration is overwritten and any other matches are
        // left as they are.
        if (limits.isEmpty()) {
            EventTimeLimit limit = new EventTimeLimit();
            limit.setLevel(req.getLevel());
            limit.setDuration(req.getDuration());

            eventTimeLimitService.save(limit);
        } else {
            EventTimeLimit limit = limits.get(0);
            limit.setDuration(req.getDuration());

            eventTimeLimitService.updateById(limit);
        }

        return Result.newSuccess(true);
    }

    @GetMapping("/list")
    @ApiOperation("列表")
    public Result<List<EventTimeLimitDTO>> list() {
        // The merge function keeps the first duration when two rows share a level; without it
        // toMap would throw IllegalStateException on a duplicate key. For example, rows (level 1,
        // 30) and (level 1, 60) give {1=30}.
        Map<Integer, Integer> limitMap = eventTimeLimitService.list().stream()
                .collect(Collectors.toMap(EventTimeLimit::getLevel, EventTimeLimit::getDuration, (x1, x2) -> x1));
        List<EventTimeLimitDTO> res = new ArrayList<>();

        // COMMONLY comes first, then URGENT, whatever the table holds; a level with no row gets a
        // null duration, and levels other than these two are dropped.
        EventTimeLimitDTO dto1 = new EventTimeLimitDTO();
        dto1.setLevel(EventLevelEnum.COMMONLY.getCode());
        dto1.setDuration(limitMap.get(dto1.getLevel()));
        res.add(dto1);

        EventTimeLimitDTO dto2 = new EventTimeLimitDTO();
        dto2.setLevel(EventLevelEnum.URGENT.getCode());
        dto2.setDuration(limitMap.get(dto2.getLevel()));
        res.add(dto2);

        return Result.newSuccess(res);
    }

    @GetMapping("/get/{level}")
    @ApiOperation("根据等级查询")
    public Result<Integer> getByLevel(@PathVariable("level") Integer level) {
        List<EventTimeLimit> limits = eventTimeLimitService.list(
                new LambdaQueryWrapper<EventTimeLimit>()
                        .eq(EventTimeLimit::getIsDeleted, 0)
                        .eq(EventTimeLimit::getLevel, level));
        if (limits.isEmpty()) {
            // A missing configuration still returns success, with null data instead of an error.
            return Result.newSuccess(null);
        }

        return Result.newSuccess(limits.get(0).getDuration());
    }

}
