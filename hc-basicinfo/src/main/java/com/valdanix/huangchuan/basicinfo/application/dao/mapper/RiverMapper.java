package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.River;

/**
 * <p>
 * 河流 Mapper 接口
 * </p>
 *
 */
public interface RiverMapper extends BaseMapper<River> {

}
