/*
 * Holds the query of the app's paged patrol list. PatrolJobsTest sends it as /patrol/appPage
 * request parameters, and paging falls back to page 1 with 10 rows when current or size is left
 * out.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("APP巡查记录分页查询")
public class PatrolAppReq {

    @ApiModelProperty("当前页")
    private Integer current = 1;

    @ApiModelProperty("每页条数")
    private Integer size = 10;

    @ApiModelProperty("巡查业务类型 1排水口巡查")
    private Integer businessType;

    /**
     * In the tests, span=0 without time gives no date filter, span=1 with time 2026-04 keeps only
     * April patrols, and span=2 with 2026-04-06 keeps that one day.
     */
    @ApiModelProperty("时间跨度 1月(time为yyyy-MM) 2日(time为yyyy-MM-dd)")
    private Integer span;

    @ApiModelProperty("时间")
    private String time;

    @ApiModelProperty("巡查人或巡查对象名称")
    private String name;

    @ApiModelProperty("1我的 2全部(可按单位筛选)")
    private Integer sign;

    @ApiModelProperty("单位id")
    private Long orgId;
}
