/*
 * Builds a popup for filtering one table column, either by a single condition typed into a control
 * the caller supplies or by ticking checkboxes for the column's distinct values. The ticked values
 * are kept in one shared string set, where blanks are stored as the blank marker while the
 * checkboxes show the translated "(Blanks)" label. Listeners on the checkboxes, the search field,
 * the select-all box and the filter-type combo box keep that set, the select-all state and a
 * read-only field of joined values in step. Changing checkboxes or typing a search switches the
 * type to MULTI_VALUE, and picking any other type selects every value again. OK turns the state
 * into a FilterForField for the callback's apply method, or calls its clear method when the type
 * is IGNORE or no value is excluded.
 */
package com.garvitor.apps._tableapplication;

import com.garvitor.common.javafx.SelectableString;
import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FilterForField;
import com.garvitor.common.jutils.FilterOption;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;

/**
 * The constructor wires up all behaviour; show only places the built popup under a node.
 */
public final class ColumnFilterPopup<T> {

  /**
   * While true, updateDisplay returns at once. It is set before bulk changes and reset through
   * Platform.runLater, so the checkbox listeners those changes fire do not rewrite the joined text
   * part-way through.
   */
  private boolean disableUpdate = false;
  // --- Основные компоненты ---
  private final Popup popup;
  private final VBox popupContent;
  private final Control defaultControl; // Control for single filter
  private final TextField multiValuesTextField; // Control for multivalue
  private Control currentInput; // for single or multivalue
  /**
   * Holds the marker, never BLANKS, for blank entries. Its size is compared with allValues to
   * detect "everything selected", so it must not hold both forms.
   */
  private final Set<String> selectedValues;
  /**
   * The caller's list itself; the constructor replaces its blank entries with BLANKS in place.
   */
  private final List<String> allValues;

  // --- Компоненты для мультиселекта ---
  private final ObservableList<SelectableString> checkBoxes;
  /**
   * The checkbox items narrowed by the search text; the list view and the select-all action work
   * only on this view.
   */
  private final FilteredList<SelectableString> filteredItems;
  private final CheckBox selectAllCheckBox;

  // --- Quick Filter Компоненты ---
  private final Button btnClearQuickFilter;
  private final TextField filterField;
  private static final String BLANKS = Translate.get("(Blanks)");

  /**
   * True while the search text is non-empty; it makes select-all look only at the visible items.
   */
  private boolean isFiltered;

