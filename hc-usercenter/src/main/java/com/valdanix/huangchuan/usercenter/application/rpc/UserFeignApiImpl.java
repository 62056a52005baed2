/*
 * Serves the user-centre RPC interface as a REST controller, answering lookups of users, their
 * organisation names, roles and permissions. Each method queries MyBatis-Plus services or custom
 * mappers and copies the entities into response DTOs by matching property names with BeanUtils.
 * Most queries keep only rows whose isDeleted is 0. The permission-code lookups add users holding
 * the admin role type to the users that match directly, and the org-scoped lookups narrow results
 * to the id set returned by orgService.lowerOrg. The class holds no state of its own beyond the
 * injected beans, so calls need no particular order.
 */
package com.valdanix.huangchuan.usercenter.application.rpc;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.PermissionDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.RoleDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserLoginDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserOrgDTO;
import com.valdanix.huangchuan.usercenter.api.enums.AuthTypeEnum;
import com.valdanix.huangchuan.usercenter.api.enums.RoleTypeEnum;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.DataPermissionMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.ResourceMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.UserMapper;
import com.valdanix.huangchuan.usercenter.application.service.DataPermissionService;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;
import com.valdanix.huangchuan.usercenter.application.service.ResourceService;
import com.valdanix.huangchuan.usercenter.application.service.UserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "用户rpc接口")
@RestController
public class UserFeignApiImpl implements UserFeignApi {

    @Resource
    private UserService userService;

    @Resource
    private OrgService orgService;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private DataPermissionMapper dataPermissionMapper;

    @Resource
    private ResourceService resourceService;

    /**
     * Resources are read two ways: through the service for plain table queries, and through this
     * mapper for the resources a given user reaches.
     */
    @Resource
    private ResourceMapper resourceMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private DataPermissionService dataPermissionService;



    @ApiOperation(value = "用户名查询密码id")
    @Override
    public Result<UserLoginDTO> loginInfo(String userName){
        UserLoginDTO staffLoginDTO = new UserLoginDTO();
        // Matches non-deleted users by exact user name; if several share the name, only the first
        // row returned is used.
        List<User> staffs = userService.list(new LambdaQueryWrapper<User>().eq(User::getIsDeleted,0).eq(User::getUserName,userName));
        if (staffs == null || staffs.isEmpty()) {
            // An unknown name yields a success result with no DTO rather than an error, so callers
            // must treat missing data as "no such user".
            return Result.newSuccess();
        }
        User staff = staffs.get(0);
        staffLoginDTO.setId(staff.getId());
        staffLoginDTO.setPassword(staff.getPassword());
        staffLoginDTO.setUserName(staff.getUserName());
        return Result.newSuccess(staffLoginDTO);
    }

