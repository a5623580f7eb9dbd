/*
 * Models one row of the systems table: four string properties added to TableClass's id and owner.
 * The static FIELDS_DATA gives each column's header, tooltip, alignment, validation rules and
 * value source, and the static block registers it with ClassRegistry when the class is
 * initialized. Rows arrive as string lists in fixed positions: id, owner, code, description,
 * stream and category. Generic table code reaches the fields by name through setField and
 * contains. Within this package the simple name System refers to this class, not java.lang.System.
 */
package com.garvitor.apps.systems;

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

public class System extends TableClass {

    public static final String TABLE_NAME = "systems";
    /**
     * Returned unchanged by getLinkedColumn here and in SystemsPresenter.
     */
    public static final String LINKED_COLUMN = null;

    private FxStringProperty code;
    private FxStringProperty description;
    private FxStringProperty stream;
    private FxStringProperty category;

    /** FIELD DATA */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
            new FieldData("code", "Code", FieldType.STRING, "System Code",
                    false, "LEFT", ExternalData.NONE, null, 
                    List.of(new SimpleRule(RuleType.REQUIRED),
                            new SimpleRule(RuleType.MAXLENGTH, 20),
                            new SimpleRule(RuleType.UNIQUE)),
                    false, true),
            new FieldData("description", "Description", FieldType.STRING, "System Description",
                    false, "LEFT", ExternalData.NONE, null, 
                    List.of(new SimpleRule(RuleType.REQUIRED),
                            new SimpleRule(RuleType.MAXLENGTH, 100)),
                    false, false),
            // FKeys
            new FieldData("stream", "Stream", FieldType.STRING, "Parent Stream", false, "LEFT", ExternalData.TABLE, List.of("streams", "code"),
                    List.of(new SimpleRule(RuleType.REQUIRED),
                            new SimpleRule(RuleType.MAXLENGTH, 20)),
                    false, false),
            // List
            new FieldData("category", "Category", FieldType.STRING, "Parent Category", false, "LEFT", ExternalData.LIST,
                    List.of("AIS", "AUX", "COM", "DPR", "NAV", "SUR", "SYSP"),
                    List.of(new SimpleRule(RuleType.REQUIRED),
                            new SimpleRule(RuleType.MAXLENGTH, 10)),
                    false, false)
    ));
    /** Default data for each application component */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("code", "description", "stream", "category");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("code", "description", "stream", "category");

    static {
        // Registration happens only when System is first initialized, so ClassRegistry knows
        // nothing of it until some code touches the class.
        ClassRegistry.register(System.class, FIELDS_DATA);
    }

    public System() {
        // id and owner start at 0, and every string property exists with an empty value, so the
        // getters and toString have properties to read.
        super(0, 0);
        this.code = new FxStringProperty("");
        this.description = new FxStringProperty("");
        this.stream = new FxStringProperty("");
        this.category = new FxStringProperty("");
    }

    public System(List<String> list) {
        // Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
        // for a non-numeric id or owner. For example, ["7","2","RADAR1","Primary
        // radar","S1","SUR"] builds id 7 and owner 2.
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));
        this.code = new FxStringProperty(list.get(2));
        this.description = new FxStringProperty(list.get(3));
        this.stream = new FxStringProperty(list.get(4));
        this.category = new FxStringProperty(list.get(5));
    }

    /* this method will take the imported data from the User and 
       verify that they are the apropriate and return the System */
    public static System importData(List<String> row) {
        try {
            // A row with fewer than six entries yields null. Entries beyond the sixth are ignored
            // by the constructor.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new System(row);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        return SystemApplications.getApplicationId("Systems");
    }

    /*
    * ACCESSORS
     */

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

    public String getCode() {
        // The getters check for null because the setters create properties lazily when none exist.
        return code == null ? null : code.get();
    }

    public String getDescription() {
        return description == null ? null : description.get();
    }

    public String getStream() {
        return stream == null ? null : stream.get();
    }

    public String getCategory() {
        return category == null ? null : category.get();
    }

    /*
    * MUTATORS
     */

    public void setCode(String code) {
        // The existing property object is reused when present, so anything bound to it keeps
        // seeing the new value.
        if (this.code == null) {
            this.code = new FxStringProperty();
        }
        this.code.set(code);
    }

    public void setDescription(String description) {
        if (this.description == null) {
            this.description = new FxStringProperty();
        }
        this.description.set(description);
    }

    public void setStream(String stream) {
        if (this.stream == null) {
            this.stream = new FxStringProperty();
        }
        this.stream.set(stream);
    }

    public void setCategory(String category) {
        if (this.category == null) {
            this.category = new FxStringProperty();
        }
        this.category.set(category);
    }

    /*
    * ACTIONS
     */
    @Override
    public String toString() {
        return "System{"
                + "id=" + id.get() + ", ownerName=" + ownerName.get()
                + ", code=" + code.get()
                + ",  description=" + description.get()
                + ",  stream=" + stream.get()
                + ",  category=" + category.get()
                + " }";
    }

    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        sb.append("System id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Stream: ").append(stream.get());
        sb.append(",\n Category: ").append(category.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            // Maps a column name to its property. Any name outside these seven throws, including
            // "selected", which setField accepts.
            SimpleObjectProperty<?> columnData = switch (column) {
                case "id" ->
                    id;
                case "owner" ->
                    owner;
                case "ownerName" ->
                    ownerName;
                case "code" ->
                    code;
                case "description" ->
                    description;
                case "stream" ->
                    stream;
                case "category" ->
                    category;
                default ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            };
            // A null property adds an empty string. A property holding null adds "null" through
            // StringBuilder.append.
            if (columnData != null) {
                data.append(columnData.get());
            } else {
                data.append("");
            }
            // Separator
            data.append("\u2502");
        }
        // Only the row text is lower-cased, so the caller must pass the filter already in lower
        // case, as the parameter name expects.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    public FxStringProperty getCodeProperty() {
        return code;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxStringProperty getStreamProperty() {
        return stream;
    }

    public FxStringProperty getCategoryProperty() {
        return category;
    }

    @Override
    public String getDeleteMessage() {
        return "Are you sure that you want to delete system: '" + this.getId() + " " + this.getCode() + " " + this.getDescription() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // The value is cast to the field's type, so a value of the wrong type throws
        // ClassCastException, and an unknown field name throws IllegalArgumentException.
        switch (field) {
            case "id" ->
                setId((Integer) value);
            case "owner" ->
                setOwner((Integer) value);
            case "ownerName" ->
                setOwnerName((String) value);
            case "selected" ->
                setSelected((Boolean) value);
            case "code" ->
                setCode((String) value);
            case "description" ->
                setDescription((String) value);
            case "stream" ->
                setStream((String) value);
            case "category" ->
                setCategory((String) value);
            default ->
                throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
