/*
 * Provides a read-only text field that stands for a set of chosen strings out of a sorted,
 * case-insensitive pool of values. Clicking the field opens a popup of checkboxes that is built
 * fresh from allValues and selectedValues. Ticking boxes only changes the SelectableString rows;
 * the choice is copied back into selectedValues by OK or by the Select All box. Every path that
 * changes selectedValues ends in updateDisplay, which writes the joined selection into both the
 * field text and valueProperty. setValue and setControlValue go the other way, parsing a joined
 * string into selectedValues.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;

/**
 * Custom non-editable MultiValueSelector TextField with popup showing a list of checkboxes, a filter field, select all and OK/Cancel buttons.
 *
 */
public final class MultiValueSelector extends TextField implements ValueControl<String> {

    /**
     * Sorted case-insensitively, with null compared as an empty string, so values that differ only
     * in case collapse into one entry and the first one added is kept; for example, adding "Apple"
     * and then "apple" keeps "Apple".
     */
    private final TreeSet<String> allValues;
    /**
     * Keeps insertion order, which is the order the joined text shows; lookups here are
     * case-sensitive, unlike allValues.
     */
    private final Set<String> selectedValues = new LinkedHashSet<>();
    /**
     * Row models behind the popup list, rebuilt from allValues and selectedValues on every popup
     * open and on setItems.
     */
    private final ObservableList<SelectableString> selectableItems = FXCollections.observableArrayList();

    private final Popup popup = new Popup();
    private final VBox popupContent = new VBox(5);
    private final StringProperty valueProperty = new SimpleStringProperty("");

    /**
     * Both are created anew on each popup open, and updateSelectAll dereferences them, so it must
     * only run after showPopup has built them.
     */
    private CheckBox selectAllCheckBox;
    private TextField filterField;
    /**
     * When false and every value is selected, updateDisplay publishes an empty string instead of
     * the joined list.
     */
    private boolean returnAllValuesWhenAllSelected = true;

    public MultiValueSelector() {
        this(Collections.emptyList());
    }

    /**
     * Replaces the pool while keeping any earlier selection that is still in it; new values start
     * unselected. retainAll checks membership through allValues.contains, so the TreeSet
     * comparator applies and a selected "apple" survives when the pool holds "Apple".
     */
    public void setItems(Collection<String> values) {
        allValues.clear();
        if (values != null) {
            allValues.addAll(values);
        }

        // clear selected values not anymore in the list
        selectedValues.retainAll(allValues);

        selectableItems.clear();
        for (String val : allValues) {
            SelectableString ss = new SelectableString(val);
            ss.setSelected(selectedValues.contains(val));
            selectableItems.add(ss);
        }
        updateDisplay();
    }

    public MultiValueSelector(Collection<String> values) {
        allValues = new TreeSet<>(Comparator.comparing(s -> s == null ? "" : s,
                String::compareToIgnoreCase));

        // A non-null initial list starts fully selected. With null or empty input nothing is
        // selected, and updateDisplay still counts that as all selected because both sets are
        // empty.
        if (values != null) {
            allValues.addAll(values);
            selectedValues.addAll(allValues);
        }

        setEditable(false);
        getStyleClass().add("multi-value-selector");
        setOnMouseClicked(e -> showPopup());
        setPromptText(Translate.get("Click to select..."));

        // Disable drag selection / text selection
        addEventFilter(MouseEvent.ANY, e -> {
            // Consuming drag events before the field sees them stops mouse drags from selecting
            // text.
            if (e.getEventType() == MouseEvent.DRAG_DETECTED || e.getEventType() == MouseEvent.MOUSE_DRAGGED) {
                e.consume();
            }
        });
        updateDisplay();
    }

