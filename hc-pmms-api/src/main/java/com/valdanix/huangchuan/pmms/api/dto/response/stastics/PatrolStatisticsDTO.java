package com.valdanix.huangchuan.pmms.api.dto.response.stastics;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * One row of the patrol statistics.
 */
@Data
@ApiModel("巡查统计")
public class PatrolStatisticsDTO {
}
