/*
 * Trend series for one event type: a display name plus a list of time-value points, with accessors
 * from Lombok.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import com.valdanix.huangchuan.common.dto.TimeValueDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "事件趋势")
public class EventSpecialTrendDTO {

    @ApiModelProperty(value = "类型名称")
    private String typeName;

    @ApiModelProperty(value = "数据")
    private List<TimeValueDTO> datas;
}
