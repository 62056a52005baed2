/*
 * Export request: the inherited event query filters plus an export mode and the chosen event IDs.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 事件导出传入参数
 *
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
@ApiModel("事件信息导出")
public class EventExportRequest extends EventRequest {

    @ApiModelProperty("0：全部导出 1：导出勾选/导出本页")
    private Integer exportType;

    /**
     * Page exports and checked exports both use this list and type 1, so they look identical here.
     */
    @ApiModelProperty("导出本页传本页所有id集合、导出部分传勾选的id集合")
    private List<Long> exportIds;
}
