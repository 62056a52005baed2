/*
 * Request body for creating or editing a user, including the user's org and the ids of the roles
 * to bind.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotBlank;

@Data
@ApiModel("人员新增修改model")
public class UserSaveRequest {

    @ApiModelProperty("主键ID 修改必传")
    private Long id;

    @ApiModelProperty("用户名")
    @NotBlank(message = "用户名不能为空")
    private String userName;

    @ApiModelProperty("姓名")
    @NotBlank(message = "姓名不能为空")
    private String name;

    @ApiModelProperty("电话")
    private String phone;

    @ApiModelProperty("组织机构id")
    private Long orgId;

    @ApiModelProperty("岗位 1作业人员 2养护负责人")
    private Integer postType;

    /**
     * Despite the singular name this is a list, so one user can carry several role ids.
     */
    @ApiModelProperty("角色id")
    private List<Long> roleId;
}
