package com.valdanix.huangchuan.event.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.event.application.dao.entity.Message;

/**
 *  系统消息Mapper
 *
 */
public interface MessageMapper extends BaseMapper<Message> {

}
