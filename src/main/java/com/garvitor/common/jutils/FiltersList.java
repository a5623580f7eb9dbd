/*
 * Keeps an ordered list of filter rows matched by their field name. addFilter replaces a row for
 * the same field at its position or appends a new one, while remove and filterForField find rows
 * by field.
 */
package com.garvitor.common.jutils;

import java.util.ArrayList;
import java.util.List;

public class FiltersList {
	private final List<FilterForField> filterRows;
	
	/**
	 * Stores the caller's list itself, so changes made here and by the caller are seen by both.
	 */
	public FiltersList(List<FilterForField> filterRows) {
		this.filterRows = filterRows;
	}
	
	public FiltersList(FilterForField oneFilter) {
		filterRows = new ArrayList<>();
		filterRows.add(oneFilter);
	}
	
	public List<FilterForField> getAllFilters() {
		return filterRows;
	}
	
	public void addFilter(FilterForField newFilterRow) {
		if (newFilterRow == null) {
			return;
		}
		// Replace an existing filter for the same field in place, otherwise append
		int found = -1;
		// Example: with rows for fields a, b, c and a new row for b, the b at index 1 is removed
		// and the new row inserted at index 1, giving a, b', c. A row for d is appended at the
		// end. The scan runs from the end and stops at the first match, so with duplicate fields
		// only the last one is replaced.
		for (int i = filterRows.size() - 1; i > -1; i--) {
			FilterForField filterRow = filterRows.get(i);
			if (filterRow.getField().equals(newFilterRow.getField())) {
				found = i;
				filterRows.remove(i);
				break;
			}
		}
		if (found > -1) {
			filterRows.add(found,newFilterRow);
		} else {
			filterRows.add(newFilterRow);
		}
	}
	
	public void remove(String field) {
		// Scans from the end and removes only the last row whose field matches. An unknown field
		// leaves the list unchanged.
		for (int i = filterRows.size() - 1; i > -1; i--) {
			FilterForField filterRow = filterRows.get(i);
			if (filterRow.getField().equals(field)) {
				filterRows.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns the first row whose field equals the argument, or null when none does.
	 */
	public FilterForField filterForField(String field) {
		for (FilterForField filterRow : filterRows) {
			if (filterRow.getField().equals(field)) {
				return filterRow;
			}
		}
		return null;		
	}
	
	public List<FilterForField> getFilterRows() {
		return filterRows;
	}
	
	public FilterForField getFirst() {
		if (!filterRows.isEmpty()) {
			return filterRows.getFirst();
		}
		return null;
	}
	
	public int size() {
		return filterRows.size();
	}
	
	public boolean isEmpty() {
		return filterRows.isEmpty();
	}
	
}
