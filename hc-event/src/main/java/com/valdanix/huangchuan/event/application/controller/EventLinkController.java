/*
 * Exposes the workflow steps under /eventLink that move an event forward: dispatch, dispose,
 * center confirmation and cancel. Each step delegates to EventLinkService and returns an empty
 * success Result. Every handler reads the current user from SecurityUtils.getUserDetails and
 * passes its id. Dispatch, dispose and cancel also pass the first organisation's id, so they
 * require the user to belong to at least one organisation.
 */
package com.valdanix.huangchuan.event.application.controller;

import com.valdanix.huangchuan.auth.api.authentication.SecurityUtils;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.event.api.dto.request.CancelReq;
import com.valdanix.huangchuan.event.api.dto.request.CenterDealReq;
import com.valdanix.huangchuan.event.api.dto.request.DisposeReq;
import com.valdanix.huangchuan.event.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.event.application.service.EventLinkService;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.enums.RoleTypeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import org.apache.commons.collections.CollectionUtils;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 环节推动表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/eventLink")
@Api(tags = "环节推动")
public class EventLinkController {
    @Resource
    private EventLinkService eventLinkService;


    /**
     * The role check comes before the organisation check, so a user without any center-type role
     * is refused with EVENT_NOT_ALLOW_DISPATCH whether or not they belong to an organisation; only
     * after both checks pass is the first organisation's id taken.
     */
    @PostMapping("/dispatch")
    @ApiOperation("派发")
    public Result dispatch(@RequestBody @Validated CenterDealReq req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        boolean hasCenterRole = userInfoDTO.getRoles().stream().filter(x -> x.getType() == RoleTypeEnum.ROLE_CENTER.getType()).count() > 0;
        if (!hasCenterRole) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_NOT_ALLOW_DISPATCH);
        }
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        eventLinkService.dispatch(req, userInfoDTO.getId(), userInfoDTO.getOrgs().get(0).getFirstOrgId());
        return Result.newSuccess();
    }


    @PostMapping("/dispose")
    @ApiOperation("养护单位处置")
    public Result dispose(@RequestBody @Validated DisposeReq req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        eventLinkService.dispose(req, userInfoDTO.getId(), userInfoDTO.getOrgs().get(0).getFirstOrgId());
        return Result.newSuccess();
    }


    /**
     * Takes the same CenterDealReq body as dispatch, but makes no role or organisation check here
     * and passes only the user id.
     */
    @PostMapping("/centerConfirm")
    @ApiOperation("汇总中心确认")
    public Result centerConfirm(@RequestBody @Validated CenterDealReq req) {
        eventLinkService.centerConfirm(req, SecurityUtils.getUserDetails().getId());
        return Result.newSuccess();
    }

    /**
     * Uses the same organisation guard as dispose, so get(0) below is never reached on an empty
     * list.
     */
    @PostMapping("/cancel")
    @ApiOperation("撤销")
    public Result cancel(@RequestBody @Validated CancelReq req) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        if (CollectionUtils.isEmpty(userInfoDTO.getOrgs())) {
            throw new UnifiedException("您没有所属单位！");
        }
        eventLinkService.cancel(req, userInfoDTO.getId(), userInfoDTO.getOrgs().get(0).getFirstOrgId());
        return Result.newSuccess();
    }



}
