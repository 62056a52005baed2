/*
 * Maps one row of serv_event_time_limit, the handling duration configured for one event level,
 * through MyBatis-Plus. EventTimeLimitServiceImpl offers the generic CRUD over it, and the
 * endpoint tests expect updating a level to keep a single row for it. The builder and all-args
 * constructor serve code that creates rows, while the no-args constructor and setters serve
 * MyBatis-Plus.
 */
package com.valdanix.huangchuan.event.application.dao.entity;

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
 * 事件处置时限配置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_event_time_limit")
@ApiModel(value = "EventTimeLimit对象", description = "事件处置时限配置")
public class EventTimeLimit implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database's auto-increment on insert and null before it.
     */
    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * The key a limit is looked up by: the tests read limits for levels 1 and 2.
     */
    @ApiModelProperty("事件等级 1一般 2紧急")
    @TableField(value = "LEVEL")
    private Integer level;

    @ApiModelProperty("处置时长")
    @TableField(value = "DURATION")
    private Integer duration;

    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * Left null by callers and set by the insert fill.
     */
    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Set on insert and refilled on each update by the fill declared here.
     */
    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
