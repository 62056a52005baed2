/*
 * MyBatis-Plus mapper for Role rows; besides inherited CRUD it lists the roles for a user id,
 * bound as userId.
 */
package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Role;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 角色 Mapper 接口
 * </p>
 */
public interface RoleMapper extends BaseMapper<Role> {

    List<Role> getRoleByUserId(@Param("userId") Long userId);
}
