/*
 * One organization's duty-performance row: the number of items actually patrolled, the patrol
 * duration and the number of reported events.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.special;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("单位履职信息")
public class PmmsSpecialResumptionDTO {

    @ApiModelProperty("单位名称")
    private String OrgName;

    @ApiModelProperty("实巡数量")
    private Integer realNum;

    @ApiModelProperty("巡查时长")
    private Double duration;

    /**
     * A primitive long, so an unset value reads as 0 rather than null, unlike the wrapper-typed
     * fields above.
     */
    @ApiModelProperty("上报事件个数")
    private long eventNum;
}
