/*
 * Exposes role endpoints for listing, create, update, delete, detail and permission assignment.
 * Every call except list delegates straight to RoleService. The list endpoint first loads every
 * non-deleted user-role link and groups it by role id. It then marks each non-deleted role as
 * bound or unbound by looking its id up in that map. Both queries run on every list call with no
 * caching.
 */
package com.valdanix.huangchuan.usercenter.application.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.request.RolePermissionSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.RoleSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.RoleDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Role;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;
import com.valdanix.huangchuan.usercenter.application.service.RoleService;
import com.valdanix.huangchuan.usercenter.application.service.UserRoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** 角色
 *
 */
@RestController
@RequestMapping("/role")
@Api(tags = "角色")
public class RoleController {
    @Resource
    private RoleService roleService;

    @Resource
    private UserRoleService userRoleService;

    @GetMapping("/list")
    @ApiOperation("查询所有角色")
    public Result<List<RoleDTO>> list() {

        // Rows with a null role id or user id are filtered out before grouping.
        // Collectors.groupingBy throws NullPointerException on a null key, and a link without a
        // user does not count as a binding.
        Map<Long,List<UserRole>>  userRolesByRole = userRoleService.list(new LambdaQueryWrapper<UserRole>()
                .eq(UserRole::getIsDeleted, 0)).stream().filter(x -> x.getRoleId() != null && x.getUserId() != null).collect(Collectors.groupingBy(UserRole::getRoleId));



        // Each role is copied to a RoleDTO, then looked up by id in the grouped map built above.
        return Result.newSuccess(roleService.list(new LambdaQueryWrapper<Role>()
                .eq(Role::getIsDeleted, 0)).stream().map(x -> {
            RoleDTO roleDTO = new RoleDTO();
            BeanUtils.copyProperties(x, roleDTO);
            List<UserRole> userRoles =  userRolesByRole.get(roleDTO.getId());
            // isBinding is 1 when at least one user is linked to the role, otherwise 0. For
            // example, a role whose id has two link rows gets 1, and a role absent from the map
            // gets 0.
            if(null !=userRoles && !userRoles.isEmpty()){
                roleDTO.setIsBinding(1);
            }else{
                roleDTO.setIsBinding(0);
            }
            return roleDTO;
        }).collect(Collectors.toList()));
    }

    @ApiOperation("新增")
    @PostMapping("/add")
    public Result<Boolean> add(@RequestBody @Validated RoleSaveRequest request) {
        return Result.newSuccess(roleService.add(request));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result<Boolean> update(@RequestBody @Validated RoleSaveRequest request) {
        return Result.newSuccess(roleService.update(request));
    }

    @ApiOperation("删除")
    @DeleteMapping("/del/{ids}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "ids")
    })
    public Result<Boolean> del(@PathVariable("ids") String ids) {
        // Accepts comma-separated digit runs with an optional trailing comma, for example "2,5,";
        // split then discards the trailing empty piece.
        if (!ids.matches("[0-9]+(,[0-9]+)*,?")) {
            return Result.newFaild("参数不正确");
        }
        List<String> idList = Arrays.asList(ids.split(","));
        if (idList.isEmpty()) {
            return Result.newFaild("至少传入一个id");
        }
        // An overlong digit run still passes the pattern and makes Long.parseLong throw
        // NumberFormatException.
        return Result.newSuccess(roleService.del(idList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList())));
    }

    @ApiOperation("详情")
    @GetMapping("/detail/{id}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "id")
    })
    public Result<RoleDTO> detail(@PathVariable("id") Long id) {
        return Result.newSuccess(roleService.detail(id));
    }

    @ApiOperation("权限分配")
    @PostMapping("/authorize")
    public Result<Boolean> authorize(@RequestBody @Validated RolePermissionSaveRequest request) {
        // The validated request is passed unchanged to RoleService.authorize, which decides how
        // permissions are stored.
        return Result.newSuccess(roleService.authorize(request));
    }

}
