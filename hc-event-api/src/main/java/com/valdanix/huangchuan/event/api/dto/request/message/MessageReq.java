/*
 * Query for one page of messages, page 1 of 10 unless set, optionally narrowed to unread (0) or
 * read (1).
 */
package com.valdanix.huangchuan.event.api.dto.request.message;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("消息分页查询")
public class MessageReq {

    @ApiModelProperty("当前页")
    private Integer current = 1;

    @ApiModelProperty("每页条数")
    private Integer size = 10;

    @ApiModelProperty("状态 0未读 1已读")
    private Integer status;
}
