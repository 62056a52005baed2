/*
 * Query for one page of events: page 1 of 10 unless set, with optional filters by keyword, numeric
 * codes for level, source, status and type, a yyyy-MM-dd date range and an org id.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("事件列表查询")
public class EventRequest {

    /**
     * Counts from 1, unlike the file service's PageDto, which counts from 0.
     */
    @ApiModelProperty("当前页")
    private Integer current = 1;

    @ApiModelProperty("每页条数")
    private Integer size = 10;

    @ApiModelProperty("关键字 事件名称或编号")
    private String keyword;

    @ApiModelProperty("事件等级 1：一般 2：紧急")
    private Integer level;

    @ApiModelProperty("事件来源 1：监测预警 2：巡查事件上报 3：直接上报")
    private Integer eventSource;

    @ApiModelProperty("事件状态 1已撤销 2待派发 3处置中 4已完成")
    private Integer status;

    @ApiModelProperty("事件类型 1河道、2重点排口、3易涝点，4其他")
    private Integer type;

    @ApiModelProperty("开始日期 yyyy-MM-dd")
    private String startDate;

    @ApiModelProperty("结束日期 yyyy-MM-dd")
    private String endDate;

    @ApiModelProperty("处置单位")
    private Long orgId;
}
