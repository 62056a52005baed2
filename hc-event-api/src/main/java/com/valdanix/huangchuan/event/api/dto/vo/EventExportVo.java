/*
 * Extends the pending-event export row with one more Excel column, 解决情况, which is 20 wide and has
 * order number 1.
 */
package com.valdanix.huangchuan.event.api.dto.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

@Data
public class EventExportVo extends PendingEventExportVo {
    @Excel(name = "解决情况",width = 20,orderNum = "1")
    private String consequence;
}
