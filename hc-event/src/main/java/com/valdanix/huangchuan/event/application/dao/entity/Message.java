/*
 * Maps one row of serv_message, a notice about an event for one user. MessageServiceImpl.send
 * creates these through the builder, one per user of an org, and page and detail read them back
 * filtered by USER_ID and the delete flag. MessageDTO carries the same fields except the delete
 * flag and update time.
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
 * 系统消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_message")
@ApiModel(value = "Message对象", description = "系统消息")
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id from the database; the detail endpoint takes it to find a message.
     */
    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * The single recipient: page and detail match it to the calling user, so another user's
     * message id is not found.
     */
    @ApiModelProperty("接收人")
    @TableField(value = "USER_ID")
    private Long userId;

    @ApiModelProperty("事件ID")
    @TableField(value = "EVENT_ID")
    private Long eventId;

    /**
     * Holds a MessageTypeEnum code; send stores whatever type its caller passes.
     */
    @ApiModelProperty("消息类型 1事件")
    @TableField(value = "TYPE")
    private Integer type;

    @ApiModelProperty("内容")
    @TableField(value = "CONTENT")
    private String content;

    /**
     * send writes 0; detail treats 0 and null alike as unread and stores 1.
     */
    @ApiModelProperty("状态 0未读 1已读")
    @TableField(value = "STATUS")
    private Integer status;

    /**
     * MyBatis-Plus logic delete; the service queries still add IS_DELETED = 0 themselves.
     */
    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * send leaves this null, so the insert fill supplies it; the page sorts by it, newest first.
     */
    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Refilled on update; detail clears the loaded value before its update.
     */
    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
