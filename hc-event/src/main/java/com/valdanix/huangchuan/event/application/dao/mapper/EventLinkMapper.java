package com.valdanix.huangchuan.event.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.event.application.dao.entity.EventLink;

/**
 * <p>
 * 事件流程表 Mapper 接口
 * </p>
 */
public interface EventLinkMapper extends BaseMapper<EventLink> {

}
