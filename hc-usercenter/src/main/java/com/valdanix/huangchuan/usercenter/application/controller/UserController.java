/*
 * Serves the /user REST endpoints for user records, the logged-in user's profile and lookups by
 * permission or organization type, each answer wrapped in Result. Plain CRUD and password changes
 * are handed to UserService. The controller itself does the permission-code fallback to admin
 * users, builds the web and app profiles from the security context, and expands organization
 * trees. Profile and password endpoints read the caller from SecurityUtils.getUserDetails(), so
 * they need an authenticated request and throw UnifiedException when no user is bound. The file
 * service is reached through a Feign client only to resolve the avatar file.
 */
package com.valdanix.huangchuan.usercenter.application.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.huangchuan.auth.api.authentication.SecurityUtils;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.usercenter.api.dto.request.UpdatePwdRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.AppUserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.BusinessFileDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.CurrentUserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.enums.AuthTypeEnum;
import com.valdanix.huangchuan.usercenter.api.enums.RoleTypeEnum;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.UserMapper;
import com.valdanix.huangchuan.usercenter.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.usercenter.application.service.DataPermissionService;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;
import com.valdanix.huangchuan.usercenter.application.service.ResourceService;
import com.valdanix.huangchuan.usercenter.application.service.UserService;
import com.valdanix.huangchuan.usercenter.application.utils.PwdUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotBlank;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 人员
 */
@RestController
@RequestMapping("/user")
@Api(tags = "人员")
public class UserController {

    /**
     * Service used for paging, CRUD, password updates and the single-record reads and writes
     * below.
     */
    @Resource
    private UserService userService;

    /**
     * Mapper queried directly for users by permission code and for users by role type.
     */
    @Resource
    private UserMapper userMapper;

    /**
     * Resource (permission) service: checks that a resource code exists and builds web and app
     * permission trees or menus.
     */
    @Resource
    private ResourceService resourceService;

    @Resource
    private DataPermissionService dataPermissionService;

    /**
     * Remote client for the file service, used only to resolve the avatar file id stored on a
     * user.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    @Resource
    private OrgService orgService;

    /**
     * Supplies the plain default password that resetPwd hashes.
     */
    @Resource
    private PwdUtil pwdUtil;

    @ApiOperation("/分页查询")
    @GetMapping("/page")
    public Result<Page<UserDTO>> page(UserRequest request) {
        // Filtering and paging are done in UserService; the controller only wraps the page.
        return Result.newSuccess(userService.page(request));
    }

