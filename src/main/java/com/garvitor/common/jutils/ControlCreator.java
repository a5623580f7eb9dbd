/*
 * Builds JavaFX input controls from a FieldType and moves values in and out of them, dispatching
 * on the control's runtime class with pattern-matching switches. createInputControl picks the
 * control; getStringValue, getValue and isNull read it; setControlStringValue parses text into the
 * typed value each control expects, and setControlValue accepts already-typed objects. Date and
 * date-time text use the two shared formatters, so text written for a field must follow the same
 * patterns. Control classes with no matching case are logged through Logger and given a fallback
 * result instead of raising an error.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldDateTime;
import com.garvitor.common.javafx.FieldDouble;
import com.garvitor.common.javafx.FieldFileSelect;
import com.garvitor.common.javafx.FieldFolderSelect;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.javafx.MultiValueSelector;
import com.garvitor.common.logger.Logger;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;

public class ControlCreator {
    
    /**
     * Pattern for DATE text in setControlStringValue: four-digit year, two-digit month and
     * two-digit day separated by hyphens; other shapes throw DateTimeParseException, which that
     * method catches and logs.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Same date part plus a space and 24-hour hours and minutes; text that also carries seconds
     * does not match and is logged as a parse error.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * listItems, autoSelectFirst and editableList only matter for list-backed types, and
     * isSingleLine only for TEXT; a null type makes the switch throw NullPointerException.
     */
    public static Control createInputControl(FieldType type, List<String> listItems, boolean isSingleLine, boolean autoSelectFirst, boolean editableList) {
        return switch (type) {
            case BOOLEAN -> new FieldBoolean();
            case INTEGER -> new FieldInteger();
            case DOUBLE -> new FieldDouble();
            case DATE -> new FieldDate();
            case DATETIME -> new FieldDateTime();
            case STRING, VALUE_KEY -> {
                // A non-null list, even an empty one, turns STRING and VALUE_KEY into a dropdown
                // instead of a free text field.
                if (listItems != null) {
                    // observableArrayList copies the items, so later changes to listItems do not
                    // reach the control.
                    ObservableList<String> options = FXCollections.observableArrayList(listItems);
                    ListString listString = new ListString(options);
                    if(autoSelectFirst) listString.getSelectionModel().selectFirst();
                    if(editableList) listString.setEditable(true);
                    yield listString;
                } else {
                    yield new FieldString();
                }
            }
            case PASSWORD -> new FieldPassword();
            // With isSingleLine, TEXT gets the same one-line field as STRING, so its value is then
            // read through the FieldString branches below.
            case TEXT -> isSingleLine ? new FieldString() : new FieldText();
            case FILE -> new FieldFileSelect();
            case FOLDER -> new FieldFolderSelect();
            case MULTIVALUE, MULTIVALUE_VALUE_KEY -> {
                MultiValueSelector multiValueSelector = new MultiValueSelector();
                // Without items the selector is created empty.
                if (listItems != null) {
                    multiValueSelector.setItems(listItems);
                }
                yield multiValueSelector;
            }
            // Only reached if FieldType gains a constant not listed above; the caller still gets a
            // usable text field.
            default -> {
                Logger.logError("Type '" + type + "' is not supported yet");
                yield new FieldString();
            }
        };
    }

    /**
     * Text form of the control's value; FieldText is read through getText while the others use
     * getTextValue. With no case null, passing null throws NullPointerException before any branch
     * runs.
     */
    public static String getStringValue(Control control) {
        return switch (control) {
            case FieldInteger fld -> fld.getTextValue();
            case FieldDouble fld -> fld.getTextValue();
            case FieldDate fld -> fld.getTextValue();
            case FieldDateTime fld -> fld.getTextValue();
            case FieldBoolean fld -> fld.getTextValue();
            case ListString fld -> fld.getTextValue();
            case FieldString fld -> fld.getTextValue();
            case FieldFileSelect fld -> fld.getTextValue();
            case FieldFolderSelect fld -> fld.getTextValue();
            case FieldText fld -> fld.getText();
            case FieldPassword fld -> fld.getTextValue();
            case MultiValueSelector fld -> fld.getTextValue();
            case MultiSelectString fld -> fld.getTextValue();
            // Unknown controls yield an empty string, so callers cannot tell them apart from an
            // empty field.
            default -> {
                Logger.logErrorCritical("getStringValue: Can NOT get value of:" + control.getClass().getName(), 0);
                yield "";
            }
        };
    }

    /**
     * True when the control's typed value is null; an unrecognised control logs and answers false,
     * as if it held a value.
     */
    public static boolean isNull(Control control) {
        return switch (control) {
            case FieldBoolean fld -> fld.getControlValue() == null;
            case FieldDouble fld -> fld.getControlValue() == null;
            case FieldInteger fld -> fld.getControlValue() == null;
            case FieldDate fld -> fld.getControlValue() == null;
            case FieldDateTime fld -> fld.getControlValue() == null;
            case FieldString fld -> fld.getControlValue() == null;
            case ListString fld -> fld.getControlValue() == null;
            case FieldFileSelect fld -> fld.getControlValue() == null;
            case FieldFolderSelect fld -> fld.getControlValue() == null;
            case FieldText fld -> fld.getControlValue() == null;
            case FieldPassword fld -> fld.getControlValue() == null;
            case MultiValueSelector fld -> fld.getControlValue() == null;
            case MultiSelectString fld -> fld.getControlValue() == null;
            default -> {
                Logger.logErrorCritical("isNull: Can NOT get value of:" + control.getClass().getName(), 0);
                Logger.logError("Can NOT get value of:" + control.getClass().getName());
                yield false;
            }
        };
    }

    /**
     * Clears a control for setControlStringValue when that method receives null or empty text.
     */
    private static void setNull(Control control) {
        switch (control) {
            case FieldInteger fld -> fld.setValue(null);
            case FieldDouble fld -> fld.setValue(null);
            case FieldDate fld -> fld.setValue(null);
            case FieldDateTime fld -> fld.setValue(null);
            case FieldBoolean fld -> fld.setValue(null);
            case ListString fld -> fld.setValue(null);
            case FieldString fld -> fld.setValue(null);
            case FieldFileSelect fld -> fld.setValue(null);
            case FieldFolderSelect fld -> fld.setValue(null);
            case FieldText fld -> fld.setValue(null);
            case MultiValueSelector fld -> fld.setValue(null);
            default -> Logger.logErrorCritical("setNull: Can NOT SET NULL Control: " + control.getClass().getName(), 0);
        }
    }    

    /**
     * Returns the typed value from getControlValue; an unrecognised control returns an empty
     * String rather than null.
     */
    public static Object getValue(Control control) {
        return switch (control) {
            case FieldInteger fld -> fld.getControlValue();
            case FieldDouble fld -> fld.getControlValue();
            case FieldDate fld -> fld.getControlValue();
            case FieldDateTime fld -> fld.getControlValue();
            case FieldBoolean fld -> fld.getControlValue();
            case ListString fld -> fld.getControlValue();
            case FieldString fld -> fld.getControlValue();
            case FieldFileSelect fld -> fld.getControlValue();
            case FieldFolderSelect fld -> fld.getControlValue();
            case FieldText fld -> fld.getControlValue();
            case FieldPassword fld -> fld.getControlValue();
            case MultiValueSelector fld -> fld.getControlValue();
            case MultiSelectString fld -> fld.getControlValue();
            default -> {
                Logger.logErrorCritical("getValue: Can NOT get value of: " + control.getClass().getName(), 0);
                yield "";
            }
        };
    }

    /**
     * Null or empty text clears the control. Other text is converted per control type; a
     * conversion failure such as "12a" for FieldInteger throws NumberFormatException before
     * setValue runs, so the catch logs it and the control keeps its old value.
     */
    public static void setControlStringValue(Control control, String value) {
        try {
            if (value == null || value.isEmpty()) {
                setNull(control);
                return;
            }
            
            switch (control) {
                case FieldInteger fld -> fld.setValue(Integer.valueOf(value));
                case FieldDouble fld -> fld.setValue(Double.valueOf(value));
                case FieldDate fld -> fld.setValue(LocalDate.parse(value, DATE_FORMATTER));
                case FieldDateTime fld -> fld.setValue(LocalDateTime.parse(value, DATE_TIME_FORMATTER));
                // Case-insensitive match on "true": "TRUE" gives true, while "yes", "1" or any
                // other text gives false, never null.
                case FieldBoolean fld -> fld.setValue(value.toLowerCase().equals("true"));
                case ListString fld -> fld.setValue(value);
                case FieldString fld -> fld.setValue(value);
                case FieldFileSelect fld -> fld.setValue(value);
                case FieldFolderSelect fld -> fld.setValue(value);
                case FieldText fld -> fld.setValue(value);
                case MultiValueSelector fld -> fld.setValue(value);            
                default -> Logger.logErrorCritical("Can NOT setControlStringValue: " + control.getClass().getName(), 0);
            }
        } catch (Exception e) {
            Logger.logErrorCritical("Error setting control value: " + e.getMessage(), 0);
        }
    }

    /**
     * No conversion happens: a value of the wrong Java type clears the field, e.g. a Long 5 passed
     * for a FieldInteger sets null. A null value clears every matched control.
     */
    public static void setControlValue(Control control, Object value) {
        switch (control) {
            case FieldInteger fld -> fld.setValue(value instanceof Integer ? (Integer) value : null);
            case FieldDouble fld -> fld.setValue(value instanceof Double ? (Double) value : null);
            case FieldDate fld -> fld.setValue(value instanceof LocalDate ? (LocalDate) value : null);
            case FieldDateTime fld -> fld.setValue(value instanceof LocalDateTime ? (LocalDateTime) value : null);
            case FieldBoolean fld -> fld.setValue(value instanceof Boolean ? (Boolean) value : null);
            case ListString fld -> fld.setValue(value instanceof String ? (String) value : null);
            case FieldString fld -> fld.setValue(value instanceof String ? (String) value : null);
            case FieldFileSelect fld -> fld.setValue(value instanceof String ? (String) value : null);
            case FieldFolderSelect fld -> fld.setValue(value instanceof String ? (String) value : null);
            case FieldText fld -> fld.setValue(value instanceof String ? (String) value : null);
            case MultiValueSelector fld -> fld.setValue(value instanceof String ? (String) value : null);
            default -> Logger.logErrorCritical("Can NOT setControlValue: " + control.getClass().getName(), 0);
        }
    }
}
