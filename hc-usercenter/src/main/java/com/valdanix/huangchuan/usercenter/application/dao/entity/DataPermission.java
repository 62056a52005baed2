/*
 * MyBatis-Plus mapping of sys_data_permission; rows link into a tree through parentId, which
 * DataPermissionService.tree returns as DataPermissionDTO nodes.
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
 * 数据权限
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_data_permission")
@ApiModel(value = "DataPermission对象", description = "数据权限")
public class DataPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto increment, and MyBatis-Plus copies the
     * generated value back into this field after an insert.
     */
    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("名称")
    @TableField(value = "NAME")
    private String name;

    @ApiModelProperty("编码")
    @TableField(value = "CODE")
    private String code;

    @ApiModelProperty("上级id 顶级为0")
    @TableField(value = "PARENT_ID")
    private Long parentId;

    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Filled on both insert and update, unlike createTime, which is set once.
     */
    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
