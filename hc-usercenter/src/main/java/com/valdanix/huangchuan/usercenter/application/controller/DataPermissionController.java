/*
 * Serves GET /dataPermission/tree. It returns whatever DataPermissionService.tree() builds,
 * wrapped in a success Result, and adds no filtering, paging or conversion of its own.
 */
package com.valdanix.huangchuan.usercenter.application.controller;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.application.service.DataPermissionService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据权限
 *
 */
@RestController
@RequestMapping("/dataPermission")
@Api(tags = "数据权限")
public class DataPermissionController {

    @Resource
    private DataPermissionService dataPermissionService;

    @GetMapping("/tree")
    @ApiOperation("查询所有数据权限")
    public Result<List<DataPermissionDTO>> tree() {
        return Result.newSuccess(dataPermissionService.tree());
    }
}
