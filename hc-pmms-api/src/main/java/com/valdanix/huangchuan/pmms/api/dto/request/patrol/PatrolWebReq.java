/*
 * Holds the filters and paging of the web patrol list, page 1 of 10 by default. PatrolJobsTest
 * expects keywords to match user names, and a startTime and endTime of 2026-03-06 to keep a patrol
 * that started at 23:00 that day, so both dates count as whole days.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("web巡查分页查询")
public class PatrolWebReq {

    @ApiModelProperty("当前页")
    private Integer current = 1;

    @ApiModelProperty("每页条数")
    private Integer size = 10;

    @ApiModelProperty("巡查业务类型 1排水口巡查")
    private Integer businessType;

    @ApiModelProperty("关键字 巡查人姓名")
    private String keywords;

    @ApiModelProperty("单位id")
    private Long orgId;

    @ApiModelProperty("巡查对象id")
    private Long itemId;

    @ApiModelProperty("开始日期 yyyy-MM-dd")
    private String startTime;

    @ApiModelProperty("结束日期 yyyy-MM-dd")
    private String endTime;
}
