package com.garvitor.common.javafx;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.SimpleObjectProperty;

/**
 * A property holding a LocalDate that can be built from and rendered as a String.
 */
public class FxLocalDateProperty extends SimpleObjectProperty<LocalDate> {

    /**
     * Creates an uninitialized {@code FxLocalDateProperty}.
     */
    public FxLocalDateProperty() {
        super();
    }

    /**
     * Creates a {@code FxLocalDateProperty} with an initial value.
     *
     * @param initialValue The initial value
     */
    public FxLocalDateProperty(LocalDate initialValue) {
        super(initialValue);
    }

    /**
     * Creates an uninitialized {@code FxLocalDateProperty} specifying the bean and name
     *
     * @param bean The bean
     * @param name The name
     */
    public FxLocalDateProperty(Object bean, String name) {
        super(bean, name);
    }

    /**
     * Creates a {@code FxLocalDateProperty} specifying the bean and name with an initial value
     *
     * @param bean The bean
     * @param name The name
     * @param initialValue The initial value
     */
    public FxLocalDateProperty(Object bean, String name, LocalDate initialValue) {
        super(bean, name, initialValue);
    }

    /**
     * Creates a {@code FxLocalDateProperty} with an initial value.
     *
     * @param value The initial value as a String
     */
    public FxLocalDateProperty(String value) {
        super(parseDate(value));
    }

    /**
     * Null, empty or the literal "null" give null. Only emptiness is checked, so whitespace-only
     * text reaches the parser and fails. The ISO parser is strict, so a day past month end is
     * rejected; every failure becomes IllegalArgumentException.
     */
    public static LocalDate parseDate(String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }
        try {
            return LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid date value: " + value, e);
        }
    }

    @Override
    public LocalDate getValue() {
        return super.get();
    }

    public String getStringValue() {
        LocalDate result = super.get();
        // Output uses the same year-month-day form that parseDate reads, so four-digit years
        // round-trip; null renders as "".
        return result != null ? result.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) : "";
    }

    @Override
    public String toString() {
        return getStringValue();
    }

}
