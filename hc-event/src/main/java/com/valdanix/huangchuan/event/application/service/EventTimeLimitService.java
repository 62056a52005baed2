/*
 * Gives EventTimeLimit entities the generic MyBatis-Plus CRUD and adds no methods of its own.
 */
package com.valdanix.huangchuan.event.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.event.application.dao.entity.EventTimeLimit;

public interface EventTimeLimitService  extends IService<EventTimeLimit> {

}
