/*
 * Request body shared by RoleService.add and RoleService.update, carrying a role's name and
 * description.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
@ApiModel("角色新增修改model")
public class RoleSaveRequest {

    @ApiModelProperty("主键ID 修改必传")
    private Long id;

    @ApiModelProperty("名称")
    @NotBlank(message = "名称不能为空")
    private String name;

    @ApiModelProperty("描述")
    private String description;
}
