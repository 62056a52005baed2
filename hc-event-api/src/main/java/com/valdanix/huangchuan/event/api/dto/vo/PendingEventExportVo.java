/*
 * One row of the pending-event Excel export, laid out by EasyPOI from the @Excel annotations on
 * the fields. Every column except the sequence number is a string, so times and the names derived
 * from codes must be formatted before a row is filled. All columns share orderNum "0", so that
 * value does not rank them against each other.
 */
package com.valdanix.huangchuan.event.api.dto.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * One exported event row; the pending list exports these columns.
 */
@Data
public class PendingEventExportVo {

    @Excel(name = "序号", width = 8, orderNum = "0")
    private Integer no;

    /**
     * The event code is the column the list tests search the sheet for to tell which events were
     * exported.
     */
    @Excel(name = "事件编号", width = 20, orderNum = "0")
    private String code;

    @Excel(name = "事件名称", width = 20, orderNum = "0")
    private String name;

    @Excel(name = "事件类型", width = 12, orderNum = "0")
    private String typeName;

    @Excel(name = "事件等级", width = 10, orderNum = "0")
    private String levelName;

    @Excel(name = "事件来源", width = 12, orderNum = "0")
    private String eventSourceName;

    @Excel(name = "发生时间", width = 20, orderNum = "0")
    private String occurTime;

    @Excel(name = "发生地点", width = 25, orderNum = "0")
    private String occurAddress;

    @Excel(name = "事件描述", width = 30, orderNum = "0")
    private String description;

    @Excel(name = "上报单位", width = 20, orderNum = "0")
    private String orgName;

    @Excel(name = "上报时间", width = 20, orderNum = "0")
    private String createTime;

    @Excel(name = "事件状态", width = 12, orderNum = "0")
    private String statusName;

    @Excel(name = "当前环节", width = 15, orderNum = "0")
    private String subLink;
}
