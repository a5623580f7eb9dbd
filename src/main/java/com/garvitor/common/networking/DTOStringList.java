/*
 * Wraps a list of String values that can be read by index, appended to, or handed out whole
 * through getList, which returns the live list, not a copy.
 */
package com.garvitor.common.networking;

import java.util.ArrayList;
import java.util.List;

public class DTOStringList {
    private final List<String> data;

    public DTOStringList() {
        this.data = new ArrayList<>();
    }

    public DTOStringList(List<String> data) {
    	this.data = data;
    }
    
    public String get(int columnIndex) {
        return data.get(columnIndex);
    }

    public void add(String cellValue) {
        data.add(cellValue);
    }

    public List<String> getList() {
        return data;
    }

    public int size() {
        return data.size();
    }
}
