/*
 * Describes one configurable setting: the field it binds to by name, its label, control type,
 * tooltip, extra data and validation rules. The compact constructor checks the extra data against
 * its ExternalData kind at construction. getFieldValue then reads the named field reflectively
 * from a target object, and applyValidationRules hands the rules to a Validator for a given
 * control.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.common.validator.Validator;

import java.lang.reflect.Field;
import java.util.List;

import javafx.beans.property.Property;
import javafx.scene.control.Control;

public record SettingData(
        String name,               // Field name
        String label,              // Display label
        FieldType type,            // Control type
        String tooltip,            // Tooltip text (can be null)
        ExternalData externalData,  // External data requirement
        List<String> additionalData, // Additional data (table IDs, list items, etc.)
        List<SimpleRule> validationList,  // Validation rules for control
        Object value
        ) {

    /**
     * Switching on a null externalData throws NullPointerException, so every instance must name a
     * kind. Constants without a case of their own pass unchecked.
     */
    public SettingData {
        // Validate constraints using a switch on the ExternalData enum.
        switch (externalData) {
            case TABLE -> {
                if (additionalData == null || additionalData.size() != 2) {
                    throw new IllegalArgumentException("TABLE must have exactly 2 String parameters.");
                }
            }
            case LIST -> {
                if (additionalData == null) {
                    throw new IllegalArgumentException("LIST must have a non-null List<String> as additional data.");
                }
            }
            case NONE -> {
                // NONE accepts a null or empty list, but any entry fails.
                if (!(additionalData == null || additionalData.isEmpty())) {
                    throw new IllegalArgumentException("NONE must not have any additional data.");
                }
            }
            default ->
                {
            }
        }
    }

    /**
     * Returns null, after logging, when the field is missing or unreadable. A null obj throws from
     * getClass, and that exception is not caught here.
     */
    public Object getFieldValue(Object obj) {
        try {
            Field fld = Utils.findField(obj.getClass(), name);
            if (fld == null) {
                throw new NoSuchFieldException("Field '" + name + "' not found");
            }
            fld.setAccessible(true);
            Object value = fld.get(obj);

            // If value is a property, return value of the property.
            if (value instanceof Property) {
                return ((Property<?>) value).getValue();
            }

            return value;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.logError("NoSuchField: " + e.getMessage());
        }
        return null;
    }

    public void applyValidationRules(Validator validator, Control control) {
        if (validationList != null) {
            validator.addRules(name, control, validationList);
        }
    }

    public String getTranslatedLabel() {
        return Translate.get(label);
    }

}
