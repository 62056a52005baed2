/*
 * Stores and serves per-user messages on top of the MyBatis-Plus service for Message. send fans
 * one notice about an event out as one unread row per user of an org, fetched from the user centre
 * through UserFeignApi. page and detail only look at rows of the calling user that are not
 * soft-deleted, and detail marks a message read as a side effect. Both return MessageDTO copies
 * made by toDTO.
 */
package com.valdanix.huangchuan.event.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.event.api.dto.request.message.MessageReq;
import com.valdanix.huangchuan.event.api.dto.response.message.MessageDTO;
import com.valdanix.huangchuan.event.application.dao.entity.Message;
import com.valdanix.huangchuan.event.application.dao.mapper.MessageMapper;
import com.valdanix.huangchuan.event.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.event.application.service.MessageService;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, Message> implements MessageService {

    /**
     * The user centre client; only send uses it.
     */
    @Resource
    private UserFeignApi userFeignApi;

    @Override
    public Page<MessageDTO> page(MessageReq req, long currUser) {
        // The caller's own rows only.
        LambdaQueryWrapper<Message> wrapper = new LambdaQueryWrapper<Message>()
                .eq(Message::getIsDeleted, 0)
                .eq(Message::getUserId, currUser);
        // A null status lists read and unread messages together.
        if (req.getStatus() != null) {
            wrapper.eq(Message::getStatus, req.getStatus());
        }
        Page<Message> data = new Page<>(req.getCurrent(), req.getSize());
        // this.page fills records and total into data; id breaks ties between rows with the same
        // create time, so the order across pages stays stable.
        this.page(data, wrapper.orderByDesc(Message::getCreateTime).orderByDesc(Message::getId));
        // Page<Message> can't carry DTOs, so the paging figures are copied into a new page and the
        // records are converted.
        Page<MessageDTO> res = new Page<>(data.getCurrent(), data.getSize(), data.getTotal());
        res.setRecords(data.getRecords().stream().map(this::toDTO).collect(Collectors.toList()));
        return res;
    }

    @Override
    public MessageDTO detail(Long id, long currUser) {
        // The user condition makes another user's message id behave exactly like an id that does
        // not exist.
        Message message = this.getOne(new LambdaQueryWrapper<Message>()
                .eq(Message::getIsDeleted, 0)
                .eq(Message::getId, id)
                .eq(Message::getUserId, currUser));
        if (message == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXISTS);
        }
        // Null and 0 both count as unread; a message that is already read is not written again.
        if (message.getStatus() == null || message.getStatus() == 0) {
            message.setStatus(1);
            // Nulling it keeps the loaded time from being written back; the entity declares an
            // insert-and-update fill for that column.
            message.setUpdateTime(null);
            this.updateById(message);
        }
        return toDTO(message);
    }

    /**
     * orgId is the handling org: every user of that org gets a copy of the message.
     */
    @Override
    public Boolean send(String eventName, Long orgId, Long eventId, Integer type) {
        // Every user of the handling org gets a copy.
        Result<List<UserDTO>> users = userFeignApi.getByOrg(orgId);
        // A failed lookup throws the remote error before anything is saved.
        if (users.getRc() != Result.SUCCESS) {
            throw new UnifiedException(users.getErr());
        }
        // An org with no users is not an error: nothing is written and true is returned.
        if (users.getRet() == null || users.getRet().isEmpty()) {
            return true;
        }
        // One unread row per user, its content being the fixed prefix followed by the event name;
        // id, delete flag and times are left to the database and the fills.
        List<Message> messages = users.getRet().stream().map(u -> Message.builder()
                .userId(u.getId())
                .eventId(eventId)
                .type(type)
                .status(0)
                .content("您有新的事件待处置：" + eventName)
                .build()).collect(Collectors.toList());
        // Inserts all rows through saveBatch and returns its boolean.
        return this.saveBatch(messages);
    }

    private MessageDTO toDTO(Message message) {
        MessageDTO dto = new MessageDTO();
        // Fields are copied by matching names, so the delete flag and update time are dropped.
        BeanUtils.copyProperties(message, dto);
        return dto;
    }
}