  public ColumnFilterPopup(String field, FieldType type, String header, Control inputControl,
      boolean isList, List<String> columnValues, FilterForField existingFilter, List<String> dropdownOptions, FilterCallback callback) {
    isFiltered = false;
    filterField = new TextField();
    selectAllCheckBox = new CheckBox(Translate.get("(Select All)"));
    popup = new Popup();
    popupContent = new VBox(10);
    allValues = columnValues;
    // Empty values and the blank marker are shown as "(Blanks)"
    ListIterator<String> li = allValues.listIterator();
    while (li.hasNext()) {
      var cur = li.next();
      if (cur.equals("") || cur.equals("\ud83d\udd33")) {
        li.set(BLANKS);
      }
    }
    // Sorting runs after the replacement, so the "(Blanks)" label is ordered along with the other
    // values.
    Utils.sort(allValues);
    popup.setAutoHide(true);
    popup.setAutoFix(true);
    popupContent.getStyleClass().add("popup");
    popupContent.setPadding(new Insets(10));
    popupContent.setFillWidth(true);
    multiValuesTextField = new TextField();
    multiValuesTextField.setEditable(false);
    // Drag-detected and dragged mouse events are consumed before the field handles them, so
    // dragging inside the read-only field does nothing.
    multiValuesTextField.addEventFilter(MouseEvent.ANY, event -> {
      if (event.getEventType() == MouseEvent.DRAG_DETECTED || event.getEventType() == MouseEvent.MOUSE_DRAGGED) {
        event.consume();
      }
    });
    defaultControl = inputControl;
    var filterTypeComboBox = FilterController.createFilterTypeComboBox(type, isList);

    // Starts with every value selected. The loop swaps the single BLANKS entry for the marker and
    // breaks at once, so adding to the set during iteration is never followed by another next().
    selectedValues = new HashSet<>(allValues);
    var it = selectedValues.iterator();
    while (it.hasNext()) {
      var cur = it.next();
      if (cur.equals(BLANKS)) {
        it.remove();
        selectedValues.add("\ud83d\udd33");
        break;
      }
    }
    if (existingFilter != null) {
      filterTypeComboBox.setValue((FilterOption) existingFilter.getFilterType().getValue());
      if (filterTypeComboBox.getValue() != FilterOption.MULTI_VALUE) {
        currentInput = defaultControl;
        // Guards the restore of the existing value until the queued runnable runs after the
        // current event processing.
        disableUpdate = true;
        String existingValue = existingFilter.getInputValue();
        ControlCreator.setControlStringValue(currentInput, existingValue);
        multiValuesTextField.setText("");
        Platform.runLater(() -> disableUpdate = false);
      } else {
        currentInput = multiValuesTextField;
        String value = existingFilter.getInputValue();
        multiValuesTextField.setText(value);
        selectedValues.clear();
        // An empty string among the split values stands for blanks and is converted to the marker
        // below, matching how the checkbox listeners name it.
        if (value != null && !value.isEmpty()) {
          String[] values = Utils.splitMultivalue(value);
          Collections.addAll(selectedValues, values);
        }
        if (selectedValues.contains("")) {
          selectedValues.remove("");
          selectedValues.add("\ud83d\udd33");
        }
      }
    } else {
      // Without an existing filter the type is IGNORE and every value stays selected.
      filterTypeComboBox.setValue(FilterOption.IGNORE);
      currentInput = defaultControl;
    }

    btnClearQuickFilter = FormUtils.createInlineButton("clear", "Clear Filter value");
    // The clear button is enabled only while there is search text.
    btnClearQuickFilter.disableProperty().bind(filterField.textProperty().isEmpty());
    btnClearQuickFilter.setOnAction(e -> {
      filterField.setText("");
      updateDisplay();
    });
    // Index 1 of this box holds the current input; the combo listener swaps that child, so the
    // order must stay combo first, input second.
    HBox mainControls = new HBox(10, filterTypeComboBox, currentInput);
    popupContent.getChildren().addAll(mainControls, new Separator());
    filterField.setPromptText(Translate.get("Search..."));
    HBox.setHgrow(filterField, Priority.ALWAYS);
    var hb = new HBox(5, filterField, btnClearQuickFilter);
    popupContent.getChildren().add(hb);
    selectAllCheckBox.setSelected(true);
    popupContent.getChildren().add(selectAllCheckBox);
    checkBoxes = FXCollections.observableArrayList();
    filteredItems = new FilteredList<>(checkBoxes, s -> true);
    for (String value : allValues) {
      SelectableString selectable = new SelectableString(value);
      if (value.equals(BLANKS)) {
        // The "(Blanks)" checkbox is ticked from the marker, because the set never stores the
        // label.
        selectable.setSelected(selectedValues.contains("\ud83d\udd33"));
      } else {
        selectable.setSelected(selectedValues.contains(value));
      }
      // Example with values A, B and C all ticked: unticking B removes it from the set, unticks
      // select-all (setSelected does not fire its action handler, so A and C stay ticked),
      // switches the type to MULTI_VALUE and writes the two remaining values joined by ¦.
      selectable.selectedProperty().addListener((obs, oldVal, newVal) -> {
        String name = selectable.getName();
        if (BLANKS.equals(name)) {
          name = "\ud83d\udd33";
        }
        if (newVal) {
          selectedValues.add(name);
          updateSelectAllCheckBoxState();
        } else {
          selectedValues.remove(name);
          selectAllCheckBox.setSelected(false);
          if (filterTypeComboBox.getValue() != FilterOption.MULTI_VALUE) {
            filterTypeComboBox.setValue(FilterOption.MULTI_VALUE);
          }
        }

        updateDisplay();
      });
      checkBoxes.add(selectable);
    }

    // Typing a search switches the type to MULTI_VALUE. Clearing the search restores the full list
    // without changing the type.
    filterField.textProperty().addListener((obs, oldVal, newVal) -> {
      isFiltered = newVal != null && !newVal.isEmpty();
      if (isFiltered && filterTypeComboBox.getValue() != FilterOption.MULTI_VALUE) {
        filterTypeComboBox.setValue(FilterOption.MULTI_VALUE);
      }
      String filter = newVal.toLowerCase().trim();
      if (isFiltered) {
        // Matching is a case-insensitive substring test on the displayed name, so blanks are found
        // by the translated label text.
        filteredItems.setPredicate(item -> item.getName() != null && item.getName().toLowerCase().contains(filter));
        selectAllCheckBox.setText(Translate.get("(Select All Search Results)"));
      } else {
        filteredItems.setPredicate(item -> true);
        selectAllCheckBox.setText(Translate.get("(Select All)"));
      }
      updateSelectAllCheckBoxState();
    });

    var checkboxListView = new ListView<>(filteredItems);
    checkboxListView.setFixedCellSize(24);
    // 25 pixels per value, capped at 400: 10 values give 250, 20 values give 400 instead of 500.
    checkboxListView.setPrefHeight(Math.min(25.0 * allValues.size(), 400));
    checkboxListView.setCellFactory(lv -> new ListCell<>() {
      @Override
      protected void updateItem(SelectableString item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
          setGraphic(null);
        } else {
          // Each refresh makes a fresh CheckBox bound both ways to the item, so a click in the
          // list changes the item and runs its selection listener.
          CheckBox checkBox = new CheckBox(item.getName());
          checkBox.selectedProperty().bindBidirectional(item.selectedProperty());
          setGraphic(checkBox);
        }
      }
    });
    popupContent.getChildren().add(checkboxListView);
    // Only the visible items change. Each setSelected also fires that item's own listener, and
    // unticking switches the type to MULTI_VALUE. When no search is active the joined text is then
    // emptied, so pressing OK after unticking everything clears the column filter.
    selectAllCheckBox.setOnAction(e -> {
      disableUpdate = true;
      boolean selected = selectAllCheckBox.isSelected();
      if (selected) {
        for (var item : filteredItems) {
          item.setSelected(true);
          String value = item.getName();
          String name = value;
          if (name.equals(BLANKS)) {
            name = "\ud83d\udd33";
          }
          selectedValues.add(name);
        }
      } else {
        for (var item : filteredItems) {
          item.setSelected(false);
          String value = item.getName();
          String name = value;
          if (name.equals(BLANKS)) {
            name = "\ud83d\udd33";
          }
          selectedValues.remove(name);
        }
      }
      Platform.runLater(() -> {
        disableUpdate = false;
        if (isFiltered) {
          updateDisplay();
        } else {
          multiValuesTextField.setText("");
        }
      });
    });

