/*
 * Builds a modal dialog in which each non-hidden field of a data set gets one row with its label,
 * a combo box for the filter option, an input control for the value, and buttons that move the row
 * up or down. Rows for fields found in the previous filter list come first, in that list's order
 * and with its option and value restored. The remaining fields follow with the option set to
 * IGNORE. Apply runs setResult, which keeps only rows with a usable option and value, while Cancel
 * restores the previous list; the caller reads getResult once the window has closed. Each row also
 * receives the sorted distinct values of its field, read by reflection from the supplied records.
 */
package com.garvitor.apps._tableapplication;

import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FilterForField;
import com.garvitor.common.jutils.FilterOption;
import com.garvitor.common.jutils.FiltersList;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public final class AdvancedFilter extends Stage {

    /**
     * Its items list is the single source of row order: moveRowUp and moveRowDown reorder it, and
     * setResult walks it in that order.
     */
    private final TableView<FilterForField> filterTable;

    /**
     * Set by setResult (a new list) or by Cancel (the list passed in); if neither runs, for
     * example when the window is closed another way, it stays null.
     */
    private FiltersList result;

    public AdvancedFilter(FieldsData fieldsData, FiltersList oldFilters, Map<String, List<String>> dropdownLists, List<?> dbData) {
        setTitle(Translate.get("Advanced Filter"));
        getIcons().add(ResourcesManager.loadResourcePng("filter"));
        setMinWidth(850);
        setMinHeight(300);

        VBox root = new VBox(10);
        root.setPadding(new Insets(10));

        filterTable = new TableView<>();
        VBox.setVgrow(filterTable, Priority.ALWAYS);
        filterTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
        // Must run before the height computation below, because it is what fills the table's
        // items.
        setupColumns(fieldsData, oldFilters, dropdownLists, dbData);
        // With no selection model, clicking a row never selects it.
        filterTable.setSelectionModel(null);
                
        Button btnApply = new Button(Translate.get("Apply"));
        Button btnCancel = new Button(Translate.get("Cancel"));
        
        btnApply.setMinWidth(80);
        btnApply.setMaxWidth(80);
        btnApply.setPrefWidth(80);
        
        btnCancel.setMinWidth(80);
        btnCancel.setMaxWidth(80);
        btnCancel.setPrefWidth(80);
        
        HBox.setMargin(btnCancel, new Insets(0, 40, 0, 0)); // right margin for cancel button
        
        btnApply.setOnAction(e -> {
            setResult();
            close();
        });
        
        // Cancel hands back the very object that was passed in, so the caller sees its old filters
        // unchanged.
        btnCancel.setOnAction(e -> {
            result = oldFilters;
            close();
        });

        HBox buttonBox = new HBox(10, btnApply, btnCancel);
        buttonBox.setAlignment(Pos.CENTER_RIGHT);

        root.getChildren().addAll(filterTable, buttonBox);

        double rowHeight = 32;
        // Sizes the window to the row count: 10 rows give 10 × 32 + 120 = 440 pixels, while 22
        // rows would give 824 and are capped at 800, leaving the table to scroll.
        double windowHeight = (filterTable.getItems().size() * rowHeight) + 120;
        if (windowHeight > 800) windowHeight = 800;
        Scene scene = new Scene(root, 800, windowHeight);
        scene.getStylesheets().add(Themes.getThemeCSS());
        setScene(scene);
        // Application-modal, so other windows of the application take no input while this one is
        // open; the constructor only configures the stage, and showing it is left to the caller.
        initModality(Modality.APPLICATION_MODAL);
    }

    /**
     * Adds four columns and then builds one FilterForField per field. The first loop restores
     * previous filters and the second covers fields not yet used, with oldFields keeping a field
     * from appearing in both loops.
     */
    private void setupColumns(FieldsData fieldsData, FiltersList oldFilters, 
            Map<String, List<String>> dropdownLists,
            List<?> dbData
    ) {
        Control inputControl;
        FilterForField filterForField;
        
        //<editor-fold defaultstate="collapsed" desc="Label column">
        TableColumn<FilterForField, String> labelColumn = new TableColumn<>("Label");
        labelColumn.setMinWidth(150);
        labelColumn.setSortable(false);
        labelColumn.setReorderable(false);
        // Text comes from each row's header property, which holds the translated field label set
        // when the row is built.
        labelColumn.setCellValueFactory(cellData -> cellData.getValue().headerProperty());
        labelColumn.setCellFactory(column -> {
            return new TableCell<FilterForField, String>() {
                @Override
                protected void updateItem(String label, boolean empty) {
                    super.updateItem(label, empty);
                    if (empty || label == null) {
                        setText(null);                        
                    } else {
                        setText(label);
                        setAlignment(Pos.CENTER_LEFT);
                    }
                }
            };
        });
        filterTable.getColumns().add(labelColumn);
        //</editor-fold>
               
        //<editor-fold defaultstate="collapsed" desc="Filter combo">
        TableColumn<FilterForField, ComboBox<FilterOption>> filterTypeColumn = new TableColumn<>("Filter Type");
        filterTypeColumn.setMinWidth(250);
        filterTypeColumn.setSortable(false);
        filterTypeColumn.setReorderable(false);
        // No cell value factory is set for this column, so the cell's item is null and the combo
        // is fetched from the row object at getIndex() instead.
        filterTypeColumn.setCellFactory(column -> {
            return new TableCell<FilterForField, ComboBox<FilterOption>>() {
                @Override
                protected void updateItem(ComboBox<FilterOption> comboBox, boolean empty) {
                    super.updateItem(comboBox, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        FilterForField row = (FilterForField) getTableView().getItems().get(getIndex());
                        ComboBox<FilterOption> filterTypeComboBox = row.getFilterType();
                        // Each update wraps the row's own combo in a new HBox. JavaFX lets a node
                        // have only one parent, so the combo moves into the newest box, and
                        // binding its preferred width makes it fill the column.
                        HBox hBox = new HBox(filterTypeComboBox);
                        hBox.setAlignment(Pos.CENTER_LEFT);
                        hBox.setMaxWidth(Double.MAX_VALUE);
                        filterTypeComboBox.prefWidthProperty().bind(hBox.widthProperty()); 

                        setGraphic(hBox);

                    }
                }
            };
        });
        filterTable.getColumns().add(filterTypeColumn);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Value column">
        TableColumn<FilterForField, Control> valueColumn = new TableColumn<>("Value");
        valueColumn.setMinWidth(250);
        valueColumn.setSortable(false);
        valueColumn.setReorderable(false);
        // Wraps the row's existing control, so the cell shows the same instance the row reads its
        // value from, and typed input survives cell rebuilds.
        valueColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getInputControl()));
        valueColumn.setCellFactory(column -> {
            return new TableCell<FilterForField, Control>() {
                @Override
                protected void updateItem(Control input, boolean empty) {
                    super.updateItem(input, empty);
                    setGraphic(empty ? null : input);
                }
            };
        });
        valueColumn.setStyle("-fx-alignment: center-left;");
        filterTable.getColumns().add(valueColumn);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Actions">
        TableColumn<FilterForField, Void> actionColumn = new TableColumn<>("");
        actionColumn.setSortable(false);
        actionColumn.setResizable(false);
        actionColumn.setReorderable(false);
        actionColumn.setMinWidth(68);
        actionColumn.setMaxWidth(68);
        actionColumn.setPrefWidth(68);
        actionColumn.setStyle("-fx-alignment: CENTER;");
        // Each cell owns one pair of buttons. Their handlers call getIndex() at click time, so
        // they act on whichever row the cell shows at that moment.
        actionColumn.setCellFactory(column -> {
            return new TableCell<FilterForField, Void>() {
                private final Button btnUp = FormUtils.createInlineButton("up", "Move up");
                private final Button btnDown = FormUtils.createInlineButton("down", "Move down");
                {
                    btnUp.setOnAction(e -> {
                        moveRowUp(getIndex());
                    });
                    btnDown.setOnAction(e -> {
                        moveRowDown(getIndex());
                    });
                }

                @Override
                protected void updateItem(Void item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        int rowIndex = getIndex();
                        int rowCount = getTableView().getItems().size();
                        // Disabling at the edges matches the bounds checks in moveRowUp and
                        // moveRowDown; in a three-row table the first row's Up button and the
                        // third row's Down button are disabled.
                        btnUp.setDisable(rowIndex == 0);
                        btnDown.setDisable(rowIndex == rowCount - 1);
                        HBox buttonBox = new HBox(5, btnUp, btnDown);
                        buttonBox.setAlignment(Pos.CENTER);
                        setGraphic(buttonBox);
                    }
                }
            };
        });
        filterTable.getColumns().add(actionColumn);
        //</editor-fold>

        // Existing filters
        Set<String> oldFields = new HashSet<>();
        ObservableList<FilterForField> filters = FXCollections.observableArrayList();
        
        FieldType type;
        String header;
        ComboBox<FilterOption> filterTypeComboBox;
        boolean isList;
        String field;
        // A null previous list skips restoration, so every field starts as IGNORE.
        if (oldFilters != null){
            for (FilterForField oldFilter : oldFilters.getFilterRows()) {
                // get data from old filter
                field = oldFilter.getField();
                // Check if filter field is in Hidden fields
                if (fieldsData.isHidden(field)) {
                    continue;
                }
                // Recorded here so the second loop skips this field.
                oldFields.add(field);
                type = fieldsData.getType(field);
                header = fieldsData.getTranslatedLabel(field);
                
                isList = fieldsData.isList(field);
                // Create new filter type combobox
                filterTypeComboBox = FilterController.createFilterTypeComboBox(type, isList); 
                
                // Create valued control
                inputControl = ControlCreator.createInputControl(type, dropdownLists.get(field), true, false, true);
                
                // Copies the selected option from the old row's combo onto the newly built one;
                // the old controls themselves are not placed in the new table.
                filterTypeComboBox.setValue(oldFilter.getFilterType().getValue());
                
                // Distinct values are gathered per field by scanning all records, so the dialog
                // makes one reflective pass over dbData for each visible field.
                filterForField = new FilterForField(header, field, filterTypeComboBox, inputControl, getTableDistinctValues(field, dbData));
                filters.add(filterForField);
                
                // The value is read from the old row's control and set on the new row after the
                // row is already in the list.
                Object value = ControlCreator.getValue(oldFilter.getInputControl());
                filterForField.setValue(value);
                
            }
        }
        // Fields are visited in FieldsData order. Type and label are taken by index here, while
        // the first loop looks them up by field name.
        for (int i = 0; i < fieldsData.size(); i++) {
            field = fieldsData.getField(i);
            // Check if filter field is in Hidden fields
            if (fieldsData.isHidden(field)) {
                continue;
            }
            if (oldFields.contains(field)){
                continue;
            }
            type = fieldsData.getType(i);
            header = fieldsData.getTranslatedLabel(i);
            
            isList = fieldsData.isList(field);
            // Create new filter type combobox
            filterTypeComboBox = FilterController.createFilterTypeComboBox(type, isList); 
            // IGNORE makes setResult skip these rows until the user picks another option.
            filterTypeComboBox.setValue(FilterOption.IGNORE);
            
            // Create valued control
            inputControl = ControlCreator.createInputControl(type, dropdownLists.get(field), true, false, true);
            
            
            filters.add(new FilterForField(header, field, filterTypeComboBox, inputControl, getTableDistinctValues(field, dbData)));
        }
      
        filterTable.setItems(filters);
        filterTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);

        // A double click is consumed and forces every visible cell to run updateItem again, which
        // rebuilds the combo wrappers and the Up/Down disable states.
        filterTable.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                event.consume();                
                filterTable.refresh();
            }
        });
    }
    
    /**
     * getDeclaredField sees only the fields of one class, so the loop climbs through superclasses.
     * For a field declared in a parent class it succeeds on the second pass, and it returns null
     * once the superclass of Object, which is null, is reached.
     */
    private Field getFieldFromHierarchy(Class<?> clazz, String fieldName) {
        while (clazz != null) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass(); // Try searching in the parent class
            }
        }
        return null; // Field not found
    }

    /**
     * The first record's class decides which field is read for all records. Values pass through a
     * TreeSet, so they come back de-duplicated and sorted as strings, with nulls dropped; for
     * values 9, 10, 9 and null the result is ["10", "9"].
     */
    private List<String> getTableDistinctValues(String fieldName, List<?> dbData) {
        Set<String> distinctValues = new TreeSet<>();

        if (dbData == null || dbData.isEmpty()) {
            return new ArrayList<>(); 
        }

        // Get the class type dynamically (assuming dbData is a List of POJOs)
        Object first = dbData.get(0); 
        Class<?> clazz = first.getClass();

        Field reflectField = getFieldFromHierarchy(clazz, fieldName);
        if (reflectField == null) {
            Logger.logErrorCritical("Field not found: " + fieldName, 0);
            return new ArrayList<>(distinctValues);
        }

        // Lets the loop read private fields as well as public ones.
        reflectField.setAccessible(true);

        for (Object item : dbData) {
            try {

                Object value = reflectField.get(item);
                if (value != null) {
                    distinctValues.add(value.toString()); // Convert value to string and store
                }
            } catch (IllegalAccessException ex) {
                // A failed read is logged and that record is skipped while the scan continues.
                Logger.logErrorCritical("Access error for field '" + fieldName + "': " + ex.getMessage(), 0);
                
            }
        }
        return new ArrayList<>(distinctValues);
    }


    
    private Button createStyledButton(String text) {
        Button button = new Button(text);
        button.setMinWidth(26);
        button.setMaxWidth(26);
        button.setPrefWidth(26);
        button.getStyleClass().add("small-button"); // Apply CSS
        return button;
    }

    
    
    
    
    /**
     * Removing and then re-inserting one position earlier swaps the row with its upper neighbour:
     * for index 2 the row ends at index 1 and the former row 1 moves to 2. Index 0 is left alone.
     */
    private void moveRowUp(int index) {
        if (index > 0) {
            FilterForField row = filterTable.getItems().remove(index);
            filterTable.getItems().add(index - 1, row);
        }
    }

    private void moveRowDown(int index) {
        // The bound excludes the last row, so moving down never inserts past the end of the list.
        if (index < filterTable.getItems().size() - 1) {
            FilterForField row = filterTable.getItems().remove(index);
            filterTable.getItems().add(index + 1, row);
        }
    }

    /**
     * Null until setResult or Cancel has run.
     */
    public FiltersList getResult() {
        return result;
    }

    /**
     * Public and repeatable: each call rebuilds the result from the rows as they currently stand,
     * in display order.
     */
    public void setResult() {
        ComboBox<FilterOption> filterType;
        String valueInputValue;
        List<FilterForField> selectedFilters = new ArrayList<>();
        for (FilterForField filterRow : filterTable.getItems()) {
            filterType = filterRow.getFilterType();
            // The input value is read for every row, including rows later skipped as IGNORE.
            valueInputValue = filterRow.getInputValue();
            // when filter is not set
            if (filterType.getValue() == null || filterType.getValue() == FilterOption.IGNORE){
                continue;
            }
            // When filter option requires no data;
            if (filterType.getValue() == FilterOption.IS_EMPTY || filterType.getValue() == FilterOption.IS_NOT_EMPTY){
                // These two options test only whether data is present, so the row is kept even
                // when its value is empty.
                selectedFilters.add(filterRow);
                continue;
            }
            // when filter has no value
            if (valueInputValue.isEmpty()){
                // Any other option needs a non-empty value, so a row with an option chosen but
                // nothing entered is dropped without notice.
                continue;
            }
            selectedFilters.add(filterRow);
        }
        
        
        // The list passed to FiltersList holds the table's own row objects with their live
        // controls.
        result = new FiltersList(selectedFilters);
    }
}
