/*
 * Carries a patrol count, an event count and a total patrol duration as one response object.
 * Lombok @Data generates its accessors, and any field the service does not set stays null.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.stastics;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PatrolStatisticsTimeDTO {

    @ApiModelProperty("巡查次数")
    private Integer patrolNum;

    @ApiModelProperty("事件次数")
    private Integer eventNum;

    @ApiModelProperty("巡查时长(分钟)")
    private Long durationNum;
}
