package com.garvitor.common.javafx;

import javafx.scene.control.TextField;

/**
 * {@link javafx.scene.control.TextField} subclass control
 */
public class FieldString extends javafx.scene.control.TextField implements ValueControl<String> {

	/**
	 * Gets the text value of the field.
	 *
	 * @return the text value, or empty string if there is none
	 */
	public String getTextValue() {
		String value = getValue();
		if (value != null) {
			return String.valueOf(value);
		} else {
			return "";
		}
	}

	/**
	 * Gets the value of the field.
	 *
	 * @return the text, or null if it is empty
	 */
	public String getValue() {
		String text = getText();
		// Empty text is reported as null, so getValue never returns "". getTextValue maps null
		// back to "".
		if (text != null && text.isEmpty()) {
			return null;
		}
		return getText();
	}

	/**
	 * Sets the value of the field.
	 *
	 * @param value the value to set
	 */
	public void setValue(String value) {
		setText(value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getControlValue() {
		return getValue();
	}

	@Override
	public void setControlValue(String value) {
		setValue(value);
	}
}
