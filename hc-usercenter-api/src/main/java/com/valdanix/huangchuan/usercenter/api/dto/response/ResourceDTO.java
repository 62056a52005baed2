/*
 * One function permission node, nested through children; web and app trees use the same type and
 * are told apart by authType.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("功能权限")
public class ResourceDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("编码")
    private String code;

    @ApiModelProperty("类型 1系统 2菜单 3功能 4子功能")
    private Integer type;

    /**
     * Values match AuthTypeEnum: WEB is 1 and APP is 2.
     */
    @ApiModelProperty("权限类型 1web 2app")
    private Integer authType;

    @ApiModelProperty("上级id")
    private Long parentId;

    @ApiModelProperty("上级id路径")
    private String parentIdPath;

    @ApiModelProperty("是否启用")
    private Integer isOpen;

    @ApiModelProperty("地址")
    private String url;

    @ApiModelProperty("图标")
    private String icon;

    @ApiModelProperty("排序")
    private Integer sort;

    @ApiModelProperty("下级")
    private List<ResourceDTO> children;
}
