/*
 * Holds a table as a list of rows, each row a list of String cells, with cell access by row and
 * column index from zero.
 */
package com.garvitor.common.networking;

import java.util.ArrayList;
import java.util.List;

public class DTOTableData {
    private final List<List<String>> data;

    public DTOTableData() {
        this.data = new ArrayList<>();
    }

    public DTOTableData(List<List<String>> data) {
    	this.data = data;
    }
    
    public void addRow(List<String> row) {
        // Rows are copied on add, so later edits to the caller's row do not change the table.
        data.add(new ArrayList<>(row));
    }

    public List<String> getRow(int rowIndex) {
        return data.get(rowIndex);
    }

    public String getCell(int rowIndex, int columnIndex) {
        return data.get(rowIndex).get(columnIndex);
    }
    
    public boolean isEmpty() {
    	return data.isEmpty();
    }
    
    public void setCell(int rowIndex, int columnIndex, String cellValue) {
        data.get(rowIndex).set(columnIndex, cellValue);
    }

    public List<List<String>> getData() {
        return data;
    }

    public int size() {
        return data.size();
    }

    public int getColumnCount() {
        // The width comes from the first row only; rows of other lengths are not checked.
        return data.isEmpty() ? 0 : data.get(0).size();
    }
}
