package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;

/**
 * <p>
 * 组织机构 Mapper 接口
 * </p>
 */
public interface OrgMapper extends BaseMapper<Org> {

}
