/*
 * Request for patrol statistics: a business type plus a period, given as a month-or-year selector
 * and a time string.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.stastics;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Package: com.valdanix.huangchuan.pmms.api.dto.request.stastics
 * @ClassName: PatrolStatisticsReq
 */
@Data
@ApiModel("巡查统计请求")
public class PatrolStatisticsReq {
    /**
     * Only presence is checked; the 1–18 range in the description is not enforced here.
     */
    @ApiModelProperty("巡查业务类型1~18")
    @NotNull
    private Integer businessType;
    @ApiModelProperty("时间类型1月2年")
    @Min(1)
    @Max(2)
    @NotNull(message = "时间类型不能为空")
    private Integer dateType;
    @ApiModelProperty("时间")
    @NotBlank(message = "时间不能为空")
    private String time;
}
