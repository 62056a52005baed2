/*
 * Moves an event through its handling steps, each stored as an EventLink row: centre dispatch,
 * maintenance disposal, centre confirmation, and cancellation by the reporter. Every public method
 * first calls checkAndGet to load the event and require that its currentLink equals the step being
 * acted on. dispatch, dispose and centerConfirm then pass through preprocessing, which closes the
 * open link for that step, whereas cancel removes that link instead. Each method then adds the
 * next open link if the flow continues and writes the event through EventService, all within one
 * transaction under the shared @Lock key.
 */
package com.valdanix.huangchuan.event.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.application.common.lock.Lock;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.event.api.dto.request.CancelReq;
import com.valdanix.huangchuan.event.api.dto.request.CenterDealReq;
import com.valdanix.huangchuan.event.api.dto.request.Choice;
import com.valdanix.huangchuan.event.api.dto.request.DisposeReq;
import com.valdanix.huangchuan.event.api.enums.EventLinkEnum;
import com.valdanix.huangchuan.event.api.enums.EventStatusEnum;
import com.valdanix.huangchuan.event.api.enums.MessageTypeEnum;
import com.valdanix.huangchuan.event.application.dao.entity.Event;
import com.valdanix.huangchuan.event.application.dao.entity.EventLink;
import com.valdanix.huangchuan.event.application.dao.mapper.EventLinkMapper;
import com.valdanix.huangchuan.event.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.event.application.service.EventLinkService;
import com.valdanix.huangchuan.event.application.service.EventService;
import com.valdanix.huangchuan.event.application.service.MessageService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EventLinkServiceImpl extends ServiceImpl<EventLinkMapper, EventLink> implements EventLinkService {
    private static final String lock = "HC-EVENT-LOCK-#{req.eventId}";
    /**
     * Loads and updates the Event row. Every transition ends with updateById on it.
     */
    @Resource
    private EventService eventService;
    /**
     * Only dispatch calls this, when it hands an event to a maintenance org.
     */
    @Resource
    private MessageService messageService;

    /**
     * 1. 获取事件,检测需要操作的事件的合法性 - this.checkAndGet(req.getEventId(), EventLinkEnum.DISTRIBUTED.getCode())
     * 2. 设置基本数据调用通用方法(事件链状态为已处理) - this.preprocessing(event, links, choice, now)
     * 3. 根据处理结果设置不同数据
     *      1、事件状态为处置中,新增事件处理链 - 维养处置
     *      2、事件状态为已结束
     * 4. 保存事件处理链以及事件数据
     *
     * @param req
     * @param currUser
     */
    @Override
    @Lock(lock)
    @Transactional
    public void dispatch(CenterDealReq req, long currUser, long currOrg) {
        Event event = this.checkAndGet(req.getEventId(), EventLinkEnum.DISTRIBUTED.getCode());
        List<EventLink> links = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        // Choice gathers the fields that preprocessing needs. copyProperties copies the same-named
        // properties from req, and the user and org are then set from the method arguments.
        Choice choice = new Choice();
        BeanUtils.copyProperties(req, choice);
        choice.setCurrUser(currUser);
        choice.setCurrOrg(currOrg);
        this.preprocessing(event, links, choice, now);

        // handleResult 1 forwards the event to handleOrg for maintenance disposal, putting the
        // same time limit on the new link and on the event. handleResult 2 closes the event. Any
        // other value changes only the closed DISTRIBUTED link and lastHandleTime, and leaves
        // status and currentLink as they were.
        if (req.getHandleResult() == 1) {
            EventLink next = new EventLink();
            next.setLinkType(EventLinkEnum.MAINTAIN_DISPOSE.getCode());
            next.setIsHandled(0);
            next.setCurrentLinkOrg(req.getHandleOrg());
            next.setHandleTimeLimit(req.getHandleTimeLimit());
            next.setEventId(event.getId());

            event.setHandleTimeLimit(req.getHandleTimeLimit());
            event.setCurrentLink(EventLinkEnum.MAINTAIN_DISPOSE.getCode());
            event.setCurrentLinkOrg(req.getHandleOrg());
            event.setStatus(EventStatusEnum.EVENT_STATUS_DISPOSING.getCode());
            links.add(next);

            // The notice goes to the org chosen to dispose, with the event's name and id.
            messageService.send(event.getName(), req.getHandleOrg(), event.getId(), MessageTypeEnum.EVENT.getCode());
        } else if (req.getHandleResult() == 2) {
            event.setStatus(EventStatusEnum.EVENT_STATUS_FINISH.getCode());
            event.setClosedTime(now);
        }
        // saveOrUpdateBatch updates the loaded link, which has an id, and inserts the new
        // MAINTAIN_DISPOSE link, which has none.
        if (!links.isEmpty()) {
            this.saveOrUpdateBatch(links);
        }
        event.setUpdateTime(null);
        eventService.updateById(event);

    }


    /**
     * @param req
     * @param currUser
     * @param currOrg
     */
    @Override
    @Transactional
    @Lock(lock)
    public void dispose(DisposeReq req, long currUser, long currOrg) {
        Event event = this.checkAndGet(req.getEventId(), EventLinkEnum.MAINTAIN_DISPOSE.getCode());
        // Only the org the event was dispatched to may dispose it. currOrg is boxed for the Long
        // equals check.
        if (!event.getCurrentLinkOrg().equals(currOrg)) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_ORG_ERROR);
        }
        List<EventLink> linkList = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        Choice choice = new Choice();
        BeanUtils.copyProperties(req, choice);
        choice.setCurrUser(currUser);
        choice.setCurrOrg(currOrg);
        this.preprocessing(event, linkList, choice, now);

        // 已处理的中心派发环节
        EventLink dist = this.getOne(new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 1)
                .eq(EventLink::getEventId, req.getEventId())
                .eq(EventLink::getLinkType, EventLinkEnum.DISTRIBUTED.getCode()));

        // Disposal always hands the event back for centre confirmation, whatever handleResult was.
        // The query above finds the handled DISTRIBUTED link, and the confirm link is addressed to
        // the org and user recorded on it, so the dispatcher reviews the work. After a return from
        // centerConfirm, that same original dispatch link is found again.
        EventLink next = new EventLink();
        next.setEventId(event.getId());
        next.setLinkType(EventLinkEnum.CENTER_CONFIRM.getCode());
        next.setIsHandled(0);
        next.setCurrentLinkOrg(dist.getCurrentLinkOrg());
        next.setCurrentLinkUser(dist.getCurrentLinkUser());

        // The event mirrors the open link's step, org and user, so checkAndGet and the user check
        // in centerConfirm can read them from the event row.
        event.setCurrentLink(next.getLinkType());
        event.setCurrentLinkOrg(next.getCurrentLinkOrg());
        event.setCurrentLinkUser(next.getCurrentLinkUser());
        event.setStatus(EventStatusEnum.EVENT_STATUS_DISPOSING.getCode());

        linkList.add(next);

        event.setUpdateTime(null);
        eventService.updateById(event);
        // Updates the closed MAINTAIN_DISPOSE link and inserts the CENTER_CONFIRM link.
        saveOrUpdateBatch(linkList);
    }

    /**
     * @param req
     * @param currUser
     */
    @Override
    @Transactional
    @Lock(lock)
    public void centerConfirm(CenterDealReq req, long currUser) {
        Event event = this.checkAndGet(req.getEventId(), EventLinkEnum.CENTER_CONFIRM.getCode());
        // Only the user that dispose copied onto the event, who is the dispatcher, may confirm.
        if (!event.getCurrentLinkUser().equals(currUser)) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_USER_ERROR);
        }
        LocalDateTime now = LocalDateTime.now();
        List<EventLink> links = new ArrayList<>();
        Choice choice = new Choice();
        BeanUtils.copyProperties(req, choice);
        choice.setCurrUser(currUser);
        // currOrg is not set on choice here. preprocessing skips the org for CENTER_CONFIRM links,
        // so the link keeps the dispatcher's org.
        this.preprocessing(event, links, choice, now);

        // handleResult 1 closes the event with consequence 1, and 2 returns it to maintenance
        // disposal. Any other value, for example 3, closes it with consequence 0.
        if (req.getHandleResult() == 1) {
            event.setStatus(EventStatusEnum.EVENT_STATUS_FINISH.getCode());
            event.setConsequence(1);
            event.setClosedTime(now);
        } else if (req.getHandleResult() == 2) {
            // 退回维养处置
            EventLink next = new EventLink();
            next.setEventId(event.getId());
            next.setCurrentLinkOrg(req.getHandleOrg());
            next.setLinkType(EventLinkEnum.MAINTAIN_DISPOSE.getCode());
            next.setHandleTimeLimit(req.getHandleTimeLimit());
            next.setIsHandled(0);
            links.add(next);

            // Status and currentLinkUser are left as dispose set them. dispose checks only the
            // org, so handleOrg can dispose the returned event again.
            event.setCurrentLink(next.getLinkType());
            event.setCurrentLinkOrg(next.getCurrentLinkOrg());
            event.setHandleTimeLimit(req.getHandleTimeLimit());
        }
        // 其余处理结果直接关闭事件
        else {
            event.setStatus(EventStatusEnum.EVENT_STATUS_FINISH.getCode());
            event.setClosedTime(now);
            event.setConsequence(0);
        }
        event.setUpdateTime(null);
        eventService.updateById(event);
        // links holds the closed confirm link, plus the new disposal link when handleResult is 2.
        saveOrUpdateBatch(links);
    }

    /**
     * Lets the reporter withdraw an event only while it still waits at the DISTRIBUTED step and
     * within ten minutes of its createTime.
     */
    @Override
    @Lock(lock)
    @Transactional
    public void cancel(CancelReq req, long currUser, long currOrg) {
        Event event = this.checkAndGet(req.getEventId(), EventLinkEnum.DISTRIBUTED.getCode());
        // Only the user recorded as the event's userId may cancel.
        if (!event.getUserId().equals(currUser)) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_USER_CANCEL_ERROR);
        }
        LocalDateTime now = LocalDateTime.now();
