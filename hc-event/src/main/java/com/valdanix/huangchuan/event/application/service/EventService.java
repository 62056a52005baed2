package com.valdanix.huangchuan.event.application.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.event.api.dto.request.EventExportRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventRequest;
import com.valdanix.huangchuan.event.api.dto.request.EventSaveReq;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.vo.EventExportVo;
import com.valdanix.huangchuan.event.api.dto.vo.PendingEventExportVo;
import com.valdanix.huangchuan.event.application.dao.entity.Event;

import java.util.List;
import java.util.Set;

/**
 * Stores events and serves four views, each with a page variant and an export variant. The centre
 * view filters by org and org type. The pending view filters by org, user, centre role and
 * data permission codes. The processed and reported views filter by user only.
 */
public interface EventService extends IService<Event> {
    /**
     * 新增事件
     *
     * @param req      参数
     * @param currUser 当前用户
     * @param currOrg  当前组织
     * @param currOrgType 当前组织类型
     */
    void create(EventSaveReq req, long currUser, long currOrg, int currOrgType);

    /**
     * 事件分页 - 中心事件列表
     *
     * @param req
     * @param currOrg
     * @param currOrgType
     * @return
     */
    Page<EventDTO> centerPage(EventRequest req, long currOrg, int currOrgType);

    /**
     * 待我处理列表
     *
     * @param req
     * @param currOrg
     * @param currUser
     * @param hasCenterRole
     * @return
     */
    Page<EventDTO> pendingPage(EventRequest req, long currOrg, long currUser, boolean hasCenterRole, Set<String> dataPermissionCodes);
    /**
     * 已处理列表
     *
     * @param req
     * @param currUser
     * @return
     */
    Page<EventDTO> processedPage(EventRequest req, long currUser);

    /**
     * 我的上报列表
     *
     * @param req
     * @param currUser
     * @return
     */
    Page<EventDTO> minePage(EventRequest req, long currUser);


    /**
     * 事件详情
     *
     * @param id
     * @return
     */
    EventDTO detail(long id);

    /**
     * Takes the ids of the events to delete and reports the outcome as a boolean.
     */
    boolean del(List<Long> ids);

    /**
     * 中心事件列表 - 导出
     *
     * @param req
     * @param currOrg
     * @param currOrgType
     * @return
     */
    List<EventExportVo> centerExport(EventExportRequest req, long currOrg, int currOrgType);

    /**
     * 待我处理列表 - 导出
     *
     * @param req
     * @param currOrg
     * @param currUser
     * @param hasCenterRole
     * @param dataPermissionCodes
     * @return
     */
    List<PendingEventExportVo> pendingExport(EventExportRequest req, long currOrg, long currUser, boolean hasCenterRole, Set<String> dataPermissionCodes);

    /**
     * 已处理列表 - 导出
     *
     * @param req
     * @param currUser
     * @return
     */
    List<EventExportVo> processedExport(EventExportRequest req, long currUser);

    /**
     * 我的上报列表 - 导出
     *
     * @param req
     * @param currUser
     * @return
     */
    List<EventExportVo> mineExport(EventExportRequest req, long currUser);
}
