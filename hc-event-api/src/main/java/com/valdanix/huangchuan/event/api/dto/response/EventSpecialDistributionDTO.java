/*
 * Count of valid events for one event type; distribution() returns one per EventTypeEnum value,
 * with num 0 for a type that has no events.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "事件分布")
public class EventSpecialDistributionDTO {

    @ApiModelProperty(value = "事件类型")
    private Integer type;

    @ApiModelProperty(value = "类型名称")
    private String typeName;

    @ApiModelProperty(value = "数量")
    private Integer num;
}
