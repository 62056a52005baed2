/*
 * MyBatis-Plus mapping of sys_resource, the function permissions that roles grant through
 * RoleResource. Rows nest via parentId and parentIdPath and are typed from system down to
 * sub-function. ResourceService filters them by isOpen, type and authType before nesting them into
 * ResourceDTO trees.
 */
package com.valdanix.huangchuan.usercenter.application.dao.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 功能权限
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_resource")
@ApiModel(value = "Resource对象", description = "功能权限")
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("名称")
    @TableField(value = "NAME")
    private String name;

    @ApiModelProperty("编码")
    @TableField(value = "CODE")
    private String code;

    @ApiModelProperty("类型 1系统 2菜单 3功能 4子功能")
    @TableField(value = "TYPE")
    private Integer type;

    /**
     * Holds AuthTypeEnum's type code, 1 for the web client and 2 for the app, matching the two
     * function lists that PermissionDTO keeps.
     */
    @ApiModelProperty("权限类型 1web 2app")
    @TableField(value = "AUTH_TYPE")
    private Integer authType;

    @ApiModelProperty("上级id 顶级为0")
    @TableField(value = "PARENT_ID")
    private Long parentId;

    @ApiModelProperty("上级id路径 如 /0/1/")
    @TableField(value = "PARENT_ID_PATH")
    private String parentIdPath;

    /**
     * ResourceService.menu returns only open resources, so setting 0 hides a resource from menus
     * without deleting it or its role links.
     */
    @ApiModelProperty("是否启用 1启用 0停用")
    @TableField(value = "IS_OPEN")
    private Integer isOpen;

    @ApiModelProperty("地址")
    @TableField(value = "URL")
    private String url;

    @ApiModelProperty("图标")
    @TableField(value = "ICON")
    private String icon;

    @ApiModelProperty("排序")
    @TableField(value = "SORT")
    private Integer sort;

    /**
     * Logical delete, as in the other entities in this package.
     */
    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
