/*
 * Serves paged patrol record lists under /patrol, one for the app's "my patrols" view and one for
 * the web list. Both are GET endpoints whose request objects are bound from query parameters, and
 * both return a MyBatis-Plus Page of PatrolDTO wrapped in a success Result.
 */
package com.valdanix.huangchuan.pmms.application.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolAppReq;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolWebReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolDTO;
import com.valdanix.huangchuan.pmms.application.service.PatrolService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡查表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/patrol")
@Api(tags = "河道 公园绿化 泵闸站巡查")
public class PatrolController {


    @Resource
    PatrolService patrolService;

    @GetMapping("appPage")
    @ApiOperation(value = "巡查记录-我的-全部")
    public Result<Page<PatrolDTO>> appPage(PatrolAppReq req) {
        return Result.newSuccess(patrolService.appPage(req));
    }




    @GetMapping("page")
    @ApiOperation(value = "web-河道 公园绿化 泵闸站巡查分页列表")
    public Result<Page<PatrolDTO>> page(PatrolWebReq req) {
        return Result.newSuccess(patrolService.page(req));
    }


}
