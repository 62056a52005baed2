package com.valdanix.huangchuan.event.application.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.event.api.dto.request.message.MessageReq;
import com.valdanix.huangchuan.event.api.dto.response.message.MessageDTO;
import com.valdanix.huangchuan.event.application.dao.entity.Message;

/**
 * Messages are kept per user. dispatch calls send with the handling organisation's id as orgId
 * and MessageTypeEnum.EVENT's code as type.
 */
public interface MessageService extends IService<Message> {
    /**
     * 消息分页
     *
     * @param req
     * @param currUser
     * @return
     */
    Page<MessageDTO> page(MessageReq req, long currUser);

    /**
     * 消息详情
     *
     * @param id
     * @param currUser
     * @return
     */
    MessageDTO detail(Long id, long currUser);

    /**
     * 消息发送
     *
     * @param eventName
     * @param orgId
     * @param eventId
     * @return
     */
    Boolean send(String eventName, Long orgId, Long eventId, Integer type);
}
