/*
 * Holds a table of string rows under a row of column labels, loads it from the first sheet of an
 * .xlsx workbook and writes it back out as a styled Excel sheet. Rows live in lines as lists of
 * strings, and columnIndex maps each label to its position; each method here that replaces
 * columnLabels calls rebuildIndex so lookups by name stay current. An export runs
 * createTopRows_Common, which resets the shared static row counter and writes the header, then
 * createStyles, then exportXLSRow once per row, which reads the colour rules, column types and
 * date styles those calls prepared. Helpers filter, sort, merge and walk parent/child trees over
 * the rows, and getRows and getSubTree remove the rows they return.
 */
package com.garvitor.common.xlsl_utils;

import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLSXFile {

    /**
     * Shared by all instances, not kept per object: createTopRows_Common resets it to 0 and uses
     * row 0 for the header, and each exportXLSRow call takes the next row, so one sheet's rows
     * must all be written before another export starts.
     */
    private static int rowNum = 0;
    
    private final List<String> columnLabels = new ArrayList<>();
    /**
     * One FieldType per column, in label order; when empty, exportXLSRow writes every value as
     * text. setColumnTypes stores the caller's list itself.
     */
    private List<FieldType> columnTypes = new ArrayList<>();
    private final Set<String> hiddenColumns = new HashSet<>();
    
    /**
     * Label to column position, refilled by rebuildIndex. With duplicate labels it holds the last
     * position, while columnLabels.indexOf, used by exportXLSRow and sort(List, String...), finds
     * the first.
     */
    private final Map<String,Integer> columnIndex = new HashMap<>();
    
    /**
     * One inner list per data row; the header is kept apart in columnLabels.
     */
    private final List<List<String>> lines = new ArrayList<>();
    
    /**
     * Row rules pick a fill for a whole row, cell rules for a single cell; createStyles builds one
     * style per rule at the same index.
     */
    private final List<XLSXColorRule> rowColorRules = new ArrayList<>();
    private final List<XLSXColorRule> cellColorRules = new ArrayList<>();

    /**
     * Created by createStyles in the workbook being written; exportXLSRow uses them for DATE and
     * DATETIME columns.
     */
    private CellStyle dateCellStyle;
    private CellStyle dateTimeCellStyle;    
    
    public XLSXFile() {
    }
    
    /**
     * Adds the given row lists themselves, so later edits through either reference show up in
     * both.
     */
    public void addLines (List<List<String>> lines) {
        this.lines.addAll(lines);
    }

    public void setColumnTypes(List<FieldType> colTypes) {
        this.columnTypes = colTypes;
    }    
    
    /**
     * Joins like a left join on f1's column c1 equal to f2's column c2, with f1's labels followed
     * by f2's. An f1 row with no match gets one empty string per f2 label, and with multi false
     * only the first matching f2 row is used; f2 rows that match nothing are dropped. f1's
     * columnIndex must already be current, since only f2 and the output are reindexed here.
     * Example: f1 keys A, B and two f2 rows with key A, multi true, give three rows: A with each
     * f2 row, then B with blanks. An unknown column throws IllegalArgumentException.
     */
    public static XLSXFile mergeFiles(XLSXFile f1, String c1, XLSXFile f2, String c2, boolean multi) {
        f2.rebuildIndex();
        XLSXFile out = new XLSXFile();

        out.columnLabels.addAll(f1.columnLabels);
        out.columnLabels.addAll(f2.columnLabels);
        out.rebuildIndex();

        int idx1 = f1.getColumnNumber(c1);
        int idx2 = f2.getColumnNumber(c2);

        if (idx1 >= 0 && idx2 >= 0) {
            Map<String, List<List<String>>> idx = new HashMap<>();
            for (List<String> row : f2.lines) {
                // Groups f2 rows by key value, keeping f2's order inside each group, so multi
                // false picks the earliest one.
                idx.computeIfAbsent(row.get(idx2), k -> new ArrayList<>()).add(row);
            }

            for (List<String> r1 : f1.lines) {
                List<List<String>> matches = idx.get(r1.get(idx1));
                if (matches == null) {
                    // A copy, so out does not share f1's row list.
                    List<String> merged = new ArrayList<>(r1);
                    merged.addAll(Collections.nCopies(f2.columnLabels.size(), ""));
                    out.lines.add(merged);
                } else {
                    for (List<String> r2 : matches) {
                        List<String> merged = new ArrayList<>(r1);
                        merged.addAll(r2);
                        out.lines.add(merged);
                        if (!multi) break;
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Column not found");
        }

        return out;
    }      
    
    /**
     * Returns the stored row lists whose value in col equals val exactly. An unknown col gives -1,
     * and List.get(-1) throws IndexOutOfBoundsException as soon as there is a row.
     */
    public List<List<String>> getRowsWithValue(String col, String val) {
        int idx = getColumnNumber(col);
        List<List<String>> res = new ArrayList<>();
        for (List<String> row : this.lines) {
            if (row.get(idx).equals(val)) {
                res.add(row);
            }
        }
        return res;
    }
    
    public List<String> getRow(int i) {
        return this.lines.get(i);
    }
    
    public void addRowColorRule (XLSXColorRule rule) {
        this.rowColorRules.add(rule);
    }    
      
    /**
     * Same values as getColumn(getColumnNumber(colName)), in row order.
     */
    public List<String> getColumna (String colName) {
        int idx = getColumnNumber(colName);
        List<String> res = new ArrayList<>(lines.size());
        for (List<String> r : this.lines) {
            res.add(r.get(idx));
        }
        return res;
    }
    
    public List<String> getColumn (int colNo) {
        List<String> res = new ArrayList<>(lines.size());
        for (List<String> r : this.lines) {
            res.add(r.get(colNo));
        }
        return res;
    }    
    
    /**
     * Labels joined with ';', the separator addLabelsRow and append split on.
     */
    public String getColumnLabels() {
        return Utils.joinFast(this.columnLabels, ';');
    }
    
    public void setColumnLabels (List<String> labels) {
        columnLabels.clear();
        columnLabels.addAll(labels);
        rebuildIndex();
    }    
    
    /**
     * Returns the live list; changing it directly leaves columnIndex stale until rebuildIndex is
     * called.
     */
    public List<String> getColumnLabelsList() {
        return this.columnLabels;
    }    
    
    public List<List<String>> getLines() {
        return this.lines;
    }

    public int getNumberOfColumns() {
        return this.columnLabels.size();
    }
    
    public int getNumberOfRows() {
        return this.lines.size();
    }

    public void hideColumn(String label) {
        this.hiddenColumns.add(label);
    }

    public void addCellColorRule(XLSXColorRule rule) {
        this.cellColorRules.add(rule);
    }

    public void addLabelsRow(String labelsRow) {
        this.columnLabels.clear();
        // String.split drops trailing empty parts: "a;b;;" gives two labels. columnIndex is
        // rebuilt afterwards.
        String[] strings = labelsRow.split(";");
        for (String label : strings) {
            this.columnLabels.add(label);
        }
        rebuildIndex();
    }
    
    public void clearLines() {
        this.lines.clear();
    }

    /**
     * Parses one ';'-separated text line into a new row.
     */
    public void append(String line) {
        this.lines.add(Utils.splitFast(line, ';'));
    }

    public void appendLine(List<String> line) {
        this.lines.add(line);
    }
    
    /**
     * Writes the workbook with no extra list sheets.
     */
    public void exportXLS (String filename, String sheetName) throws FileNotFoundException, IOException, DecoderException  {
                exportXLS(filename, sheetName, null);
    } 
    
    /**
     * Builds a fresh workbook with one sheet: header row, one row per stored line, then column
     * sizing, hiding, an autofilter on the header and, when lists is non-null, one extra sheet per
     * map key. The file at filename is overwritten.
     */
    public void exportXLS (String filename, String sheetName, Map<String, List<String>> lists) throws FileNotFoundException, IOException, DecoderException  {

        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(sheetName);
        
        // top rows
        createTopRows_Common(workbook, sheet);  
        // create styles             
        XSSFCellStyle normalStyle = workbook.createCellStyle(); 
        normalStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        normalStyle.setAlignment(HorizontalAlignment.LEFT);
        // "@" is Excel's text format, so untyped values show as written rather than being turned
        // into numbers or dates.
        normalStyle.setDataFormat(sheet.getWorkbook().createDataFormat().getFormat("@"));
        ArrayList<XSSFCellStyle> rowColorStyles = new ArrayList<>() ;
        ArrayList<XSSFCellStyle> cellColorStyles = new ArrayList<>() ;
        createStyles(workbook, rowColorStyles, cellColorStyles);

        for (List<String> line : lines) {
            exportXLSRow(sheet, line, rowColorStyles, cellColorStyles, normalStyle);
        }
        
        for(int i=0; i<columnLabels.size(); i++){
            // Runs after the rows are written because autoSizeColumn measures the cells present at
            // call time.
            sheet.autoSizeColumn(i);
        }
                
        for(int i=0; i<columnLabels.size(); i++){
            // Hidden columns are matched by label, so hiding a label that appears twice hides both
            // columns.
            if (hiddenColumns.contains(columnLabels.get(i)))
                sheet.setColumnHidden(i, true);
        }
        // add autofilter
        int filterRow = 0;
        // Filter dropdowns on row 0, the header, across every labelled column.
        sheet.setAutoFilter(new CellRangeAddress(filterRow, filterRow, 0, columnLabels.size()-1));
        
        // add lists
      
        if(lists != null)
            addSheetsForLists(workbook, lists);
      
        
        FileOutputStream fileOut = new FileOutputStream(filename);
        workbook.write(fileOut);
        fileOut.flush();
        fileOut.close();
    }

    public boolean isEmpty() {
        return this.lines.isEmpty();
    }
    
    public void setCellValue(int row, int col, String value) {
        this.lines.get(row).set(col, value);
    }    

    /**
     * Sorts the stored rows in place by the named columns in turn, comparing values as strings, so
     * "10" sorts before "9". Rows that compare equal keep their order because List.sort is stable.
     * A name missing from columnIndex becomes -1, and comparing then throws
     * IndexOutOfBoundsException once there are two rows.
     */
    public void sort (String... keys) {
        int[] cols = Arrays.stream(keys).mapToInt(k -> columnIndex.getOrDefault(k, -1)).toArray();
        this.lines.sort((a, b) -> {
            for (int i : cols) {
                int cmp = a.get(i).compareTo(b.get(i));
                if (cmp != 0) return cmp;
            }
            return 0;
        });        
    }
    
    /**
     * Sorts the given list in place and returns that same list, resolving keys through
     * columnLabels.indexOf rather than columnIndex; ordering works as in sort(String...).
     */
    public List<List<String>> sort(List<List<String>> input, String... keys) {
        int[] sortCols = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            sortCols[i] = this.columnLabels.indexOf(keys[i]);
        }

        input.sort(new Comparator<List<String>>() {
            @Override
            public int compare(List<String> o1, List<String> o2) {
                for (int i = 0; i < sortCols.length; i++) {
                    String val1 = o1.get(sortCols[i]);
                    String val2 = o2.get(sortCols[i]);
                    int compare = val1.compareTo(val2);
                    if (compare != 0) {
                        return compare;
                    }
                }
                return 0;
            }
        });
        
        return input;
    }

    /**
     * Hex.decodeHex turns the hex text into the RGB byte array XSSFColor takes; text that isn't
     * valid hex is logged and yields a default XSSFColor instead of an exception.
     */
    private static org.apache.poi.xssf.usermodel.XSSFColor hextoXSSFColor (String hex) {
        try {
           return new org.apache.poi.xssf.usermodel.XSSFColor(Hex.decodeHex(hex), null);
        }
        catch (org.apache.commons.codec.DecoderException ex) {
           Logger.logError("Error decoding color: " + hex);
           return new org.apache.poi.xssf.usermodel.XSSFColor();
        }
    }
    
    /**
     * Writes the header at row 0 with one styled cell per label and freezes it. Because it also
     * resets rowNum, it must run before any exportXLSRow call for that sheet.
     */
    public void createTopRows_Common (Workbook workbook, Sheet sheet) throws DecoderException {
        // create top rows - common for both excel and xls exports
        org.apache.poi.xssf.usermodel.XSSFColor blue = hextoXSSFColor("001E3C");
        org.apache.poi.xssf.usermodel.XSSFColor red = hextoXSSFColor("3C000A");
        org.apache.poi.xssf.usermodel.XSSFColor white = hextoXSSFColor("FFFFFF");
        
        XLSXFile.rowNum = 0;
        Row topRow = sheet.createRow(rowNum++);
        // Row height is in twentieths of a point, so 800 is 40 points.
        topRow.setHeight((short) 800);
        Font Header = workbook.createFont();
        Header.setBold(true);
        ((XSSFFont) Header).setColor(white);
        
        XSSFCellStyle blueHeaderCellStyle = (XSSFCellStyle) workbook.createCellStyle();
        blueHeaderCellStyle.setFillForegroundColor(blue);
        blueHeaderCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        blueHeaderCellStyle.setFont(Header);
        blueHeaderCellStyle.setAlignment(HorizontalAlignment.LEFT);
        blueHeaderCellStyle.setBorderLeft(BorderStyle.THIN);
        blueHeaderCellStyle.setBorderRight(BorderStyle.THIN);
        blueHeaderCellStyle.setBorderBottom(BorderStyle.THIN);
        blueHeaderCellStyle.setVerticalAlignment(VerticalAlignment.TOP);
        
        // copy() gives a separate style with the same font, borders and alignment, so only the
        // fill differs.
        XSSFCellStyle redHeaderCellStyle = blueHeaderCellStyle.copy();
        redHeaderCellStyle.setFillForegroundColor(red);

        for (int i=0; i < columnLabels.size(); i++) {
            Cell cell = topRow.createCell(i);
            String lbl = columnLabels.get(i);
            // Only the exact, case-sensitive labels "Id" and "Owner" get the second fill.
            if (lbl.equals("Id") || lbl.equals("Owner")) {
                cell.setCellStyle(redHeaderCellStyle);
            } else {
                cell.setCellStyle(blueHeaderCellStyle);
            }
            cell.setCellValue(lbl);
        }

        // pane freeze on export
        sheet.createFreezePane(0, 1);
    }
    
    /**
     * Adds one solid-fill style per colour rule, in rule order, so exportXLSRow can fetch rule c's
     * style at index c; the lists must start empty for that to hold. It also creates the date and
     * date-time styles in this workbook, so it must run before exportXLSRow.
     */
    public void createStyles (Workbook workbook, ArrayList<XSSFCellStyle> rowColorStyles, ArrayList<XSSFCellStyle> cellColorStyles) throws DecoderException {
        XSSFCellStyle stl;

        for (int i=0; i < cellColorRules.size(); i++) {
            stl = (XSSFCellStyle) workbook.createCellStyle();
            stl.setVerticalAlignment(VerticalAlignment.CENTER);
            stl.setAlignment(HorizontalAlignment.LEFT);

            stl.setFillForegroundColor(hextoXSSFColor(cellColorRules.get(i).getColor()));
            stl.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            cellColorStyles.add(stl);
        }

        for (int i=0; i < rowColorRules.size(); i++) {
            stl = (XSSFCellStyle) workbook.createCellStyle();
            stl.setVerticalAlignment(VerticalAlignment.CENTER);
            stl.setAlignment(HorizontalAlignment.LEFT);

            stl.setFillForegroundColor(hextoXSSFColor(rowColorRules.get(i).getColor()));
            stl.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            rowColorStyles.add(stl);
        }

        // create a date style with the desired format
        this.dateCellStyle = workbook.createCellStyle();
        CreationHelper createHelper = workbook.getCreationHelper();
        this.dateCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd"));

        this.dateTimeCellStyle = workbook.createCellStyle();
        this.dateTimeCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm"));
    }  

    public void exportXLSRow(Sheet sheet, List<String> line, ArrayList<XSSFCellStyle> rowColorStyles, ArrayList<XSSFCellStyle> cellColorStyles, XSSFCellStyle normalStyle) {

        Row row = sheet.createRow(rowNum++);
        XSSFCellStyle rowCellStyle = normalStyle;
        // Every row rule is tested and the last one that matches wins. String.matches needs the
        // regex to cover the whole value: regex "A" matches "A" but not "AB". A rule naming an
        // unknown column gives indexOf -1, and line.get(-1) throws.
        for(int c=0; c<rowColorRules.size(); c++) {
            String ruleLabel = rowColorRules.get(c).getColName();
            String ruleRegex = rowColorRules.get(c).getMatch();
            int labelNo = columnLabels.indexOf(ruleLabel);
            String cv = line.get(labelNo);
            
            String ruleLabel2 = rowColorRules.get(c).getColName2();
            // A two-column rule colours the row only when both values match their own regex.
            if (ruleLabel2 != null) {
                String ruleRegex2 = rowColorRules.get(c).getMatch2();
                int labelNo2 = columnLabels.indexOf(ruleLabel2);
                String cv2 = line.get(labelNo2);
                if (cv.matches(ruleRegex) && cv2.matches(ruleRegex2)){
                    //the row is colored
                    XSSFCellStyle cellStyle = rowColorStyles.get(c);
                    rowCellStyle = cellStyle;
                }
            } else {
                if (cv.matches(ruleRegex)){
                    //the row is colored
                    XSSFCellStyle cellStyle = rowColorStyles.get(c);
                    rowCellStyle = cellStyle;
                }
            }

        }
    
        // Loops over labels, not row cells: a short row gets "" for missing cells, and values past
        // the last label are not written.
        for(int i=0; i<columnLabels.size(); i++){
            String label = columnLabels.get(i);
            
            String cellValue = "";
            if (line.size() > i) {
                cellValue = line.get(i);
            }

            XSSFCellStyle cStyle = null;
            // As with row rules, the last matching cell rule wins, and a cell rule's style takes
            // precedence over the row style.
            for(int c=0; c<cellColorRules.size(); c++) {
                String ruleLabel = cellColorRules.get(c).getColName();
                String ruleRegex = cellColorRules.get(c).getMatch();
                if (label.equals(ruleLabel) && cellValue.matches(ruleRegex)){
                    //the cell is colored
                    cStyle = cellColorStyles.get(c);
                }
            }
            
            XSSFCellStyle cellStyle;
            if (cStyle != null) {
                cellStyle = cStyle;
            } else {
                cellStyle = rowCellStyle;
            }
            
            Cell cell = row.createCell(i);
            // With no column types every value is written as text with the text style.
            if (columnTypes.isEmpty()) {
                cell.setCellValue(cellValue);
                cell.setCellStyle(normalStyle);
            } else {
                // Empty values stay empty text even in typed columns, so no parse is attempted on
                // them.
                if (cellValue.isEmpty()) {
                    cell.setCellValue("");
                } else {
                    // columnTypes needs an entry for every labelled column. Values must parse:
                    // "3.5" in an INTEGER column throws NumberFormatException, and BOOLEAN is true
                    // only for "true" in any letter case, false for anything else.
                    FieldType cellType = columnTypes.get(i);
                    switch(cellType) {
                        case BOOLEAN -> cell.setCellValue(cellValue.toLowerCase().equals("true"));
                        case INTEGER -> cell.setCellValue(Integer.parseInt(cellValue));
                        case DOUBLE -> cell.setCellValue(Double.parseDouble(cellValue));
                        case DATE -> {
                            cell.setCellValue(java.sql.Date.valueOf(LocalDate.parse(cellValue, Settings.DATE_FORMATTER)));
                            cell.setCellStyle(dateCellStyle);
                        }
                        case DATETIME -> {
                            // Accepts values with a 'T' between date and time; keeping 16
                            // characters drops seconds and anything after them, and a value
                            // shorter than 16 characters throws StringIndexOutOfBoundsException.
                            cellValue = cellValue.replace('T', ' ');
                            cellValue = cellValue.substring(0,16);
                            LocalDateTime parsed = LocalDateTime.parse(cellValue, Settings.DATE_TIME_FORMATTER);
                            // Excel keeps the wall-clock date-time, as the DATE case above does.
                            cell.setCellValue(parsed);
                            cell.setCellStyle(dateTimeCellStyle);
                        }
                        case STRING, TEXT, PASSWORD, MULTIVALUE, MULTIVALUE_VALUE_KEY, VALUE_KEY -> cell.setCellValue(cellValue);
                        default -> Logger.logError("Unexpected Type not implemented yet: " + cellType);
                    }
                }
            }
            
            // A colour style is applied only while the cell still has the workbook default style
            // (index 0), so date and date-time cells keep their formats and cells set to
            // normalStyle above keep it.
            if (cell.getCellStyle().getIndex() == 0 && cellStyle != normalStyle)
                cell.setCellStyle(cellStyle);
        }   
    }
    
    /**
     * Like exportXLS, but into a caller-owned workbook on a new sheet named "Sheet 1", writing
     * only rows whose findColName value fully matches the colValue regex. It writes no file, adds
     * no list sheets, and its normalStyle sets no text format. An unknown findColName gives -1 and
     * the first row lookup throws.
     */
    public void exportXLSRows (Workbook workbook, String findColName, String colValue) throws DecoderException {
    
        Sheet sheet = workbook.createSheet("Sheet 1");
        
        // top rows
        createTopRows_Common(workbook, sheet);  
        
        int fc = columnLabels.indexOf(findColName);

        // create styles         
        XSSFCellStyle normalStyle = (XSSFCellStyle) workbook.createCellStyle(); 
        normalStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        normalStyle.setAlignment(HorizontalAlignment.LEFT);        
        
        ArrayList<XSSFCellStyle> rowColorStyles = new ArrayList<>() ;
        ArrayList<XSSFCellStyle> cellColorStyles = new ArrayList<>() ;
        createStyles(workbook, rowColorStyles, cellColorStyles);

        for (List<String> line : lines) {
            if (!line.get(fc).matches(colValue)) continue;
            exportXLSRow(sheet, line, rowColorStyles, cellColorStyles, normalStyle);
        }        
        
        for(int i=0; i<columnLabels.size(); i++){
            sheet.autoSizeColumn(i);
        }
                
        for(int i=0; i<columnLabels.size(); i++){
            if (hiddenColumns.contains(columnLabels.get(i)))
                sheet.setColumnHidden(i, true);
        }        
        // add autofilter
        int filterRow = 0;
        sheet.setAutoFilter(new CellRangeAddress(filterRow, filterRow, 0, columnLabels.size()-1));
    }    
    
    /**
     * Removes from lines and returns every row whose col value equals value, sorted by sortkey.
     * Walking backwards keeps remove(i) from shifting rows not yet visited. Matches are collected
     * last-first, and the stable sort keeps that reversed order among rows with equal sortkey
     * values.
     */
    public List<List<String>> getRows(String col, String value, String sortkey) {
        int idx = getColumnNumber(col);
        List<List<String>> out = new ArrayList<>();

        for (int i = lines.size() - 1; i >= 0; i--) {
            List<String> r = lines.get(i);
            if (r.get(idx).equals(value)) {
                out.add(r);
                lines.remove(i);
            }
        }

        sort(out, sortkey);

        return out;
    }
        
    /**
     * The first row whose col value equals val, or null when none does.
     */
    public List<String> getRow(String col, String val) {
        int idx = getColumnNumber(col);
        for (List<String> r : lines) {
            if (r.get(idx).equals(val)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Collects the descendants of current depth-first: children are rows whose parent column
     * equals current, each followed at once by its own subtree, keyed by its id column. getRows
     * removes each visited row from lines, so a row is added at most once and a parent loop ends.
     * Example: rows B (parent A) and C (parent B) with current A give acc [B, C], and both leave
     * lines.
     */
    public List<List<String>> getSubTree(String id, String parent, String sortkey, String current, List<List<String>> acc) {
        List<List<String>> children = getRows(parent, current, sortkey);
        for (List<String> c : children) {
            acc.add(c);
            getSubTree(id, parent, sortkey, c.get(getColumnNumber(id)), acc);
        }
        return acc;
    }

    /**
     * -1 for an unknown label; rows indexed with -1 throw IndexOutOfBoundsException.
     */
    public int getColumnNumber(String name) {
        return columnIndex.getOrDefault(name, -1);
    }

    /**
     * True when there are no rows; a row shorter than idx+1 throws.
     */
    public boolean isColumnEmpty(int idx) {
        for (List<String> r : lines) {
            if (!r.get(idx).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An out-of-range row or column yields "" rather than an exception.
     */
    public String getCellValue(int row, int col) {
        if (row < 0 || row >= lines.size()) return "";
        List<String> r = lines.get(row);
        if (col < 0 || col >= r.size()) return "";
        return r.get(col);
    }

    /**
     * LinkedHashSet drops duplicates and keeps first-seen order.
     */
    public ArrayList<String> getDistinctValues(String col) {
        int idx = getColumnNumber(col);
        Set<String> set = new LinkedHashSet<>(lines.size());
        for (List<String> r : lines) {
            set.add(r.get(idx));
        }
        return new ArrayList<>(set);
    }

    /**
     * Returns capture group 1 of the first find() in each row's value, without duplicates, in
     * first-seen order. The regex needs at least one group or group(1) throws, and find() searches
     * anywhere in the value unless the regex is anchored. Example: "^(\\w+)-" over "ab-1", "ab-2",
     * "cd-3" gives ["ab", "cd"].
     */
    public ArrayList<String> getDistinctValuesStart(String col, String regex) {
        int idx = getColumnNumber(col);
        Pattern p = Pattern.compile(regex);
        ArrayList<String> out = new ArrayList<>();
        for (List<String> r : lines) {
            Matcher m = p.matcher(r.get(idx));
            if (m.find()) {
                String g = m.group(1);
                if (!out.contains(g)) {
                    out.add(g);
                }
            }
        }
        return out;
    }

    /**
     * Removes position idx from every row and from the labels, then reindexes; a row shorter than
     * idx+1 throws. The int argument selects List.remove by index.
     */
    public void deleteColumn(int idx) {
        for (List<String> r : lines) {
            r.remove(idx);
        }
        columnLabels.remove(idx);
        rebuildIndex();
    }    
    
    public void readXLSXfile(String filename) throws IOException {
        // ZipSecureFile settings are static, so this ratio, the smallest
        // compressed-to-uncompressed ratio POI accepts before treating an entry as a zip bomb,
        // holds for every later workbook opened in this JVM.
        ZipSecureFile.setMinInflateRatio(0.001988);
        try (FileInputStream fis = new FileInputStream(filename); XSSFWorkbook wb = new XSSFWorkbook(fis)) {
            XSSFSheet sheet = wb.getSheetAt(0);
            // Replaces any existing labels and rows; only the first sheet is read.
            lines.clear();
            columnLabels.clear();
            boolean first = true;
            // getLastCellNum is one past the last cell index of row 0, so the header fixes the
            // width: wider rows are cut and narrower rows padded with "". If row 0 doesn't exist,
            // getRow returns null and this throws NullPointerException.
            int cols = sheet.getRow(0).getLastCellNum();
            // The row iterator skips rows never created in the file, so gaps don't become blank
            // lines; the first row it returns becomes the labels.
            for (Row r : sheet) {
                List<String> rowData = new ArrayList<>(cols);
                for (int c = 0; c < cols; c++) {
                  Cell cell = r.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                  rowData.add(getCellValueAsString(cell, wb));
                }            
                if (first) {
                    columnLabels.addAll(rowData);
                    first = false;
                } else {
                    lines.add(rowData);
                }
            }
            rebuildIndex();
        }
    }

    /**
     * Converts one cell to the text stored in rows: strings trimmed, whole numbers without ".0"
     * (42.0 gives "42", 3.5 gives "3.5"), booleans as "true"/"false", formulas by their evaluated
     * result, blanks and errors as "".
     */
    private String getCellValueAsString(Cell cell, Workbook workbook) {
        if (cell == null) return "";
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue().trim();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    java.util.Date dateValue = cell.getDateCellValue();
                    // A date cell with a whole-day serial number prints as a date only; a
                    // fractional part means a time of day, printed to the minute.
                    SimpleDateFormat dateFormat = (cell.getNumericCellValue() % 1) == 0 ? 
                        new SimpleDateFormat("yyyy-MM-dd") : 
                        new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    return dateFormat.format(dateValue);
                } else {
                    // Check if the number is an integer
                    double numericValue = cell.getNumericCellValue();
                    // Casting to long prints integral values without a decimal part; values beyond
                    // the long range are clamped by the cast.
                    if (numericValue == Math.floor(numericValue)) {
                        return String.valueOf((long) numericValue);
                    } else {
                        return String.valueOf(numericValue);
                    }
                }
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                // Evaluate the formula and return the result as a string
                return evaluateFormula(cell, workbook);
            default:
                return "";
        }
    }

    /**
     * Evaluates with a new evaluator on each call and formats the result like a literal cell,
     * except that numeric results are not checked for a date format, so a formula returning a date
     * yields its serial number.
     */
    private String evaluateFormula(Cell cell, Workbook workbook) {
        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        CellValue cellValue = evaluator.evaluate(cell);

        if (cellValue == null) return "";

        switch (cellValue.getCellType()) {
            case STRING -> {
                return cellValue.getStringValue().trim();
            }
            case NUMERIC -> {
                double numericValue = cellValue.getNumberValue();
                // Check if the number is an integer
                if (numericValue == Math.floor(numericValue)) {
                    return String.valueOf((long) numericValue);
                } else {
                    return String.valueOf(numericValue);
                }
            }
            case BOOLEAN -> {
                return String.valueOf(cellValue.getBooleanValue());
            }
            default -> {
                return "";
            }
        }
    }

    
    /**
     * Maps each label to its position; for a repeated label the later position overwrites the
     * earlier.
     */
    public void rebuildIndex() {
        columnIndex.clear();
        for (int i = 0; i < columnLabels.size(); i++) {
            columnIndex.put(columnLabels.get(i), i);
        }
    }    
    
    /**
     * Adds one sheet per map key in Utils.sort order, each with the key as a styled header in row
     * 0 and the list values below from row 1; a null list leaves only the header.
     * createSafeSheetName replaces characters Excel forbids and truncates to 31 characters, and
     * createSheet throws IllegalArgumentException if two keys, or a key and an existing sheet, end
     * up with the same name.
     */
    public static void addSheetsForLists(Workbook workbook, Map<String, List<String>> dataMap) {
        // header style
        XSSFColor red = hextoXSSFColor("3C000A");

        CellStyle headerStyle = workbook.createCellStyle();
        Font headerFont = workbook.createFont();
        headerFont.setColor(IndexedColors.WHITE.getIndex());
        headerFont.setBold(true);
        headerStyle.setFont(headerFont);
        headerStyle.setFillForegroundColor(red);   
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerStyle.setAlignment(HorizontalAlignment.LEFT);        
        headerStyle.setVerticalAlignment(VerticalAlignment.TOP);
        
        List<String> sortedKeys = new ArrayList<>(dataMap.keySet());
        Utils.sort(sortedKeys);
        
        for (String key : sortedKeys) {
            String safeSheetName = WorkbookUtil.createSafeSheetName(key);
            Sheet sheet = workbook.createSheet(safeSheetName);
            Row headerRow = sheet.createRow(0);
            headerRow.setHeight((short)800);
            Cell headerCell = headerRow.createCell(0);
            headerCell.setCellValue(key);
            headerCell.setCellStyle(headerStyle);

            List<String> values = dataMap.get(key);
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    Row row = sheet.createRow(i + 1);
                    Cell cell = row.createCell(0);
                    cell.setCellValue(values.get(i));
                }
            }
            
            sheet.autoSizeColumn(0);
            
            // Set autofilter for the column
            sheet.setAutoFilter(new CellRangeAddress(0, sheet.getLastRowNum(), 0, 0));
        }
    }    

    /**
     * Builds the same sheets as addSheetsForLists but with no header or styling: values start at
     * row 0, and a null list gives an empty, unsized sheet.
     */
    public static void addSheetsForLists2(Workbook workbook, Map<String, List<String>> dataMap) {
        List<String> sortedKeys = new ArrayList<>(dataMap.keySet());
        Utils.sort(sortedKeys);

        for (String key : sortedKeys) {
            String safeSheetName = WorkbookUtil.createSafeSheetName(key);
            Sheet sheet = workbook.createSheet(safeSheetName);
            List<String> values = dataMap.get(key);
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    Row row = sheet.createRow(i);
                    Cell cell = row.createCell(0);
                    cell.setCellValue(values.get(i));
                }
                sheet.autoSizeColumn(0);
            }
        }
    }
}
