/*
 * A user for lists and detail views, with the user's org and roles shown as display names
 * alongside their ids.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("人员")
public class UserDTO {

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

    @ApiModelProperty("组织机构名称")
    private String orgName;

    @ApiModelProperty("岗位 1作业人员 2养护负责人")
    private Integer postType;

    @ApiModelProperty("岗位名称")
    private String postTypeName;

    /**
     * roleId keeps each bound role's id as a list, but roleName is a single String for display.
     */
    @ApiModelProperty("角色id")
    private List<Long> roleId;

    @ApiModelProperty("角色名称")
    private String roleName;

    @ApiModelProperty("头像文件id")
    private String picId;
}
