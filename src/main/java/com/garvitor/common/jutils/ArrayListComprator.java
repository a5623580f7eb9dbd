/*
 * Orders rows held as lists of strings by the string at one fixed column index, optionally
 * ignoring case, for use as the Comparator of a sort.
 */
package com.garvitor.common.jutils;

import java.util.ArrayList;
import java.util.Comparator;

public class ArrayListComprator<T> implements Comparator<T> {

	private int column = 0;
	private boolean ignoreCase = false;

	/**
	 * Comparator para sort de ArrayList<ArrayList<String>>
	 * 
	 * @param column
	 * @param ignoreCase
	 */
	public ArrayListComprator(int column, boolean ignoreCase) {
		this.column = column;
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compare(Object o1, Object o2) {
		ArrayList<String> al1 = (ArrayList<String>) o1;
		ArrayList<String> al2 = (ArrayList<String>) o2;

		// A row with no such column compares as equal, e.g. column 3 against a three-element row
		// returns 0 instead of throwing.
		if (this.column >= al1.size() || this.column >= al2.size()) {
			System.out.println("Error sorting list column number too big!!!");
			return 0;
		}

		if (this.ignoreCase)
			return al1.get(column).compareToIgnoreCase(al2.get(column));
		else
			return al1.get(column).compareTo(al2.get(column));

	}

}
