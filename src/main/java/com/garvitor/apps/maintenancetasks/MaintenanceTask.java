/*
 * Models one row of the maintenance tasks table. The static part holds the table name and the
 * field descriptions for every column (header, type, tooltip, alignment, choice source and
 * validation rules), and registers them in ClassRegistry when the class is initialized. Each
 * instance holds six string properties beside the id and owner values kept by TableClass. A row is
 * built empty, from a positional string list, or through importData, which turns bad rows into
 * null. setField and contains dispatch on field names, and toString and toClipBoardString render
 * the same values as text.
 */
package com.garvitor.apps.maintenancetasks;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class MaintenanceTask extends TableClass {

    // ________________________________________________________________________________________________________
    // STATIC PART
    public static final String TABLE_NAME = "maintenance_tasks";
    /**
     * getLinkedColumn returns this null, so this table has no linked column.
     */
    public static final String LINKED_COLUMN = null;
    /**
     * Eight entries: id, ownerName, code, system, subsystem, description, interval and structure.
     * Code carries REQUIRED, MAXLENGTH 20 and UNIQUE. System uses ExternalData.TABLE with
     * "systems" and "code" as its arguments. Subsystem has only MAXLENGTH 20, so it may be left
     * empty. Interval and structure take their choices from the fixed lists given with
     * ExternalData.LIST.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(
            List.of(
                    new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
                    new FieldData("code", "Code", FieldType.STRING, "Maintenance task code", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20), new SimpleRule(RuleType.UNIQUE)), false, true),
                    new FieldData("system", "System", FieldType.STRING, "System code", false, "LEFT", ExternalData.TABLE, List.of("systems", "code"),
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)), false, true),
                    new FieldData("subsystem", "Subsystem", FieldType.STRING, "Subsystem code", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
                    new FieldData("description", "Description", FieldType.STRING, "Action description", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
                    new FieldData("interval", "Interval", FieldType.STRING, "Maintenance interval", false, "LEFT", ExternalData.LIST,
                            List.of("1D", "1W", "1M", "2M", "3M", "4M", "6M", "1Y", "2Y", "3Y", "4Y", "5Y", "8Y"),
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
                    new FieldData("structure", "Structure", FieldType.STRING, "Maintenance structure", false, "LEFT", ExternalData.LIST,
                            List.of("1D", "1W", "1M", "2M", "3M", "4M", "6M", "6M/1M", "6M/2M", "6M/3M", "1Y", "2Y", "3Y", "4Y", "5Y", "8Y", "1Y/1M", "1Y/3M", "1Y/6M", "1Y/3M/1M", "1Y/6M/1M", "1Y/6M/2M", "1Y/6M/3M", "1Y/6M/3M/1M"),
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)), false, false)
            ));

    static {
        // Register MaintenanceTask and its fields data in the ClassRegistry.
        ClassRegistry.register(MaintenanceTask.class, FIELDS_DATA);
    }

    // ________________________________________________________________________________________________________
    // TABLES OF THE APPLICATION
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "code", "description", "interval", "structure", "system", "subsystem");
    /**
     * Same six columns as the default view; id and ownerName appear in neither list.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "code", "description", "interval", "structure", "system", "subsystem");

    // ________________________________________________________________________________________________________
    // DYNAMIC PART
    private FxStringProperty code;
    private FxStringProperty system;
    private FxStringProperty subsystem;
    private FxStringProperty description;
    private FxStringProperty interval;
    private FxStringProperty structure;

    // ________________________________________________________________________________________________________
    // CONSTRUCTORS
    public MaintenanceTask() {
        // Both base values start at 0 and every string property starts as "", so a new task's
        // getters return empty strings rather than null.
        super(0, 0);
        this.code = new FxStringProperty("");
        this.system = new FxStringProperty("");
        this.subsystem = new FxStringProperty("");
        this.description = new FxStringProperty("");
        this.interval = new FxStringProperty("");
        this.structure = new FxStringProperty("");
    }

    public MaintenanceTask(List<String> list) {
        // Positions 0 and 1 are parsed with Integer.valueOf and 2 to 7 fill code, system,
        // subsystem, description, interval and structure. A non-numeric first or second entry
        // throws NumberFormatException, and fewer than eight entries throws
        // IndexOutOfBoundsException.
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));
        this.code = new FxStringProperty(list.get(2));
        this.system = new FxStringProperty(list.get(3));
        this.subsystem = new FxStringProperty(list.get(4));
        this.description = new FxStringProperty(list.get(5));
        this.interval = new FxStringProperty(list.get(6));
        this.structure = new FxStringProperty(list.get(7));
    }

    /**
     * Returns null instead of throwing for short rows and, because NumberFormatException is an
     * IllegalArgumentException, for rows whose first two entries are not integers; for example
     * ["5", "x", …] yields null. Other exceptions still propagate.
     */
    public static MaintenanceTask importData(List<String> row) {
        try {
            // The length is compared to FIELDS_DATA.size() before any entry is read, so a short
            // row is rejected here rather than by an index error in the constructor.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new MaintenanceTask(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ________________________________________________________________________________________________________
    // METHODS
    @Override
    public int getApplicationId() {
        // Looked up on every call by the same "MaintenanceTasks" name that the presenter uses.
        return SystemApplications.getApplicationId("MaintenanceTasks");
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

    // Getters and Setters
    public String getCode() {
        // The null branch only matters for a property field that was never created; both
        // constructors create all six, so these getters normally return the stored string, cast
        // from the property's value.
        return code == null ? null : (String) code.get();
    }

    public String getSystem() {
        return system == null ? null : (String) system.get();
    }

    public String getSubsystem() {
        return subsystem == null ? null : (String) subsystem.get();
    }

    public String getDescription() {
        return description == null ? null : (String) description.get();
    }

    public String getInterval() {
        return interval == null ? null : (String) interval.get();
    }

    public String getStructure() {
        return structure == null ? null : (String) structure.get();
    }

    public void setCode(String code) {
        // The property object is created only when missing; otherwise the existing one is set, so
        // listeners already attached to it see the new value.
        if (this.code == null) {
            this.code = new FxStringProperty();
        }
        this.code.set(code);
    }

    public void setSystem(String system) {
        if (this.system == null) {
            this.system = new FxStringProperty();
        }
        this.system.set(system);
    }

    public void setSubsystem(String subsystem) {
        if (this.subsystem == null) {
            this.subsystem = new FxStringProperty();
        }
        this.subsystem.set(subsystem);
    }

    public void setDescription(String description) {
        if (this.description == null) {
            this.description = new FxStringProperty();
        }
        this.description.set(description);
    }

    public void setInterval(String interval) {
        if (this.interval == null) {
            this.interval = new FxStringProperty();
        }
        this.interval.set(interval);
    }

    public void setStructure(String structure) {
        if (this.structure == null) {
            this.structure = new FxStringProperty();
        }
        this.structure.set(structure);
    }

    @Override
    public String toString() {
        // Includes the inherited id and ownerName but not the numeric owner or the selected flag.
        return "MaintenanceTask{"
                + "id=" + id.get()
                + ", ownerName=" + ownerName.get()
                + ", code=" + code.get()
                + ",  system=" + system.get()
                + ",  subsystem=" + subsystem.get()
                + ",  description=" + description.get()
                + ",  interval=" + interval.get()
                + ",  structure=" + structure.get()
                + " }";
    }

    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();

        // Produces one "Label: value" line per field, with every line after the first preceded by
        // ",\n ", and a final newline.
        sb.append("Maintenance Task id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n System: ").append(system.get());
        sb.append(",\n Subsystem: ").append(subsystem.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Interval: ").append(interval.get());
        sb.append(",\n Structure: ").append(structure.get());
        sb.append("\n");

        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            SimpleObjectProperty<?> columnData;
            switch (column) {
                case "id" -> columnData = id;
                case "owner" -> columnData = owner;
                case "ownerName" -> columnData = ownerName;
                case "code" -> columnData = code;
                case "system" -> columnData = system;
                case "subsystem" -> columnData = subsystem;
                case "description" -> columnData = description;
                case "interval" -> columnData = interval;
                case "structure" -> columnData = structure;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            }
            if (columnData == null) {
                data.append("");
            } else {
                data.append(columnData.get());
            }
            data.append("\u2502");
        }
        // Example: columns [code, system] with "PM-01" and "HVAC" give "pm-01│hvac│", so filter
        // "hvac" returns true.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * These return the live property objects, not copies, so callers can listen to or change the
     * row's values directly.
     */
    public FxStringProperty getCodeProperty() {
        return code;
    }

    public FxStringProperty getSystemProperty() {
        return system;
    }

    public FxStringProperty getSubsystemProperty() {
        return subsystem;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxStringProperty getIntervalProperty() {
        return interval;
    }

    public FxStringProperty getStructureProperty() {
        return structure;
    }

    @Override
    public String getDeleteMessage() {
        // Joins id, code and description with single spaces inside the quoted part of the prompt.
        return "Are you sure that you want to delete maintenance task: '" + getId() + " " + getCode() + " " + getDescription() + "'";
    }

    @Override
     public void setField(String field, Object value) {
        // Accepts "owner" and "selected" besides the FIELDS_DATA names; each value is cast to the
        // setter's type, so a value of the wrong type throws ClassCastException and an unknown
        // name throws IllegalArgumentException.
        switch (field) {
            case "id":
                setId((Integer) value);
                break;
            case "owner":
                setOwner((Integer) value);
                break;
            case "ownerName":
                setOwnerName((String) value);
                break;
            case "selected":
                setSelected((Boolean) value);
                break;
            case "code":
                setCode((String) value);
                break;
            case "system":
                setSystem((String) value);
                break;
            case "subsystem":
                setSubsystem((String) value);
                break;
            case "description":
                setDescription((String) value);
                break;
            case "interval":
                setInterval((String) value);
                break;
            case "structure":
                setStructure((String) value);
                break;
            default:
                throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
