/*
 * Bundles the full detail view of one patrol: its basic information, its record sheet and the
 * events reported from the event module's EventDTO list.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.patrol;

import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @description: 巡查记录实体明细实体类
 */
@Data
@ApiModel("巡查记录实体明细实体类")
public class PatrolDetailDTO {

    @ApiModelProperty("基本信息")
    private PatrolDTO patrolBasicInfo;

    @ApiModelProperty("巡查记录单")
    private PatrolRecordDTO recordInfo;

    @ApiModelProperty("事件上报")
    private List<EventDTO> eventListInfo;

}
