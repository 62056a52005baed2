/*
 * Holds the processing time limit for one event level, and both fields are required.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel(value = "事件超时配置信息")
public class EventTimeLimitDTO {

    @NotNull(message = "事件等级不能为空")
    @ApiModelProperty(value = "事件等级1一般2紧急")
    private Integer level;

    @NotNull(message = "处置时限不能为空")
    @Min(0)
    @Max(720)
    @ApiModelProperty(value = "时长")
    private Integer duration;
}
