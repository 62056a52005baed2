/*
 * Exposes REST endpoints under /patrolConfig to list, create, update and delete patrol
 * configurations. Each handler hands its input straight to PatrolConfigService and wraps whatever
 * the service returns in a success Result, so all business rules live in the service. Create and
 * update bodies are validated before the service is called.
 */
package com.valdanix.huangchuan.pmms.application.controller;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigUpdateReq;
import com.valdanix.huangchuan.pmms.api.dto.response.config.PatrolConfigDTO;
import com.valdanix.huangchuan.pmms.application.service.PatrolConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡查配置 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/patrolConfig")
@Api(tags = "巡查配置")
public class PatrolConfigController {


    @Resource
    private PatrolConfigService patrolConfigService;

    /**
     * The patrol business type comes from the URL path, for example GET /patrolConfig/listAll/1
     * requests the discharge-outlet patrol configs, as the parameter description documents.
     */
    @GetMapping("listAll/{patrolBusinessType}")
    @ApiOperation(value = "列表")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "patrolBusinessType", value = "巡查类型 1排放口巡查")
    )
    public Result<List<PatrolConfigDTO>> listAll(@PathVariable("patrolBusinessType") Integer patrolBusinessType) {
        return Result.newSuccess(patrolConfigService.listAll(patrolBusinessType));
    }

    @PostMapping("add")
    @ApiOperation(value = "新增")
    public Result add(@RequestBody @Validated PatrolConfigSaveReq req) {
        return Result.newSuccess(patrolConfigService.add(req));
    }

    @PostMapping("update")
    @ApiOperation(value = "修改")
    public Result update(@RequestBody @Validated PatrolConfigUpdateReq req) {
        return Result.newSuccess(patrolConfigService.update(req));
    }

    /**
     * Deletion is keyed by unit id plus patrol business type rather than by config id, so one call
     * targets whatever the service removes for that unit and type.
     */
    @DeleteMapping("del/{orgId}/{patrolBusinessType}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orgId", value = "单位id"),
            @ApiImplicitParam(name = "patrolBusinessType", value = "巡查类型 1排放口巡查")
    })
    public Result del(@PathVariable("orgId") Long orgId, @PathVariable("patrolBusinessType") Integer patrolBusinessType) {
        // Passes both path values through unchanged; the service's return value becomes the body
        // of the success Result.
        return Result.newSuccess(patrolConfigService.del(orgId, patrolBusinessType));
    }

}
