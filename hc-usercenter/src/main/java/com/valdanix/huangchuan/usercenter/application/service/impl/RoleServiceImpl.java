/*
 * Handles roles and what they grant: add, update, delete, detail and authorize. get guards each
 * single-role call by rejecting a null or unknown id, and checkName keeps role names unique across
 * all roles. Grants live in two join tables, role-resource and role-data-permission. del clears
 * both for the roles it removes, authorize replaces both for one role, and detail reads the
 * granted ids back through the resource and data-permission mappers. Whether a role is bound to
 * users is decided by counting rows through UserRoleService.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.request.RolePermissionSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.RoleSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.RoleDTO;
import com.valdanix.huangchuan.usercenter.api.enums.RoleTypeEnum;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Role;
import com.valdanix.huangchuan.usercenter.application.dao.entity.RoleDataPermission;
import com.valdanix.huangchuan.usercenter.application.dao.entity.RoleResource;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.DataPermissionMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.ResourceMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleDataPermissionMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleResourceMapper;
import com.valdanix.huangchuan.usercenter.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.usercenter.application.service.RoleService;
import com.valdanix.huangchuan.usercenter.application.service.UserRoleService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Roles made here are common roles. The super-admin and centre roles come with the schema's data
 * and cannot be deleted; the super admin keeps its name and all permissions.
 */
@Service
public class RoleServiceImpl extends ServiceImpl<RoleMapper, Role> implements RoleService {

    /**
     * Counts user-role rows, for the bound check in del and for isBinding in detail.
     */
    @Resource
    private UserRoleService userRoleService;
    @Resource
    private RoleResourceMapper roleResourceMapper;
    @Resource
    private RoleDataPermissionMapper roleDataPermissionMapper;
    @Resource
    private ResourceMapper resourceMapper;
    @Resource
    private DataPermissionMapper dataPermissionMapper;

    @Override
    public boolean add(RoleSaveRequest request) {
        // A null selfId compares the name against every existing role.
        checkName(request.getName(), null);
        Role role = new Role();
        role.setName(request.getName());
        role.setDescription(request.getDescription());
        // The type is always set to common, whatever the request holds, so add never creates a
        // protected role.
        role.setType(RoleTypeEnum.ROLE_COMMON.getType());
        return save(role);
    }

    @Override
    public boolean update(RoleSaveRequest request) {
        Role role = get(request.getId());
        // The super-admin may be saved under its current name, for example to change only the
        // description, but any other name is refused.
        if (RoleTypeEnum.ROLE_ADMIN.getType().equals(role.getType()) && !role.getName().equals(request.getName())) {
            throw new UnifiedException(UnifiedExceptionEnum.SYS_ROLE_UPDATE_NAME_ERROR);
        }
        checkName(request.getName(), role.getId());
        role.setName(request.getName());
        role.setDescription(request.getDescription());
        return updateById(role);
    }

    @Override
    @Transactional
    public boolean del(List<Long> ids) {
        // Every role is checked before anything is deleted. Ids with no row are simply absent from
        // listByIds.
        for (Role role : listByIds(ids)) {
            if (RoleTypeEnum.ROLE_ADMIN.getType().equals(role.getType())) {
                throw new UnifiedException(UnifiedExceptionEnum.SYS_ROLE_DELETE_ERROR);
            }
            if (RoleTypeEnum.ROLE_CENTER.getType().equals(role.getType())) {
                throw new UnifiedException(UnifiedExceptionEnum.CENTER_ROLE_DEL_EROOR);
            }
        }
        // One bound role among the ids refuses the whole batch, before any link is removed.
        if (userRoleService.count(new LambdaQueryWrapper<UserRole>().in(UserRole::getRoleId, ids)) > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.ROLE_DELETED_ERROR);
        }
        // Links are removed before the roles, and all of it runs in one transaction.
        roleResourceMapper.delete(new LambdaQueryWrapper<RoleResource>().in(RoleResource::getRoleId, ids));
        roleDataPermissionMapper.delete(new LambdaQueryWrapper<RoleDataPermission>().in(RoleDataPermission::getRoleId, ids));
        return removeByIds(ids);
    }

    @Override
    public RoleDTO detail(Long id) {
        Role role = get(id);
        RoleDTO dto = new RoleDTO();
        BeanUtils.copyProperties(role, dto);
        // isBinding is 1 when at least one user holds the role, otherwise 0.
        dto.setIsBinding(userRoleService.count(new LambdaQueryWrapper<UserRole>().eq(UserRole::getRoleId, id)) > 0 ? 1 : 0);
        dto.setResourceIds(resourceMapper.getResourceByRoleId(id).stream()
                .map(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getId).collect(Collectors.toList()));
        dto.setDataPermissionIds(dataPermissionMapper.getDataPermissionByRoleId(id).stream()
                .map(DataPermission::getId).collect(Collectors.toList()));
        return dto;
    }

    @Override
    @Transactional
    public boolean authorize(RolePermissionSaveRequest request) {
        Role role = get(request.getRoleId());
        // The super-admin's grants cannot be edited, which keeps all its permissions. Centre and
        // common roles pass this check.
        if (RoleTypeEnum.ROLE_ADMIN.getType().equals(role.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.SYS_ROLE_UPDATE_ERROR);
        }
        // Grants are replaced, not merged: every existing grant of both kinds is deleted first, so
        // a null or empty list leaves the role with none of that kind.
        roleResourceMapper.delete(new LambdaQueryWrapper<RoleResource>().eq(RoleResource::getRoleId, role.getId()));
        roleDataPermissionMapper.delete(new LambdaQueryWrapper<RoleDataPermission>().eq(RoleDataPermission::getRoleId, role.getId()));
        if (request.getResourceIds() != null) {
            request.getResourceIds().forEach(x -> roleResourceMapper.insert(
                    RoleResource.builder().roleId(role.getId()).resourceId(x).build()));
        }
        if (request.getDataPermissionIds() != null) {
            request.getDataPermissionIds().forEach(x -> roleDataPermissionMapper.insert(
                    RoleDataPermission.builder().roleId(role.getId()).dataPermissionId(x).build()));
        }
        // Returns true whenever no exception was thrown; the insert results are not checked.
        return true;
    }

    /**
     * Shared lookup for update, detail and authorize. A null id and an unknown id give different
     * errors.
     */
    private Role get(Long id) {
        if (id == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_IS_NULL_ERROR);
        }
        Role role = getById(id);
        if (role == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        return role;
    }

    /**
     * Unlike org names, role names are unique across all roles. The role's own row is left out on
     * update.
     */
    private void checkName(String name, Long selfId) {
        LambdaQueryWrapper<Role> wrapper = new LambdaQueryWrapper<Role>().eq(Role::getName, name);
        if (selfId != null) {
            wrapper.ne(Role::getId, selfId);
        }
        if (count(wrapper) > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.SAME_NAME_ERROR);
        }
    }
}
