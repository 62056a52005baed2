/*
 * MyBatis-Plus mapper for PatrolRecord rows; it declares no methods, so every query comes from
 * BaseMapper.
 */
package com.valdanix.huangchuan.pmms.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolRecord;

public interface PatrolRecordMapper extends BaseMapper<PatrolRecord> {
}
