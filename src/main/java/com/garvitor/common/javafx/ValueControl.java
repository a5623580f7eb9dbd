package com.garvitor.common.javafx;

/**
 * Common interface for controls that have a value property. Allows generic handling of controls in forms and lists.
 *
 * @param <T> Type of the value (String, Boolean, etc.)
 */
public interface ValueControl<T> {

    /**
     * Returns the value of the control.
     *
     * @return the current value of the control
     */
    T getControlValue();

    /**
     * Sets the value of the control.
     *
     * @param value the value to set
     */
    void setControlValue(T value);
}