    private void showPopup() {

        // A click while the popup is open closes it, so clicking the field toggles the popup.
        if (popup.isShowing()) {
            popup.hide();
            return;
        }

        // Contents are rebuilt on each open, so filter text and unconfirmed ticks from an earlier
        // opening are discarded.
        popupContent.getChildren().clear();
        popup.setAutoHide(true);
        popup.setAutoFix(true);

        popupContent.getStyleClass().add("multi-value-selector-popup");

        popupContent.setPadding(new Insets(10));
        popupContent.setPrefWidth(this.getWidth());

        // --- Filter field ---
        Label filterLabel = new Label(Translate.get("Quick Filter"));
        filterField = new TextField();

        Button clearButton = FormUtils.createInlineButton("clear", "Clear Quick Filter value");
        clearButton.setOnAction(e -> filterField.clear());
        HBox filterBar = new HBox(filterLabel, filterField, clearButton);
        filterBar.setSpacing(5);
        filterBar.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(filterLabel, Priority.NEVER);
        HBox.setHgrow(filterField, Priority.ALWAYS);

        // --- Select All ---
        selectAllCheckBox = new CheckBox(Translate.get("Select All"));
        selectAllCheckBox.setPadding(new Insets(0, 0, 0, 14));
        // Ticks or clears only the rows matching the current filter, then commits straight into
        // selectedValues, so a later Cancel does not undo it.
        selectAllCheckBox.setOnAction(e -> {
            boolean selectAll = selectAllCheckBox.isSelected();
            for (SelectableString ss : selectableItems) {
                String filter = filterField.getText().toLowerCase();
                if (filter.isEmpty() || (ss.getName() != null && ss.getName().toLowerCase().contains(filter))) {
                    ss.setSelected(selectAll);
                }
            }
            updateFromCheckboxes();
        });

        // --- List ---
        selectableItems.clear();
        for (String val : allValues) {
            SelectableString ss = new SelectableString(val);
            ss.setSelected(selectedValues.contains(val));
            selectableItems.add(ss);
        }

        // Filtered list
        FilteredList<SelectableString> filteredItems = new FilteredList<>(selectableItems, p -> true);

        // Filtering callback
        filterField.textProperty().addListener((obs, oldVal, newVal) -> {
            // The filter keeps names containing the text in any case, matching on the raw name and
            // not the description; for example, "an" keeps "Banana" and "ANT". The Select All
            // state is then recomputed for the newly visible rows.
            String filter = newVal.toLowerCase();
            if (!filter.isEmpty()) {
                filteredItems.setPredicate(item -> item.getName() != null && item.getName().toLowerCase().contains(filter));
                selectAllCheckBox.setText(Translate.get("Select All filtered values"));
            } else {
                filteredItems.setPredicate(p -> true);
                selectAllCheckBox.setText(Translate.get("Select All"));
            }
            updateSelectAll();
        });

        // ListView with custom cells
        ListView<SelectableString> checkboxListView = new ListView<>(filteredItems);
        // Each filled cell gets a new CheckBox bound both ways to its row's selected property, so
        // a tick changes the SelectableString but not selectedValues until OK or Select All.
        checkboxListView.setCellFactory(lv -> new ListCell<SelectableString>() {
            @Override
            protected void updateItem(SelectableString item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setGraphic(null);
                } else {
                    CheckBox checkBox = new CheckBox();
                    checkBox.setPadding(new Insets(0, 0, 0, 5)); // add 5 px left padding
                    // Null or empty names show the translated "(Blanks)" label, while the row
                    // keeps its raw name.
                    checkBox.setText((item.getName() == null || item.getName().isEmpty()) ? Translate.get("(Blanks)") : item.getName());
                    checkBox.selectedProperty().unbind();
                    checkBox.selectedProperty().bindBidirectional(item.selectedProperty());
                    setGraphic(checkBox);
                }
            }
        });

        checkboxListView.setFocusTraversable(false); // Prevent focus from stealing key events
        // Allows 25 px per value, capped at 400; for example, 8 values give 200 and 16 or more
        // give 400.
        checkboxListView.setPrefHeight(Math.min(25 * allValues.size(), 400));
        checkboxListView.setPrefWidth(this.getWidth());

        // --- OK/Cancel buttons ---
        Button btnOk = new Button(Translate.get("OK"));
        btnOk.setPrefWidth(70);
        Button btnCancel = new Button(Translate.get("Cancel"));
        btnCancel.setPrefWidth(70);

        // OK copies every ticked row into selectedValues; Cancel only hides the popup, leaving
        // selectedValues unchanged.
        btnOk.setOnAction(e -> {
            updateFromCheckboxes();
            popup.hide();
        });
        btnCancel.setOnAction(e -> popup.hide());

