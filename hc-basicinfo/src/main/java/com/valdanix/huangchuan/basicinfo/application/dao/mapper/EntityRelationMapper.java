package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.EntityRelation;

/**
 * <p>
 * 实体关联绑定表 Mapper 接口
 * </p>
 *
 */
public interface EntityRelationMapper extends BaseMapper<EntityRelation> {

}
