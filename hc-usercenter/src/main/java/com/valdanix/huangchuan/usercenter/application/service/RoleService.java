/*
 * Role management built on MyBatis-Plus IService. Requests come in as RoleSaveRequest or
 * RolePermissionSaveRequest, and a role is read back as a RoleDTO with its permission ids
 * attached.
 */
package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.api.dto.request.RolePermissionSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.RoleSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.RoleDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Role;

import java.util.List;

/**
 * 角色
 */
public interface RoleService extends IService<Role> {

    boolean add(RoleSaveRequest request);

    boolean update(RoleSaveRequest request);

    boolean del(List<Long> ids);

    RoleDTO detail(Long id);

    /**
     * Replaces the role's function and data permissions.
     */
    boolean authorize(RolePermissionSaveRequest request);
}
