package com.garvitor.common.javafx;

import javafx.scene.control.TextField;

/**
 * TextField subclass for integer input with validation.
 */
public final class FieldInteger extends TextField implements ValueControl<Integer> {
	/**
	 * Constructs a new integer value field with input validation.
	 */
	public FieldInteger() {

		// Listener for change
		textProperty().addListener((observable, oldValue, newValue) -> {
			// Handle changes
			if (!newValue.matches("[+-]?\\d*")) {
				// if not integer
				setText(oldValue); // Revert to old value
			} else if (!newValue.matches("[+-]")) {
				// if not sign
				try {
					// if not empty and number value outside int range
					if (!newValue.isEmpty() && (Long.parseLong(newValue) > Integer.MAX_VALUE
							|| Long.parseLong(newValue) < Integer.MIN_VALUE)) {
						// Values outside the int range are rejected while typing, so
						// "2147483648" reverts to the previous text. Digit strings too long for a
						// long reach the catch below.
						setText(oldValue); // Revert to old value
					}
				} catch (NumberFormatException e) {
					// if not integer => Revert to old value
					setText(oldValue); // Revert to old value
				}
			}
		});
	}

	/**
	 * Gets the text value of the field.
	 *
	 * @return the text value, or empty string if null
	 */
	public String getTextValue() {
		// Returns "" for no value and never returns null.
		Integer value = getValue();
		if (value != null) {
			return String.valueOf(value);
		} else {
			return "";
		}
	}

	/**
	 * Gets the numeric value of the field.
	 *
	 * @return the value, or null if the text is empty or invalid
	 */
	public Integer getValue() {
		String text = getText();
		// A lone "+" or "-" is allowed while typing but counts as no value. Reading it clears the
		// field.
		if (text.isEmpty() || text.equals("+") || text.equals("-")) {
			setText("");
			return null;
		}
		try {
			int value = Integer.parseInt(text);
			// Reading rewrites the text in canonical form, so "+007" becomes "7". getValue
			// therefore changes the field.
			setText(String.valueOf(value));
			return value;
		} catch (NumberFormatException e) {
			// Text that does not parse as an int returns null and stays in the field.
			return null;
		}
	}

	/**
	 * Sets the numeric value of the field.
	 *
	 * @param intValue the value to set, or null to clear the field
	 */
	public void setValue(Integer intValue) {
		// A null value clears the field.
		setText(intValue == null ? "" : String.valueOf(intValue));
	}

	@Override
	public Integer getControlValue() {
		return getValue();
	}

	@Override
	public void setControlValue(Integer value) {
		setValue(value);
	}
}
