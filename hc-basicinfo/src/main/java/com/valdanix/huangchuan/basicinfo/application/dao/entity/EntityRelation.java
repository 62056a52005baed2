/*
 * Maps one row of the entity relation table, linking a current entity ID to a related entity ID;
 * Lombok generates the accessors, both constructors and a builder, and EntityRelationMapper uses
 * this class for MyBatis-Plus CRUD.
 */
package com.valdanix.huangchuan.basicinfo.application.dao.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 实体关联绑定表
 * </p>
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel(value = "EntityRelation对象", description = "实体关联绑定表")
public class EntityRelation implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * AUTO hands ID generation to the database's auto-increment, so leave this null when
     * inserting.
     */
    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("当前实体ID")
    @TableField("CURRENT_ENTITY_ID")
    private Long currentEntityId;

    @ApiModelProperty("被关联实体ID")
    @TableField("RELATION_ENTITY_ID")
    private Long relationEntityId;

    /**
     * Marked for MyBatis-Plus automatic fill on insert only, so callers need not set it.
     */
    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Filled on both insert and update, unlike createTime, which is filled only on insert.
     */
    @ApiModelProperty("更新时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
