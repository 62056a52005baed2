/*
 * Today's patrol summary: the outfall total, the patrolled and unpatrolled counts, the number of
 * people, the duration and the event count. All fields are wrapper types, so an unset value stays
 * null rather than zero.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.special;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("今日巡查信息")
public class PmmsSpecialTodayDTO {

    @ApiModelProperty("排口数量")
    private Integer outfallNum;

    @ApiModelProperty("已巡个数")
    private Integer patrolNum;

    @ApiModelProperty("未巡个数")
    private Integer unPatrolNum;

    @ApiModelProperty("人数")
    private Integer userNum;

    @ApiModelProperty("时长")
    private Double duration;

    @ApiModelProperty("事件")
    private Integer eventNum;
}
