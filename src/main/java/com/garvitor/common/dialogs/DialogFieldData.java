/*
 * Holds the description of one dialog form field built from a FieldData, and can pass its
 * validation rules to a Validator for a given control.
 */
package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.common.validator.Validator;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Control;

public record DialogFieldData(
    String field,
    String label,
    FieldType type,
    String tooltip,
    List<SimpleRule> validationList,
    boolean isUnique
) {
    /**
     * The rule list is copied into a new ArrayList, so later changes to the source list do not
     * reach this record; a null list stays null.
     */
    public DialogFieldData(final FieldData fieldData) {
        this(
            fieldData.field(),
            fieldData.label(),
            fieldData.type(),
            fieldData.tooltip(),
            fieldData.validationList() != null ? new ArrayList<>(fieldData.validationList()) : null,
            fieldData.isUnique()
        );
    }

    /** Apply rules to a JavaFX control using the Validator helper. */
    public void applyValidationRules(final Validator validator, final Control control) {
        // A null rule list adds no rules.
        if (validationList != null) {
            validator.addRules(field, control, validationList);
        }
    }
    
    /**
     * Converts in order; null input gives an empty list and null entries are dropped, so the
     * result can be shorter than the input.
     */
    public static List<DialogFieldData> fromAll(List<FieldData> src) {
        final List<DialogFieldData> out = new ArrayList<>();
        if (src == null) return out;
        for (var fd : src) {
            if (fd != null) out.add(new DialogFieldData(fd));
        }
        return out;
    }
}