    @ApiOperation(value = "查询用户组织结构角色权限信息")
    @Override
    public Result<UserInfoDTO> info(Long id) {
        // A null id short-circuits to an empty success before any query runs; a deleted or unknown
        // id ends the same way below.
        if (id == null) {
            return Result.newSuccess();
        }
        UserInfoDTO dto = new UserInfoDTO();
        User staff = userService.getOne(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)
                .eq(User::getId, id));
        if (staff == null) {
            return Result.newSuccess();
        }
        // Copies every property whose name and type match from the entity into the DTO; orgs,
        // roles and permissions are filled in afterwards.
        BeanUtils.copyProperties(staff, dto);
        if (staff.getOrgId() != null) {
            List<OrgDTO> orgs = new ArrayList<>();
            // Only one org is reported: the last element of the list from upperOrg, annotated with
            // the id, name and type of the list's first element. For a list [A, B, C] the result
            // is [C] with firstOrgId = A's id. An empty list leaves orgs unset.
            List<OrgDTO> upperOrgs = orgService.upperOrg(staff.getOrgId());
            if (!upperOrgs.isEmpty()) {
                OrgDTO orgDTO = upperOrgs.get(upperOrgs.size() - 1);
                OrgDTO first = upperOrgs.get(0);
                orgDTO.setFirstOrgId(first.getId());
                orgDTO.setFirstOrgName(first.getName());
                orgDTO.setFirstOrgType(first.getType());
                orgs.add(orgDTO);
                dto.setOrgs(orgs);
            }
        }
        // Roles come from the mapper's user-to-role lookup; their type decides which permission
        // branch runs next.
        dto.setRoles(roleMapper.getRoleByUserId(id).stream().map(x -> {
            RoleDTO roleDTO = new RoleDTO();
            BeanUtils.copyProperties(x, roleDTO);
            return roleDTO;
        }).collect(Collectors.toList()));
        PermissionDTO permissionDTO = new PermissionDTO();
        // A role of type 1 grants every open resource and every data permission
        if (!dto.getRoles().stream().filter(x -> x.getType().intValue() == 1).collect(Collectors.toList()).isEmpty()) {
            List<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource> resources = resourceService.list(
                    new LambdaQueryWrapper<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource>()
                    .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsDeleted, 0)
                    .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsOpen, 1));

            // Resources are split by authType into web and app lists; a resource whose type
            // matches neither enum value appears in neither list.
            permissionDTO.setFunctionPermissions(resources.stream().filter(r -> r.getAuthType() == AuthTypeEnum.WEB.getType()).map(x -> {
                ResourceDTO resourceDTO = new ResourceDTO();
                BeanUtils.copyProperties(x, resourceDTO);
                return resourceDTO;
            }).collect(Collectors.toList()));

            permissionDTO.setAppFunctionPermissions(resources.stream().filter(r -> r.getAuthType() == AuthTypeEnum.APP.getType()).map(x -> {
                ResourceDTO resourceDTO = new ResourceDTO();
                BeanUtils.copyProperties(x, resourceDTO);
                return resourceDTO;
            }).collect(Collectors.toList()));

            // Data permissions here are every non-deleted row, not only those linked to the user.
            permissionDTO.setDataPermissions(dataPermissionMapper.selectList(new LambdaQueryWrapper<DataPermission>().eq(DataPermission::getIsDeleted, 0))
                    .stream().map(x -> {
                                DataPermissionDTO dataPermissionDTO = new DataPermissionDTO();
                                BeanUtils.copyProperties(x, dataPermissionDTO);
                            return dataPermissionDTO;
            }).collect(Collectors.toList()));
        } else {
            // Without a type-1 role, resources come only from what the mapper links to this user
            // id.
            List<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource> resources = resourceMapper.getResourceByUserId(id);
            permissionDTO.setFunctionPermissions(resources.stream().filter(r -> r.getAuthType() == AuthTypeEnum.WEB.getType()).map(x -> {
                ResourceDTO resourceDTO = new ResourceDTO();
                BeanUtils.copyProperties(x, resourceDTO);
                return resourceDTO;
            }).collect(Collectors.toList()));
            permissionDTO.setAppFunctionPermissions(resources.stream().filter(r -> r.getAuthType() == AuthTypeEnum.APP.getType()).map(x -> {
                ResourceDTO resourceDTO = new ResourceDTO();
                BeanUtils.copyProperties(x, resourceDTO);
                return resourceDTO;
            }).collect(Collectors.toList()));
            // Data permissions are likewise those the mapper links to this user id.
            permissionDTO.setDataPermissions(dataPermissionMapper.getDataPermissionByStaffId(id).stream()
                        .map(x -> {
                            DataPermissionDTO dataPermissionDTO = new DataPermissionDTO();
                            BeanUtils.copyProperties(x, dataPermissionDTO);
                            return dataPermissionDTO;
            }).collect(Collectors.toList()));
        }
        dto.setPermissions(permissionDTO);
        return Result.newSuccess(dto);
    }

    @ApiOperation(value = "查询用户基础信息")
    @Override
    public Result<List<UserDTO>> detail(List<Long> ids) {
        List<User> staffs = null;
        // No ids, or an empty list, returns every non-deleted user.
        if (ids == null || ids.isEmpty()) {
            staffs = userService.list(new LambdaQueryWrapper<User>().eq(User::getIsDeleted,0));
        } else {
            // With ids the query has no isDeleted condition, so deleted users with those ids are
            // returned too.
            staffs = userService.list(new LambdaQueryWrapper<User>().in(User::getId,ids));
        }
        return Result.newSuccess(staffs.stream().map(x -> {
            UserDTO staffDTO = new UserDTO();
            BeanUtils.copyProperties(x, staffDTO);
            return staffDTO;
        }).collect(Collectors.toList()));
    }

    @ApiOperation(value = "查询用户名称组织机构名称信息")
    @Override
    public Result<List<UserOrgDTO>> userOrg(List<Long> userIds, Integer level) {
        // The isDeleted filter is always applied; the id filter is added only when ids are given,
        // so an empty or null list means all users.
        LambdaQueryWrapper<User> lambdaQueryWrapper = new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0);
        if (userIds != null && !userIds.isEmpty()) {
            lambdaQueryWrapper.in(User::getId, userIds);
        }
        List<UserOrgDTO> res = new ArrayList<>();
        List<User> users = userService.list(lambdaQueryWrapper);
        if (users.isEmpty()) {
            return Result.newSuccess(res);
        }

        // All non-deleted orgs are loaded once and indexed by id, keeping the first on duplicate
        // ids, so the loop below needs no per-user query.
        List<Org> orgs = orgService.list(new LambdaQueryWrapper<Org>().eq(Org::getIsDeleted, 0));

        Map<Long, Org> orgMap = orgs.stream().collect(Collectors.toMap(Org::getId, x -> x, (x1, x2) -> x1));

        for (User staff : users) {
            UserOrgDTO userOrgDTO = new UserOrgDTO();
            userOrgDTO.setUserId(staff.getId());
            userOrgDTO.setName(staff.getName());
            res.add(userOrgDTO);
            // A user with no org, or whose org is deleted or missing from the map, is still
            // returned but with no orgName set.
            if (staff.getOrgId() != null && orgMap.containsKey(staff.getOrgId())) {
                Org org = orgMap.get(staff.getOrgId());
                // An org whose sign is 1 is named by itself alone, skipping the path building
                // below.
                if (org.getSign() == 1) {
                    userOrgDTO.setOrgName(org.getName());
                    continue;
                }
                // Otherwise the name is built from the org's ancestors plus the org itself, joined
                // with "-".
                StringBuffer sb = new StringBuffer();
                if (!StringUtils.isEmpty(org.getParentIdPath())) {
                    // The path is split on "/"; empty segments (from leading or trailing slashes)
                    // and "0" are skipped, and every other segment must parse as a long.
                    String[] idStr = org.getParentIdPath().trim().split("/");
                    List<Long> ids = new ArrayList<>();
                    for (String id : idStr) {
                        if (StringUtils.isEmpty(id) || id.equals("0")) {
                            continue;
                        }
                        ids.add(Long.parseLong(id));
                    }
                    ids.add(org.getId());
                    // At most level names are used, counted from the start of the path. Example:
                    // path "/0/3/7/" on org 12 gives ids [3, 7, 12]; with level 2 the name is
                    // "name3-name7".
                    int len = ids.size() > level ? level : ids.size();
                    for (int i = 0; i < len; i++) {
                        // Ancestors absent from the map are skipped without adding a separator, so
                        // the result can hold fewer than len names.
                        if (!orgMap.containsKey(ids.get(i))) {
                            continue;
                        }
                        Org o = orgMap.get(ids.get(i));
                        if (sb.length() > 0) {
                            sb.append("-");
                        }
                        sb.append(o.getName());
                    }
                }
                // An org with an empty parentIdPath ends up with an empty string as orgName, not
                // null.
                userOrgDTO.setOrgName(sb.toString());
            }
        }
        return Result.newSuccess(res);
    }

    @Override
    public Result<List<UserDTO>> getByName(String name, Integer postType) {
        LambdaQueryWrapper<User> lambdaQueryWrapper = new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0);
        // The name match is a fuzzy LIKE; a null or empty name and a null postType each drop their
        // condition, so with neither all non-deleted users are returned.
        if (!StringUtils.isEmpty(name)) {
            lambdaQueryWrapper.like(User::getName, name);
        }
        if (postType != null) {
            lambdaQueryWrapper.eq(User::getPostType, postType);
        }
        return Result.newSuccess(userService.list(lambdaQueryWrapper).stream().map(x -> {
            UserDTO userDTO = new UserDTO();
            BeanUtils.copyProperties(x, userDTO);
            return userDTO;
        }).collect(Collectors.toList()));
    }

    @Override
    public Result<List<UserDTO>> getByPermissionCode(String code, String dataCode) {
        // Users the mapper finds through both the function code and the data code come first in
        // the result.
        List<UserDTO> list = userMapper.getUserByPermissionCode(code, dataCode).stream().map(x -> {
            UserDTO staffDTO = new UserDTO();
            BeanUtils.copyProperties(x, staffDTO);
            return staffDTO;
        }).collect(Collectors.toList());
        List<User> admin = new ArrayList<>();
        // With no direct match, admins are added only if an open, non-deleted resource with this
        // code and a non-deleted data permission with this data code both exist.
        if (list.isEmpty()) {
            List<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource> resources = resourceService.list(
                    new LambdaQueryWrapper<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource>()
                    .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsDeleted, 0)
                    .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsOpen, 1)
                    .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getCode, code));
            List<DataPermission> dataPermissions = dataPermissionService.list(new LambdaQueryWrapper<DataPermission>().eq(DataPermission::getIsDeleted, 0)
                    .eq(DataPermission::getCode, dataCode));
            if (!resources.isEmpty() && !dataPermissions.isEmpty()) {
                admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
            }
        } else {
            // When some users match directly, admin-role users are always added as well.
            admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
        }
        list.addAll(admin.stream().map(x -> {
            UserDTO dto = new UserDTO();
            BeanUtils.copyProperties(x, dto);
            return dto;
        }).collect(Collectors.toList()));
        // distinct relies on UserDTO.equals, so a user found both directly and as an admin
        // collapses to one entry only if equals compares field values.
        return Result.newSuccess(list.stream().distinct().collect(Collectors.toList()));
    }

    @Override
    public Result<List<UserDTO>> getByOrgAndPermissionCode(Long orgId, String funcCode, String dataCode) {
        // lowerOrg supplies the ids of the org set to search in; users are kept only when their
        // orgId is in that set.
        Set<Long> orgIds = orgService.lowerOrg(orgId).stream().map(OrgDTO::getId).collect(Collectors.toSet());
        List<UserDTO> res = new ArrayList<>();
        // An empty org set skips the permission lookup entirely and returns an empty list.
        if (!orgIds.isEmpty()) {
            // Reuses the full permission lookup, admin handling included, and then filters it by
            // org.
            res = getByPermissionCode(funcCode, dataCode).getRet().stream().filter(x -> orgIds.contains(x.getOrgId())).collect(Collectors.toList());
        }
        return Result.newSuccess(res);
    }

    @Override
    public Result<List<UserDTO>> getByOrg(Long orgId) {
        Set<Long> orgIds = orgService.lowerOrg(orgId).stream().map(OrgDTO::getId).collect(Collectors.toSet());
        List<UserDTO> res = new ArrayList<>();
        // As above, an empty org set returns an empty list without querying users.
        if (!orgIds.isEmpty()) {
            // This query has no isDeleted condition, so deleted users in these orgs are included.
            res = userService.list(new LambdaQueryWrapper<User>().in(User::getOrgId, orgIds)).stream().map(x -> {
                UserDTO staffDTO = new UserDTO();
                BeanUtils.copyProperties(x, staffDTO);
                return staffDTO;
            }).collect(Collectors.toList());
        }
        return Result.newSuccess(res);
    }

    @Override
    public Result<List<UserDTO>> getByOrgAndDataPermissionCode(Long orgId, String dataCode) {
        // Same flow as getByPermissionCode but keyed on the data code alone.
        List<UserDTO> list = userMapper.getUserByDataPermissionCode(dataCode).stream().map(x -> {
            UserDTO staffDTO = new UserDTO();
            BeanUtils.copyProperties(x, staffDTO);
            return staffDTO;
        }).collect(Collectors.toList());
        List<User> admin = new ArrayList<>();
        // With no direct match, admins are added only if a non-deleted data permission with this
        // code exists.
        if (list.isEmpty()) {
            List<DataPermission> dataPermissions = dataPermissionService.list(new LambdaQueryWrapper<DataPermission>().eq(DataPermission::getIsDeleted, 0)
                    .eq(DataPermission::getCode, dataCode));
            if (!dataPermissions.isEmpty()) {
                admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
            }

        } else {
            admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
        }
        list.addAll(admin.stream().map(x -> {
            UserDTO dto = new UserDTO();
            BeanUtils.copyProperties(x, dto);
            return dto;
        }).collect(Collectors.toList()));
        // The org filter is applied after admins are merged, so admins outside the lowerOrg set
        // are dropped; an empty set yields an empty list after the lookups above have run.
        Set<Long> orgIds = orgService.lowerOrg(orgId).stream().map(OrgDTO::getId).collect(Collectors.toSet());
        return Result.newSuccess(list.stream().filter(x -> orgIds.contains(x.getOrgId())).distinct().collect(Collectors.toList()));
    }
}
