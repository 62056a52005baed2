/*
 * Maps one row of the serv_event_link table, a single processing step of an event, for
 * MyBatis-Plus persistence and Swagger API docs. Lombok generates accessors, equals/hashCode, a
 * builder and both constructors, so instances are plain data carriers with no behavior of their
 * own.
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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 事件环节表
 * </p>
 *
 */
@Data
@TableName("serv_event_link")
@ApiModel(value = "EventLink对象", description = "事件环节表")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventLink implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the key on insert (IdType.AUTO), so leave it null when building a new
     * row; MyBatis-Plus writes the generated value back after insert.
     */
    @ApiModelProperty(value = "主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "事件ID")
    @TableField(value = "EVENT_ID")
    private Long eventId;

    @ApiModelProperty(value = "当前环节类别")
    @TableField(value = "LINK_TYPE")
    private Integer linkType;

    @ApiModelProperty(value = "当前环节处理人")
    @TableField(value = "CURRENT_LINK_USER")
    private Long currentLinkUser;

    @ApiModelProperty(value = "当前环节处理角色")
    @TableField(value = "CURRENT_LINK_ROLE")
    private Long currentLinkRole;

    @ApiModelProperty(value = "当前环节处理一级机构")
    @TableField(value = "CURRENT_LINK_ORG")
    private Long currentLinkOrg;

    @ApiModelProperty(value = "下一环节")
    @TableField(value = "NEXT_LINK")
    private Integer nextLink;

    @ApiModelProperty(value = "处置意见/处置结果")
    @TableField(value = "HANDLE_RESULT")
    private Integer handleResult;

    @ApiModelProperty(value = "处置单位")
    @TableField(value = "HANDLE_ORG")
    private Long handleOrg;

    @ApiModelProperty(value = "处置时限")
    @TableField(value = "HANDLE_TIME_LIMIT")
    private LocalDateTime handleTimeLimit;

    /**
     * One free-text column serves several purposes, so its meaning has to be read together with
     * the step's linkType.
     */
    @ApiModelProperty(value = "处置要求/结案说明/反馈内容/退回原因/撤销原因")
    @TableField(value = "HANDLE_EXPLAIN")
    private String handleExplain;

    @ApiModelProperty(value = "图片")
    @TableField(value = "PIC")
    private String pic;

    @ApiModelProperty(value = "视频")
    @TableField(value = "VIDEO")
    private String video;

    @ApiModelProperty(value = "语音")
    @TableField(value = "VOICE")
    private String voice;

    @ApiModelProperty(value = "该环节是否处理")
    @TableField(value = "IS_HANDLED")
    private Integer isHandled;

    @ApiModelProperty(value = "是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * Filled on insert only, while updateTime is refilled on every insert and update.
     */
    @ApiModelProperty(value = "创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @ApiModelProperty(value = "修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Unlike createTime and updateTime, this has no auto-fill, so the code that processes the step
     * must set it explicitly.
     */
    @ApiModelProperty(value = "处理时间")
    @TableField(value = "HANDLE_TIME")
    private LocalDateTime handleTime;

}
