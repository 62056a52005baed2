/*
 * One row of a per-river statistics report: a river name with counts of patrols, events, untreated
 * events and casual photo submissions. Lombok @Data generates its accessors, and a count that is
 * never set stays null rather than 0.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.stastics;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class StatisticsReportDTO {

    @ApiModelProperty("河道名称")
    private String riverName;
    @ApiModelProperty("巡查次数")
    private Integer patrolNum;
    @ApiModelProperty("事件次数")
    private Integer eventNum;
    @ApiModelProperty("未处理事件次数")
    private Integer untreatedEventNum;
    @ApiModelProperty("随手拍次数")
    private Integer casuallyPhotographNum;
}
