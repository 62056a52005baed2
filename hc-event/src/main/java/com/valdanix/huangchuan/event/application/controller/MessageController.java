/*
 * Exposes a paged message list and a single-message lookup under /message. Both endpoints read the
 * current user from SecurityUtils on every request and pass that user's id to MessageService along
 * with the caller's input. The controller adds no logic of its own beyond this.
 */
package com.valdanix.huangchuan.event.application.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.huangchuan.auth.api.authentication.SecurityUtils;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.event.api.dto.request.message.MessageReq;
import com.valdanix.huangchuan.event.api.dto.response.message.MessageDTO;
import com.valdanix.huangchuan.event.application.service.MessageService;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 消息
 */
@RestController
@RequestMapping("/message")
@Api(tags = "消息")
public class MessageController {

    @Resource
    private MessageService messageService;

    @GetMapping("page")
    @ApiOperation("分页")
    public Result<Page<MessageDTO>> page(MessageReq request) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        // The service receives the request together with the logged-in user's id, and the page it
        // returns is wrapped unchanged in a success Result.
        return Result.newSuccess(messageService.page(request, userInfoDTO.getId()));
    }

    @GetMapping("detail")
    @ApiOperation("详情")
    public Result<MessageDTO> detail(@RequestParam @NotNull Long id) {
        UserInfoDTO userInfoDTO = SecurityUtils.getUserDetails();
        // Both the message id and the current user's id go to the service, so the lookup is made
        // on behalf of that user.
        return Result.newSuccess(messageService.detail(id, userInfoDTO.getId()));
    }
}
