/*
 * Serves read-only GET endpoints under /eventSpecial: map layer states, an overview, a trend
 * series, a distribution and an event list. Each handler forwards to EventSpecialService and wraps
 * the result in a success Result. None of them reads the current user, so nothing at this layer
 * varies by caller.
 */
package com.valdanix.huangchuan.event.application.controller;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialDistributionDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialMapDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialOverviewDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialTrendDTO;
import com.valdanix.huangchuan.event.application.service.EventSpecialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 事件处置专题接口 前端控制器
 * </p>
 *
 */
@RestController
@Api(tags = "事件处置专题")
@RequestMapping("/eventSpecial")
public class EventSpecialController {

    @Resource
    private EventSpecialService eventSpecialService;


    @GetMapping("/map")
    @ApiOperation("图层状态")
    public Result<List<EventSpecialMapDTO>> map() {
        return Result.newSuccess(eventSpecialService.map());
    }

    /**
     * The path segment is bound to an Integer and passed through unchecked, so values other than
     * the documented 1 and 2 reach the service unchanged; a non-numeric segment fails type
     * conversion before the method runs.
     */
    @GetMapping("/overview/{type}")
    @ApiOperation("概览")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "type", value = "1当月2当年", required = true)
    )
    public Result<EventSpecialOverviewDTO> overview(@PathVariable("type") Integer type) {
        return Result.newSuccess(eventSpecialService.overview(type));
    }


    @GetMapping("/trend")
    @ApiOperation("事件趋势")
    public Result<List<EventSpecialTrendDTO>> trend() {
        return Result.newSuccess(eventSpecialService.trend());
    }



    @GetMapping("/distribution")
    @ApiOperation("事件分布")
    public Result<List<EventSpecialDistributionDTO>> distribution(){
        return Result.newSuccess(eventSpecialService.distribution());
    }

    /**
     * type has no request-param annotation, so it binds from an optional query parameter of the
     * same name and is null when that parameter is absent; the service receives it unchanged.
     */
    @GetMapping("/list")
    @ApiOperation("事件列表")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "type", value = "事件类型 1河道、2重点排口、3易涝点，4其他")
    )
    public Result<List<EventDTO>> list(Integer type) {
        return Result.newSuccess(eventSpecialService.list(type));
    }



}