// 上报十分钟内可以取消
        if (event.getCreateTime().plusMinutes(10).isBefore(now)) {
            // Example: for an event created at 09:00, a call at 09:10:30 fails because 09:10 is
            // before now. A call at exactly 09:10 is still allowed.
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_CANCEL_TIMEOUT);
        }

        // Unlike the other transitions, this does not mark the open DISTRIBUTED link handled. It
        // removes the link by id, then records a separate CANCEL link.
        EventLink curLink = this.getOne(new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 0)
                .eq(EventLink::getEventId, req.getEventId())
                .eq(EventLink::getLinkType, event.getCurrentLink()));
        event.setLastHandleTime(now);
        this.removeById(curLink.getId());

        // event link
        EventLink cancelLink = new EventLink();
        // The cancel link has no org, is already handled, and carries the request's result and
        // explanation. save inserts it as a new row.
        cancelLink.setEventId(event.getId());
        cancelLink.setCurrentLinkUser(currUser);
        cancelLink.setLinkType(EventLinkEnum.CANCEL.getCode());
        cancelLink.setIsHandled(1);
        cancelLink.setHandleResult(req.getHandleResult());
        cancelLink.setHandleExplain(req.getHandleExplain());
        cancelLink.setHandleTime(now);

        event.setCurrentLinkOrg(currOrg);
        event.setCurrentLink(cancelLink.getLinkType());
        event.setCurrentLinkUser(currUser);
        // With the status set to cancelled, checkAndGet rejects every later transition on this
        // event.
        event.setStatus(EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        event.setUpdateTime(null);
        eventService.updateById(event);
        save(cancelLink);
    }

    /**
     * Loads the undeleted event and rejects it, in this order, if it is missing, cancelled,
     * finished or not at the expected step. A closed event therefore reports its status rather
     * than a step mismatch.
     */
    private Event checkAndGet(long id, Integer linkType) {
        Event event = eventService.getOne(new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .eq(Event::getId, id));
        if (event == null) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_ID_NOT_EXISTS);
        }
        if (event.getStatus() == EventStatusEnum.EVENT_STATUS_CANCEL.getCode()) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_IS_CANCEL);
        }
        if (event.getStatus() == EventStatusEnum.EVENT_STATUS_FINISH.getCode()) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_IS_FINISH);
        }
        if (event.getCurrentLink() != linkType) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_LINK_ERROR);
        }
        return event;
    }

    /**
     * Closes the open link of the event's current step in memory and appends it to links, and the
     * caller persists it. The query expects exactly one undeleted, unhandled link of that type,
     * since MyBatis-Plus getOne raises an error when several rows match.
     */
    private void preprocessing(Event event, List<EventLink> links, Choice choice, LocalDateTime now) {
        EventLink curLink = this.getOne(new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 0)
                .eq(EventLink::getEventId, event.getId())
                .eq(EventLink::getLinkType, event.getCurrentLink()));
        event.setLastHandleTime(now);
        curLink.setCurrentLinkUser(choice.getCurrUser());
        //非事件中心回复时,需要设置事件链的机构
        if (event.getCurrentLink() != EventLinkEnum.CENTER_CONFIRM.getCode()) {
            // Confirmation links keep the org that dispose gave them, while every other step
            // records the acting org.
            curLink.setCurrentLinkOrg(choice.getCurrOrg());
        }
        // Only dispatch and confirmation pick a next handler, so only they store its org and time
        // limit on the closed link.
        if (event.getCurrentLink() == EventLinkEnum.DISTRIBUTED.getCode() || event.getCurrentLink() == EventLinkEnum.CENTER_CONFIRM.getCode()) {
            curLink.setHandleTimeLimit(choice.getHandleTimeLimit());
            curLink.setHandleOrg(choice.getHandleOrg());
        }
        curLink.setIsHandled(1);
        curLink.setHandleTime(now);
        curLink.setUpdateTime(null);
        curLink.setHandleResult(choice.getHandleResult());
        curLink.setHandleExplain(choice.getHandleExplain());
        // Attachment lists are stored as comma-joined strings, for example [a.jpg, b.jpg] becomes
        // a.jpg,b.jpg. A null list leaves the field unchanged.
        if (choice.getPic() != null) {
            curLink.setPic(StringUtils.join(choice.getPic(), ","));
        }
        if (choice.getVideo() != null) {
            curLink.setVideo(StringUtils.join(choice.getVideo(), ","));
        }
        if (choice.getVoice() != null) {
            curLink.setVoice(StringUtils.join(choice.getVoice(), ","));
        }
        links.add(curLink);
    }
}
