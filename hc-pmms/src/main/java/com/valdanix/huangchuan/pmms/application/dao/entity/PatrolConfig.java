/*
 * Maps a row of serv_patrol_config: a maintenance unit, an entity and a patrol business type.
 * Lombok supplies accessors, both constructors and a builder.
 */
package com.valdanix.huangchuan.pmms.application.dao.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 巡查配置
 * </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_patrol_config")
@ApiModel(value="PatrolConfig对象", description="巡查配置")
public class PatrolConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the id to the database's auto-increment, so it stays null until the row
     * is inserted.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    @ApiModelProperty(value = "主键")
    private Long id;

    @TableField(value = "ORG_ID")
    @ApiModelProperty(value = "养护单位id")
    private Long orgId;

    @TableField(value = "ENTITY_ID")
    @ApiModelProperty(value = "实体id")
    private Long entityId;

    /**
     * Holds the same patrol business type that the config controller takes from the path, where 1
     * means discharge-outlet patrol.
     */
    @TableField(value="PATROL_BUSINESS_TYPE")
    @ApiModelProperty(value="实体类型")
    private Integer patrolBusinessType;

}
