/*
 * Body for creating or updating a permission resource. name and code must be non-blank and type
 * and authType non-null, but these constraints are checked only when the receiving endpoint
 * applies Bean Validation. id is needed only to update an existing resource, and parentId is 0 at
 * the top level.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Data
@ApiModel("功能权限新增修改model")
public class ResourceSaveRequest {

    @ApiModelProperty("主键ID 修改必传")
    private Long id;

    @ApiModelProperty("名称")
    @NotBlank(message = "名称不能为空")
    private String name;

    @ApiModelProperty("编码")
    @NotBlank(message = "编码不能为空")
    private String code;

    @ApiModelProperty("类型 1系统 2菜单 3功能 4子功能")
    @NotNull(message = "类型不能为空")
    private Integer type;

    @ApiModelProperty("权限类型 1web 2app")
    @NotNull(message = "权限类型不能为空")
    private Integer authType;

    @ApiModelProperty("上级id 顶级为0")
    private Long parentId;

    @ApiModelProperty("是否启用 1启用 0停用")
    private Integer isOpen;

    @ApiModelProperty("地址")
    private String url;

    @ApiModelProperty("图标")
    private String icon;

    @ApiModelProperty("排序")
    private Integer sort;
}
