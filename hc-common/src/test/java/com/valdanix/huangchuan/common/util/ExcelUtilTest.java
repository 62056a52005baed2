/*
 * Checks that parseXlsXlsxByPoi reads one sheet of an .xlsx or .xls stream into rows of cell
 * strings. It checks a stream read from a file, that formulas come back as their computed values,
 * and that a missing sheet index or a stream that is not a workbook fails.
 */
package com.valdanix.huangchuan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelUtilTest {

    /**
     * Builds the same sheet in either format: row 0 holds text and a number, row 1 is left empty,
     * and row 2 holds a boolean and the formula B1*2.
     */
    private static byte[] sheet(Workbook wb) throws Exception {
        Sheet sheet = wb.createSheet();
        Row first = sheet.createRow(0);
        first.createCell(0).setCellValue("排口");
        first.createCell(1).setCellValue(12);
        Row third = sheet.createRow(2);
        third.createCell(0).setCellValue(true);
        third.createCell(1).setCellFormula("B1*2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    @Test
    void readsXlsxAndXlsRowsWithFormulaResults() throws Exception {
        // Empty row 1 is dropped, numbers come out with six decimals (12 as "12.000000"), and B1*2
        // is evaluated to "24.000000" instead of being returned as formula text.
        List<List<String>> expected = Arrays.asList(Arrays.asList("排口", "12.000000"), Arrays.asList("true", "24.000000"));
        assertEquals(expected, ExcelUtil.parseXlsXlsxByPoi(new ByteArrayInputStream(sheet(new XSSFWorkbook())), 0));
        assertEquals(expected, ExcelUtil.parseXlsXlsxByPoi(new ByteArrayInputStream(sheet(new HSSFWorkbook())), 0));
        // an upload arrives as a file stream, which cannot be reset
        Path xls = Files.createTempFile("sheet", ".xls");
        Files.write(xls, sheet(new HSSFWorkbook()));
        try (InputStream in = Files.newInputStream(xls)) {
            assertEquals(expected, ExcelUtil.parseXlsXlsxByPoi(in, 0));
        } finally {
            Files.delete(xls);
        }
        // The workbook has only sheet 0, so index 3 must fail.
        assertThrows(RuntimeException.class, () -> ExcelUtil.parseXlsXlsxByPoi(new ByteArrayInputStream(sheet(new XSSFWorkbook())), 3));
        // Plain text bytes are neither format, so parsing must fail.
        assertThrows(RuntimeException.class, () -> ExcelUtil.parseXlsXlsxByPoi(new ByteArrayInputStream("text".getBytes()), 0));
    }
}
