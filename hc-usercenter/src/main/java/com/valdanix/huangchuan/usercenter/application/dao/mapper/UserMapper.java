/*
 * MyBatis-Plus mapper for User rows, adding user lookups by a permission code paired with a
 * data-permission code, by role type, and by data-permission code alone.
 */
package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户 Mapper 接口
 * </p>
 */
public interface UserMapper extends BaseMapper<User> {

    /**
     * Both strings are bound by name, as code and dataCode, so the statement refers to them by
     * those names rather than by position.
     */
    List<User> getUserByPermissionCode(@Param("code") String code, @Param("dataCode") String dataCode);

    List<User> getUserByRoleType(@Param("roleType") Integer roleType);

    List<User> getUserByDataPermissionCode(@Param("dataCode") String dataCode);
}
