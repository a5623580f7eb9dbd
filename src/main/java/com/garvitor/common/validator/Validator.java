/*
 * Validates form and import data against per-field rules. Rules are registered with
 * `addRule`/`addRules` and checked in insertion order by `validate`, which reads each value either
 * from its JavaFX control or from a supplied map. `validate` stops at the first failure, which
 * stays in the instance's error list for `showError` and `getErrorList`. The static table helpers
 * parse text cells by `FieldType` and then run each column's `SimpleRule` list through a fresh
 * validator. That validator carries the unique-value map and parent-id list that the `UNIQUE` and
 * `PARENT` checks read.
 */
package com.garvitor.common.validator;

import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Control;

/**
 * Holds one ordered rule set plus the failures found by the last `validate` call, so one instance
 * belongs to one form or row check.
 */
public class Validator {

    /**
     * Order of insertion is the order of checking, and `validate` stops at the first failing rule,
     * so earlier rules win when several would fail.
     */
    private final List<ValidationRule> validationRules = new ArrayList<>();
    /**
     * Cleared at the start of each `validate`; it holds at most one rule afterwards because
     * `validate` returns as soon as this list becomes non-empty.
     */
    private final List<ValidationRule> errors = new ArrayList<>();
    /**
     * Maps a field name to the values already taken for it; stays null until `setUniqueLists`, and
     * `UNIQUE` rules then only log a critical error instead of failing.
     */
    private Map<String, List<Object>> uniqueList = null;
    /**
     * Allowed parent ids for `PARENT` rules; null until `setParentList` is called, and an empty
     * list accepts every value.
     */
    private List<Integer> parentList = null;


    public Validator() {
    }


    /**
     * Shows only the first recorded failure as a popup anchored on that rule's control; it does
     * nothing when the last validation passed.
     */
    public void showError() {
        if (errors.isEmpty())
            return;
        ValidationRule error = errors.getFirst();
        RuleType ruleType = error.getRuleType();
        // `REGEX_WITH_MESSAGE` carries its own message as the second parameter, for example
        // `("^[A-Z]+$", "Use capitals")` shows "Use capitals"; a failure reading it is logged
        // instead of shown.
        if (ruleType.equals(RuleType.REGEX_WITH_MESSAGE)) {
            try {
                new ErrorPopUp(error.getControl(), Translate.get("Error"), error.getParameterAsString(1));
            } catch (Exception ex) {
                Logger.logError("Error in REGEX_WITH_MESSAGE " + ex.getMessage());
            }
        } else
            new ErrorPopUp(error.getControl(), Translate.get("Error"), error.getMessage());
    }


    /**
     * Lets callers show a one-off message on any control without registering a rule.
     */
    public static void showError(Control control, String errorMessage) {
        new ErrorPopUp(control, Translate.get("Error"), errorMessage);
    }


