/*
 * Thin wrapper around a list of Double values; the list constructor keeps the caller's list as its
 * storage, so changes through either reference show in both.
 */
package com.garvitor.common.networking;

import java.util.ArrayList;
import java.util.List;

public class DTODoubleList {
    private final List<Double> data;

    public DTODoubleList() {
        this.data = new ArrayList<>();
    }

    public DTODoubleList(List<Double> data) {
    	this.data = data;
    }
    
    public Double get(int columnIndex) {
        return data.get(columnIndex);
    }

    public void add(Double cellValue) {
        data.add(cellValue);
    }

    public List<Double> getData() {
        return data;
    }

    public int getRowCount() {
        return data.size();
    }
}
