/*
 * Base row model for table-backed applications. Each row holds JavaFX-style properties for id,
 * owner, owner name and selection, and subclasses add their own properties plus table metadata.
 * Rows are exported as strings by reading fields by name through reflection, guided by the
 * subclass's FieldsData list. Owner id and owner name are kept in step through the auth entity
 * directory on every owner change.
 */
package com.garvitor.apps._tableapplication;

import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Settings;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.Property;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public abstract class TableClass {

    protected FxBooleanProperty selected;
    protected FxIntegerProperty id;
    protected FxIntegerProperty owner;
    protected FxStringProperty ownerName;

    public TableClass(Integer id, Integer owner) {

        this.id = new FxIntegerProperty(id);
        this.owner = new FxIntegerProperty(owner);
        // The display name is resolved once here from the owner id; later changes go through
        // setOwner or setOwnerName so both stay consistent.
        this.ownerName = new FxStringProperty(ComponentManager.getAuthData().getAuthEntities().getEntityName(owner));
        this.selected = new FxBooleanProperty(false);
    }

    public abstract int getApplicationId();
    
    public int getId() {

        return this.id.get();
    }

    public int getOwner() {

        return this.owner.get();
    }

    public String getOwnerName() {

        return this.ownerName.get();
    }

    public boolean isSelected() {

        return this.selected.get();
    }

    public abstract String toClipBoardString();

    public void setId(int id) {

        this.id.set(id);
    }

    public void setOwner(int owner) {

        this.owner.set(owner);
        // Re-resolves the name so the owner column shows the entity that matches the new id.
        this.ownerName.set(ComponentManager.getAuthData().getAuthEntities().getEntityName(owner));
    }

    public void setOwnerName(String ownerName) {

        this.ownerName.set(ownerName);
        // This is the reverse lookup: the id is derived from the name, so editing the name in a
        // table cell also changes the owner id.
        this.owner.set(ComponentManager.getAuthData().getAuthEntities().getEntityId(ownerName));
    }

    public void setSelected(boolean selected) {

        this.selected.set(selected);
    }

    public abstract void setField(String field, Object value);

    public FxIntegerProperty getIdProperty() {

        return id;
    }

    public FxIntegerProperty getOwnerProperty() {

        return owner;
    }

    public FxStringProperty getOwnerNameProperty() {

        return ownerName;
    }

    public FxBooleanProperty getSelectedProperty() {

        return selected;
    }

    public abstract String getTableName();

    public abstract String getLinkedColumn();

    /**
     * Shared factory for date-time columns; each call to the returned callback builds a fresh cell
     * that formats with the application-wide DATE_TIME_FORMATTER.
     */
    public static Callback<TableColumn<TableClass, LocalDateTime>, TableCell<TableClass, LocalDateTime>> getDateTimeCellFactory() {

        return column -> new TableCell<>() {
            @Override
            protected void updateItem(LocalDateTime item, boolean empty) {
                // JavaFX cells must call the super implementation first so the cell's empty and
                // item state is updated.
                super.updateItem(item, empty);
                // Cells are reused while scrolling, so blank and null rows must clear the text or
                // they would keep an earlier row's date.
                if (empty || item == null) {
                    setText(null);
                } else {
                    setText(item.format(Settings.DATE_TIME_FORMATTER));
                }
            }
        };
    }

    public abstract FieldsData getFieldsData();

    public abstract String getDeleteMessage();

    public abstract boolean contains(List<String> filterableColumns, String lowerCaseFilter);

    public List<String> getAllData() {

        return getFields("All");
    }

    /**
     * Builds one string per requested field, in request order. "All" takes the order from
     * FieldsData; otherwise a comma list such as "sender,send" yields two entries, the sender text
     * and the send time formatted with DATE_TIME_FORMATTER. Names are split as given, with no
     * whitespace trimmed.
     */
    public List<String> getFields(String columnNames) {

        List<String> result = new ArrayList<>();

        String[] fields = getFieldsData().getFields();

        // If columnNames is not "All", split it into individual field names
        if (!columnNames.equals("All")) {
            fields = columnNames.split(",");
        }

        for (String fieldName : fields) {
            Object value = getFieldData(fieldName);

            // Handle null or empty fields properly
            if (value != null) {
                String stringValue;

                // Only property-wrapped fields produce text; a property holding null becomes an
                // empty string.
                if (value instanceof Property<?> property) {
                    Object propertyValue = property.getValue();
                    stringValue = (propertyValue != null) ? propertyValue.toString() : "";

                    // Format LocalDateTime using settings pattern
                    if (propertyValue instanceof LocalDateTime dateTime && !stringValue.isEmpty()) {

                        // LocalDateTime.toString would give ISO text, so dates are rendered with
                        // the same formatter the date-time cells use.
                        stringValue = dateTime.format(Settings.DATE_TIME_FORMATTER);
                    }
                } else {
                    // A non-property field still keeps its slot with an empty string, so positions
                    // stay aligned with the requested names; it is also logged as critical.
                    stringValue = "";
                    Logger.logErrorCritical("Unexpected value for Class: " + value.getClass().getName(), 0);
                }
                result.add(stringValue);
            } else {
                result.add(""); // Add empty string for null fields
            }
        }
        return result;
    }

    /**
     * Reads a field by name from the concrete subclass through reflection. Lookup or access
     * failures are logged and yield null, which getFields turns into an empty string.
     */
    public Object getFieldData(String fieldName) {
        try {
            Field field = Utils.findField(this.getClass(), fieldName);
            if (field == null) {
                throw new NoSuchFieldException("Field '" + fieldName + "' not found");
            }
            // Needed because the row fields are protected or private.
            field.setAccessible(true);

            return field.get(this);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.logErrorCritical("NoSuchField: " + e.getMessage(), 0);
        }

        return null;
    }

    public boolean isEditable() {

        List<Integer> editableEntities = ClientManager.getInstance().getSessionUser().getEditableEntities();
        // A row is editable only when its owner id appears in the session user's editable entity
        // ids; the int owner is boxed, so List.contains compares by value.
        return editableEntities.contains(getOwner());
    }

}
