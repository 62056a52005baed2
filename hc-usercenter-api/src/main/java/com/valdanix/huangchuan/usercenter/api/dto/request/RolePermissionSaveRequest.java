/*
 * Request body naming one role and the function and data permission ids to give it;
 * RoleService.authorize takes it.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("角色权限分配model")
public class RolePermissionSaveRequest {

    /**
     * Only roleId carries a constraint, so bean validation accepts a request whose id lists are
     * null or empty.
     */
    @ApiModelProperty("角色id")
    @NotNull(message = "角色id不能为空")
    private Long roleId;

    @ApiModelProperty("功能权限id")
    private List<Long> resourceIds;

    @ApiModelProperty("数据权限id")
    private List<Long> dataPermissionIds;
}
