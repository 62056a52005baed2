/*
 * MyBatis-Plus mapper for Patrol rows that declares nothing of its own and relies entirely on
 * BaseMapper.
 */
package com.valdanix.huangchuan.pmms.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.pmms.application.dao.entity.Patrol;

public interface PatrolMapper extends BaseMapper<Patrol> {
}
