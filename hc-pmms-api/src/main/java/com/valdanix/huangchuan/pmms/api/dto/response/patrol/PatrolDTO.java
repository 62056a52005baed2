/*
 * One row of a patrol page. It carries the stored patrol's ids and times plus userName, orgName
 * and itemName, which PatrolJobsTest expects to be filled from the user, org and entity services,
 * and eventNum, the number of events the event service returns for that patrol id.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
@ApiModel("巡查记录")
public class PatrolDTO {

    @ApiModelProperty("巡查ID")
    private Long id;

    @ApiModelProperty("巡查业务类型")
    private Integer businessType;

    @ApiModelProperty("巡查人")
    private Long userId;

    @ApiModelProperty("巡查人姓名")
    private String userName;

    @ApiModelProperty("巡查单位")
    private Long orgId;

    @ApiModelProperty("巡查单位名称")
    private String orgName;

    @ApiModelProperty("巡查对象")
    private Long itemId;

    @ApiModelProperty("巡查对象名称")
    private String itemName;

    @ApiModelProperty("开始时间")
    private LocalDateTime startTime;

    @ApiModelProperty("结束时间")
    private LocalDateTime endTime;

    @ApiModelProperty("上报事件数")
    private Integer eventNum;
}