    /**
     * The parameter checks below only log mismatches; the rule is still added, so a miscounted
     * rule fails later in `validateRule`, where its exception is logged.
     */
    public void addRule(String field, Control control, RuleType ruleType, Object... params) {
        // Marks required controls with the `required` style class so the stylesheet can flag them
        // before any validation runs.
        if (ruleType == RuleType.REQUIRED) {
            control.getStyleClass().add("required");
        }
        // Rule types not listed in this switch are added without any parameter check.
        switch (ruleType) {
            // These rules compare against the value itself or against state set separately (the
            // unique map, the parent list, the clock), so any argument passed is ignored.
            case IP4, TIME, NUMBER, DIGITS, GROUPS, URL, EMAIL, UNIQUE, PARENT, DATETIME_BEFORE_NOW,
                 DATETIME_AFTER_NOW, DATE_BEFORE_TODAY, DATE_AFTER_TODAY -> {
                if (params.length != 0)
                    System.out.println("Rule '" + ruleType.name() + "' needs no parameters");
            }
            // Single-parameter rules whose parameter is read later as a String or int by
            // `ValidationRule`, so its type is not checked here.
            case EQUALTO, INVALID_VALUE, EQUALS, MAX_INT, MIN_INT, REGEX, MAXLENGTH,
                 MINLENGTH -> {
                if (params.length != 1)
                    Logger.logError("Rule '" + ruleType.name() + "' needs 1 parameter");
            }
            // The date bound must already be a `LocalDate`, because `validateRule` reads it with
            // `getParameterAsLocalDate`.
            case DATE_BEFORE, DATE_AFTER -> {
                if (params.length != 1) {
                    System.out.println("Rule '" + ruleType.name() + "' needs 1 parameter");
                } else if (!(params[0] instanceof LocalDate)) {
                    Logger.logError("Rule '" + ruleType.name() + "' must be LocalDate");
                }
            }
            case DATETIME_BEFORE, DATETIME_AFTER -> {
                if (params.length != 1) {
                    System.out.println("Rule '" + ruleType.name() + "' needs 1 parameter");
                } else if (!(params[0] instanceof LocalDateTime)) {
                    Logger.logError("Rule '" + ruleType.name() + "' must be LocalDateTime");
                }
            }
            // A value such as `5` autoboxes to `Integer`, not `Double`, and is reported here;
            // callers need `5.0`.
            case MAX_DOUBLE, MIN_DOUBLE -> {
                if (params.length != 1) {
                    System.out.println("Rule '" + ruleType.name() + "' needs 1 parameter");
                } else if (!(params[0] instanceof Double))
                    Logger.logError("Rule '" + ruleType.name() + "' must be double");
            }
            // Two-parameter rules: inclusive lower and upper bounds, or for `REGEX_WITH_MESSAGE`
            // the pattern followed by the message.
            case RANGELENGTH, GROUPS_RANGE, RANGE_INT, NOT_IN_RANGE_INT,
                 REGEX_WITH_MESSAGE -> {
                if (params.length != 2)
                    Logger.logError("Rule '" + ruleType.name() + "' needs 2 parameters");
            }
            case RANGE_DOUBLE, NOT_IN_RANGE_DOUBLE -> {
                if (params.length != 2) {
                    Logger.logError("Rule '" + ruleType.name() + "' needs 2 parameters");
                } else{
                    if (!(params[0] instanceof Double))
                        Logger.logError("Rule '" + ruleType.name() + "' parameter 1 must be double");
                    if (!(params[1] instanceof Double))
                        Logger.logError("Rule '" + ruleType.name() + "' parameter 2 must be double");
                }
            }
        }
        // Parameters are stored as given and interpreted only when the rule is evaluated.
        validationRules.add(new ValidationRule(field, control, ruleType, params));
    }


    /**
     * Adds a prebuilt rule without the parameter checks or the required-style marking done by the
     * other overload.
     */
    public void addRule(ValidationRule rule) {
        validationRules.add(rule);
    }

    /**
     * Routes each `SimpleRule` through the checking overload, so `REQUIRED` still gets its style
     * class.
     */
    public void addRules(String field, Control control, SimpleRule... rules) {
        for (SimpleRule rule : rules)
            addRule(field, control, rule.getRuleType(), rule.getParameters());
    }

    public void addRules(String field, Control control, List<SimpleRule> rules) {
        for (SimpleRule rule : rules)
            addRule(field, control, rule.getRuleType(), rule.getParameters());
    }


