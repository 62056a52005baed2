/*
 * A role as RoleService.detail returns it, with the ids of its function and data permissions
 * attached.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("角色")
public class RoleDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;

    /**
     * Values match RoleTypeEnum: 1 is ROLE_ADMIN, 2 is ROLE_CENTER and 3 is ROLE_COMMON.
     */
    @ApiModelProperty("类型 1超级管理员 2汇总中心 3普通角色")
    private Integer type;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("是否绑定了用户 1是 0否")
    private Integer isBinding;

    @ApiModelProperty("功能权限id")
    private List<Long> resourceIds;

    @ApiModelProperty("数据权限id")
    private List<Long> dataPermissionIds;
}
