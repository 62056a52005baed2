/*
 * Tells a client whether a patrol already has a reported event and a record sheet. Each count is
 * documented as 0 for not filled and 1 for filled.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @description: 查询存在记录单和事件上报
 */
@Data
@ApiModel("查询存在记录单和事件上报")
public class RecordExistDTO {

    @ApiModelProperty("上报时间数据 0：未填写事件上报 1：已填写")
    private Integer eventNum;

    @ApiModelProperty("记录单数量 0：未填写巡查记录单 1：已填写")
    private Integer recordNum;
}
