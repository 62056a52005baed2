/*
 * Base request shared by the handling-step requests, which extend it with step-specific fields.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("环节处理")
public class DealReq {

    @ApiModelProperty("事件ID")
    @NotNull
    private Long eventId;

    /**
     * The meaning of a code depends on the step, so the same value stands for different outcomes
     * in each request type.
     */
    @ApiModelProperty("A撤销原因 （1其他原因，2可选位置选错，3或类型选错）  B派发（1:派发事件 2:结案）" +
      " C中心确认（1已解决结案2未解决重新派发3未解决结案）D:处置意见 1:已解决 ")
    @NotNull
    private Integer handleResult;

    @ApiModelProperty("撤销描述 处置要求 结案说明 反馈内容")
    private String handleExplain;

}
