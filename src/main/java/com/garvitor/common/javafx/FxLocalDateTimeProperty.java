/*
 * Holds a nullable LocalDateTime as a JavaFX object property, parsed from either ISO text with a T
 * separator or space-separated minute text, and rendered in the space-separated yyyy-MM-dd HH:mm
 * form, so seconds are dropped on output and null becomes an empty string.
 */
package com.garvitor.common.javafx;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.SimpleObjectProperty;

public class FxLocalDateTimeProperty extends SimpleObjectProperty<LocalDateTime> {

    public FxLocalDateTimeProperty() {
        super();
    }

    public FxLocalDateTimeProperty(LocalDateTime initialValue) {
        super(initialValue);
    }

    public FxLocalDateTimeProperty(Object bean, String name) {
        super(bean, name);
    }

    public FxLocalDateTimeProperty(Object bean, String name, LocalDateTime initialValue) {
        super(bean, name, initialValue);
    }

    public FxLocalDateTimeProperty(String value) {
        super(parseLocalDateTime(value));
    }

    public static LocalDateTime parseLocalDateTime(String value) {
        try {
            if (value == null || value.equals("null") || value.equals("")) return null;
            // Index 10 is the character right after the ten-character yyyy-MM-dd prefix; a T there
            // selects the ISO parser, otherwise the space form is tried, and text shorter than
            // eleven characters throws inside the try and surfaces as IllegalArgumentException.
            if (value.charAt(10) == 'T') return LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid date-time value: " + value, e);
        }
    }

    @Override
    public LocalDateTime getValue() {
        return super.get();
    }

    public String getStringValue() {
        LocalDateTime result = super.get();
        return result != null ? result.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) : "";
    }

    @Override
    public String toString() {
        return getStringValue();
    }

}