        HBox buttonBar = new HBox(10, btnOk, btnCancel);
        buttonBar.setAlignment(Pos.CENTER_RIGHT);
        buttonBar.setPadding(new Insets(4, 0, 0, 0));

        popupContent.getChildren().addAll(selectAllCheckBox, checkboxListView, filterBar, buttonBar);

        popup.getContent().setAll(popupContent);
        // Places the popup just below the field, shifted 16 px left and 13 px up. When the field
        // is not in a shown window, localToScreen returns null and the popup is not shown.
        Point2D screenPos = localToScreen(0, 0);
        if (screenPos != null) {
            popup.show(this, screenPos.getX() - 16, screenPos.getY() - 13 + getHeight());
        }
        updateSelectAll();
    }

    // --- Helpers ---
    private void updateFromCheckboxes() {
        // The order follows the sorted pool, so confirming replaces the earlier insertion order
        // and drops selected strings that are not in the pool.
        selectedValues.clear();
        for (SelectableString ss : selectableItems) {
            if (ss.isSelected()) {
                selectedValues.add(ss.getName());
            }
        }
        updateDisplay();
    }

    private void updateSelectAll() {
        String filter = filterField.getText().toLowerCase();
        // allMatch on an empty stream is true, so the box shows ticked when the filter matches
        // nothing.
        boolean allVisibleSelected = selectableItems.stream()
                .filter(item -> filter.isEmpty() || (item.getName() != null && item.getName().toLowerCase().contains(filter)))
                .allMatch(SelectableString::isSelected);
        selectAllCheckBox.setSelected(allVisibleSelected);
    }

    private void updateDisplay() {
        // Needs both checks because setSelectedValues or setValue can put strings outside the pool
        // into selectedValues; for example, pool {a,b} with selection {a,b,c} passes containsAll
        // but fails the size test (2 vs 3).
        boolean allSelected = selectedValues.containsAll(allValues) && allValues.size() == selectedValues.size();
        if (allSelected && !returnAllValuesWhenAllSelected) {
            setText("");
            valueProperty.set("");
        } else {
            // Joins with the broken-bar character, and the same string goes to both the field text
            // and valueProperty.
            String joined = Utils.joinFast(selectedValues, '\u00a6');
            setText(joined);
            valueProperty.set(joined);
        }
    }

    // --- Getters ---
    public List<String> getSelectedValues() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedValues);
    }

    // --- Setters ---
    public void setSelectedValues(List<String> values) {
        // Replaces the selection as given: entries are not checked against the pool, any open
        // popup rows are not updated, and duplicates collapse.
        selectedValues.clear();
        if (values != null) {
            selectedValues.addAll(values);
        }
        updateDisplay();
    }

    /**
     * Returns the displayed text, which is empty when all values are selected and
     * returnAllValuesWhenAllSelected is false.
     */
    public String getTextValue() {
        return this.getText();
    }

    @Override
    public String getControlValue() {
        return getTextValue();
    }

    @Override
    public void setControlValue(String value) {
        setValue(value);
    }

    public void setValue(String value) {
        // The raw text set here is overwritten by updateDisplay below, which rebuilds it from the
        // parsed selection.
        this.setText(value);
        valueProperty.set(value);
        selectedValues.clear();
        // parse value into selected values
        if (value != null && !value.isEmpty()) {
            // Parts are added without checking them against the pool; the rows are then re-ticked
            // to match.
            String[] parts = Utils.splitMultivalue(value);
            Collections.addAll(selectedValues, parts);
        }
        for (SelectableString ss : selectableItems) {
            ss.setSelected(selectedValues.contains(ss.getName()));
        }
        updateDisplay();
    }

    public StringProperty valueProperty() {
        return valueProperty;
    }

    /**
     * Set if should return all values when all values are selected.
     *
     * @param value true to return the joined values, false to return an empty value when all are selected
     */
    public void setReturnAllValuesWhenAllSelected(boolean value) {
        // Only stores the flag; the text changes at the next updateDisplay call.
        this.returnAllValuesWhenAllSelected = value;
    }
}
