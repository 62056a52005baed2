/*
 * Generic MyBatis-Plus service over serv_event_time_limit: it adds no methods, so every save, list
 * and get comes from ServiceImpl through EventTimeLimitMapper.
 */
package com.valdanix.huangchuan.event.application.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.event.application.dao.entity.EventTimeLimit;
import com.valdanix.huangchuan.event.application.dao.mapper.EventTimeLimitMapper;
import com.valdanix.huangchuan.event.application.service.EventTimeLimitService;

import org.springframework.stereotype.Service;

@Service
public class EventTimeLimitServiceImpl extends ServiceImpl<EventTimeLimitMapper, EventTimeLimit> implements EventTimeLimitService {

}
