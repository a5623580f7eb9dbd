package com.garvitor.server.database;

import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abfrageergebnis eines SQL-Befehls
 */
public class QueryResult {
    private final List<String> columnNames;
    private final List<List<String>> rows;
    private final int updateCount;
    private final int generatedKey;

    private final int rowsCount;
    private final int colsCount;

    private int currentRowNumber = -1; // -1 = keine Zeile ausgewählt
    private Map<String, Integer> columnIndexMap; // Cache für schnellen Zugriff auf Spaltennamen
    /**
     * SimpleDateFormat keeps parse state and is shared by all instances, so every parse
     * synchronizes on it.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Query Result Konstruktor für SELECT / UPDATE / CREATE - Statement
     */
    public QueryResult(List<String> columnNames, List<List<String>> rows,
                       int updateCount, int generatedKey) {
        // Null inputs become empty lists, so both counts are 0 and every lookup falls back to its
        // default.
        this.columnNames = columnNames != null ? columnNames : Collections.emptyList();
        this.rows = rows != null ? rows : Collections.emptyList();
        this.updateCount = updateCount;
        this.generatedKey = generatedKey;
        // The counts are read only once here. Later changes to the passed lists are not reflected
        // in them.
        this.rowsCount = this.rows.size();
        this.colsCount = this.columnNames.size();

        // Vorberechnen der Spaltenindizes für schnellen Zugriff
        this.columnIndexMap = createColumnIndexMap(this.columnNames);
    }

    /**
     * Konstruktor für SELECT / UPDATE - Statement
     */
    public QueryResult(List<String> columnNames, List<List<String>> rows,
                       int updateCount) {
        // -1 marks that no generated key exists.
        this(columnNames, rows, updateCount, -1);
    }

