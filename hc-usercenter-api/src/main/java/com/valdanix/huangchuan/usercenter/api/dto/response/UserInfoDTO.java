/*
 * Full picture of a user: identity, the orgs the user belongs to, the user's roles, and a
 * PermissionDTO holding the web, app and data permission sets.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * The signed-in user as the sign-in service stores it in Redis.
 */
@Data
@ApiModel("用户组织结构角色权限信息")
public class UserInfoDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("用户名")
    private String userName;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("电话")
    private String phone;

    @ApiModelProperty("组织机构id")
    private Long orgId;

    @ApiModelProperty("岗位")
    private Integer postType;

    @ApiModelProperty("所属机构(含所属一级机构)")
    private List<OrgDTO> orgs;

    @ApiModelProperty("角色")
    private List<RoleDTO> roles;

    /**
     * Unlike CurrentUserDTO and AppUserInfoDTO, permissions here is one object that groups all
     * three sets rather than a single tree.
     */
    @ApiModelProperty("权限")
    private PermissionDTO permissions;
}
