/*
 * Profile of the signed-in user for the app client: identity, the unit and department the user
 * sits in, their roles, the app function permission tree and an avatar file.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("当前用户App端信息")
public class AppUserInfoDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("用户名")
    private String userName;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("电话")
    private String phone;

    @ApiModelProperty("岗位")
    private Integer postType;

    /**
     * Unit and department come as separate id and name pairs, whereas CurrentUserDTO nests a
     * single OrgDTO.
     */
    @ApiModelProperty("单位id")
    private Long orgId;

    @ApiModelProperty("单位名称")
    private String orgName;

    @ApiModelProperty("单位类型")
    private String orgType;

    @ApiModelProperty("部门id")
    private Long deptId;

    @ApiModelProperty("部门名称")
    private String deptName;

    @ApiModelProperty("角色")
    private List<RoleDTO> roles;

    @ApiModelProperty("app功能权限树")
    private List<ResourceDTO> permissions;

    @ApiModelProperty("头像")
    private BusinessFileDTO picture;
}
