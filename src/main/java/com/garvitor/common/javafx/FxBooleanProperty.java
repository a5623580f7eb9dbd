/*
 * Holds a nullable Boolean as a JavaFX object property that can be built from text through
 * parseBoolean and rendered back as text, with null shown as an empty string.
 */
package com.garvitor.common.javafx;

import javafx.beans.property.SimpleObjectProperty;

public class FxBooleanProperty extends SimpleObjectProperty<Boolean> {

    public FxBooleanProperty() {
        super();
    }

    public FxBooleanProperty(Boolean initialValue) {
        super(initialValue);
    }

    public FxBooleanProperty(Object bean, String name) {
        super(bean, name);
    }

    public FxBooleanProperty(Object bean, String name, Boolean initialValue) {
        super(bean, name, initialValue);
    }

    public FxBooleanProperty(String value) {
        super(parseBoolean(value));
    }

    /**
     * Null, blank or the literal "null" give null; "true" in any case or "1" give true; anything
     * else gives false, so " true" is false because only the blank check trims.
     */
    public static Boolean parseBoolean(String value) {
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        return value.toLowerCase().equals("true") || value.equals("1");
    }

    @Override
    public Boolean getValue() {
        return super.get();
    }

    public String getStringValue() {
        Boolean result = super.get();
        return result != null ? String.valueOf(result) : "";
    }

    @Override
    public String toString() {
        return getStringValue();
    }

}
