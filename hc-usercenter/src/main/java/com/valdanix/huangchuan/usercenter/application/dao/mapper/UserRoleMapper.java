package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;

/**
 * <p>
 * 用户与角色的关系 Mapper 接口
 * </p>
 */
public interface UserRoleMapper extends BaseMapper<UserRole> {

}
