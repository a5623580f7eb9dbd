/*
 * Holds a nullable Double as a JavaFX object property, parsed from text by parseDouble and
 * rendered back by getDateValue, which toString also returns, with null shown as an empty string.
 */
package com.garvitor.common.javafx;

import javafx.beans.property.SimpleObjectProperty;

public class FxDoubleProperty extends SimpleObjectProperty<Double>  {

    public FxDoubleProperty() {
        super();
    }

    public FxDoubleProperty(Double initialValue) {
        super(initialValue);
    }

    public FxDoubleProperty(Object bean, String name) {
        super(bean, name);
    }

    public FxDoubleProperty(Object bean, String name, Double initialValue) {
        super(bean, name, initialValue);
    }

    public FxDoubleProperty(String value) {
        super(parseDouble(value));
    }

    /**
     * Null, blank or the literal "null" give null; other text goes to Double.valueOf, so "1e3"
     * gives 1000.0, and unparsable text such as "abc" becomes an IllegalArgumentException that
     * wraps the NumberFormatException.
     */
    public static Double parseDouble(String value) {
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid Integer value: " + value, e);
        }
    }

    @Override
    public Double getValue() {
        return super.get();
    }

    public String getDateValue() {
        Double result = super.get();
        return result != null ? String.valueOf(result) : "";
    }

    @Override
    public String toString() {
        return getDateValue();
    }
}