    /**
     * Returns `true` only when every rule passes. Pass null to read live values from the controls
     * and show a popup on failure; pass a map to check by field name silently.
     */
    public boolean validate(Map<String, Object> fieldsValues) {
        // Errors from a previous run would otherwise make the first rule look failed and end the
        // loop at once.
        errors.clear();
        for (final Iterator<ValidationRule> iterator = validationRules.iterator(); iterator.hasNext(); ) {
            try {
                ValidationRule rule = iterator.next();
                Object value;
                // Control mode: the value comes from `ControlCreator` and may be typed, for
                // example a date from a picker.
                if (fieldsValues == null)
                {
                    String controlClass = getControlClass(rule.getControl());
                    value = ControlCreator.getValue(rule.getControl());
                }
                else
                {
                    String tester = rule.getField();
                    // Map mode converts every value to its String form, so rules that act only on
                    // Integer, Double or date values see a String here and do not apply.
                    value = fieldsValues.get(tester) == null ? null : fieldsValues.get(tester).toString();
                }
                // Appends to the shared `errors` list, which the next line inspects.
                validateRule(rule, value, errors);
                // Fail fast: the first failing rule ends validation, and the popup is shown only
                // in control mode.
                if (!errors.isEmpty()) {
                    if (fieldsValues == null)
                        showError();
                    return false;
                }
            } catch (Exception ex) {
                // An exception thrown while fetching the value is logged, and the loop moves on to
                // the next rule.
                Logger.logError(ex.getMessage());
            }
        }
        return true;
    }


