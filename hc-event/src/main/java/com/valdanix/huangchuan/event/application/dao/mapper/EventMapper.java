/*
 * Gives Event rows the generic MyBatis-Plus CRUD methods through BaseMapper.
 */
package com.valdanix.huangchuan.event.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.event.application.dao.entity.Event;

public interface EventMapper extends BaseMapper<Event> {

}
