/*
 * MyBatis-Plus mapper for PatrolConfig rows; it adds no methods, so all of its CRUD comes from
 * BaseMapper and PatrolConfigServiceImpl reaches it through ServiceImpl.
 */
package com.valdanix.huangchuan.pmms.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolConfig;

public interface PatrolConfigMapper extends BaseMapper<PatrolConfig> {
}
