/*
 * Pairs a time kept as text with an integer value; the all-args constructor takes time first, then
 * value.
 */
package com.valdanix.huangchuan.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("时间-数值")
public class TimeValueDTO {

    @ApiModelProperty("时间")
    private String time;

    @ApiModelProperty("数值")
    private Integer value;
}
