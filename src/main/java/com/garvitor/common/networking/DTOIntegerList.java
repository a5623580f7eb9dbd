/*
 * Wraps a list of Integer values; the no-argument form starts empty, while the list constructor
 * uses the given list itself rather than a copy.
 */
package com.garvitor.common.networking;

import java.util.ArrayList;
import java.util.List;

public class DTOIntegerList {
    private final List<Integer> data;

    public DTOIntegerList() {
        this.data = new ArrayList<>();
    }

    public DTOIntegerList(List<Integer> data) {
    	this.data = data;
    }
    
    public Integer get(int columnIndex) {
        return data.get(columnIndex);
    }

    public void add(Integer cellValue) {
        data.add(cellValue);
    }

    public List<Integer> getData() {
        return data;
    }

    public int getRowCount() {
        return data.size();
    }
}
