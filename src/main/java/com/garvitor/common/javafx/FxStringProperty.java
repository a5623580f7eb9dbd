/*
 * Holds a nullable String as a JavaFX object property whose getStringValue and toString turn null
 * into an empty string; unlike the other Fx property types it has no parsing constructor, since
 * the value is already text.
 */
package com.garvitor.common.javafx;

import javafx.beans.property.SimpleObjectProperty;

public class FxStringProperty extends SimpleObjectProperty<String> {

    public FxStringProperty() {
        super();
    }

    public FxStringProperty(String initialValue) {
        super(initialValue);
    }

    public FxStringProperty(Object bean, String name) {
        super(bean, name);
    }

    public FxStringProperty(Object bean, String name, String initialValue) {
        super(bean, name, initialValue);
    }

    @Override
    public String getValue() {
        return super.get();
    }

    public String getStringValue() {
        String result = super.get();
        return result != null ? result : "";
    }

    @Override
    public String toString() {
        return getStringValue();
    }

}
