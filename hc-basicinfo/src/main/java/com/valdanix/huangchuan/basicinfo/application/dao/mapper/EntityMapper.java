package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Entity;

/**
 * <p>
 * 实体 Mapper 接口
 * </p>
 *
 */
public interface EntityMapper extends BaseMapper<Entity> {

}
