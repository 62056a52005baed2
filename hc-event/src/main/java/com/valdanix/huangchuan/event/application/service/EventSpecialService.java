/*
 * Declares five event queries that return response DTOs rather than entities. overview and list
 * each take one Integer type argument, while map, trend and distribution take none.
 */
package com.valdanix.huangchuan.event.application.service;

import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialDistributionDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialMapDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialOverviewDTO;
import com.valdanix.huangchuan.event.api.dto.response.EventSpecialTrendDTO;

import java.util.List;

/**
 * Unlike its sibling services, this does not extend IService, so it offers no generic persistence
 * methods.
 */
public interface EventSpecialService {

    /**
     * 地图信息展示
     *
     * @return
     */
    List<EventSpecialMapDTO> map();

    /**
     * 事件概览
     *
     * @param type
     * @return
     */
    EventSpecialOverviewDTO overview(Integer type);

    /**
     * 事件趋势
     *
     * @return
     */
    List<EventSpecialTrendDTO> trend();

    /**
     * 事件分布
     *
     * @return
     */
    List<EventSpecialDistributionDTO> distribution();

    /**
     * 事件列表 可根据类型筛选
     *
     * @param type
     * @return
     */
    List<EventDTO> list(Integer type);

}