    /**
     * Appends `rule` to `errors` when `value` breaks it; callers pass either the instance list or
     * a local one. Any exception thrown inside is logged, and no error is added for it.
     */
    public void validateRule(ValidationRule rule, Object value, List<ValidationRule> errors) {
        try {
            String stringValue = null;
            Integer integerValue = null;
            Double doubleValue = null;
            LocalDate dateValue = null;
            LocalDateTime dateTimeValue = null;
            // Exactly one typed local is set from the runtime type. A Boolean or other type leaves
            // all of them null, so every guarded check below passes for it.
            if (value != null) {
                if (value instanceof LocalDate localDate)
                    dateValue = localDate;
                else if (value instanceof LocalDateTime localDateTime)
                    dateTimeValue = localDateTime;
                else if (value instanceof Integer integerV)
                    integerValue = integerV;
                else if (value instanceof String string)
                    stringValue = string;
                else if (value instanceof Double doubleV)
                    doubleValue = doubleV;
            }

            // An absent value or empty string satisfies every rule except `REQUIRED`, so optional
            // fields may be left blank; for example `EMAIL` on `""` passes.
            if (rule.getRuleType() != RuleType.REQUIRED) {
                if (value == null || (stringValue != null && stringValue.isEmpty()))
                    return;
            }
            LocalDate dateAfter;
            LocalDate date;
            LocalDateTime dateTimeAfter;
            LocalDateTime dateTime;
            LocalDate dateBeforeToday;
            LocalDateTime dateTimeBeforeNow;
            switch (rule.getRuleType()) {
                case IP4:
                    if (stringValue != null && !stringValue.matches("^(25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[0-9]{2}|[0-9])(\\.(25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[0-9]{2}|[0-9])){3}"))
                        errors.add(rule);
                    break;
                case TIME:
                    // 24-hour `H:MM` or `HH:MM`: `9:05` and `23:59` pass, while `24:00` and `9:5`
                    // fail.
                    if (stringValue != null && !stringValue.matches("^(([0-1]?[0-9])|([2][0-3])):([0-5][0-9])$"))
                        errors.add(rule);
                    break;
                // Any text `Double.valueOf` accepts counts as a number, including `1e3` and
                // `-2.5`.
                case NUMBER:
                    try {
                        if (stringValue != null)
                            Double.valueOf(stringValue);
                    } catch (NumberFormatException e) {
                        errors.add(rule);
                    }
                    break;
                case DIGITS:
                    if (stringValue != null && !stringValue.matches("\\d*"))
                        errors.add(rule);
                    break;
                case GROUPS:
                    // Comma lists of numbers with optional dash ranges: `1,2,5-7` passes, while
                    // `1-` and `a,2` fail.
                    if (stringValue != null && !stringValue.matches("^[0-9]+(((,[0-9]+))*(\\-[0-9]+)?)*"))
                        errors.add(rule);
                    break;
                case URL:
                    try {
                        if (stringValue != null) {
                            // An unparsable string throws `URISyntaxException`; a string without a
                            // scheme or host, such as `example.com`, parses but is rejected below.
                            URI uri = new URI(stringValue);
                            if (uri.getScheme() == null || uri.getHost() == null) {
                                errors.add(rule);
                                break;
                            }
                            String scheme = uri.getScheme().toLowerCase();
                            if (!scheme.equals("http") && !scheme.equals("https")) {
                                errors.add(rule);
                            }
                        }
                    } catch (URISyntaxException ex) {
                        errors.add(rule);
                    }
                    break;
                case EMAIL:
                    if (stringValue != null && !stringValue.toLowerCase().matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,3})$"))
                        errors.add(rule);
                    break;
                case UNIQUE:
                    // Fails when the value is already in the list for this field, so `uniqueList`
                    // must be set and keyed by this rule's field name.
                    if (uniqueList == null)
                        Logger.logErrorCritical("Unique List is null", 0);
                    else {
                        if (uniqueList.containsKey(rule.getField())) {
                            List<Object> values = uniqueList.get(rule.getField());
                            if (values.contains(value))
                                errors.add(rule);
                        } else
                            Logger.logErrorCritical("Unique List is not set for: " + rule.getField(), 0);
                    }
                    break;
                case PARENT:
                    if (parentList == null)
                        Logger.logErrorCritical("Parent List is null", 0);
                    else {
                        // The value must be one of the known parent ids; for example, with ids
                        // `[1, 4]`, a value of 4 passes and 7 fails.
                        if (!parentList.isEmpty() && !parentList.contains((Integer) value))
                            errors.add(rule);
                    }
                    break;
                case DATETIME_BEFORE_NOW:
                    // Compared with the clock at check time, so a value equal to now or later
                    // fails.
                    dateTimeBeforeNow = LocalDateTime.now();
                    if (!dateTimeValue.isBefore(dateTimeBeforeNow))
                        errors.add(rule);
                    break;
                case DATETIME_AFTER_NOW:
                    dateTimeAfter = LocalDateTime.now();
                    if (!dateTimeValue.isAfter(dateTimeAfter))
                        errors.add(rule);
                    break;
                case DATE_BEFORE_TODAY:
                    dateBeforeToday = LocalDate.now();
                    if (!dateValue.isBefore(dateBeforeToday))
                        errors.add(rule);
                    break;
                case DATE_AFTER_TODAY:
                    dateAfter = LocalDate.now();
                    if (!dateValue.isAfter(dateAfter))
                        errors.add(rule);
                    break;
                case INVALID_VALUE:
                    try {
                        // Fails when the value equals the forbidden parameter's String form;
                        // failing to read the parameter also counts as a failure.
                        if (value != null && value.equals(rule.getParameterAsString(0)))
                            errors.add(rule);
                    } catch (Exception ex) {
                        errors.add(rule);
                    }
                    break;
                case EQUALS:
                    try {
                        // Passes only when the value equals the parameter's String form; `equals`
                        // never matches a String against a non-String value.
                        if (value != null && !value.equals(rule.getParameterAsString(0)))
                            errors.add(rule);
                    } catch (Exception ex) {
                        errors.add(rule);
                    }
                    break;
                case MAX_INT:
                    // Inclusive limit: with a limit of 10, a value of 10 passes and 11 fails.
                    if (integerValue != null && integerValue > rule.getParameterAsInt(0))
                        errors.add(rule);
                    break;
                case MIN_INT:
                    if (integerValue != null && integerValue < rule.getParameterAsInt(0))
                        errors.add(rule);
                    break;
                case REGEX:
                    // `String.matches` requires the whole string to match the parameter pattern.
                    if (stringValue != null && !stringValue.matches(rule.getParameterAsString(0)))
                        errors.add(rule);
                    break;
                case MAXLENGTH:
                    if (stringValue != null && stringValue.length() > rule.getParameterAsInt(0))
                        errors.add(rule);
                    break;
                case MINLENGTH:
                    if (stringValue != null && stringValue.length() < rule.getParameterAsInt(0))
                        errors.add(rule);
                    break;
                case DATE_BEFORE:
                    date = rule.getParameterAsLocalDate(0);
                    if (!dateValue.isBefore(date))
                        errors.add(rule);
                    break;
                case DATE_AFTER:
                    dateAfter = rule.getParameterAsLocalDate(0);
                    if (!dateValue.isAfter(dateAfter))
                        errors.add(rule);
                    break;
                case DATETIME_BEFORE:
                    dateTime = rule.getParameterAsLocalDateTime(0);
                    if (!dateTimeValue.isBefore(dateTime))
                        errors.add(rule);
                    break;
                case DATETIME_AFTER:
                    dateTimeAfter = rule.getParameterAsLocalDateTime(0);
                    if (!dateTimeValue.isAfter(dateTimeAfter))
                        errors.add(rule);
                    break;
                case MAX_DOUBLE:
                    if (doubleValue != null && doubleValue > rule.getParameterAsDouble(0))
                        errors.add(rule);
                    break;
                case MIN_DOUBLE:
                    if (doubleValue != null && doubleValue < rule.getParameterAsDouble(0))
                        errors.add(rule);
                    break;
                case RANGELENGTH:
                    if (stringValue != null) {
                        int l = stringValue.length();
                        // Both length bounds are inclusive: with bounds 2 and 5, `"ab"` passes and
                        // `"abcdef"` (length 6) fails.
                        if (l < rule.getParameterAsInt(0) || l > rule.getParameterAsInt(1))
                            errors.add(rule);
                    }
                    break;
                case GROUPS_RANGE:
                    try {
                        if (stringValue != null) {
                            // Turning dashes into commas lets range endpoints be checked like list
                            // items: `1-5,8` becomes `1,5,8`.
                            String val = stringValue.replaceAll("-", ",");
                            // Parenthesised notes are dropped before splitting, so `3(main),4`
                            // becomes `3,4`.
                            val = val.replaceAll("\\([^)]+\\)", "");
                            String[] vals = val.split(",");
                            boolean err = false;

                            for (String vll : vals) {
                                int vl = Integer.parseInt(vll);
                                // Each number must lie within the inclusive bounds: with bounds 1
                                // and 6, `1-5,8` fails on 8. A piece that is not a number throws
                                // and is caught below as a failure.
                                err = err || vl < rule.getParameterAsInt(0) || vl > rule.getParameterAsInt(1);
                            }
                            if (err)
                                errors.add(rule);
                        }
                    } catch (Exception ex) {
                        errors.add(rule);
                    }
                    break;
                case RANGE_INT:
                    if (integerValue != null && (integerValue < rule.getParameterAsInt(0) || integerValue > rule.getParameterAsInt(1)))
                        errors.add(rule);
                    break;
                case NOT_IN_RANGE_INT:
                    // Rejects values inside the inclusive band: with 10 and 20, the values 10, 15
                    // and 20 fail, and 9 and 21 pass.
                    if (integerValue != null && (integerValue >= rule.getParameterAsInt(0) && integerValue <= rule.getParameterAsInt(1)))
                        errors.add(rule);
                    break;
                case REGEX_WITH_MESSAGE:
                    // Matches like `REGEX`; only `showError` treats this type differently, by
                    // showing the second parameter.
                    if (stringValue != null && !stringValue.matches(rule.getParameterAsString(0)))
                        errors.add(rule);
                    break;
                case RANGE_DOUBLE:
                    if (doubleValue != null && (doubleValue < rule.getParameterAsDouble(0) || doubleValue > rule.getParameterAsDouble(1)))
                        errors.add(rule);
                    break;
                case NOT_IN_RANGE_DOUBLE:
                    if (doubleValue != null && (doubleValue >= rule.getParameterAsDouble(0) && doubleValue <= rule.getParameterAsDouble(1)))
                        errors.add(rule);
                    break;
                case REQUIRED:
                    // Reached for null too, since the empty-value shortcut above skips this rule
                    // type.
                    if (value == null || (stringValue != null && stringValue.isEmpty()))
                        errors.add(rule);
                    break;
                case ERROR:
                    // Always fails, so a caller can force a rule's message to be reported.
                    errors.add(rule);
                    break;
                case FILE_EXISTS:
                    // Requires a path to an existing regular file; a directory at that path fails.
                    if (stringValue.length() > 0) {
                        File f = new File(stringValue);
                        if (!f.exists() || !f.isFile())
                            errors.add(rule);
                    }
                    break;
                case FOLDER_EXISTS:
                    // Requires a path to an existing directory; a regular file at that path fails.
                    if (stringValue.length() > 0) {
                        File f = new File(stringValue);
                        if (!f.exists() || !f.isDirectory())
                            errors.add(rule);
                    }

                    break;
                // Unhandled rule types are reported on the console and treated as passing.
                default:
                    System.out.println("Error: Not Implemented Rule: " + rule.getRuleType().name());
                    break;
            }
        } catch (Exception ex) {
            Logger.logError("Error validating rule: " + ex.getMessage());
        }
    }


    /**
     * Returns the simple class name, for example `TextField` for a JavaFX text field.
     */
    public String getControlClass(Control control) {
        return control.getClass().getSimpleName();

    }


    /**
     * Returns the instance's own list, which the next `validate` call clears and refills.
     */
    public List<ValidationRule> getErrorList() {
        return errors;
    }


    /**
     * Returns `true` when errors were found, the opposite sense to `validate`. Each failure adds a
     * `ValidationError` at `lineNumber` and the 1-based `column + 1`, with the text "<message> for
     * <field>".
     */
    public boolean validateValue(String field, Object value, List<SimpleRule> validations, List<ValidationError> errorsList, int lineNumber, int column) {
        if (validations == null)
            return false;
        // A local list keeps these results apart from the instance's `errors`, and it collects
        // every failing rule rather than only the first.
        final List<ValidationRule> errors = new ArrayList<>();
        for (SimpleRule rule : validations) {
            validateRule(new ValidationRule(field, rule), value, errors);
        }
        if (!errors.isEmpty()) {
            for (ValidationRule error : errors) {
                String message = error.getMessage() + " for " + error.getField();
                errorsList.add(new ValidationError(lineNumber, column + 1, message));
            }
        }
        // A null rule list counts as no errors.
        return !errors.isEmpty();
    }


    /**
     * Checks that each non-empty text cell parses as its column's `FieldType` and reports every
     * bad cell, not just the first. `types` must have an entry for every index of `data`.
     */
    public static boolean validateDataTypes(List<String> data, FieldsData fieldsData, List<ValidationError> errorsList, int lineNumber) {
        FieldType[] types = fieldsData.getTypes();
        boolean error = false;
        for (int i = 0; i < data.size(); i++) {
            FieldType type = types[i];
            String value = data.get(i);

            Object validationValue = null;
            // Empty or null cells are not type-checked, so a blank integer column passes here.
            if (value == null || value.isEmpty())
                continue;
            switch (type) {
                case BOOLEAN:
                    // Only `true` or `false` in any letter case are accepted; `yes` and `1` fail.
                    if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                        error = true;
                        errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid boolean") + " '" + value + "'"));
                    }
                    break;
                case INTEGER:
                    try {
                        validationValue = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                        error = true;
                        errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid integer number") + " '" + value + "'"));
                    }
                    break;
                case DOUBLE:
                    try {
                        validationValue = Double.valueOf(value);
                    } catch (NumberFormatException e) {
                        error = true;
                        errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid double number") + " '" + value + "'"));
                    }
                    break;
                case DATE:
                    try {
                        // ISO dates such as `2020-01-31`; ISO_DATE also accepts a trailing offset.
                        validationValue = LocalDate.parse(value, DateTimeFormatter.ISO_DATE);
                    } catch (DateTimeParseException e) {
                        error = true;
                        errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid date '") + value + "'"));
                    }
                    break;
                case DATETIME:
                    try {
                        // Date-times must follow the application-wide `Settings` pattern, not ISO.
                        validationValue = LocalDateTime.parse(value, Settings.DATE_TIME_FORMATTER);
                    } catch (DateTimeParseException e) {
                        error = true;
                        errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid date-time") + " '" + value + "'"));
                    }
                    break;
                default:
                    break;
            }
        }
        // `true` means every cell parsed.
        return !error;
    }


    /**
     * Validates one imported row. Each cell is converted to its typed value, then checked against
     * its column's rules, with all errors collected for `lineNumber`. Returns `true` only when no
     * cell has a parse or rule error.
     */
    public static boolean validateTableClassDataList(List<String> data, FieldsData fieldsData, List<ValidationError> errorsList,
                                              Map<String, List<Object>> uniqueList, List<Integer> parentList, int lineNumber) {
        FieldType[] types = fieldsData.getTypes();
        List<List<SimpleRule>> validations = fieldsData.getValidations();
        // A fresh validator per row receives the caller's unique map and parent list, so `UNIQUE`
        // and `PARENT` rules work without shared instance state.
        Validator validator = new Validator();
        validator.setUniqueLists(uniqueList);
        validator.setParentList(parentList);
        boolean error = false;
        for (int i = 0; i < data.size(); i++) {
            FieldType type = types[i];
            String field = fieldsData.getField(i);
            List<SimpleRule> validation = validations.get(i);
            String value = data.get(i);
            Object validationValue = null;
            // Blank cells reach the rules as null, so only `REQUIRED` can fail for them.
            if (value != null && !value.isEmpty()) {
                switch (type) {
                    // Text-like types are checked as the raw string.
                    case STRING, TEXT, PASSWORD, MULTIVALUE, MULTIVALUE_VALUE_KEY:
                        validationValue = value;
                        break;
                    case BOOLEAN:
                        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                            error = true;
                            errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid boolean") + " '" + value + "'"));
                            break;
                        }
                        // Converted to a `Boolean`, which `validateRule` does not classify, so
                        // value-based rules on boolean columns pass.
                        validationValue = value.equalsIgnoreCase("true");
                        break;
                    case INTEGER:
                        try {
                            validationValue = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            error = true;
                            errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid integer number") + " '" + value + "'"));
                        }
                        break;
                    case DOUBLE:
                        try {
                            validationValue = Double.valueOf(value);
                        } catch (NumberFormatException e) {
                            error = true;
                            errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid double number") + " '" + value + "'"));
                        }

                        break;
                    case DATE:
                        try {
                            validationValue = LocalDate.parse(value, DateTimeFormatter.ISO_DATE);
                        } catch (DateTimeParseException e) {
                            error = true;
                            errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid date '") + value + "'"));
                        }

                        break;
                    case DATETIME:
                        try {
                            validationValue = LocalDateTime.parse(value, Settings.DATE_TIME_FORMATTER);
                        } catch (DateTimeParseException e) {
                            error = true;
                            errorsList.add(new ValidationError(lineNumber, i + 1, Translate.get("Not a valid date-time") + " '" + value + "'"));
                        }

                        break;
                    default:
                        break;
                }
            } else
                validationValue = null;
            // validate data list
            error |= validator.validateValue(field, validationValue, validation, errorsList, lineNumber, i);
        }
        // `error` is OR-accumulated, so any failing cell makes the row fail.
        return !error;
    }


    /**
     * Must be called before validating `UNIQUE` rules, with one entry per field name those rules
     * use.
     */
    public void setUniqueLists(Map<String, List<Object>> uniqueLists) {
        this.uniqueList = uniqueLists;
    }

    /**
     * An empty list turns `PARENT` checks off, while null logs a critical error for each check.
     */
    public void setParentList(List<Integer> parentList) {
        this.parentList = parentList;
    }
}
