package com.valdanix.huangchuan.event.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.event.api.dto.request.CancelReq;
import com.valdanix.huangchuan.event.api.dto.request.CenterDealReq;
import com.valdanix.huangchuan.event.api.dto.request.DisposeReq;
import com.valdanix.huangchuan.event.application.dao.entity.EventLink;

/**
 * Each method moves one event along its link chain. It completes the pending link for the current
 * step and may open the next pending link.
 */
public interface EventLinkService extends IService<EventLink> {
    /**
     * 中心派发
     *
     * @param req
     * @param currUser
     */
    void dispatch(CenterDealReq req, long currUser, long currOrg);

    /**
     * 分中心处置
     *
     * @param req
     * @param currUser
     * @param currOrg
     */
    void dispose(DisposeReq req, long currUser, long currOrg);

    /**
     * 中心事件回复
     *
     * @param req
     * @param currUser
     */
    void centerConfirm(CenterDealReq req, long currUser);

    /**
     * 上报人取消事件
     *
     * @param req
     * @param currUser
     * @param currOrg
     */
    void cancel(CancelReq req, long currUser, long currOrg);
}