    // Any type other than MULTI_VALUE resets the whole selection. Clearing the search also fires
    // the search listener, which resets the predicate and, with empty text, leaves the type alone.
    filterTypeComboBox.valueProperty().addListener((obs, oldVal, newVal) -> {
      if (newVal != FilterOption.MULTI_VALUE) {
        disableUpdate = true;
        for (var item : checkBoxes) {
          item.setSelected(true);
        }
        selectAllCheckBox.setSelected(true);
        filterField.clear();
        selectedValues.clear();
        selectedValues.addAll(allValues);
        // remove returns true only if BLANKS was present, so the marker is added only when the
        // column has blanks.
        if (selectedValues.remove(BLANKS)) {
          selectedValues.add("\ud83d\udd33");
        }
        if (!currentInput.equals(defaultControl)) {
          currentInput = defaultControl;
          mainControls.getChildren().set(1, currentInput);
        }
        multiValuesTextField.setText("");
        Platform.runLater(() -> disableUpdate = false);
      } else {
        if (!currentInput.equals(multiValuesTextField)) {
          currentInput = multiValuesTextField;
          mainControls.getChildren().set(1, currentInput);
        }
      }
    });
    // Computed once all restored selections are in place, so a restored multi-value filter starts
    // with select-all unticked unless it covers every value.
    updateSelectAllCheckBoxState();

