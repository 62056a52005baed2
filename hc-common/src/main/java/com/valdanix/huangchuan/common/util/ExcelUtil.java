/*
 * Turns spreadsheet files into Java data: parseXlsXlsxByPoi reads one sheet of an .xlsx or .xls
 * workbook into a list of rows of cell strings, and getInputList maps a sheet onto beans through
 * easypoi. parseXlsXlsxByPoi tries the xlsx reader first and falls back to the xls reader on the
 * same markable stream. It then passes the workbook to getItems and closes it once reading ends or
 * fails. getItems runs each cell through a formula evaluator so formulas yield their results,
 * prints numbers with six decimals and turns empty or missing cells into empty strings.
 */
package com.valdanix.huangchuan.common.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel表格解析工具类
 *
 */
public class ExcelUtil {

    /**
     * 解析xls、xlsx格式的excel
     *
     * @param inputStream 文件流
     * @param sheetNumber 要解析的是第几个标签页
     */
    public static List<List<String>> parseXlsXlsxByPoi(InputStream inputStream, int sheetNumber) {
        Workbook wb = null;
        // 由于.xlsx和.xls文件新旧两个版本分别对应不同解析对象，所以初始为空，通常根据异常分别进行对应处理
        // The xlsx reader only peeks at a stream that can be reset, so the xls reader still reads
        // it from the start.
        inputStream = FileMagic.prepareToCheckMagic(inputStream);
        try {
            wb = new XSSFWorkbook(inputStream);
        } catch (Exception e) {
            try {
                wb = new HSSFWorkbook(inputStream);
            } catch (Exception ex) {
                // Reached when neither reader accepts the stream, e.g. a CSV or a damaged file.
                throw new RuntimeException("无法识别的文件!!!");
            }
        }
        try {
            return getItems(sheetNumber, wb);
        } finally {
            IOUtils.closeQuietly(wb);
        }
    }

    private static List<List<String>> getItems(int sheetNumber, Workbook wb) {
        // Every numeric result gets six decimals, e.g. 12 becomes "12.000000" and a date serial
        // 45000 becomes "45000.000000".
        DecimalFormat df = new DecimalFormat("0.000000");
        List<List<String>> items = new ArrayList<>();
        // 用工作簿创建FormulaEvaluator，以便读出公式的计算结果
        FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
        // 当读入有效的excel文件时，开始解析
        if (wb != null && wb.getNumberOfSheets() > 0) {
            // 取得excel第一页是第0页以此类推,如果excel第一页不是想要读取的数据,改成相应页即可
            try {
                // A sheetNumber out of range, or any failure while reading, ends in the catch
                // below and is thrown on to the caller.
                Sheet sheet = wb.getSheetAt(sheetNumber);
                // 取得最后一行的行号
                int rowNum = sheet.getLastRowNum();
                List<String> item = null;
                // 迭代所有行
                for (int i = 0; i <= rowNum; i++) {
                    Row row = sheet.getRow(i);
                    // Null rows and rows without cells add nothing, so an index in the result need
                    // not match the sheet row number.
                    if (row != null) {
                        // 如果row有值，取得这一行有多少列
                        int cellNum = row.getLastCellNum();
                        Cell cell = null;
                        if (cellNum > 0) {
                            item = new ArrayList<>();
                            // 迭代所有列
                            for (int j = 0; j < cellNum; j++) {
                                cell = row.getCell(j);
                                // A missing cell gives null from getCell and null here, so it
                                // becomes an empty string like a blank one, keeping column
                                // positions aligned.
                                CellValue cellValue = evaluator.evaluate(cell);
                                if (null != cellValue) {
                                    switch (cellValue.getCellType()) {
                                        case NUMERIC:
                                            item.add(df.format(cellValue.getNumberValue()));
                                            break;
                                        case STRING:
                                            // Text is read from the cell itself, so for a
                                            // text-valued formula this is the value last saved in
                                            // the file.
                                            item.add(cell.getStringCellValue());
                                            break;
                                        case BOOLEAN:
                                            item.add(Boolean.toString(cell.getBooleanCellValue()));
                                            break;
                                        case FORMULA:
                                            item.add(cell.getCellFormula());
                                            break;
                                        case BLANK:
                                            item.add("");
                                            break;
                                        case ERROR:
                                            item.add("");
                                            break;
                                        default:
                                            item.add("");
                                    }
                                } else {
                                    item.add("");
                                }
                            }
                            items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("解析失败", e);
            }
        }
        return items;
    }

    /**
     * easypoi skips titleRows title rows, reads headRow header rows, and maps each following row
     * onto a new tClass instance.
     */
    public static <T> List<T> getInputList(InputStream inputStream, Class<T> tClass, Integer titleRows, Integer headRow) throws Exception {
        ImportParams params = new ImportParams();
        // 表格上有标题
        params.setTitleRows(titleRows);
        params.setHeadRows(headRow);
        return ExcelImportUtil.importExcel(inputStream, tClass, params);
    }
}
