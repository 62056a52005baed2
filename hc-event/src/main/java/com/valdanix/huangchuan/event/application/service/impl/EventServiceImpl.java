/*
 * Implements the event workflow service: reporting an event, listing it on the center, pending,
 * processed and own-report views, showing its detail with the link history, deleting it and
 * building export rows. Each event row is paired with EventLink rows, one per workflow step, and
 * the unhandled link (IS_HANDLED = 0) marks where the event currently waits. The list and export
 * methods first narrow the event query by looking up matching links, then call dealOrder to build
 * a raw ORDER BY that puts overdue disposal events first. resDeal, detail and dealExportRes turn
 * entities into DTOs by adding enum descriptions, org names from orgFeignApi and file details from
 * the file service.
 */
package com.valdanix.huangchuan.event.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.application.common.util.CodeHelper;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.dto.FileDetailDTO;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.event.api.dto.request.EventExportRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventSaveReq;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventLinkDTO;
import com.valdanix.huangchuan.event.api.dto.vo.EventExportVo;
import com.valdanix.huangchuan.event.api.dto.vo.PendingEventExportVo;
import com.valdanix.huangchuan.event.api.enums.CancelReasonEnum;
import com.valdanix.huangchuan.event.api.enums.EventLevelEnum;
import com.valdanix.huangchuan.event.api.enums.EventLinkEnum;
import com.valdanix.huangchuan.event.api.enums.EventPendingDataPermissionEnum;
import com.valdanix.huangchuan.event.api.enums.EventSourceEnum;
import com.valdanix.huangchuan.event.api.enums.EventStatusEnum;
import com.valdanix.huangchuan.event.api.enums.EventTypeEnum;
import com.valdanix.huangchuan.event.api.enums.MessageTypeEnum;
import com.valdanix.huangchuan.event.application.dao.entity.Event;
import com.valdanix.huangchuan.event.application.dao.entity.EventLink;
import com.valdanix.huangchuan.event.application.dao.mapper.EventMapper;
import com.valdanix.huangchuan.event.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.event.application.service.EventLinkService;
import com.valdanix.huangchuan.event.application.service.EventService;
import com.valdanix.huangchuan.event.application.service.MessageService;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserOrgDTO;
import com.valdanix.huangchuan.usercenter.api.enums.OrgTypeEnum;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EventServiceImpl extends ServiceImpl<EventMapper, Event> implements EventService {
    /**
     * Makes the event code in create, from a prefix, a key and a lock name.
     */
    @Resource
    private CodeHelper codeHelper;
    /**
     * Holds the EventLink rows; every list method asks it first for links to narrow the event
     * query.
     */
    @Resource
    private EventLinkService eventLinkService;
    /**
     * Gives the org id-to-name map that resDeal, detail and dealExportRes use to fill in org
     * names.
     */
    @Resource
    private OrgFeignApi orgFeignApi;
    /**
     * Turns the comma-joined file ids kept on events and links into file details, used by getFile.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    @Resource
    private EntityFeignApi entityFeignApi;
    /**
     * Looks up user and org display names for the reporter and each link handler in detail.
     */
    @Resource
    private UserFeignApi userFeignApi;
    @Resource
    private MessageService messageService;

    @Override
    @Transactional
    public void create(EventSaveReq req, long currUserId, long currOrgId, int currOrgType) {
        Event event = new Event();
        event.setUserId(currUserId);
        event.setOrgId(currOrgId);
        event.setOrgType(currOrgType);
        // Runs after the three setters, so any property of the same name in req overwrites what
        // they set.
        BeanUtils.copyProperties(req, event);
        LocalDateTime now = LocalDateTime.now();
        // Lists of file ids are stored as one comma-joined string, for example [a, b] becomes
        // "a,b". An empty or null list leaves the field as copyProperties set it. getFile splits
        // the string again on read.
        if (!CollectionUtils.isEmpty(req.getPic())) {
            event.setPic(StringUtils.join(req.getPic(), ","));
        }
        if (!CollectionUtils.isEmpty(req.getVideo())) {
            event.setVideo(StringUtils.join(req.getVideo(), ","));
        }
        if (!CollectionUtils.isEmpty(req.getVoice())) {
            event.setVoice(StringUtils.join(req.getVoice(), ","));
        }
        event.setLastHandleTime(now);
        this.save(event);
        // Every event starts with a REPORT link that is already handled and credited to the
        // reporter at the same instant as lastHandleTime.
        List<EventLink> linkList = new ArrayList<>();
        EventLink start = new EventLink();
        start.setEventId(event.getId());
        start.setLinkType(EventLinkEnum.REPORT.getCode());
        start.setIsHandled(1);
        start.setCurrentLinkUser(currUserId);
        start.setHandleTime(now);
        start.setCurrentLinkOrg(currOrgId);
        linkList.add(start);
        // For ORG_MANAGER reporters req.getDispatchReq() must not be null, because its handle org,
        // explanation and time limit are read without a check. Three links are written: REPORT, a
        // handled DISTRIBUTED link with result 1, and an open MAINTAIN_DISPOSE link.
        if (currOrgType == OrgTypeEnum.ORG_MANAGER.getType()) {
            //当前人员为巡查，工作流程直接派单完成，事件直接流转到保养组织处置
            EventLink dist = new EventLink();
            dist.setIsHandled(1);
            dist.setEventId(event.getId());
            dist.setLinkType(EventLinkEnum.DISTRIBUTED.getCode());
            dist.setCurrentLinkOrg(currOrgId);
            dist.setCurrentLinkUser(currUserId);
            dist.setHandleOrg(req.getDispatchReq().getHandleOrg());
            dist.setHandleTime(now);
            dist.setHandleResult(1);
            dist.setHandleExplain(req.getDispatchReq().getHandleExplain());
            dist.setHandleTimeLimit(req.getDispatchReq().getHandleTimeLimit());
            linkList.add(dist);

            EventLink maintainLink = new EventLink();
            maintainLink.setEventId(event.getId());
            // The open disposal link is owned by the dispatched org and carries the same time
            // limit. dealOrder and resDeal compare that limit with now to flag overdue events.
            maintainLink.setCurrentLinkOrg(dist.getHandleOrg());
            maintainLink.setHandleTimeLimit(dist.getHandleTimeLimit());
            maintainLink.setLinkType(EventLinkEnum.MAINTAIN_DISPOSE.getCode());
            maintainLink.setIsHandled(0);
            linkList.add(maintainLink);

            //事件更新到处置环节
            event.setStatus(EventStatusEnum.EVENT_STATUS_DISPOSING.getCode());
            event.setHandleTimeLimit(dist.getHandleTimeLimit());
            event.setCurrentLink(maintainLink.getLinkType());
            event.setCurrentLinkOrg(maintainLink.getCurrentLinkOrg());

            // 发送消息
            messageService.send(event.getName(), req.getDispatchReq().getHandleOrg(), event.getId(), MessageTypeEnum.EVENT.getCode());
        } else {
            //如果不是巡查人员，事件进入待派发节点
            EventLink dist = new EventLink();
            dist.setIsHandled(0);
            dist.setEventId(event.getId());
            dist.setLinkType(EventLinkEnum.DISTRIBUTED.getCode());
            event.setStatus(EventStatusEnum.EVENT_STATUS_WAITING_DISTRIBUTED.getCode());
            event.setCurrentLink(dist.getLinkType());
            linkList.add(dist);
        }
        // linkList always holds at least the REPORT link, so this check always passes.
        if (!linkList.isEmpty()) {
            eventLinkService.saveBatch(linkList);
        }
        // The code is generated after the links are saved, and updateById then writes the code
        // together with the status and link fields set above.
        event.setCode(codeHelper.getCode("SJ", "HC-EVENT-CODE-KEY", "HC-EVENT-CODE-LOCK"));
        this.updateById(event);
    }

    /**
     * Lists events on the center view, with access set by the caller's org type in centerDeal.
     * Cancelled and soft-deleted events are left out. When centerDeal finds nothing, the empty
     * page comes back with no total, current or size set.
     */
    @Override
    public Page<EventDTO> centerPage(EventRequest request, long currOrgId, int currOrgType) {
        Page<EventDTO> res = new Page<>();
        Page<Event> eventPage = new Page<>(request.getCurrent(), request.getSize());
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>().eq(Event::getIsDeleted, 0).ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        List<EventLink> nowLinks = new ArrayList<>();
        // centerDeal adds filters to the wrapper and fills nowLinks, which dealOrder then uses to
        // find overdue disposal links.
        if (!this.centerDeal(request, lambdaQueryWrapper, nowLinks, currOrgId, currOrgType)) return res;
        // The same now is passed to dealOrder and resDeal, so the sort order and the timeout flag
        // judge an event overdue at the same instant.
        LocalDateTime now = LocalDateTime.now();
        lambdaQueryWrapper.last(dealOrder(nowLinks, now));
        this.page(eventPage, lambdaQueryWrapper);
        this.resDeal(res, eventPage, null, now);
        return res;
    }

    /**
     * Lists events that have an open link the current user may act on. Access comes from dealWap:
     * the user's own links, DISTRIBUTED links when the user has the center role, and
     * MAINTAIN_DISPOSE links of the user's org when the permission code is present.
     */
    @Override
    public Page<EventDTO> pendingPage(EventRequest request,
                                      long currOrgId,
                                      long currUserId,
                                      boolean hasCenterRole,
                                      Set<String> dataPermissionCodes) {
        Page<EventDTO> res = new Page<>();
        Page<Event> eventPage = new Page<>(request.getCurrent(), request.getSize());

        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        dealBaseQuery(request, lambdaQueryWrapper);

        LambdaQueryWrapper<EventLink> linkLambdaQueryWrapper = new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 0)
                .orderByDesc(EventLink::getId);
        // Wrapping dealWap in and() keeps its OR branches inside parentheses, so the IS_DELETED
        // and IS_HANDLED filters apply to every branch.
        linkLambdaQueryWrapper.and(wap -> dealWap(wap, currOrgId, currUserId, hasCenterRole, dataPermissionCodes));
        List<EventLink> nowLinks = eventLinkService.list(linkLambdaQueryWrapper);
        if (nowLinks.isEmpty()) {
            return res;
        }
        // Event ids may repeat when an event has several matching links, which does not change the
        // result of the IN filter.
        List<Long> nowEventIds = nowLinks.stream().map(EventLink::getEventId).collect(Collectors.toList());
        lambdaQueryWrapper.in(Event::getId, nowEventIds);
        LocalDateTime now = LocalDateTime.now();
        lambdaQueryWrapper.last(dealOrder(nowLinks, now));
        this.page(eventPage, lambdaQueryWrapper);
        this.resDeal(res, eventPage, null, now);
        return res;
    }

    /**
     * Lists events where the current user completed at least one link, newest handling time first.
     * The link ordering only affects the order of the id list, not the page order.
     */
    @Override
    public Page<EventDTO> processedPage(EventRequest request,
                                        long currUserId) {
        Page<EventDTO> res = new Page<>();
        Page<Event> eventPage = new Page<>(request.getCurrent(), request.getSize());

        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        dealBaseQuery(request, lambdaQueryWrapper);
        LambdaQueryWrapper<EventLink> linkLambdaQueryWrapper = new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 1)
                .orderByDesc(EventLink::getId);
        linkLambdaQueryWrapper.eq(EventLink::getCurrentLinkUser, currUserId);
        List<EventLink> links = eventLinkService.list(linkLambdaQueryWrapper);
        if (links.isEmpty()) {
            return res;
        }
        List<Long> linkEventIds = links.stream().map(EventLink::getEventId).collect(Collectors.toList());
        lambdaQueryWrapper.in(Event::getId, linkEventIds);
        // Ordered by lastHandleTime rather than dealOrder, so no overdue-first sorting applies
        // here.
        this.page(eventPage, lambdaQueryWrapper.orderByDesc(Event::getLastHandleTime));
        // currUserId is passed as null, so resDeal never sets allowCancel on this view.
        this.resDeal(res, eventPage, null, LocalDateTime.now());
        return res;
    }

    /**
     * Lists events reported by the current user. Cancelled events are included here, unlike the
     * center, pending and processed views.
     */
    @Override
    public Page<EventDTO> minePage(EventRequest request,
                                   long currUserId) {
        Page<EventDTO> res = new Page<>();
        Page<Event> eventPage = new Page<>(request.getCurrent(), request.getSize());
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .eq(Event::getUserId, currUserId);
        dealBaseQuery(request, lambdaQueryWrapper);
        // Sorts the page on the CREATE_TIME column, descending.
        eventPage.setDesc("CREATE_TIME");
        this.page(eventPage, lambdaQueryWrapper);
        // Only this view passes currUserId, so only here can resDeal set allowCancel for the
        // reporter's own recent undispatched events.
        this.resDeal(res, eventPage, currUserId, LocalDateTime.now());
        return res;
    }

    /**
     * Builds the full detail of one event: enum names, files, entity name, reporter name and every
     * link, newest first. It throws EVENT_ID_NOT_EXISTS when the id is missing or soft-deleted,
     * and throws with the remote error when the entity, user or org call returns FAILED.
     */
    @Override
    public EventDTO detail(long id) {
        List<Event> events = this.list(new LambdaQueryWrapper<Event>().eq(Event::getIsDeleted, 0).eq(Event::getId, id));
        if (events.isEmpty()) {
            throw new UnifiedException(UnifiedExceptionEnum.EVENT_ID_NOT_EXISTS);
        }
        Event event = events.get(0);
        EventDTO res = new EventDTO();
        BeanUtils.copyProperties(event, res);
        res.setLevelName(EventLevelEnum.getDescByCode(res.getLevel()));
        res.setTypeName(EventTypeEnum.getDescByCode(res.getType()));
        res.setStatusName(EventStatusEnum.getDescByCode(res.getStatus()));
        res.setEventSourceName(EventSourceEnum.getDescByCode(res.getEventSource()));
        res.setPics(this.getFile(event.getPic()));
        res.setVideos(this.getFile(event.getVideo()));
        res.setVoices(this.getFile(event.getVoice()));

        // The entity name is looked up only when an entity id is set. A successful call with a
        // null result leaves the name empty.
        if (res.getEntityId() != null) {
            Result<EntityDTO> entityResult = entityFeignApi.getEntityById(res.getEntityId());
            if (entityResult.getRc() == Result.FAILED) {
                throw new UnifiedException(entityResult.getErr());
            }
            if (entityResult.getRet() != null) {
                res.setEntityName(entityResult.getRet().getName());
            }
        }

        List<EventLink> eventLinks = eventLinkService.list(new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getEventId, id)
                .orderByDesc(EventLink::getId));
        // Collects the reporter and every link handler into one list so a single remote call
        // resolves all names. Open links may add a null user id to this list.
        List<Long> userIds = new ArrayList<>();
        userIds.add(event.getUserId());
        userIds.addAll(eventLinks.stream().map(EventLink::getCurrentLinkUser).collect(Collectors.toList()));
        Result<List<UserOrgDTO>> result = userFeignApi.userOrg(userIds, 2);
        if (result.getRc() == Result.FAILED) {
            throw new UnifiedException(result.getErr());
        }
        Map<Long, UserOrgDTO> userOrgs = new HashMap<>();
        if (result.getRet() != null) {
            // If the same user id comes back twice, the first entry is kept, so toMap does not
            // throw on duplicates.
            userOrgs.putAll(result.getRet().stream().collect(Collectors.toMap(UserOrgDTO::getUserId, x -> x, (x1, x2) -> x1)));
        }
        if (userOrgs.containsKey(event.getUserId())) {
            UserOrgDTO userOrg = userOrgs.get(event.getUserId());
            // The display name is "orgName-name" when an org name exists, otherwise only the name.
            // For example org "A" and user "B" give "A-B".
            res.setUserName(StringUtils.isEmpty(userOrg.getOrgName()) ? userOrg.getName() : userOrg.getOrgName() + "-" + userOrg.getName());
        }
        List<EventLinkDTO> linkDTOS = new ArrayList<>();
        res.setLinks(linkDTOS);
        // Finished and cancelled events get no current link name, because their currentLink no
        // longer names a step to act on.
        if (event.getStatus() != EventStatusEnum.EVENT_STATUS_CANCEL.getCode() && event.getStatus() != EventStatusEnum.EVENT_STATUS_FINISH.getCode()) {
            res.setCurrentLinkName(EventLinkEnum.getDescByCode(res.getCurrentLink()));
        }
        Result<List<OrgDTO>> orgResult = orgFeignApi.getFirstOrg("");
        if (orgResult.getRc() == Result.FAILED) {
            throw new UnifiedException(orgResult.getErr());
        }
        // The org map is built once and used for the handle org of every link. The first name wins
        // when ids repeat.
        Map<Long, String> orgNames = orgResult.getRet().stream().collect(Collectors.toMap(OrgDTO::getId, OrgDTO::getName, (o1, o2) -> o1));
        for (EventLink link : eventLinks) {
            EventLinkDTO linkDTO = new EventLinkDTO();
            BeanUtils.copyProperties(link, linkDTO);
            if (userOrgs.containsKey(link.getCurrentLinkUser())) {
                UserOrgDTO userOrg = userOrgs.get(link.getCurrentLinkUser());
                linkDTO.setCurrentLinkUserName(StringUtils.isEmpty(userOrg.getOrgName()) ? userOrg.getName() : userOrg.getOrgName() + "-" + userOrg.getName());
            }
            if (orgNames.containsKey(link.getHandleOrg())) {
                linkDTO.setHandleOrgName(orgNames.get(link.getHandleOrg()));
            }
            // Only handled links get a result name, and the meaning of the result code depends on
            // the link type. A handled link whose result is null, or whose code or type is not
            // listed below, shows "-".
            if (linkDTO.getIsHandled() == 1) {
                Integer handleResult = linkDTO.getHandleResult();
                String handleResultName = "-";
                Integer linkType = linkDTO.getLinkType();
                if (handleResult != null) {
                    // The enum codes are compared with == against the boxed linkType.
                    if (linkType == EventLinkEnum.DISTRIBUTED.getCode()) {
                        if (handleResult == 1) {
                            handleResultName = "派发事件";
                        } else if (handleResult == 2) {
                            handleResultName = "结案";
                        }
                    } else if (linkType == EventLinkEnum.CENTER_CONFIRM.getCode()) {
                        if (linkDTO.getHandleResult() == 1) {
                            handleResultName = "已解决，结案";
                        } else if (linkDTO.getHandleResult() == 2) {
                            handleResultName = "未解决，重新派发";
                        } else if (linkDTO.getHandleResult() == 3) {
                            handleResultName = "未解决，结案";
                        }
                    } else if (linkType == EventLinkEnum.MAINTAIN_DISPOSE.getCode()) {
                        if (linkDTO.getHandleResult() == 1) {
                            handleResultName = "已解决";
                        }
                    } else if (linkType == EventLinkEnum.CANCEL.getCode()) {
                        handleResultName = CancelReasonEnum.getDescByCode(handleResult);
                    }
                }
                linkDTO.setHandleResultName(handleResultName);
            }
            linkDTO.setLinkTypeName(EventLinkEnum.getDescByCode(linkDTO.getLinkType()));
            linkDTO.setPics(this.getFile(link.getPic()));
            linkDTO.setVideos(this.getFile(link.getVideo()));
            linkDTO.setVoices(this.getFile(link.getVoice()));
            linkDTOS.add(linkDTO);
        }
        return res;
    }


    /**
     * Removes the links of the given events first, then the events themselves. A null or empty
     * list does nothing and returns true. Otherwise the result is that of removeByIds.
     */
    @Override
    public boolean del(List<Long> ids) {
        if (ids != null && !ids.isEmpty()) {
            eventLinkService.remove(new LambdaQueryWrapper<EventLink>().eq(EventLink::getIsDeleted, 0).in(EventLink::getEventId, ids));
            return this.removeByIds(ids);
        }
        return true;
    }

    /**
     * Builds export rows for the center view. exportType 1 exports only the given ids and returns
     * nothing when none are given. exportType 0 applies the same filters and org-type access as
     * centerPage. Any other exportType adds no filter beyond the non-deleted, non-cancelled
     * conditions.
     */
    @Override
    public List<EventExportVo> centerExport(EventExportRequest request, long currOrgId, int currOrgType) {
        List<EventExportVo> res = new ArrayList<>();
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>().eq(Event::getIsDeleted, 0).ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        List<EventLink> nowLinks = new ArrayList<>();
        if (request.getExportType() == 1) {
            //所选导出
            if (request.getExportIds() == null || request.getExportIds().isEmpty()) {
                return res;
            } else {
                // For selected export, nowLinks stays empty, so dealOrder adds no overdue clause
                // and sorts only by level, status and creation time.
                lambdaQueryWrapper.in(Event::getId, request.getExportIds());
            }
        } else if (request.getExportType() == 0) {
            //全部导出
            if (!this.centerDeal(request, lambdaQueryWrapper, nowLinks, currOrgId, currOrgType)) return res;
        }
        // The export is built with list, not page, so every matching event is returned in one
        // list.
        lambdaQueryWrapper.last(dealOrder(nowLinks, LocalDateTime.now()));
        List<Event> events = this.list(lambdaQueryWrapper);
        return dealExportRes(events);
    }

    /**
     * Exports the same pending set as pendingPage. Pending access is always checked first, so a
     * selected export only returns ids that are also pending for this user.
     */
    @Override
    public List<PendingEventExportVo> pendingExport(EventExportRequest request,
                                                    long currOrgId,
                                                    long currUserId,
                                                    boolean hasCenterRole,
                                                    Set<String> dataPermissionCodes) {
        List<PendingEventExportVo> res = new ArrayList<>();
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());

        LambdaQueryWrapper<EventLink> linkLambdaQueryWrapper = new LambdaQueryWrapper<EventLink>()
                .eq(EventLink::getIsDeleted, 0)
                .eq(EventLink::getIsHandled, 0)
                .orderByDesc(EventLink::getId);
        linkLambdaQueryWrapper.and(wap -> dealWap(wap, currOrgId, currUserId, hasCenterRole, dataPermissionCodes));
        List<EventLink> nowLinks = eventLinkService.list(linkLambdaQueryWrapper);
        if (nowLinks.isEmpty()) {
            return res;
        }
        List<Long> nowEventIds = nowLinks.stream().map(EventLink::getEventId).collect(Collectors.toList());

        // The request filters in dealBaseQuery apply only to the export-all case. Selected export
        // ignores them.
        if (request.getExportType() == 1) {
            //所选导出
            if (request.getExportIds() == null || request.getExportIds().isEmpty()) {
                return res;
            } else {
                lambdaQueryWrapper.in(Event::getId, request.getExportIds());
            }
        } else if (request.getExportType() == 0) {
            //全部导出
            dealBaseQuery(request, lambdaQueryWrapper);
        }
        // Added after the branch, so for selected export the two IN clauses are ANDed, which gives
        // the ids that are both selected and pending.
        lambdaQueryWrapper.in(Event::getId, nowEventIds);
        lambdaQueryWrapper.last(dealOrder(nowLinks, LocalDateTime.now()));

        List<Event> events = this.list(lambdaQueryWrapper);
        // Each row is rebuilt as an EventExportVo, which the assignment requires to be a subtype
        // of PendingEventExportVo. Its properties are then copied in from the generic export row.
        return dealExportRes(events).stream().map(x -> {
            PendingEventExportVo vo = new EventExportVo();
            BeanUtils.copyProperties(x, vo);
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * Exports the processed view. Only export-all limits rows to events with links the current
     * user handled. Selected export filters by the given ids alone, with no check against the
     * user's links.
     */
    @Override
    public List<EventExportVo> processedExport(EventExportRequest request,
                                               long currUserId) {
        List<EventExportVo> res = new ArrayList<>();
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .ne(Event::getStatus, EventStatusEnum.EVENT_STATUS_CANCEL.getCode());
        if (request.getExportType() == 1) {
            //所选导出
            if (request.getExportIds() == null || request.getExportIds().isEmpty()) {
                return res;
            } else {
                lambdaQueryWrapper.in(Event::getId, request.getExportIds());
            }
        } else if (request.getExportType() == 0) {
            //全部导出
            dealBaseQuery(request, lambdaQueryWrapper);
            LambdaQueryWrapper<EventLink> linkLambdaQueryWrapper = new LambdaQueryWrapper<EventLink>()
                    .eq(EventLink::getIsDeleted, 0)
                    .eq(EventLink::getIsHandled, 1)
                    .orderByDesc(EventLink::getCreateTime);
            linkLambdaQueryWrapper.eq(EventLink::getCurrentLinkUser, currUserId);
            List<EventLink> links = eventLinkService.list(linkLambdaQueryWrapper);
            if (links.isEmpty()) {
                return res;
            }
            List<Long> linkEventIds = links.stream().map(EventLink::getEventId).collect(Collectors.toList());
            lambdaQueryWrapper.in(Event::getId, linkEventIds);
        }

        // Sorted by lastHandleTime descending, as in processedPage, with no overdue-first
        // ordering.
        List<Event> events = this.list(lambdaQueryWrapper.orderByDesc(Event::getLastHandleTime));
        return dealExportRes(events);
    }

    /**
     * Exports the user's own reported events, cancelled ones included, newest first. Selected
     * export still requires the events to be the user's own.
     */
    @Override
    public List<EventExportVo> mineExport(EventExportRequest request,
                                          long currUserId) {
        List<EventExportVo> res = new ArrayList<>();
        LambdaQueryWrapper<Event> lambdaQueryWrapper = new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .eq(Event::getUserId, currUserId);
        if (request.getExportType() == 1) {
            //所选导出
            if (request.getExportIds() == null || request.getExportIds().isEmpty()) {
                return res;
            } else {
                lambdaQueryWrapper.in(Event::getId, request.getExportIds());
            }
        } else if (request.getExportType() == 0) {
            //全部导出
            dealBaseQuery(request, lambdaQueryWrapper);
        }
        List<Event> events = this.list(lambdaQueryWrapper.orderByDesc(Event::getCreateTime));
        return dealExportRes(events);
    }

    /**
     * Splits a comma-joined id string and fetches the file details in one remote call. The file
     * URL is the storage master URL with the file's fid appended. Null or empty input, or an empty
     * result, gives an empty list. The result code is not checked.
     */
    private List<FileDetailDTO> getFile(String fids) {
        List<FileDetailDTO> files = new ArrayList<>();
        if (!StringUtils.isEmpty(fids)) {
            Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(Arrays.asList(fids.split(",")));
            if (fileResult.getRet() != null && !fileResult.getRet().isEmpty()) {
                fileResult.getRet().forEach(v -> {
                    FileDetailDTO dto = new FileDetailDTO();
                    dto.setFileId(v.getId());
                    dto.setFileName(v.getFileName());
                    dto.setFileSize(v.getFileSize());
                    dto.setFileUrl(v.getSeaWeedfsMasterUrl() + v.getFid());
                    dto.setSuffix(v.getSuffix());
                    files.add(dto);
                });
            }
        }
        return files;
    }

    /**
     * Adds the optional request filters. Each one applies only when its value is set, so an empty
     * request adds nothing.
     */
    private void dealBaseQuery(EventRequest request, LambdaQueryWrapper<Event> lambdaQueryWrapper) {
        if (request.getLevel() != null) {
            lambdaQueryWrapper.eq(Event::getLevel, request.getLevel());
        }
        if (request.getEventSource() != null) {
            lambdaQueryWrapper.eq(Event::getEventSource, request.getEventSource());
        }
        if (request.getStatus() != null) {
            lambdaQueryWrapper.eq(Event::getStatus, request.getStatus());
        }
        if (request.getType() != null) {
            lambdaQueryWrapper.eq(Event::getType, request.getType());
        }
        if (!StringUtils.isEmpty(request.getKeyword())) {
            //根据事件名称、事件编号模糊匹配
            lambdaQueryWrapper.and(wap -> wap.like(Event::getCode, request.getKeyword())
                    .or().like(Event::getName, request.getKeyword()));
        }
        // The date range applies only when both ends are given, and each date string must be in
        // yyyy-MM-dd form. A day D becomes D 00:00:00 to D 23:59:59, so both end days are included
        // in full. A date in any other form makes LocalDateTime.parse throw.
        if (!StringUtils.isEmpty(request.getStartDate()) && !StringUtils.isEmpty(request.getEndDate())) {
            DateTimeFormatter secondsFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            lambdaQueryWrapper.ge(Event::getCreateTime, LocalDateTime.parse(request.getStartDate() + " 00:00:00", secondsFormatter))
                    .le(Event::getCreateTime, LocalDateTime.parse(request.getEndDate() + " 23:59:59", secondsFormatter));
        }
    }

    /**
     * Adds the center-view access filter for the caller's org type and fills nowLinks for
     * dealOrder. It returns false when no event can match, and callers then return an empty
     * result. Org types other than ORG_MANAGER and ORG_MAINTENANCE always see nothing.
     */
    private boolean centerDeal(EventRequest request,
                               LambdaQueryWrapper<Event> lambdaQueryWrapper,
                               List<EventLink> nowLinks,
                               long currOrgId,
                               int currOrgType) {
        this.dealBaseQuery(request, lambdaQueryWrapper);
        if (currOrgType == OrgTypeEnum.ORG_MANAGER.getType()) {
            // A manager filtering by orgId sees only events whose disposal step is open at that
            // org. Those open disposal links become nowLinks.
            if (request.getOrgId() != null) {
                List<EventLink> disposeLinks = eventLinkService.list(new LambdaQueryWrapper<EventLink>()
                        .eq(EventLink::getIsDeleted, 0)
                        .eq(EventLink::getLinkType, EventLinkEnum.MAINTAIN_DISPOSE.getCode())
                        .eq(EventLink::getIsHandled, 0)
                        .eq(EventLink::getCurrentLinkOrg, request.getOrgId()));
                if (disposeLinks.isEmpty()) return false;
                List<Long> disposeEventIds = disposeLinks.stream().map(EventLink::getEventId).collect(Collectors.toList());
                nowLinks.addAll(disposeLinks);
                lambdaQueryWrapper.in(Event::getId, disposeEventIds);
            } else {
                //巡查、查询所有
                nowLinks.addAll(eventLinkService.list(new LambdaQueryWrapper<EventLink>().eq(EventLink::getIsDeleted, 0).eq(EventLink::getIsHandled, 0)));
            }

        } else if (currOrgType == OrgTypeEnum.ORG_MAINTENANCE.getType()) {
            // A maintenance org sees every event where any of its links, handled or not, named
            // this org. The open links of those events are then loaded for ordering.
            List<EventLink> orgLinks = eventLinkService.list(new LambdaQueryWrapper<EventLink>().eq(EventLink::getIsDeleted, 0).eq(EventLink::getCurrentLinkOrg, currOrgId));
            if (orgLinks.isEmpty()) return false;
            List<Long> orgEventIds = orgLinks.stream().map(EventLink::getEventId).collect(Collectors.toList());
            //保养组长
            nowLinks.addAll(eventLinkService.list(new LambdaQueryWrapper<EventLink>()
                    .eq(EventLink::getIsDeleted, 0)
                    .eq(EventLink::getIsHandled, 0)
                    .in(EventLink::getEventId, orgEventIds)));
            lambdaQueryWrapper.in(Event::getId, orgEventIds);
        } else {
            return false;
        }
        return true;
    }

    private LambdaQueryWrapper<EventLink> dealWap(LambdaQueryWrapper<EventLink> wap,
                                                  long currOrgId,
                                                  long currUserId,
                                                  boolean hasCenterRole,
                                                  Set<String> dataPermissionCodes) {
        // The conditions combine as: current user matches, OR (with center role) the link is at
        // DISTRIBUTED, OR (with the pending-maintain data permission) the link is at
        // MAINTAIN_DISPOSE AND belongs to currOrgId. Callers wrap this in and(), so the ORs cannot
        // escape the IS_DELETED and IS_HANDLED filters. dataPermissionCodes must not be null.
        wap.eq(EventLink::getCurrentLinkUser, currUserId);
        //拥有派单权限时，派单权限默认显示所有待派发任务
        if (hasCenterRole) {
            wap.or().eq(EventLink::getLinkType, EventLinkEnum.DISTRIBUTED.getCode());
        }
        //保养组长需要查看待保养员工的待处置组织
        if (dataPermissionCodes.contains(EventPendingDataPermissionEnum.PENDING_MAINTAIN_DISPOSE.getCode())) {
            wap.or().eq(EventLink::getLinkType, EventLinkEnum.MAINTAIN_DISPOSE.getCode()).eq(EventLink::getCurrentLinkOrg, currOrgId);
        }
        return wap;
    }

    /**
     * Turns events into numbered export rows, starting at 1 in list order, with org names from one
     * remote lookup and times formatted as text. An empty input returns an empty list without
     * calling the org service.
     */
    private List<EventExportVo> dealExportRes(List<Event> data) {
        List<EventExportVo> res = new ArrayList<>();
        if (!data.isEmpty()) {
            DateTimeFormatter secondsFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            DateTimeFormatter minutesFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            Result<List<OrgDTO>> orgResult = orgFeignApi.getFirstOrg("");
            if (orgResult.getRc() == Result.FAILED) {
                throw new UnifiedException(orgResult.getErr());
            }
            Map<Long, String> orgNames = orgResult.getRet().stream().collect(Collectors.toMap(OrgDTO::getId, OrgDTO::getName, (o1, o2) -> o1));
            for (int i = 0; i < data.size(); i++) {
                EventExportVo vo = new EventExportVo();
                vo.setNo(i + 1);
                Event event = data.get(i);
                vo.setCode(event.getCode());
                vo.setName(event.getName());
                vo.setDescription(event.getDescription());
                vo.setOccurAddress(event.getOccurAddress());
                if (event.getConsequence() != null) {
                    // Consequence 1 is shown as solved, any other non-null value as unsolved, and
                    // null leaves the column empty.
                    vo.setConsequence(event.getConsequence() == 1 ? "已解决" : "未解决");
                }
                if (event.getOccurTime() != null) {
                    vo.setOccurTime(event.getOccurTime().format(minutesFormatter));
                }
                if (event.getCreateTime() != null) {
                    vo.setCreateTime(event.getCreateTime().format(secondsFormatter));
                }

                vo.setOrgName(orgNames.get(event.getOrgId()));
                // The current link name is filled only for events that are neither finished nor
                // cancelled, as in detail and resDeal.
                if (event.getStatus() != EventStatusEnum.EVENT_STATUS_FINISH.getCode() && event.getStatus() != EventStatusEnum.EVENT_STATUS_CANCEL.getCode()) {
                    vo.setSubLink(EventLinkEnum.getDescByCode(event.getCurrentLink()));
                }

                vo.setLevelName(EventLevelEnum.getDescByCode(event.getLevel()));
                vo.setTypeName(EventTypeEnum.getDescByCode(event.getType()));
                vo.setStatusName(EventStatusEnum.getDescByCode(event.getStatus()));
                vo.setEventSourceName(EventSourceEnum.getDescByCode(event.getEventSource()));

                res.add(vo);
            }
        }
        return res;
    }

    /**
     * Copies the paging totals and maps records to DTOs with names, isTimeout and allowCancel.
     * With no records it makes no org lookup and leaves the record list as the new Page created
     * it.
     */
    private void resDeal(Page<EventDTO> res, Page<Event> data, Long currUserId, LocalDateTime now) {
        res.setTotal(data.getTotal());
        res.setCurrent(data.getCurrent());
        res.setSize(data.getSize());
        if (!data.getRecords().isEmpty()) {
            Result<List<OrgDTO>> orgResult = orgFeignApi.getFirstOrg("");
            if (orgResult.getRc() == Result.FAILED) {
                throw new UnifiedException(orgResult.getErr());
            }
            Map<Long, String> orgNames = orgResult.getRet().stream().collect(Collectors.toMap(OrgDTO::getId, OrgDTO::getName, (o1, o2) -> o1));
            res.setRecords(data.getRecords().stream().map(r -> {
                EventDTO dto = new EventDTO();
                dto.setIsTimeout(0);
                BeanUtils.copyProperties(r, dto);

                dto.setOrgName(orgNames.get(dto.getOrgId()));
                // isTimeout is set again after copyProperties, because the copy can overwrite the
                // default set before it. allowCancel is reset here for the same reason.
                dto.setIsTimeout(0);
                dto.setAllowCancel(0);
                if (r.getStatus() != EventStatusEnum.EVENT_STATUS_CANCEL.getCode() && r.getStatus() != EventStatusEnum.EVENT_STATUS_FINISH.getCode()) {
                    dto.setCurrentLinkName(EventLinkEnum.getDescByCode(dto.getCurrentLink()));
                    if (dto.getCurrentLink() == EventLinkEnum.MAINTAIN_DISPOSE.getCode()) {
                        // The timeout flag is set only while the event is at MAINTAIN_DISPOSE and
                        // its limit is strictly earlier than now, the same instant used for
                        // ordering, so the flag and the ordering agree.
                        if (dto.getHandleTimeLimit() != null && dto.getHandleTimeLimit().isBefore(now)) {
                            dto.setIsTimeout(1);
                        }
                    }
                    if (dto.getCurrentLink() == EventLinkEnum.DISTRIBUTED.getCode() && currUserId != null) {
                        //判断是否可以取消
                        if (dto.getUserId().equals(currUserId) && !dto.getCreateTime().plusMinutes(10L).isBefore(now)) {
                            dto.setAllowCancel(1);
                        }
                    }
                }
                dto.setLevelName(EventLevelEnum.getDescByCode(dto.getLevel()));
                dto.setTypeName(EventTypeEnum.getDescByCode(dto.getType()));
                dto.setStatusName(EventStatusEnum.getDescByCode(dto.getStatus()));
                dto.setEventSourceName(EventSourceEnum.getDescByCode(dto.getEventSource()));
                return dto;
            }).collect(Collectors.toList()));
        }
    }

    /**
     * Builds the raw ORDER BY appended through last(). Events are sorted by level, with overdue
     * disposal events moved first. Open links whose MAINTAIN_DISPOSE limit is past now feed an
     * extra query of overdue event ids.
     */
    private String dealOrder(List<EventLink> nowLinks, LocalDateTime now) {

        //把已经超时待维养的排前面,然后把其他的未超时的用已维护、已派发等级排序，最后按照创建时间排序
        String last = "order by LEVEL DESC";
        List<Long> overdueLinkEventIds = nowLinks.stream().filter(x -> {
            //需要排除一下可能是null的时候
            if (x.getLinkType() == EventLinkEnum.MAINTAIN_DISPOSE.getCode() && x.getHandleTimeLimit() != null && x.getHandleTimeLimit().isBefore(now)) {
                return true;
            }
            return false;
        }).map(EventLink::getEventId).collect(Collectors.toList());
        if (!overdueLinkEventIds.isEmpty()) {
            // An event counts as overdue if it is in the overdue link list, or if its STATUS
            // equals 5 and its handleTimeLimit is earlier than now. The and() wrapper keeps this
            // OR inside parentheses, so IS_DELETED = 0 still applies to both branches.
            List<Long> overdueEventIds = this.list(new LambdaQueryWrapper<Event>().eq(Event::getIsDeleted, 0).and(wap -> wap.in(Event::getId, overdueLinkEventIds).or().eq(Event::getStatus, 5).lt(Event::getHandleTimeLimit, now)).last("order by LEVEL DESC, field(STATUS,1,2,3,4) DESC"))
                    .stream().map(Event::getId).collect(Collectors.toList());
            if (!overdueEventIds.isEmpty()) {
                // MySQL FIELD returns the 1-based position of id in the list and 0 when id is
                // absent. With DESC, listed events sort ahead of all others, and a later position
                // sorts earlier. Example: overdueEventIds [7, 3] appends ",field(id,7,3) DESC", giving
                // the order 3, 7, then everything else.
                last = last + ",field(id," + StringUtils.join(overdueEventIds, ",") + ") DESC";
            }
        }
        // FIELD gives statuses 1 to 4 their positions 1 to 4, and any other status gets 0. So in
        // ASC order, events with an unlisted status come before status 1 at the same level and
        // overdue rank.
        last = last + ",field(STATUS,1,2,3,4) ASC";
        // Creation time, newest first, is the last tiebreaker.
        last = last + ",CREATE_TIME DESC";
        return last;
    }
}
