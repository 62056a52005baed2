/*
 * Holds two lists of PatrolStatisticsDTO records, named one and two, for a patrol statistics
 * display; Lombok @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.stastics;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("巡查统计展示")
public class PatrolStatisticsShowDTO {

    private List<PatrolStatisticsDTO> one;

    private  List<PatrolStatisticsDTO> two;

}
