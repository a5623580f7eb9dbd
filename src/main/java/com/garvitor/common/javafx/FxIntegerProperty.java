/*
 * Holds a nullable Integer as a JavaFX object property, parsed from text by parseInteger and
 * rendered by getStringValue, which toString also returns, with null shown as an empty string.
 */
package com.garvitor.common.javafx;

import javafx.beans.property.SimpleObjectProperty;

public class FxIntegerProperty extends SimpleObjectProperty<Integer>  {

    public FxIntegerProperty() {
        super();
    }

    public FxIntegerProperty(Integer initialValue) {
        super(initialValue);
    }

    public FxIntegerProperty(Object bean, String name) {
        super(bean, name);
    }

    public FxIntegerProperty(Object bean, String name, Integer initialValue) {
        super(bean, name, initialValue);
    }

    public FxIntegerProperty(String value) {
        super(parseInteger(value));
    }

    /**
     * Null, blank or "null" give null; Integer.valueOf gets the untrimmed text, so " 5" fails, as
     * do "5.0" and values beyond int range, each rethrown as IllegalArgumentException with the
     * cause kept.
     */
    public static Integer parseInteger(String value) {
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid Integer value: " + value, e);
        }
    }

    @Override
    public Integer getValue() {
        return super.get();
    }

    public String getStringValue() {
        Integer result = super.get();
        return result != null ? String.valueOf(result) : "";
    }

    @Override
    public String toString() {
        return getStringValue();
    }

}
