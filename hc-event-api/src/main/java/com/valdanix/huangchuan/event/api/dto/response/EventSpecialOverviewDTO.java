/*
 * Summary counts for an event overview: total reported, finished, solved by the river centre, and
 * a solve rate, all as nullable Integer values.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel(value = "事件概览")
public class EventSpecialOverviewDTO {

    @ApiModelProperty(value = "总上报")
    private Integer total;

    @ApiModelProperty(value = "已完成")
    private Integer finish;

    @ApiModelProperty(value = "河道中心已解决")
    private Integer solve;

    @ApiModelProperty(value = "解决率")
    private Integer rate;
}
