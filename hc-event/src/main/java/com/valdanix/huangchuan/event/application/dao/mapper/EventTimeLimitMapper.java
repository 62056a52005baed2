/*
 * Exposes MyBatis-Plus BaseMapper CRUD operations for EventTimeLimit entities, with no custom
 * queries added.
 */
package com.valdanix.huangchuan.event.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.event.application.dao.entity.EventTimeLimit;

public interface EventTimeLimitMapper extends BaseMapper<EventTimeLimit> {

}
