/*
 * Handles patrol record forms under /patrolRecord: saving a filled-in or edited form, and fetching
 * the form for a given patrol. Both calls go directly to PatrolRecordService, and the result is
 * wrapped in a success Result.
 */
package com.valdanix.huangchuan.pmms.application.controller;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolRecordSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolRecordDTO;
import com.valdanix.huangchuan.pmms.application.service.PatrolRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡查记录表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/patrolRecord")
@Api(tags = "巡查记录单")
public class PatrolRecordController {


    @Resource
    PatrolRecordService patrolRecordService;

    /**
     * One endpoint covers both filling in and editing a record form; the service decides which
     * applies.
     */
    @PostMapping("add")
    @ApiOperation(value = "填写编辑巡查记录单")
    public Result add(@RequestBody @Valid PatrolRecordSaveReq req){
        return Result.newSuccess(patrolRecordService.add(req));
    }


    @GetMapping("getRecordByPatrolId")
    @ApiOperation(value = "根据巡查ID获取巡查单数据")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "patrolId", value = "巡查ID")
    )
    public Result<PatrolRecordDTO> getRecordByPatrolId(@RequestParam("patrolId") Long patrolId){
        return Result.newSuccess(patrolRecordService.detail(patrolId));
    }


}
