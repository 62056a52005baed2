/*
 * Exposes the REST endpoints under /event for reporting, viewing, deleting, listing and exporting
 * events, and hands every business step to EventService. Handlers that depend on the caller read
 * the current user from SecurityUtils.getUserDetails and derive a scope from it: the user id, the
 * first organisation's id and type, the set of data permission codes, and whether any role has the
 * center role type. A list endpoint and the export for the same view pass the service the same
 * scope arguments. Exports write an Excel workbook straight to the HTTP response instead of
 * returning a Result.
 */
package com.valdanix.huangchuan.event.application.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.huangchuan.auth.api.authentication.SecurityUtils;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.common.helper.ExcelHelper;
import com.valdanix.huangchuan.event.api.dto.request.EventExportRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventSaveReq;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.vo.EventExportVo;
import com.valdanix.huangchuan.event.api.dto.vo.PendingEventExportVo;
import com.valdanix.huangchuan.event.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.event.application.service.EventService;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.enums.OrgTypeEnum;
import com.valdanix.huangchuan.usercenter.api.enums.RoleTypeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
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
 * 事件 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/event")
@Api(tags = "事件")
public class EventController {

    @Resource
    private EventService eventService;



    /**
     * Only the first organisation in the user's list is used, both for its type and for the id
     * handed to the service. The type string is searched for the manager type code wrapped in
     * colons, then for the maintenance code; for a code of 2 the search text is ":2:", so ":1:2:"
     * matches but ":12:" does not. Manager is tested first and wins if both codes appear, and a
     * string with neither rejects the report with EVENT_REPORT_ORG_ERROR.
     */
    @PostMapping("/create")
    @ApiOperation("上报事件")
    public Result create(@RequestBody @Validated EventSaveReq req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        // Rejects a user whose organisation list is null or empty before get(0) is reached, since
        // get(0) would fail on an empty list.
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        String orgType = userInfoDTO.getOrgs().get(0).getFirstOrgType();
        int orgTypeValue = 0;
        if (orgType.contains(":" + OrgTypeEnum.ORG_MANAGER.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MANAGER.getType();
        } else if (orgType.contains(":" + OrgTypeEnum.ORG_MAINTENANCE.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MAINTENANCE.getType();
        } else {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_REPORT_ORG_ERROR);
        }
        eventService.create(req, userInfoDTO.getId(), userInfoDTO.getOrgs().get(0).getFirstOrgId(), orgTypeValue);
        return Result.newSuccess();
    }

    @GetMapping("/detail/{id}")
    @ApiOperation("详情")
    public Result<EventDTO> detail(@PathVariable("id") Long id) {
        return Result.newSuccess(eventService.detail(id));
    }

    /**
     * Spring splits the path segment on commas into the id list, so /del/3,5 deletes ids 3 and 5;
     * whatever the service returns is wrapped as the success data.
     */
    @DeleteMapping("/del/{ids}")
    @ApiOperation("删除删除")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids")
    })
    public Result del(@PathVariable("ids") List<Long> ids) {
        return Result.newSuccess(eventService.del(ids));
    }


    /**
     * Uses the same first-organisation type matching as create, but a type string with neither
     * code does not fail: orgTypeValue stays 0 and is passed to the service along with the
     * organisation id.
     */
    @GetMapping("center/page")
    @ApiOperation("事件中心列表")
    public Result<Page<EventDTO>> centerPage(EventRequest req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        long orgId = userInfoDTO.getOrgs().get(0).getFirstOrgId();
        String orgType = userInfoDTO.getOrgs().get(0).getFirstOrgType();
        int orgTypeValue = 0;
        if (orgType.contains(":" + OrgTypeEnum.ORG_MANAGER.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MANAGER.getType();
        } else if (orgType.contains(":" + OrgTypeEnum.ORG_MAINTENANCE.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MAINTENANCE.getType();
        }
        return Result.newSuccess(eventService.centerPage(req, orgId, orgTypeValue));
    }


    /**
     * Builds the scope for pending items: the first organisation id, the current user id, whether
     * any role has the center role type, and the codes of the user's data permissions.
     */
    @GetMapping("pending/page")
    @ApiOperation("待办列表")
    public Result<Page<EventDTO>> pendingPage(EventRequest req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        long orgId = userInfoDTO.getOrgs().get(0).getFirstOrgId();
        // Stays an empty set when the user has no permissions object or no data permission list,
        // so the service always receives a non-null set.
        Set<String> dataPermissionCodes = new HashSet<>();
        if (userInfoDTO.getPermissions() != null && userInfoDTO.getPermissions().getDataPermissions() != null) {
            dataPermissionCodes = userInfoDTO.getPermissions().getDataPermissions().stream().map(DataPermissionDTO::getCode).collect(Collectors.toSet());
        }
        // True when at least one role's type equals the center role type; several such roles give
        // the same result.
        boolean hasCenterRole = userInfoDTO.getRoles().stream().filter(x -> x.getType() == RoleTypeEnum.ROLE_CENTER.getType()).count() > 0;
        return Result.newSuccess(eventService.pendingPage(req, orgId, userInfoDTO.getId(), hasCenterRole, dataPermissionCodes));

    }

    /**
     * Scoped only by the current user's id, with no organisation check, so a user without an
     * organisation can still list these items.
     */
    @GetMapping("processed/page")
    @ApiOperation("已办列表")
    public Result<Page<EventDTO>> processedPage(EventRequest req) {
        return Result.newSuccess(eventService.processedPage(req, SecurityUtils.getUserDetails().getId()));
    }

    /**
     * Scoped only by the current user's id, like processedPage, with no organisation check.
     */
    @GetMapping("mine/page")
    @ApiOperation("我上报的列表")
    public Result<Page<EventDTO>> minePage(EventRequest req) {
        return Result.newSuccess(eventService.minePage(req, SecurityUtils.getUserDetails().getId()));
    }











    /**
     * Mirrors centerPage for scope, including the fallback to an orgTypeValue of 0, but validates
     * an EventExportRequest and writes the rows as EventExportVo, with title and sheet name set to
     * the same text.
     */
    @GetMapping("center/export")
    @ApiOperation("导出")
    public void centerExport(@Validated EventExportRequest request, HttpServletResponse response) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        long orgId = userInfoDTO.getOrgs().get(0).getFirstOrgId();
        String orgType = userInfoDTO.getOrgs().get(0).getFirstOrgType();
        int orgTypeValue = 0;
        if (orgType.contains(":" + OrgTypeEnum.ORG_MANAGER.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MANAGER.getType();
        } else if (orgType.contains(":" + OrgTypeEnum.ORG_MAINTENANCE.getType() + ":")) {
            orgTypeValue = OrgTypeEnum.ORG_MAINTENANCE.getType();
        }
        List<EventExportVo> list = eventService.centerExport(request, orgId, orgTypeValue);
        String sheetName = "事件中心";
        String title = "事件中心";
        ExportParams exportParams = new ExportParams(title, sheetName);
        // An IOException from writing the workbook is rethrown as a UnifiedException carrying this
        // export's own failure message, so the caller gets the project's error handling instead of
        // a checked exception.
        try {
            ExcelHelper.exportExcel(response, EventExportVo.class, list, exportParams);
        } catch (IOException e) {
            throw new UnifiedException("事件中心导出失败");
        }
    }


    /**
     * Derives the same scope as pendingPage, but uses PendingEventExportVo as the row type instead
     * of EventExportVo.
     */
    @GetMapping("pending/export")
    @ApiOperation("导出")
    public void pendingExport(@Validated EventExportRequest request, HttpServletResponse response) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        long orgId = userInfoDTO.getOrgs().get(0).getFirstOrgId();
        Set<String> dataPermissionCodes = new HashSet<>();
        if (userInfoDTO.getPermissions() != null && userInfoDTO.getPermissions().getDataPermissions() != null) {
            dataPermissionCodes = userInfoDTO.getPermissions().getDataPermissions().stream().map(DataPermissionDTO::getCode).collect(Collectors.toSet());
        }
        boolean hasCenterRole = userInfoDTO.getRoles().stream().filter(x -> x.getType() == RoleTypeEnum.ROLE_CENTER.getType()).count() > 0;
        List<PendingEventExportVo> list = eventService.pendingExport(request, orgId, userInfoDTO.getId(), hasCenterRole, dataPermissionCodes);
        String sheetName = "待办事件";
        String title = "待办事件";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, PendingEventExportVo.class, list, exportParams);
        } catch (IOException e) {
            throw new UnifiedException("待办事件导出失败");
        }
    }


    /**
     * Scoped by the current user's id alone, like processedPage; rows use EventExportVo.
     */
    @GetMapping("processed/export")
    @ApiOperation("导出")
    public void processedExport(@Validated EventExportRequest request, HttpServletResponse response) {
        List<EventExportVo> list = eventService.processedExport(request, SecurityUtils.getUserDetails().getId());
        String sheetName = "已办事件";
        String title = "已办事件";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, EventExportVo.class, list, exportParams);
        } catch (IOException e) {
            throw new UnifiedException("已办事件导出失败");
        }
    }

    /**
     * Same shape as processedExport, only calling mineExport and naming the title and sheet
     * differently.
     */
    @GetMapping("mine/export")
    @ApiOperation("导出")
    public void mineExport(@Validated EventExportRequest request, HttpServletResponse response) {
        List<EventExportVo> list = eventService.mineExport(request,SecurityUtils.getUserDetails().getId());
        String sheetName = "我上报的事件";
        String title = "我上报的事件";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, EventExportVo.class, list, exportParams);
        } catch (IOException e) {
            throw new UnifiedException("我上报的事件导出失败");
        }
    }


}