    @ApiOperation("新增")
    @PostMapping("/add")
    public Result<Boolean> add(@RequestBody @Validated UserSaveRequest request) {
        // @Validated checks the request's constraint annotations before the service runs; add and
        // update share the same request type.
        return Result.newSuccess(userService.add(request));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result<Boolean> update(@RequestBody @Validated UserSaveRequest request) {
        return Result.newSuccess(userService.update(request));
    }

    @ApiOperation("详情")
    @GetMapping("/detail/{id}")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "人员id"))
    public Result<UserDTO> detail(@PathVariable("id") Long id) {
        return Result.newSuccess(userService.detail(id));
    }

    @ApiOperation("删除")
    @DeleteMapping("/del/{ids}")
    @ApiImplicitParams(@ApiImplicitParam(name = "ids", value = "ids"))
    public Result<Boolean> del(@PathVariable("ids") String ids){
        // Accepts only decimal ids separated by commas, with one optional trailing comma. Spaces,
        // signs and empty segments such as "1,,2" are rejected with a failure result rather than
        // an exception.
        if (!ids.matches("[0-9]+(,[0-9]+)*,?")){
            return Result.newFaild("参数不正确");
        }
        // String.split drops trailing empty strings, so "3,7," yields ["3","7"].
        List<String> idList = Arrays.asList(ids.split(","));
        if (idList.isEmpty()){
            return Result.newFaild("至少传入一个id");
        }
        // A digit run beyond the long range makes Long.parseLong throw NumberFormatException
        // instead of returning a failure result.
        return Result.newSuccess(userService.del(idList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList())));
    }

    @ApiOperation("重置密码")
    @GetMapping("/reset/{id}")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "人员id"))
    public Result<Boolean> resetPwd(@PathVariable("id") Long id) {
        // Only a user that is not soft-deleted (isDeleted 0) can be reset; any other id ends in
        // ID_NOT_EXIST.
        User staff = userService.getOne(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0).eq(User::getId, id));
        if (staff == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        // BCrypt salts each encode call, so the stored hash differs on every reset even though the
        // plain default password is the same.
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        staff.setPassword(encoder.encode(pwdUtil.getDefaultPassword()));
        return Result.newSuccess(userService.updateById(staff));
    }

    @ApiOperation("修改密码")
    @PostMapping("/update/pwd")
    public Result<Boolean> updatePwd(@RequestBody @Validated UpdatePwdRequest request) {
        UserInfoDTO staffInfoDTO = SecurityUtils.getUserDetails();
        if (staffInfoDTO == null) {
            throw new UnifiedException("请先登录");
        }
        // The id comes from the security context, not from the request, so a caller can change
        // only their own password; checking the old password is left to UserService.updatePwd.
        return Result.newSuccess(userService.updatePwd(staffInfoDTO.getId(), request));
    }

    @ApiOperation("通过权限编号查询用户")
    @GetMapping("/getByPermissionCode/{code}/{dataCode}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "功能权限code"),
            @ApiImplicitParam(name = "dataCode", value = "数据权限code")
    })
    public Result<List<UserDTO>> getByPermissionCode(@PathVariable("code") @NotBlank(message = "功能权限编码不能为空") String code,
                                                     @PathVariable("dataCode") @NotBlank(message = "数据权限编码不能为空") String dataCode) {
        // Users holding both the function permission code and the data permission code, as found
        // by the mapper query, copied into DTOs by matching property names.
        List<UserDTO> list = userMapper.getUserByPermissionCode(code, dataCode).stream().map(x -> {
            UserDTO staffDTO = new UserDTO();
            BeanUtils.copyProperties(x, staffDTO);
            return staffDTO;
        }).collect(Collectors.toList());
        List<User> admin = new ArrayList<>();
        // When nobody holds the permission, admins are added only if the codes are real: a
        // non-deleted, open resource with this code and a non-deleted data permission with
        // dataCode must both exist. An unknown code therefore returns an empty list instead of the
        // admins.
        if (list.isEmpty()) {
            List<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource> resources = resourceService.list(
                    new LambdaQueryWrapper<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource>()
                            .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsDeleted, 0)
                            .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsOpen, 1)
                            .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getCode, code));
            List<DataPermission> dataPermissions = dataPermissionService.list(new LambdaQueryWrapper<DataPermission>().eq(DataPermission::getIsDeleted, 0).eq(DataPermission::getCode, dataCode));
            if (!resources.isEmpty() && !dataPermissions.isEmpty()) {
                admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
            }
        } else {
            // When some users match, admin-role users are always appended as well.
            admin.addAll(userMapper.getUserByRoleType(RoleTypeEnum.ROLE_ADMIN.getType()));
        }
        list.addAll(admin.stream().map(x -> {
            UserDTO dto = new UserDTO();
            BeanUtils.copyProperties(x, dto);
            return dto;
        }).collect(Collectors.toList()));
        // distinct keeps the first of any DTOs that are equal under UserDTO.equals, so an admin
        // who also matched the permission query can appear once.
        return Result.newSuccess(list.stream().distinct().collect(Collectors.toList()));
    }

    @ApiOperation("获取当前用户信息")
    @GetMapping("/current")
    public Result<CurrentUserDTO> currentUserInfo() {
        UserInfoDTO staffInfoDTO = SecurityUtils.getUserDetails();
        if (staffInfoDTO == null) {
            throw new UnifiedException("请先登录");
        }
        CurrentUserDTO staffDTO = new CurrentUserDTO();
        BeanUtils.copyProperties(staffInfoDTO, staffDTO);
        // Only the first of the session's organizations becomes the user's org; any others are
        // ignored here.
        if (staffInfoDTO.getOrgs() != null && !staffInfoDTO.getOrgs().isEmpty()) {
            staffDTO.setOrg(staffInfoDTO.getOrgs().get(0));
        }
        // Roles are read from the copied DTO. A role of type 1 gets the whole web resource tree,
        // and any other role set gets the menu filtered for this user id. With no roles at all,
        // permissions stay unset.
        if (staffDTO.getRoles() != null && !staffDTO.getRoles().isEmpty()) {
            if (!staffDTO.getRoles().stream().filter(x -> x.getType() == 1).collect(Collectors.toList()).isEmpty()) {
                staffDTO.setPermissions(resourceService.tree(1, null, null, AuthTypeEnum.WEB.getType(), null));
            } else {
                staffDTO.setPermissions(resourceService.menu(staffInfoDTO.getId(), AuthTypeEnum.WEB.getType(), null));
            }
        }
        return Result.newSuccess(staffDTO);
    }

    @ApiOperation("获取当前用户App端信息")
    @GetMapping("/current/app")
    public Result<AppUserInfoDTO> currentAppUserInfo() {
        UserInfoDTO staffInfoDTO = SecurityUtils.getUserDetails();
        if (staffInfoDTO == null) {
            throw new UnifiedException("请先登录");
        }
        AppUserInfoDTO staffDTO = new AppUserInfoDTO();
        BeanUtils.copyProperties(staffInfoDTO, staffDTO);
        if (staffInfoDTO.getOrgs() != null && !staffInfoDTO.getOrgs().isEmpty()) {
            OrgDTO orgDTO = staffInfoDTO.getOrgs().get(0);
            // Sign 1 marks the org as the top-level unit itself. Otherwise upperOrg is used: its
            // first entry fills the org fields and its second, if present, fills the department.
            // An org two levels down therefore reports both an org and a department.
            if (orgDTO.getSign() == 1){
                staffDTO.setOrgId(orgDTO.getId());
                staffDTO.setOrgName(orgDTO.getName());
                staffDTO.setOrgType(orgDTO.getType());
            } else {
                List<OrgDTO> upperOrgs = orgService.upperOrg(orgDTO.getId());
                if (!upperOrgs.isEmpty()){
                    staffDTO.setOrgId(upperOrgs.get(0).getId());
                    staffDTO.setOrgName(upperOrgs.get(0).getName());
                    staffDTO.setOrgType(upperOrgs.get(0).getType());
                    if (upperOrgs.size() > 1){
                        staffDTO.setDeptId(upperOrgs.get(1).getId());
                        staffDTO.setDeptName(upperOrgs.get(1).getName());
                    }
                }
            }
        }
        if (staffDTO.getRoles() != null && !staffDTO.getRoles().isEmpty()) {
            if (!staffDTO.getRoles().stream().filter(x -> x.getType() == 1).collect(Collectors.toList()).isEmpty()) {
                // Same role rule as the web profile, but the tree and menu are built for the APP
                // auth type.
                staffDTO.setPermissions(resourceService.tree(1, null, null, AuthTypeEnum.APP.getType(), null));
            } else {
                staffDTO.setPermissions(resourceService.menu(staffInfoDTO.getId(), AuthTypeEnum.APP.getType(), null));
            }
        }
        // The user row is re-read from the database, so the avatar reflects the latest uploadPic
        // call rather than the session snapshot.
        User staff = userService.getById(staffInfoDTO.getId());
        if (staff != null){
            if (!StringUtils.isEmpty(staff.getPicId())){
                Result<FileRecordDto> fileResult = fileRecordFeignClient.detail(staff.getPicId());
                // A missing file record (null ret) just leaves the picture unset; the profile is
                // still returned.
                if (fileResult.getRet() != null){
                    BusinessFileDTO dto = new BusinessFileDTO();
                    dto.setFileId(fileResult.getRet().getId());
                    dto.setFileName(fileResult.getRet().getFileName());
                    dto.setFileSize(fileResult.getRet().getFileSize());
                    // The picture URL is the file service's master URL with the file's fid
                    // appended directly, with no separator added here.
                    dto.setPicurl(fileResult.getRet().getSeaWeedfsMasterUrl() + fileResult.getRet().getFid());
                    dto.setSuffix(fileResult.getRet().getSuffix());
                    staffDTO.setPicture(dto);
                }
            }
        }
        return Result.newSuccess(staffDTO);
    }

    @GetMapping("/upload/pic")
    @ApiOperation("上传头像")
    public Result<Boolean> uploadPic(@NotBlank String picId){
        UserInfoDTO staffInfoDTO = SecurityUtils.getUserDetails();
        if (staffInfoDTO == null) {
            throw new UnifiedException("请先登录");
        }
        User staff = userService.getById(staffInfoDTO.getId());
        if (staff == null){
            return Result.newFaild();
        }
        staff.setPicId(picId);
        // A failed update and a missing user row both yield the same bare failure result.
        return userService.updateById(staff) ? Result.newSuccess() : Result.newFaild();
    }

    @GetMapping("/list")
    @ApiOperation("用户列表接口")
    @ApiImplicitParams(@ApiImplicitParam(name = "orgType",value = "单位类型 4管理5养护6运维7监理"))
    public Result<List<UserDTO>> list(Integer orgType){
        // Without orgType, every non-deleted user is returned regardless of organization.
        if (orgType == null){
            return Result.newSuccess(userService.list(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)).stream().map(x -> {
                UserDTO staffDTO = new UserDTO();
                BeanUtils.copyProperties(x, staffDTO);
                return staffDTO;
            }).collect(Collectors.toList()));
        }
        List<Org> orgs = orgService.list(new LambdaQueryWrapper<Org>().eq(Org::getIsDeleted, 0));
        // Top-level orgs (sign 1) whose type string contains the code wrapped in colons. For
        // example, orgType 5 matches ":4:5:" but not ":15:", because the colons stop a partial
        // number match.
        List<Org> first = orgs.stream().filter(x -> x.getSign() == 1
                && x.getType() != null && x.getType()
                .contains(":" + orgType + ":")).collect(Collectors.toList());
        List<UserDTO> res = new ArrayList<>();
        // No matching top-level org means an empty list, not all users.
        if (!first.isEmpty()) {
            List<Long> firstIds = first.stream().map(Org::getId).collect(Collectors.toList());
            List<Long> orgIds = new ArrayList<>();
            orgIds.addAll(firstIds);
            // add every org lying below one of the matched top-level orgs
            for (Org o : orgs) {
                for (Long id : firstIds) {
                    // A path such as "/12/30/" places an org under orgs 12 and 30; the slashes
                    // keep id 2 from matching 12. The break stops one org from being added once
                    // per matched ancestor.
                    if (o.getParentIdPath().contains("/" + id + "/")) {
                        orgIds.add(o.getId());
                        break;
                    }
                }
            }
            // Users of the matched orgs and all their descendants, excluding soft-deleted users;
            // repeated ids in the IN list do not repeat users.
            res.addAll(userService.list(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0).in(User::getOrgId, orgIds)).stream().map(u -> {
                UserDTO dto = new UserDTO();
                BeanUtils.copyProperties(u, dto);
                return dto;
            }).collect(Collectors.toList()));
        }
        return Result.newSuccess(res);
    }
}
