package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.RoleDataPermission;

/**
 * <p>
 * 角色与数据权限的关系 Mapper 接口
 * </p>
 */
public interface RoleDataPermissionMapper extends BaseMapper<RoleDataPermission> {

}