    Button btnOk = new Button("OK");
    btnOk.setPrefWidth(70);
    Button btnCancel = new Button("Cancel");
    btnCancel.setPrefWidth(70);
    HBox buttonBar = new HBox(10, btnOk, btnCancel);
    buttonBar.setAlignment(Pos.CENTER_RIGHT);
    buttonBar.setPadding(new Insets(10, 0, 0, 0));
    btnOk.setOnAction(e -> {
      FilterOption selected = filterTypeComboBox.getValue();
      if (selected != FilterOption.IGNORE) {
        if (selected == FilterOption.MULTI_VALUE) {
          // Rebuilds the joined text from the set before reading it, unless a bulk change is still
          // pending.
          updateDisplay();
          FilterForField ff = new FilterForField(header, field, filterTypeComboBox, defaultControl, allValues);
          String text = multiValuesTextField.getText();
          if (text.isEmpty()) {
            callback.onFilterCleared(field);
          } else {
            ff.setValue(text);
            callback.onFilterApplied(ff);
          }
        } else {
          FilterForField ff = new FilterForField(header, field, filterTypeComboBox, defaultControl, allValues);
          // Here the current input is always the caller's control, since any type other than
          // MULTI_VALUE swaps it back in.
          Object value = ControlCreator.getValue(currentInput);
          ff.setValue(value);
          callback.onFilterApplied(ff);
        }
      } else {
        callback.onFilterCleared(field);
      }
      popup.hide();
    });
    btnCancel.setOnAction(e -> {
      popup.hide();
    });
    popupContent.getChildren().add(buttonBar);
    popup.getContent().add(popupContent);
  }

  public void show(Node owner) {
    // Does nothing if the node is not yet in a scene shown in a window, because screen coordinates
    // cannot be computed then.
    if (owner == null || owner.getScene() == null || owner.getScene().getWindow() == null) {
      return;
    }
    double ownerX = owner.localToScreen(owner.getBoundsInLocal()).getMinX();
    double ownerY = owner.localToScreen(owner.getBoundsInLocal()).getMaxY();
    // Places the popup 16 pixels left of and 15 pixels above the owner's bottom-left corner on
    // screen.
    popup.show(owner, ownerX - 16, ownerY - 15);
  }

  /**
   * Without a search, the box is ticked only when the set and allValues have the same size, for
   * example 5 of 5. With a search, it is ticked only when every visible item is selected, which
   * also holds when no item matches.
   */
  private void updateSelectAllCheckBoxState() {
    if (!isFiltered) {
      selectAllCheckBox.setSelected(allValues.size() == selectedValues.size());
    } else {
      boolean all = true;
      for (var value : filteredItems) {
        if (!value.isSelected()) {
          all = false;
          break;
        }
      }
      selectAllCheckBox.setSelected(all);
    }
  }


  private void updateDisplay() {
    if (disableUpdate) {
      return;
    }
    // When every value is selected the text is empty, which OK treats as clearing the filter
    // rather than listing them all.
    if (allValues.size() == selectedValues.size()) {
      multiValuesTextField.setText("");
      return;
    }

    String values = Utils.joinFast(selectedValues, '¦');
    multiValuesTextField.setText(values);
  }

  /**
   * Receives the result of OK. Apply gets the built filter; clear gets the column's field name.
   */
  public interface FilterCallback {

    void onFilterApplied(FilterForField filterForField);

    void onFilterCleared(String column);
  }
}
