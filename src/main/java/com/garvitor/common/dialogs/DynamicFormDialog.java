package com.garvitor.common.dialogs;

import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.common.validator.Validator;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * DynamicFormDialog — Factory for showing dynamic form dialogs.
 *
 * <p>This utility builds a modal dialog composed of rows (label + control).
 * Rows are added inside a {@link ScrollPane} to allow scrolling of the form
 * contents. The dialog footer contains OK and Cancel buttons that are
 * anchored below the scroll pane and remain visible regardless of scroll
 * position. Controls with larger preferred heights are expanded to use
 * available vertical space when the dialog is non-fixed.</p>
 *
 * <p>Main responsibilities:
 * <ul>
 *   <li>Create one row per {@link DialogFieldData} (label + input control).</li>
 *   <li>Keep labels left-aligned and attempt to unify their widths so
 *       input controls start at the same horizontal offset.</li>
 *   <li>Wire tooltips from translation keys (if available).</li>
 *   <li>Apply initial values into controls according to the field type.</li>
 *   <li>Perform validation with {@link Validator} when the user clicks OK.</li>
 *   <li>On success, collect values into a Map{@code <String,Object>} using
 *       {@link ControlCreator#getStringValue(Control)} for enum/list types and
 *       {@link ControlCreator#getValue(Control)} for other types (including
 *       {@link FieldPassword}).</li>
 *   <li>Return the resulting Map when the dialog closes or null on Cancel/ESC.</li>
 * </ul>
 * </p>
 *
 * <p>Behavior notes:
 * <ul>
 *   <li>The OK button uses the {@link Validator} instance and will not close
 *       the dialog if validation fails.</li>
 *   <li>The output {@link Map} contains keys for every named field (null
 *       values are included if no selection or empty input is present).</li>
 * </ul>
 * </p>
 */
public final class DynamicFormDialog {

    /**
     * Compact default minimum width for a resizable dynamic form dialog.
     * Use as fallback minimum W after {@link DynamicFormSize} adoption.
     *
     * <p>Use {@link DynamicFormSize} to control preferred/max sizes and
     * {@link DynamicFormSize#resizable(double,double)} for a sensible
     * resizable configuration.</p>
     */
    public static final double MIN_WIDTH = 400.0;

    /**
     * Compact default minimum height for a resizable dynamic form dialog.
     */
    public static final double MIN_HEIGHT = 125.0;

    /**
     * No maximum width by default.
     * Use {@link DynamicFormSize#DEFAULT_MAX_WIDTH} for clarity.
     */
    public static final double MAX_WIDTH = DynamicFormSize.DEFAULT_MAX_WIDTH;

    /**
     * No maximum height by default.
     * Use {@link DynamicFormSize#DEFAULT_MAX_HEIGHT} for clarity.
     */
    public static final double MAX_HEIGHT = DynamicFormSize.DEFAULT_MAX_HEIGHT;

    /**
     * Private constructor to prevent instantiation.
     */
    private DynamicFormDialog() {
    }

    /**
     * Show dynamic dialog with initial values but without unique lists.
     *
     * @param title dialog title (translatable key allowed)
     * @param fields list of {@link DialogFieldData}
     * @param listOptions map field -> options for list fields
     * @param initialValues optional initial values map
     * @param size configuration object ({@link DynamicFormSize})
     * @return map of field -> value or {@code null} on cancel / close
     */
    public static Map<String, Object> showDynamicDialog(String title, List<DialogFieldData> fields, Map<String, List<String>> listOptions, Map<String, Object> initialValues, DynamicFormSize size) {
        return showDynamicDialog(title, fields, listOptions, initialValues, null, size);
    }

    /**
     * Show dynamic dialog with list options only.
     *
     * @param title dialog title (translatable key allowed)
     * @param fields list of {@link DialogFieldData}
     * @param listOptions map field -> options for list fields
     * @param size configuration object ({@link DynamicFormSize})
     * @return map of field -> value or {@code null} on cancel / close
     */
    public static Map<String, Object> showDynamicDialog(String title, List<DialogFieldData> fields, Map<String, List<String>> listOptions, DynamicFormSize size) {
        return showDynamicDialog(title, fields, listOptions, null, null, size);
    }

    /**
     * Show dynamic dialog with fields only.
     *
     * @param title dialog title (translatable key allowed)
     * @param fields list of {@link DialogFieldData}
     * @param size configuration object ({@link DynamicFormSize})
     * @return map of field -> value or {@code null} on cancel / close
     */
    public static Map<String, Object> showDynamicDialog(String title, List<DialogFieldData> fields, DynamicFormSize size) {
        return showDynamicDialog(title, fields, null, null, null, size);
    }

    /**
     * Show dynamic dialog with explicit size configuration.
     *
     * @param title dialog title (translatable key allowed)
     * @param fields list of {@link DialogFieldData}
     * @param listOptions map field -> options for list fields
     * @param initialValues optional initial values map
     * @param uniqueLists optional values map
     * @param size configuration object ({@link DynamicFormSize})
     * @return map of field -> value or {@code null} on cancel / close
     */
    public static Map<String, Object> showDynamicDialog(String title, List<DialogFieldData> fields, Map<String, List<String>> listOptions, Map<String, Object> initialValues, Map<String, List<Object>> uniqueLists, DynamicFormSize size) {
        // The dialog blocks in showAndWait, so call this on the JavaFX Application Thread. A null
        // or empty field list returns null without showing anything, which callers cannot tell
        // apart from a cancel.
        if (null == fields || fields.isEmpty()) {
            Logger.logError("DynamicFormDialog: fields list is null or empty");
            return null;
        } else {
            /* apply default DynamicFormSize if caller did not provide one */
            final DynamicFormSize cfg = null != size ? size : DynamicFormSize.defaults();

            /* create stage */
            Stage stage = new Stage();
            try {
                // If translation throws, the raw title is used, or "Dialog" when the title is
                // null.
                stage.setTitle(Translate.get(title));
            } catch (Exception ignore) {
                stage.setTitle(title != null ? title : "Dialog");
            }
            stage.initModality(Modality.APPLICATION_MODAL);

            /* set application icon for dialog using centralized Icons helper */
            stage.getIcons().add(Icons.getIconAsPng(100, "applications"));

            /* root layout: rows inside a ScrollPane, footer below (outside scroll) */
            VBox root = new VBox();
            root.setFillWidth(true);
            root.setSpacing(0.0);  // explicit 0 spacing between the ScrollPane and the footer (Ok | Cancel buttons)

            /* rows container inside ScrollPane, add some spacing between rows */
            VBox rowsBox = new VBox();
            rowsBox.setSpacing(5.0);  /* explicit 5px vertical spacing between rows in form */
            rowsBox.setFillWidth(true);
            rowsBox.setPadding(new Insets(5.0));

            /* ScrollPane wrapping rows - makes rows scrollable if they overflow */
            ScrollPane scroller = new ScrollPane(rowsBox);
            // fitToWidth makes rowsBox track the viewport width, which the Hgrow on controls
            // relies on.
            scroller.setFitToWidth(true);
            /*
             * Prevent the ScrollPane from requesting huge minHeight.
             * Use a small minHeight so dialog can be made very small even
             * when the form contains controls with large preferred heights.
             */
            scroller.setMinHeight(20.0);
            // The scroller takes all spare or missing height, while the footer is NEVER grown
            // below.
            VBox.setVgrow(scroller, Priority.ALWAYS); /* allow the scroller to expand/shrink to fill the dialog */

            /* footer with explicit FALL-BACK: enforce minimum footer height so buttons are never hidden */
            HBox footer = new HBox();
            footer.setAlignment(Pos.CENTER_RIGHT); /* align buttons to the right of the footer
                                                      For centered buttons use Pos.CENTER and keep a small padding  */
            footer.setSpacing(10.0);               /* explicit 10px horizontal spacing between buttons */
            footer.setPadding(new Insets(6, 12, 6, 12));

            /* explicit 40px footer height ensures buttons are never hidden */
            footer.setMinHeight(40.0);
            // With min = pref = max, the footer is exactly 40px tall. After 6px top and bottom
            // padding, 28px is left for the buttons.
            footer.setPrefHeight(40.0);
            footer.setMaxHeight(40.0);
            footer.setFillHeight(true);
            footer.setMaxWidth(Double.MAX_VALUE);

            /* footer contains OK and Cancel buttons (anchored below the form) */
            Button okButton = new Button(Translate.get("OK"));
            // Enter fires OK, which runs validation, whenever the focused control does not consume
            // the key.
            okButton.setDefaultButton(true);
            // A fixed 100px width keeps both buttons the same size whatever the translated text.
            // Longer text is truncated.
            okButton.setMinWidth(100.0);
            okButton.setPrefWidth(100.0);
            okButton.setMaxWidth(100.0);

            Button cancelButton = new Button(Translate.get("Cancel"));
            // ESC is also bound by the accelerator below. Either path sets a null result and hides
            // the stage.
            cancelButton.setCancelButton(true);
            cancelButton.setMinWidth(100.0);
            cancelButton.setPrefWidth(100.0);
            cancelButton.setMaxWidth(100.0);

            footer.getChildren().add(okButton);
            footer.getChildren().add(cancelButton);

            /* add scroller and footer to root (footer stays below scroller) */
            root.getChildren().add(scroller);
            root.getChildren().add(footer);
            VBox.setVgrow(footer, Priority.NEVER); /* keep footer fixed height; it will not be scrolled away */

            /* store controls for later value collection */
            Map<String, Control> controlByField = new LinkedHashMap<>();

            /* labels list to compute alignment */
            List<Label> labels = new ArrayList<>();

            /* validator used for all validation rules (uniqueLists passed via setter) */
            Validator validator = new Validator();
            // Without uniqueLists the validator keeps whatever unique lists it starts with.
            if (null != uniqueLists) {
                validator.setUniqueLists(uniqueLists);
            }

            /* build rows */
            for (int i = 0; i < fields.size(); i++) {
                DialogFieldData fd = fields.get(i);

                // A null entry is skipped entirely: no row, no label, no validation and no result
                // key.
                if (null != fd) {
                    String fieldName = fd.field();
                    String labelKey = fd.label();
                    String tooltipKey = fd.tooltip();
                    FieldType type = fd.type();

                    /* create label - translate at render time */
                    Label label = new Label();
                    try {
                        // If translation throws, the raw key is used. A null key gives an empty
                        // label.
                        label.setText(Translate.get(labelKey));
                    } catch (Exception ignore) {
                        label.setText(labelKey != null ? labelKey : "");
                    }
                    /* labels default to left alignment */
                    label.setAlignment(Pos.CENTER_LEFT);
                    labels.add(label);

                    /* attach tooltip for label if provided */
                    if (null != tooltipKey && !tooltipKey.isEmpty()) {
                        // The tooltip key is translated separately for the label and the control.
                        // An empty translation attaches no tooltip.
                        try {
                            String tip = Translate.get(tooltipKey);
                            if (null != tip && !tip.isEmpty()) {
                                Tooltip lt = new Tooltip(tip);
                                label.setTooltip(lt);
                            }
                        } catch (Exception ex) {
                            /* ignore tooltip translation errors */
                        }
                    }

                    /* list options for this field, if any */
                    List<String> options = null;
                    // Options are looked up by field name only. A field with a null name gets no
                    // options.
                    if (null != listOptions && null != fieldName) {
                        options = listOptions.get(fieldName);
                    }

                    /* create control depending on type */
                    Control control;
                    // Only TEXT gets a multi-line control. Lists start with no selection and are
                    // not editable.
                    boolean isSingleLine = (type != FieldType.TEXT);
                    boolean autoSelectFirst = false;
                    boolean editableList = false;

                    /*
                     * For MULTIVALUE use the MultiSelectString component.
                     * Otherwise use the standard ControlCreator.
                     */
                    if (type == FieldType.MULTIVALUE || type == FieldType.MULTIVALUE_VALUE_KEY) {
                        // Multi-value types bypass ControlCreator and use MultiSelectString. Their
                        // options are applied through setItems.
                        control = new MultiSelectString();
                        /* set items on the control if provided */
                        if (null != options) {
                            // If setting items fails, the control is still added but has no items.
                            try {
                                ((MultiSelectString) control).setItems(options);
                            } catch (Exception setEx) {
                                Logger.logError("DynamicFormDialog: cannot set items on MultiSelectString: " + setEx.getMessage());
                            }
                        }
                    } else {
                        control = ControlCreator.createInputControl(type, options, isSingleLine, autoSelectFirst, editableList);
                    }

                    /* attach tooltip from translation for the control */
                    if (null != tooltipKey && !tooltipKey.isEmpty()) {
                        try {
                            String tip = Translate.get(tooltipKey);
                            if (null != tip && !tip.isEmpty()) {
                                Tooltip ct = new Tooltip(tip);
                                control.setTooltip(ct);
                            }
                        } catch (Exception ex) {
                            /* ignore tooltip translation errors */
                        }
                    }

                    /* make the control fill the available width so labels align properly */
                    HBox.setHgrow(control, Priority.ALWAYS);
                    // Hgrow only widens a control up to its max width, so the max is lifted to let
                    // controls fill the row.
                    control.setMaxWidth(Double.MAX_VALUE);

                    /* row container: label left, control right */
                    HBox row = new HBox();
                    row.setAlignment(Pos.CENTER_LEFT);
                    row.getChildren().add(label);
                    row.getChildren().add(control);

                    /*
                     * If the control requests more vertical space (TEXT, MULTI*), allow the row to grow vertically.
                     * Otherwise keep rows compact.
                     */
                    boolean expandRow =    (type == FieldType.TEXT)
                                        || (type == FieldType.MULTIVALUE)
                                        || (type == FieldType.MULTIVALUE_VALUE_KEY)
                                        || (control instanceof MultiSelectString)
                                        || (control instanceof FieldText);

                    // Vgrow on a row only takes effect when rowsBox is taller than its content,
                    // which happens while the scroller fits to height. Multi-line rows keep at
                    // least 90px, and other rows at least 30px.
                    if (expandRow) {
                        VBox.setVgrow(row, Priority.ALWAYS); /* allow row to expand to fill available height */
                        row.setFillHeight(true);             /* let children expand vertically inside the row */
                        /* make controls expand vertically */
                        control.setMaxHeight(Double.MAX_VALUE);
                        /* give a sensible minimum height for multi-line controls */
                        control.setMinHeight(90.0);
                    } else {
                        /* keep simple controls compact */
                        control.setMinHeight(30.0);
                    }

                    /* add row into rowsBox (so rows can scroll) */
                    rowsBox.getChildren().add(row);

                    /* ────────────── APPLY INITIAL VALUE (if present) ────────────── */
                    if (initialValues != null && fieldName != null && initialValues.containsKey(fieldName)) {
                        // containsKey is checked so that a key present with a null value still
                        // enters this block. Only the PASSWORD fallback then passes the null on.
                        Object initVal = initialValues.get(fieldName);
                        try {
                            // With no declared type, the setter is chosen from the runtime class
                            // of the value. A null value leaves the control at its default.
                            if (type == null) {
                                /* Let ControlCreator attempt to set value based on runtime type */
                                if (initVal instanceof Integer || initVal instanceof Double  ||
                                    initVal instanceof Boolean || initVal instanceof LocalDate) {
                                    ControlCreator.setControlValue(control, initVal);
                                } else if (initVal instanceof LocalDateTime) {
                                    ControlCreator.setControlValue(control, initVal);
                                } else if (initVal instanceof String sVal) {
                                    /* Default fallback for String when type is unknown */
                                    ControlCreator.setControlValue(control, sVal);
                                    // An untyped String goes through both setters, with the string
                                    // setter applied last.
                                    ControlCreator.setControlStringValue(control, sVal);
                                } else if (initVal != null) {
                                    /* final fallback: try String set */
                                    ControlCreator.setControlStringValue(control, String.valueOf(initVal));
                                }
                            } else {
                                switch (type) {
                                    case VALUE_KEY, MULTIVALUE, MULTIVALUE_VALUE_KEY -> {
                                        /* Treat these as String (or convert) and set via the string setter */
                                        switch (control) {
                                            // This is a pattern switch on the control's class.
                                            // MultiSelectString takes the joined value string
                                            // directly.
                                            case MultiSelectString multiSelectString -> {
                                                if (initVal instanceof String sVal) {
                                                    multiSelectString.setValue(sVal);
                                                } else if (initVal != null) {
                                                    multiSelectString.setValue(String.valueOf(initVal));
                                                }
                                            }
                                            default ->  {
                                                if (initVal instanceof String sVal) {
                                                    ControlCreator.setControlStringValue(control, sVal);
                                                } else if (initVal != null) {
                                                    /* fallback: stringify other types */
                                                    ControlCreator.setControlStringValue(control, String.valueOf(initVal));
                                                }
                                            }
                                        }
                                    }
                                    case PASSWORD -> {
                                        /* set directly on FieldPassword when possible */
                                        if (control instanceof FieldPassword fp) {
                                            if (initVal instanceof String sVal) {
                                                fp.setValue(sVal);
                                            } else if (initVal != null) {
                                                fp.setValue(String.valueOf(initVal));
                                            }
                                        } else {
                                            /* if not FieldPassword (unlikely), fall back to generic setter */
                                            ControlCreator.setControlValue(control, initVal);
                                        }
                                    }
                                    default -> {
                                        if (initVal instanceof Integer || initVal instanceof Double  ||
                                            initVal instanceof Boolean || initVal instanceof LocalDate) {
                                            ControlCreator.setControlValue(control, initVal);
                                        } else if (initVal instanceof LocalDateTime) {
                                            ControlCreator.setControlValue(control, initVal);
                                        } else if (initVal instanceof String sVal) {
                                            ControlCreator.setControlValue(control, sVal);
                                            ControlCreator.setControlStringValue(control, sVal);
                                        } else if (initVal != null) {
                                            ControlCreator.setControlStringValue(control, String.valueOf(initVal));
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // On any failure the control keeps its default value. The row is still
                            // shown, validated and collected.
                            Logger.logError("DynamicFormDialog: failed to set initial value for field '" + fieldName + "': " + ex.getMessage());
                        }
                    }
                    /* ────────────── apply validation rules via helper ────────────── */
                    try {
                        // Runs after the initial value is set. A failure is only logged; the field
                        // then has no rules but is still collected.
                        fd.applyValidationRules(validator, control);
                    } catch (Exception ex) {
                        Logger.logError("DynamicFormDialog: could not apply validation rules for field '" + fieldName + "': " + ex.getMessage());
                    }

                    /* map control to field */
                    if (null != fieldName) {
                        // Field order is kept by the LinkedHashMap. If two fields share a name,
                        // the later control replaces the earlier one here: both rows are shown,
                        // but only the later control is collected. Fields with a null name are
                        // shown and validated but never appear in the result.
                        controlByField.put(fieldName, control);
                    }
                }
            }

            /* ─────────────────────── scene + behavior ─────────────────────── */

            Scene scene = new Scene(root, cfg.prefWidth(), cfg.prefHeight());

            /* ─────────────────────── theme CSS usage ─────────────────────── */
            try {
                // The theme is optional. A null, empty or failing stylesheet leaves default
                // styling.
                String themeCss = Themes.getThemeCSS();
                if (null != themeCss && !themeCss.isEmpty()) {
                    scene.getStylesheets().add(themeCss);
                }
            } catch (Exception ignore) {
                /* do nothing if theme css fails */
            }

            stage.setScene(scene);

            /* stage sizing configuration */
            if (cfg.fixed()) {
                // Fixed mode pins the minimum to the preferred size. Together with max = pref from
                // the config, the stage cannot change size.
                stage.setMinWidth(cfg.prefWidth());  /* ensure min equals fixed size */
                stage.setMinHeight(cfg.prefHeight());
                stage.setResizable(false);
            } else {
                /* keep compact defaults visible before first layout */
                stage.setMinWidth(DynamicFormDialog.MIN_WIDTH);  /* compact DEFAULT min W */
                // Resizable dialogs can shrink to 400x125, regardless of the preferred size.
                stage.setMinHeight(DynamicFormDialog.MIN_HEIGHT); /* compact DEFAULT min H */
                stage.setResizable(true);
            }
            // Infinite maximums leave the stage unbounded.
            stage.setMaxWidth(cfg.maxWidth());
            stage.setMaxHeight(cfg.maxHeight());

            // Applied after min and max so the initial size is set within those limits.
            stage.setWidth(cfg.prefWidth());
            stage.setHeight(cfg.prefHeight());

            /* ─── compute label column width and apply uniformly ─────────────────────── */
            try {
                /* ensure labels have measured sizes */
                root.applyCss();
                double maxLabelW = 0.0;
                for (int i = 0; i < labels.size(); i++) {
                    Label lb = labels.get(i);
                    if (null != lb) {
                        // Measured after applyCss so fonts and padding from CSS count. Example:
                        // labels measuring 72.4 and 95.1 round up to 73 and 96, so the column
                        // becomes 96 + 20 = 116.
                        double w = Math.ceil(lb.prefWidth(-1));
                        if (w > maxLabelW) {
                            maxLabelW = w;
                        }
                    }
                }
                /* small padding added so controls don't touch the label */
                maxLabelW = maxLabelW + 20.0;
                /* apply same min/pref/max width to align all labels */
                for (int i = 0; i < labels.size(); i++) {
                    Label lb = labels.get(i);
                    if (null != lb) {
                        // Setting min, pref and max to the same value stops the HBox from
                        // shrinking any label. Every control therefore starts at the same x offset
                        // and takes the remaining width.
                        lb.setMinWidth(maxLabelW);
                        lb.setPrefWidth(maxLabelW);
                        lb.setMaxWidth(maxLabelW);
                    }
                }
                /* re-layout rows to apply the new label widths */
                rowsBox.requestLayout();
            } catch (Exception ex) {
                /* ignore alignment errors - fallback layout will still be functional */
            }

            /* ensure ScrollPane does not force its preferred height larger than available
               We use fitToHeight when content height <= viewport height; scroller otherwise scrolls */
            root.layout();
            /* Start with fitToHeight = true and attempt to decide after one pulse */
            scroller.setFitToHeight(true);

            // Fixed dialogs keep fitToHeight true permanently. Resizable ones re-check on every
            // scene height change, so the listener stays attached for the stage's lifetime.
            if (!cfg.fixed()) {
                /* initial attempt and on scene height changes */
                updateFitToHeight(scroller);
                scene.heightProperty().addListener((obs, oldV, newV) -> updateFitToHeight(scroller));
            }

            /* ─────────────────────── button actions ─────────────────────── */

            AtomicReference<Map<String, Object>> resultRef = new AtomicReference<>(null);

            okButton.setOnAction(ev -> {
                /* run validator before accepting */
                boolean valid;
                // A validator exception counts as invalid, so the dialog stays open rather than
                // returning unchecked values.
                try {
                    /* validate will show error popups */
                    valid = validator.validate(null);
                } catch (Exception e) {
                    Logger.logError("DynamicFormDialog: validator threw exception: " + e.getMessage());
                    valid = false;
                }
                // Returning here leaves resultRef unset and the stage showing.
                if (!valid) {
                    /* consume the event to keep dialog open */
                    ev.consume();
                    return;
                }

                /* build Map<String, Object> of field -> value */
                Map<String, Object> out = new HashMap<>();

                for (Map.Entry<String, Control> entry : controlByField.entrySet()) {
                    String fieldName = entry.getKey();
                    Control control = entry.getValue();

                    FieldType type = null;
                    // This is a linear scan that takes the type of the first entry with this name.
                    // Entries that are null or have a null name are skipped.
                    for (int i = 0; i < fields.size(); i++) {
                        DialogFieldData fd = fields.get(i);
                        if (null != fd && null != fd.field() && fd.field().equals(fieldName)) {
                            type = fd.type();
                            break;
                        }
                    }

                    if (type != null) {
                        switch (type) {
                            // These types are returned as their String form. All other types
                            // return the typed value from getValue, and a missing value is stored
                            // as null.
                            case VALUE_KEY, MULTIVALUE, MULTIVALUE_VALUE_KEY -> {
                                /* list and key/value types are stored as their String representation */
                                String s = ControlCreator.getStringValue(control);
                                out.put(fieldName, s);
                            }
                            default -> {
                                /* main value retrieval using accessor getValue() */
                                Object val = ControlCreator.getValue(control);
                                out.put(fieldName, val);
                            }
                        }
                    } else {
                        /* fallback when type null - use generic getter */
                        out.put(fieldName, ControlCreator.getValue(control));
                    }
                }

                // The result is set before hide, because hide ends showAndWait and the caller
                // reads resultRef right after.
                resultRef.set(out);
                stage.hide();
            });

            cancelButton.setOnAction(ev -> {
                /* on cancel, return null as per contract */
                resultRef.set(null);
                stage.hide();
            });

            /* close request (window X) behaves like cancel -> return null */
            stage.setOnCloseRequest(ev -> {
                if (resultRef.get() == null) {
                    resultRef.set(null);
                }
            });

            /* support ESC key to cancel dialog */
            scene.getAccelerators().put(new KeyCodeCombination(KeyCode.ESCAPE),
                new Runnable() {
                @Override
                public void run() {
                    resultRef.set(null);
                    stage.hide();
                }
            });

            /* show modal and wait - blocking */
            stage.showAndWait();

            // Null unless OK passed validation. Cancel, ESC and the window close button all leave
            // it null.
            return resultRef.get();
        }
    }

     /* ─────────────────────── helper function to adjust fitToHeight dynamically ─────────────────────── */
    private static void updateFitToHeight(ScrollPane scroller) {
        // Guards against a null pane. A pane without content stays at fitToHeight true.
        if (scroller == null) {
            return;
        }
        // Deferred to a later pulse so the viewport bounds and content height reflect the layout
        // triggered by the size change. Calling it directly from the height listener would read
        // the pre-resize sizes.
        Platform.runLater(() -> {
            Node content = scroller.getContent();
            if (content == null) {
                /* content not yet set - keep auto behavior */
                scroller.setFitToHeight(true);
                return;
            }
            /* viewport height available inside the ScrollPane */
            double viewportH = scroller.getViewportBounds().getHeight();

            /* content height: prefer layout bounds height if content is a Region, else measured bounding box */
            double contentH;
            // A Region reports its laid-out height. Other nodes fall back to local bounds. If the
            // content fits, fitToHeight stays true so rows with Vgrow stretch to fill the
            // viewport. Otherwise the content keeps its own height and the pane scrolls.
            if (content instanceof Region) {
                contentH = ((Region) content).getHeight();
            } else {
                /* conservative fallback: use bounds in local coordinates */
                contentH = content.getBoundsInLocal().getHeight();
            }
            /* if content fits in the viewport -> fitToHeight = true (prevent scrolling) */
            scroller.setFitToHeight(contentH <= viewportH);
        });
    }

    /* ───────────────────── example usage ───────────────────── */

    /**
     * Example used to demonstrate dynamic form dialog usage.
     */
    public static void showAllFieldsDialog() {
        List<DialogFieldData> fields = new ArrayList<>();

        /* STRING with UNIQUE rule will be applied by DialogFieldData */
        DialogFieldData f1 = new DialogFieldData(
            "name",
            "Name",
            FieldType.STRING,
            "Enter a name",
            List.of(new SimpleRule(RuleType.UNIQUE)),
            true
        );
        fields.add(f1);

        /* STRING list */
        DialogFieldData f2 = new DialogFieldData(
            "status",
            "Status",
            FieldType.STRING,
            "Choose a status",
            null,
            false
        );
        fields.add(f2);

        /* TEXT (multi-line) */
        DialogFieldData f3 = new DialogFieldData(
            "notes",
            "Notes",
            FieldType.TEXT,
            "Enter notes",
            null,
            false
        );
        fields.add(f3);

        /* BOOLEAN */
        DialogFieldData f4 = new DialogFieldData(
            "active",
            "Active",
            FieldType.BOOLEAN,
            "Is active?",
            null,
            false
        );
        fields.add(f4);

        /* INTEGER */
        DialogFieldData f5 = new DialogFieldData(
            "count",
            "Count",
            FieldType.INTEGER,
            "Enter a count",
            null,
            false
        );
        fields.add(f5);

        /* DOUBLE */
        DialogFieldData f6 = new DialogFieldData(
            "price",
            "Price",
            FieldType.DOUBLE,
            "Enter a price",
            null,
            false
        );
        fields.add(f6);

        /* DATE */
        DialogFieldData f7 = new DialogFieldData(
            "dueDate",
            "Due Date",
            FieldType.DATE,
            "Pick a date",
            null,
            false
        );
        fields.add(f7);

        /* DATETIME */
        DialogFieldData f8 = new DialogFieldData(
            "timestamp",
            "Timestamp",
            FieldType.DATETIME,
            "Pick date & time",
            null,
            false
        );
        fields.add(f8);

        /* PASSWORD */
        DialogFieldData f9 = new DialogFieldData(
            "password",
            "Password",
            FieldType.PASSWORD,
            "Enter password",
            null,
            false
        );
        fields.add(f9);

        /* VALUE_KEY */
        DialogFieldData f10 = new DialogFieldData(
            "tier",
            "Tier",
            FieldType.VALUE_KEY,
            "Choose a tier",
            null,
            false
        );
        fields.add(f10);

        /* MULTIVALUE -> shown in a MultiSelectString */
        DialogFieldData f11 = new DialogFieldData(
            "tags",
            "Tags",
            FieldType.MULTIVALUE,
            "Choose one or more tags",
            null,
            false
        );
        fields.add(f11);

        /* MULTIVALUE_VALUE_KEY (MultiSelect key/value pairs)
           Use entries with ➤ separators so they show as 'label ➤ key' */
        DialogFieldData f12 = new DialogFieldData(
            "roles",
            "Roles",
            FieldType.MULTIVALUE_VALUE_KEY,
            "Choose one or more roles",
            null,
            false
        );
        fields.add(f12);

        /* build options map for applicable fields */
        Map<String, List<String>> listOptions = new HashMap<>();
        List<String> statusOptions = new ArrayList<>();
        statusOptions.add("Active");
        statusOptions.add("Pending");
        statusOptions.add("Disabled");
        listOptions.put("status", statusOptions);

        List<String> tierOptions = new ArrayList<>();
        // Each option is label, U+27A4, key. For example, "Gold➤3" shows Gold with key 3.
        tierOptions.add("Bronze\u27a41");
        tierOptions.add("Silver\u27a42");
        tierOptions.add("Gold\u27a43");
        listOptions.put("tier", tierOptions);

        List<String> tagOptions = new ArrayList<>();
        tagOptions.add("alpha");
        tagOptions.add("beta");
        tagOptions.add("gamma");
        tagOptions.add("delta");
        listOptions.put("tags", tagOptions);

        List<String> roleOptions = new ArrayList<>();
        roleOptions.add("User\u27a4100");
        roleOptions.add("Manager\u27a4200");
        roleOptions.add("Admin\u27a4900");
        listOptions.put("roles", roleOptions);

        /* optional initial values - prefill fields with sample data */
        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("name", "Sample Name");
        initialValues.put("status", "Active");
        initialValues.put("notes", "Some initial notes...");
        initialValues.put("active", Boolean.TRUE);
        initialValues.put("count", 5);
        initialValues.put("price", 19.99);
        initialValues.put("dueDate", LocalDate.now());
        initialValues.put("timestamp", LocalDateTime.now());
        initialValues.put("password", "s3cr3t");
        initialValues.put("tier", "Gold\u27a43");
        // Multi-value initial values join entries with U+00A6.
        initialValues.put("tags", "alpha\u00a6beta");                  /* MULTIVALUE -> entries separated by '¦' */
        initialValues.put("roles", "User\u27a4100\u00a6Admin\u27a4900");  /* MULTIVALUE_VALUE_KEY -> entries separated by '¦' and pairs by '➤' */

        /* optional uniqueLists sample: existing names to disallow duplicates */
        Map<String, List<Object>> uniqueLists = new HashMap<>();
        List<Object> existingNames = new ArrayList<>();
        existingNames.add("Existing A");
        existingNames.add("Existing B");
        // "Sample Name" is also the initial value of name, so pressing OK unchanged fails the
        // UNIQUE rule.
        existingNames.add("Sample Name");   /* to trigger a conflict if same string exists */
        uniqueLists.put("name", existingNames);

        /* Demonstrate DynamicFormSize usage:
           - default sizing: DynamicFormSize.defaults()
           - resizable compact: DynamicFormSize.resizable(w,h)
           - fixed size: DynamicFormSize.fixed(w,h)
           - single-line compact mode: DynamicFormSize.singleLine() (400x125 fixed)      */
        DynamicFormSize size = DynamicFormSize.defaults();        /* change to resizable(...) or fixed(...) or singleLine() to test other modes */

        /* call the dialog with initialValues + uniqueLists + size */
        Map<String, Object> result = showDynamicDialog(
            "All Fields Demo",
            fields,
            listOptions,
            initialValues,
            uniqueLists,
            size
        );

        // A null result means the user cancelled, pressed ESC or closed the window.
        if (null == result) {
            Logger.logInfo("User canceled the dialog.");
            return;
        }

        /* extract values per field name */
        String name = (String) result.get("name");
        // These casts assume the value types the dialog returns for each field type. A different
        // type throws ClassCastException.
        String status = (String) result.get("status");
        String notes = (String) result.get("notes");
        Boolean active = (Boolean) result.get("active");
        Integer count = (Integer) result.get("count");
        Double price = (Double) result.get("price");
        LocalDate dueDate = (LocalDate) result.get("dueDate");
        LocalDateTime timestamp = (LocalDateTime) result.get("timestamp");
        // The password is only logged masked.
        String password = (String) result.get("password");
        String tier = (String) result.get("tier");
        String tags = (String) result.get("tags");    /* stored as String per getStringValue() */
        String roles = (String) result.get("roles");  /* stored as String per getStringValue() */

        /* simple printout (password masked) */
        Logger.logInfo("Result -> name=" + name + ", status=" + status + ", notes=" + notes
            + ", active=" + active + ", count=" + count + ", price=" + price + ", dueDate=" + dueDate
            + ", timestamp=" + timestamp + ", password=" + (password != null ? "****" : null) + ", tier=" + tier
            + ", tags=" + tags + ", roles=" + roles);
    }
}