    private Map<String, Integer> createColumnIndexMap(List<String> columnNames) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < columnNames.size(); i++) {
            // If a column name appears twice, the later index overwrites the earlier one, so
            // ["id", "id"] maps "id" to 1.
            map.put(columnNames.get(i), i);
        }
        return map;
    }

    // Getter und einige Komfortmethoden
    public List<String> getColumnNames() {
        // This is a read-only view of the stored list.
        return Collections.unmodifiableList(columnNames);
    }

    public List<List<String>> getRows() {
        return Collections.unmodifiableList(rows);
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public List<String> getRow(int rowNumber) {
        if (rowNumber >= 0 && rowNumber < rowsCount) {
            return rows.get(rowNumber);
        } else {
            return null;
        }
    }

    public List<String> getCurrentRow() {
        // The first read before any next() moves the cursor from -1 to row 0, so a later next()
        // moves on to row 1.
        if(currentRowNumber==-1 && rowsCount>0) {
            currentRowNumber=0; // der erste Aufruf von getCurrentRow holt die erste Zeile
        }
        if (currentRowNumber >= 0 && currentRowNumber < rowsCount) {
            return rows.get(currentRowNumber);
        } else {
            return null;// "No current row selected."
        }
    }

    public int getCurrentRowNumber() {
        return currentRowNumber;
    }

    public void setCurrentRowNumber(int currentRowNumber) {
        // An out-of-range value keeps the old position. -1 cannot be set here, so use
        // resetRowNumber instead.
        if (currentRowNumber >= 0 && currentRowNumber < rowsCount) {
            this.currentRowNumber = currentRowNumber;
        } else {
            Logger.logWarn("Invalid row number: " + currentRowNumber);
        }
    }

    /**
     * Helper: Holt den Index einer Spalte anhand des Namens (-1 und Warnung, wenn nicht vorhanden)
     */
    private int getColumnIndex(String columnLabel) {
        Integer index = columnIndexMap.get(columnLabel);
        if (index == null) {
            Logger.logWarn("Column '" + columnLabel + "' not found!");
            return -1;
        }
        return index;
    }

    /**
     * Helper: Holt den String am Index
     */
    public String getFieldAsString(int colNumber) {
        List<String> currentRow = getCurrentRow();
        if (currentRow == null) {
            Logger.logWarn("No current row selected.");
            return "";
        }
        // The bound is the header width. Each row is assumed to hold at least colsCount entries.
        if (colNumber >= 0 && colNumber < this.colsCount) {
            var val = currentRow.get(colNumber);
            // SQL NULL, an unknown column and a missing row all come back as "", so callers cannot
            // tell them apart.
            return val!=null ? val : "";
        } else {
            Logger.logWarn("Column index '" + colNumber + "' out of bounds!");
            return "";
        }
    }

    /**
     * als String
     */
    public String getField(int colNumber) {
        return getFieldAsString(colNumber);
    }

    /**
     * als String
     */
    public String getFieldAsString(String columnLabel) {
        int colNumber = getColumnIndex(columnLabel);
        if (colNumber != -1) {
            return getFieldAsString(colNumber);
        } else {
            return "";
        }
    }
    /**
     * als String
     */
    public String getField(String columnLabel) {
        return getFieldAsString(columnLabel);
    }

    /**
     * als Integer (null wenn nicht konvertierbar)
     */
    public Integer getFieldAsInt(String columnLabel) {
        String value = getFieldAsString(columnLabel);
        try {
            // An empty value also fails to parse here, so NULL or an unknown column gives null
            // with a warning.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.logWarn("Failed to parse int from column '" + columnLabel + "' with value: " + value);
            return null;
        }
    }

    /**
     * als Boolean (true wenn 1 oder "true", false wenn 0 oder "false")
     */
    public Boolean getFieldAsBoolean(String columnLabel) {
        String value = getFieldAsString(columnLabel);
        // NULL, an unknown column and no current row all read as false.
        if (value.isEmpty()) {
            return false;
        }
        if (value.toLowerCase().equals("true")) {
            return true;
        }
        if (value.toLowerCase().equals("false")) {
            return false;
        }
        // sonst versuche einen int String zu parsen und prüfe auf 1
        // steht da z.B. etwas anderes, z.B. "5"
        // dann wird false zurückgegeben
        try {
            int intVal = Integer.parseInt(value);
            return intVal == 1; // true wenn 1, sonst false
        } catch (NumberFormatException e) {
            Logger.logWarn("Failed to parse boolean from column '" + columnLabel + "' with value: " + value);
            return false;
        }
    }

    /**
     * als LocalDateTime
     */
    public LocalDateTime getFieldAsDateTime(String columnLabel) {
        String value = getFieldAsString(columnLabel);
        return Utils.parseDateTime(value);
    }

    /**
     * als Timestamp (null wenn nicht konvertierbar)
     */
    public Timestamp getFieldAsTimestamp(String columnLabel) {
        String value = getFieldAsString(columnLabel);
        // Empty values give null without a warning, unlike unparsable text.
        if (value.isEmpty()) {
            return null;
        }
        try {
            // Timestamp-Format "yyyy-MM-dd'T'HH:mm:ss"
            synchronized(TIMESTAMP_FORMAT) {
                return new Timestamp(TIMESTAMP_FORMAT.parse(value).getTime());
            }
        } catch (ParseException e) {
            Logger.logWarn("Failed to parse timestamp from column '" + columnLabel + "' with value: " + value);
            return null;
        }
    }

    /**
     * setzt den aktuellen Zeilenzähler zurück:
     */
    public void resetRowNumber() {
        currentRowNumber = -1;
    }
    /**
     * erhöht den aktuellen Zeilenzähler, wenn weitere Zeilen vorhanden sind:
     */
    public boolean next() {
        // The cursor starts at -1, so the first next() selects row 0. With 3 rows it returns true
        // three times and then false. With no rows, -1 < -1 fails at once.
        if (currentRowNumber < rowsCount - 1) {
            currentRowNumber++;
            return true;
        }
        return false;
    }

    /**
     * Holt den ggf. erzeugten Key als Integer
     */
    public int getGeneratedKey() {
        return this.generatedKey;
    }


    /**
     * Holt die Anzahl betroffener Zeilen bei UPDATE / INSERT / DELETE
     */
    public int getUpdateCount() {
        return updateCount;
    }

    public int getColsCount() {
        return this.colsCount;
    }
}
