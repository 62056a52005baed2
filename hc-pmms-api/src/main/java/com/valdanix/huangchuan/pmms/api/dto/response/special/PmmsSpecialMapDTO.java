/*
 * Map payload for the patrol and maintenance view: the status of each item, plus counts of items
 * being patrolled, finished and not yet started.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.special;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("巡查养护专题地图信息")
public class PmmsSpecialMapDTO {

    @ApiModelProperty("实体状态")
    private List<ItemStatusDTO> items;

    @ApiModelProperty("巡查中数量")
    private Integer doing;

    @ApiModelProperty("已完成数量")
    private Integer complete;

    @ApiModelProperty("未巡查数量")
    private Integer notStart;
}
