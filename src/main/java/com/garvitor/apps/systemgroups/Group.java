/*
 * Holds one row of the auth_groups table as property objects and describes its columns, validation
 * rules and default view and export columns to the table framework through FIELDS_DATA and the
 * overridden getters. Loading the class registers FIELDS_DATA with ClassRegistry. Rows arrive as
 * string lists through importData, which builds a Group or returns null. setField then applies
 * single-field updates by name, contains does text filtering over chosen columns, and the string
 * methods render the row for display, the clipboard and delete confirmation.
 */
package com.garvitor.apps.systemgroups;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Class that represents one "tuple" in auth_groups table
 */
public class Group extends TableClass {

    public final static String               TABLE_NAME            = "auth_groups";
    public final static String               LINKED_COLUMN         = null;
    /**
     * Validation rules per column: name is required, at most 50 characters and unique; description
     * is at most 100 characters; active is required.
     */
    public final static FieldsData           FIELDS_DATA           = new FieldsData(
            List.of(
                    new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null,
                            null, false, false),
                    new FieldData("name", "Name", FieldType.STRING, "User Group Name", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50), new SimpleRule(RuleType.UNIQUE)),
                            false, true),
                    new FieldData("description", "Description", FieldType.STRING, "Group Description", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
                    new FieldData("active", "Active", FieldType.BOOLEAN, "Group Enabled/Disabled", true, "CENTER", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED)), false, false)
            )
    );
    /**
     * Both default lists are filled in the static block and leave out id and ownerName.
     */
    public final static List<String>         TABLE_DEFAULT_VIEW_COLUMNS;
    public final static List<String>         TABLE_DEFAULT_EXPORT_COLUMNS;

    private FxStringProperty name;
    private FxStringProperty description;
    private FxBooleanProperty active;

    static {
        // Runs once, when Group is first initialized, so FIELDS_DATA is registered before any
        // instance is created.
        ClassRegistry.register(Group.class, FIELDS_DATA);
        TABLE_DEFAULT_VIEW_COLUMNS = List.of("name", "description", "active");
        TABLE_DEFAULT_EXPORT_COLUMNS = List.of("name", "description", "active");
    }

    /**
     * Creates an empty group
     */
    public Group() {
        super(0, 0);
        this.name = new FxStringProperty("");
        this.description = new FxStringProperty("");
        this.active = new FxBooleanProperty("");
    }

    /**
     * Expects at least five entries in the order id, owner, name, description, active; the first
     * two are parsed with Integer.valueOf and passed to the superclass constructor.
     */
    public Group(List<String> data) {
        super(Integer.valueOf(data.get(0)), Integer.valueOf(data.get(1)));
        this.name = new FxStringProperty(data.get(2));
        this.description = new FxStringProperty(data.get(3));
        this.active = new FxBooleanProperty(data.get(4));
    }

    /**
     * Rejects rows with fewer entries than FIELDS_DATA.size(); a non-numeric id or owner throws
     * NumberFormatException, which is an IllegalArgumentException, so it also ends in null.
     */
    public static Group importData(List<String> limitedFields) {
        try {
            if (limitedFields.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }

            return new Group(limitedFields);
        } catch (IllegalArgumentException ignored) {
            // Callers must handle null as a row that could not be imported.
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looked up by the same name that SystemGroupsClientSide uses as its skeleton class.
        return SystemApplications.getApplicationId("SystemGroups");
    }

    @Override
    public FieldsData getFieldsData() {
        return FIELDS_DATA;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getLinkedColumn() {
        return LINKED_COLUMN;
    }

    public String getName() {
        // A null property yields null here rather than an exception.
        return (name == null) ? null : name.get();
    }

    public String getDescription() {
        return (description == null) ? null : description.get();
    }

    public Boolean getActive() {
        return (active == null) ? null : active.get();
    }

    public void setName(String name) {
        // The property is created on first use, so setters work even if the field was left null.
        if (this.name == null) {
            this.name = new FxStringProperty();
        }
        this.name.set(name);
    }

    public void setDescription(String description) {
        if (this.description == null) {
            this.description = new FxStringProperty();
        }
        this.description.set(description);
    }

    public void setActive(Boolean active) {
        if (this.active == null) {
            this.active = new FxBooleanProperty();
        }
        this.active.set(active);
    }

    @Override
    public String toString() {
        return "Group{" + "id=" + id.get() + ", ownerName=" + ownerName.get() + ", name=" + name.get() + ",  description="
                + description.get() + ",  active=" + active.get() + " }";
    }

    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Group id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Name: ").append(name.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Active: ").append(active.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();

        for (String column : columns) {
            SimpleObjectProperty<?> columnData;
            switch (column) {
                // Only these six column names are accepted; "selected", which setField handles, is
                // rejected here.
                case "id" -> columnData = id;
                case "owner" -> columnData = owner;
                case "ownerName" -> columnData = ownerName;
                case "name" -> columnData = name;
                case "description" -> columnData = description;
                case "active" -> columnData = active;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            }

            if (columnData == null) {
                // A missing property contributes nothing but still gets a separator.
                data.append("");
            } else {
                data.append(columnData.get());
            }
            // Each value is followed by a vertical bar character, e.g. columns name and active
            // with "Admins" and true give "admins│true│", so a filter can only span two values if
            // it contains that character itself.
            data.append("\u2502");
        }

        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    public FxStringProperty getNameProperty() {
        return name;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxBooleanProperty getActiveProperty() {
        return active;
    }

    @Override
    public String getDeleteMessage() {
        return "Are you sure that you want to delete group: '" + getId() + " " + getName() + "'";
    }

    @Override
    public void setField(String field, Object data) {
        // Each cast throws ClassCastException when data has the wrong type for the field, and an
        // unknown field name throws IllegalArgumentException.
        switch (field) {
            case "id" -> setId((Integer) data);
            case "owner" -> setOwner((Integer) data);
            case "ownerName" -> setOwnerName((String) data);
            case "selected" -> setSelected((Boolean) data);
            case "name" -> setName((String) data);
            case "description" -> setDescription((String) data);
            case "active" -> setActive((Boolean) data);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
