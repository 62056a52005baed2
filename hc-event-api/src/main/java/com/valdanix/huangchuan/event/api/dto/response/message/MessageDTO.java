/*
 * A message as the message page and detail return it, copied by property name from the Message
 * entity in MessageServiceImpl.toDTO, so the delete flag and update time are left behind.
 */
package com.valdanix.huangchuan.event.api.dto.response.message;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
@ApiModel("消息")
public class MessageDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("接收人")
    private Long userId;

    @ApiModelProperty("事件id")
    private Long eventId;

    @ApiModelProperty("消息类型 1事件")
    private Integer type;

    @ApiModelProperty("内容")
    private String content;

    /**
     * detail marks an unread row as read before copying it, so its answer carries 1 here even on
     * the first read.
     */
    @ApiModelProperty("状态 0未读 1已读")
    private Integer status;

    @ApiModelProperty("发送时间")
    private LocalDateTime createTime;
}
