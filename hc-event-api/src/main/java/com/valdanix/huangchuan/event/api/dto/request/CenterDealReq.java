/*
 * Request for the summary-center handling step: the inherited event ID, result code and
 * explanation, plus the assigned handling organization and deadline.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.time.LocalDateTime;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
@ApiModel("汇总中心处理请求实体")
public class CenterDealReq extends DealReq{

    /**
     * ID of the organization the event is handed to.
     */
    @ApiModelProperty("处置单位")
    private Long handleOrg;

    @ApiModelProperty("处置时限")
    private LocalDateTime handleTimeLimit;
}
