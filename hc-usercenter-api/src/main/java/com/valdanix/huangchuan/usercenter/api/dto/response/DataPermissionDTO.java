/*
 * One node of the data permission tree that DataPermissionService.tree returns; nodes nest through
 * children.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("数据权限")
public class DataPermissionDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("编码")
    private String code;

    /**
     * Holds another node's id; the entity stores 0 here for a top-level node.
     */
    @ApiModelProperty("上级id")
    private Long parentId;

    @ApiModelProperty("下级")
    private List<DataPermissionDTO> children;
}
