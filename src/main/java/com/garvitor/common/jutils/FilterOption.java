/*
 * Lists the operators a filter row's ComboBox offers. Each constant carries an English identifier
 * that getLabel passes to Translate.get, and toString returns that label so the combo displays
 * translated text.
 */
package com.garvitor.common.jutils;

public enum FilterOption {
	IGNORE  (" - "),
	CONTAINS  ("Contains"),
	DOES_NOT_CONTAIN  ("Does not contain"),
	EQUAL  ("Equal"),
	NOT_EQUAL  ("Not equal to"),
	STARTS_WITH  ("Starts with"),
	DOES_NOT_START_WITH  ("Does not start with"),
	ENDS_WITH  ("Ends with"),
	DOES_NOT_END_WITH  ("Does not end with"),
	LESS_THAN  ("Less than"),
	LESS_THAN_OR_EQUAL  ("Less than or equal to"),
	GREATER_THAN  ("Greater than"),
	GREATER_THAN_OR_EQUAL  ("Greater than or equal to"),
	IS_EMPTY  ("Is empty"),
	IS_NOT_EMPTY  ("Is not empty"),
	DATE_BEFORE  ("Before than"),
	DATE_AFTER  ("After than"),
	ON_DAY  ("On date"),
	NOT_ON_DAY  ("Not on date"),
	MULTI_VALUE  ("Multiple Values");
	
	
	/**
	 * Doubles as the translation key, so changing this text changes which translation is looked
	 * up.
	 */
	private final String identifier;
	
	FilterOption(String identifier) {
		this.identifier = identifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getLabel() {
		return Translate.get(identifier);
	}
	
	@Override
	public String toString() {
		return getLabel();
	}
	
}
