/*
 * One point of the event map layer: map() fills it by copying the Event properties whose names
 * match and then adding statusName, resolved from the status code through EventStatusEnum.
 * Latitude and longitude are carried as strings, not numbers.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "事件图层")
public class EventSpecialMapDTO {

    @ApiModelProperty(value = "ID")
    private Long id;

    @ApiModelProperty(value = "编码")
    private String code;

    @ApiModelProperty(value = "事件名称")
    private String name;

    @ApiModelProperty(value = "事件类型")
    private Integer type;

    @ApiModelProperty(value = "事件状态")
    private Integer status;

    @ApiModelProperty(value = "状态名称")
    private String statusName;

    @ApiModelProperty(value = "纬度")
    private String latitude;

    @ApiModelProperty(value = "经度")
    private String longitude;
}
