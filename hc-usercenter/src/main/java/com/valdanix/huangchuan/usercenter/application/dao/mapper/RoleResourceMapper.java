package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.RoleResource;

/**
 * <p>
 * 角色与权限的关系 Mapper 接口
 * </p>
 */
public interface RoleResourceMapper extends BaseMapper<RoleResource> {

}
