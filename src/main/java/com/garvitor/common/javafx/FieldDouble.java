/*
 * Text field for double values. It reverts any edit that leaves text that is not a signed decimal,
 * or text that parses beyond the double range. It converts text to and from Double through
 * getValue and setValue.
 */
package com.garvitor.common.javafx;

import java.math.BigDecimal;

import javafx.scene.control.TextField;

public final class FieldDouble extends TextField 
	implements ValueControl<Double>
{
    public FieldDouble() {
	this.textProperty().addListener((obv, oldValue, newValue) -> {
	    if (!newValue.matches("[+-]?\\d*(\\.)?\\d*")) {
		this.setText(oldValue);
	    } else if (!newValue.matches("[+-]")){
		try {
		    if (!newValue.isEmpty() && 
			    Double.parseDouble(newValue) > Double.MAX_VALUE) {
			this.setText(oldValue);
		    }
		} catch (NumberFormatException e) {
		    this.setText(oldValue);
		}
	    }
	});
    }
    
    public String getTextValue() {
	Double value = this.getValue();
	if (value != null) {
	    return String.valueOf(value);
	}
	return "";
    }
    
    public Double getValue() {
	String text = this.getText();
	if (text.isEmpty()) {
	    return null;
	}
	try {
	    double value = Double.parseDouble(text);
	    // Rewrites the text in Double's own form, so "5" becomes "5.0".
	    this.setText(String.valueOf(value));
	    return value;
	} catch (NumberFormatException e) {
            return null;
	}
    }

    public void setValue(Double doubleValue) {
	if (doubleValue == null) {
	    this.setText("");
	} else if (doubleValue.isNaN() || doubleValue.isInfinite()) {
	    this.setText(String.valueOf(doubleValue));
	} else {
	    this.setText(BigDecimal.valueOf(doubleValue).toPlainString());
	}
    }
    
    @Override
    public Double getControlValue() {
	return this.getValue();
    }
    
    @Override
    public void setControlValue(Double value) {
	this.setValue(value);
    }

}
