/*
 * Carries the export choices read from the dialog: format, whether all rows and all columns are
 * wanted, the sort column and direction, and the checked column names in order. Every field is
 * fixed at construction except the name list, which starts empty until addSelected is called.
 */
package com.garvitor.common.dialogs;

import java.util.ArrayList;
import java.util.List;

public class ExportDialogResult {
	
	private String exportFormat;
	private boolean allData;
	private boolean allColumns;
	
	private String sortBy;
	private boolean ascending;
	
	private List<String> selected;

	ExportDialogResult(
			String exportFormat, 
			boolean allData, 
			boolean allColumns,
			String sortBy,
			boolean ascending) {
		this.exportFormat = exportFormat;
		this.allData = allData;
		this.allColumns = allColumns;
		this.sortBy = sortBy;
		this.ascending = ascending;
		this.selected = new ArrayList<String>();
	}
	
	/**
	 * Replaces the list rather than appending to it, keeping the reference passed in.
	 */
	public void addSelected(List<String> selected) {
		this.selected = selected;
	}
	
	public boolean getAllColumns() {
		return allColumns;
	}
	
	public boolean getAscending() {
		return ascending;
	}
	
	public String getExportType() {
		return exportFormat;
	}
	
	public List<String> getSelected() {
		return selected;
	}
	
	public String getSortBy() {
		return sortBy;
	}
	
	public boolean getallData() {
		return allData;
	}

}
