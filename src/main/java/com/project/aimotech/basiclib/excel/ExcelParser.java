/*
 * Reads the first sheet of an .xls or .xlsx workbook into a list of rows, each a list of cell
 * strings. readExcel chooses the POI workbook class from the file extension, takes the column
 * count from row 0, and converts each cell through getCellFormatValue. That helper prints selected
 * date formats with fixed patterns, other numbers as plain decimals and text cells as their
 * string. A null path, an unrecognised extension, an unopenable file or a missing first row yields
 * null.
 */
package com.project.aimotech.basiclib.excel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.NotOfficeXmlFileException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelParser {
    /**
     * 读取excel
     */
    public static List<List<String>> readExcel(String realPath) {
        if (realPath == null) {
            return null;
        }
        // The suffix keeps the dot and is compared case-sensitively, so "data.XLSX" matches
        // neither branch and gives null. A path with no dot makes lastIndexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        String suffix = realPath.substring(realPath.lastIndexOf("."));
        Workbook wb = null;
        // try-with-resources closes the stream when the block ends; open and read failures are
        // caught below and the method returns null.
        try (FileInputStream fileInputStream = new FileInputStream(realPath)) {
            try {
                if (".xls".equals(suffix)) {
                    // Excel97-2003工作簿
                    wb = new HSSFWorkbook(fileInputStream);
                } else if (".xlsx".equals(suffix)) {
                    wb = new XSSFWorkbook(fileInputStream);
                }
            } catch (NotOfficeXmlFileException e) {
                // not a valid workbook, treated as unreadable
            }
            if (wb != null) {
                List<List<String>> dataLst = new ArrayList<>();
                Sheet sheet = wb.getSheetAt(0);// 读取sheet 0
                int firstRowIndex = 0;
                int rowCount = sheet.getPhysicalNumberOfRows();

                sheet.getRow(firstRowIndex);
                Row firstRow = sheet.getRow(0);
                int minCellIndex = 0;
                int maxCellIndex = 0;
                try {
                    // the first row decides the column count
                    int columnSize = firstRow.getPhysicalNumberOfCells();
                    minCellIndex = 0;
                    // The physical cell count skips blank cells: with row 0 holding cells in
                    // columns A, B and D, the count is 3, so only indices 0 to 2 are read and
                    // column D is dropped for every row.
                    maxCellIndex = columnSize;
                } catch (NullPointerException e) {
                    // Reached when row 0 does not exist and firstRow is null, so a sheet with no
                    // first row gives null rather than an empty list.
                    return null;
                }

                for (int rowIndex = firstRowIndex; rowIndex < rowCount; rowIndex++) {
                    List<String> rowLst = new ArrayList<>();
                    Row row = sheet.getRow(rowIndex);
                    // Reading stops at the first missing row. With rows 0, 1 and 3 present, the
                    // physical count is 3, row 2 is null, and only rows 0 and 1 are returned.
                    if (row == null) {
                        break;
                    }
                    // An absent cell reaches getCellFormatValue as null and becomes "", so every
                    // row list has exactly maxCellIndex entries.
                    for (int cellIndex = minCellIndex; cellIndex < maxCellIndex; cellIndex++) {
                        Cell cell = row.getCell(cellIndex);
                        // getCellFormatValue only ever assigns String values, so this cast holds.
                        String cellValue = (String) getCellFormatValue(cell);
                        rowLst.add(cellValue);
                    }
                    dataLst.add(rowLst);
                }
                return dataLst;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据Cell类型设置数据
     */
    private static Object getCellFormatValue(Cell cell) {
        // Null cells and types other than numeric and string (boolean, formula, blank, error) fall
        // through the switch and return "".
        String cellValue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC: {
                    // built-in date/time data formats are printed as dates
                    String pattern = null;
                    // Only the listed format indices are printed as dates; a numeric cell using
                    // any other format, including another date format, goes to the decimal branch
                    // and prints its raw serial number.
                    switch (cell.getCellStyle().getDataFormat()) {
                        case 14:
                            pattern = "yyyy-MM-dd";
                            break;
                        case 20:
                            pattern = "HH:mm";
                            break;
                        case 179:
                            pattern = "yyyy/MM\u6708/d\u65e5";
                            break;
                        case 31:
                            pattern = "yyyy\u5e74MM\u6708d\u65e5";
                            break;
                        case 32:
                            pattern = "h\u65f6mm\u5206";
                            break;
                        case 57:
                            pattern = "yyyy\u5e74MM\u6708";
                            break;
                        case 58:
                            pattern = "M\u6708d\u65e5";
                            break;
                    }
                    if (pattern != null) {
                        // SimpleDateFormat uses the device's default locale and time zone, and
                        // getDateCellValue converts the stored serial number into a Date.
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                        cellValue = sdf.format(cell.getDateCellValue());
                    } else {
                        double value = cell.getNumericCellValue();
                        // valueOf starts from the shortest decimal form: 1.2 stays "1.2".
                        BigDecimal bd = BigDecimal.valueOf(value);
                        // stripTrailingZeros turns 3.0 into 3, and toPlainString avoids exponent
                        // notation: 1.0E7 becomes unscaled 1 with scale -7 and prints as
                        // "10000000".
                        bd = bd.stripTrailingZeros();
                        cellValue = bd.toPlainString();
                    }
                    break;
                }
                case Cell.CELL_TYPE_STRING:
                    // Takes only the plain text of the rich string, dropping its formatting runs.
                    cellValue = cell.getRichStringCellValue().getString();
                    break;
            }
        }
        return cellValue;
    }
}
