/*
 * MyBatis-Plus entity of the serv_patrol table, one patrol of one item by one user for one unit,
 * with start and end times. PatrolJobsTest treats a null endTime as a patrol still under way,
 * which the app list leaves out.
 */
package com.valdanix.huangchuan.pmms.application.dao.entity;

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
 * 巡查表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_patrol")
@ApiModel(value = "Patrol对象", description = "巡查表")
public class Patrol implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("巡查业务类型 1排水口巡查")
    @TableField(value = "BUSINESS_TYPE")
    private Integer businessType;

    @ApiModelProperty("巡查人")
    @TableField(value = "USER_ID")
    private Long userId;

    @ApiModelProperty("巡查人所属一级单位")
    @TableField(value = "ORG_ID")
    private Long orgId;

    /**
     * The web page sorts on this, and the tests expect type 5 rows before type 4 rows, newest
     * first within each type.
     */
    @ApiModelProperty("单位类型 4管理单位 5养护单位")
    @TableField(value = "ORG_TYPE")
    private Integer orgType;

    @ApiModelProperty("巡查对象(实体)ID")
    @TableField(value = "ITEM_ID")
    private Long itemId;

    @ApiModelProperty("开始时间")
    @TableField(value = "START_TIME")
    private LocalDateTime startTime;

    @ApiModelProperty("结束时间")
    @TableField(value = "END_TIME")
    private LocalDateTime endTime;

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
