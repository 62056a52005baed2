package com.valdanix.huangchuan.common.helper;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelHelper {

    /**
     * Writes the rows, laid out by the @Excel fields of clazz, to the response as a download named
     * after the sheet: .xlsx, or .xls when the params ask for the old format.
     */
    public static void exportExcel(HttpServletResponse response, Class<?> clazz, Collection<?> list,
                                   ExportParams exportParams) throws IOException {
        try (Workbook workbook = ExcelExportUtil.exportExcel(exportParams, clazz, list)) {
            boolean xls = exportParams.getType() == ExcelType.HSSF;
            String fileName = URLEncoder.encode(exportParams.getSheetName(), StandardCharsets.UTF_8.name()) + (xls ? ".xls" : ".xlsx");
            response.setContentType(xls ? "application/vnd.ms-excel" : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
            workbook.write(response.getOutputStream());
        }
    }
}
