/*
 * Defines one row of the streams table: three text columns (code, description, category) stored as
 * properties on top of the id and owner columns that TableClass provides. A static block builds
 * the column metadata once. That metadata holds headers, tooltips and validation rules, and it is
 * registered with ClassRegistry. The presenter and editor read it through the public constants.
 * Rows are created empty, from an ordered string list, or through importData, which returns null
 * for rows it cannot parse. The contains method serves table filtering, and setField lets generic
 * code assign a column by its name.
 */
package com.garvitor.apps.streams;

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

public class Stream extends TableClass {

    public static final String TABLE_NAME;
    public static final String LINKED_COLUMN;
    public static final FieldsData FIELDS_DATA;
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS;
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS;

    static {
        TABLE_NAME = "streams";
        // A null linked column means getLinkedColumn reports no link for this table.
        LINKED_COLUMN = null;
        // The order of entries sets the column order. The code field is required, at most 20
        // characters and unique. The description field is required and at most 100 characters. The
        // category field is required, at most 10 characters, and its values come from the
        // "Category" list.
        FIELDS_DATA = new FieldsData(List.of(
                new FieldData("id", "Id", FieldType.INTEGER, "Item Id",
                        false, "CENTER",
                        ExternalData.NONE, null, null, false, false),
                new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner",
                        false, "LEFT",
                        ExternalData.ENTITIES_LIST, null, null, true, false),
                new FieldData("code", "Code", FieldType.STRING, "Stream Code",
                        false, "LEFT",
                        ExternalData.NONE, null, List.of(
                                new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 20),
                                new SimpleRule(RuleType.UNIQUE)),
                        false, true),
                new FieldData("description", "Description", FieldType.STRING, "Stream Description",
                        false, "LEFT",
                        ExternalData.NONE, null, List.of(
                                new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 100)),
                        false, false),
                new FieldData("category", "Category", FieldType.STRING, "Parent Category",
                        false, "LEFT",
                        ExternalData.LIST_HASP, List.of("Category"), List.of(
                                new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 10)),
                        false, false)
        ));

        // Registration runs once, during class initialization, and needs the finished FIELDS_DATA
        // instance.
        ClassRegistry.register(Stream.class, FIELDS_DATA);

        // Both defaults list only the stream's own columns. The presenter hands out copies,
        // because List.of lists cannot be modified.
        TABLE_DEFAULT_VIEW_COLUMNS = List.of("code", "description", "category");
        TABLE_DEFAULT_EXPORT_COLUMNS = List.of("code", "description", "category");
    }

    private FxStringProperty code;
    private FxStringProperty description;
    private FxStringProperty category;

    public Stream() {
        // Both inherited integer columns start at 0, and every text property starts as an empty
        // string, so the getters return "" rather than null.
        super(0, 0);
        this.code = new FxStringProperty("");
        this.description = new FxStringProperty("");
        this.category = new FxStringProperty("");
    }

    /**
     * Expects positions 0 and 1 to hold integer text passed to the base constructor, and positions
     * 2 to 4 to hold code, description and category. For example, ["7","2","ST01","Sales","Ops"]
     * gives code "ST01" and category "Ops".
     */
    public Stream(List<String> list) {
        super(
                Integer.valueOf(list.get(0)),
                Integer.valueOf(list.get(1)));

        this.code = new FxStringProperty(list.get(2));
        this.description = new FxStringProperty(list.get(3));
        this.category = new FxStringProperty(list.get(4));
    }

    //<editor-fold defaultstate="collapsed" desc="Static Methods">  
    public static Stream importData(List<String> row) {
        try {
            // Rejects a row with fewer entries than the field metadata declares. For example, a
            // four-value row against five fields returns null instead of failing with an index
            // error.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }

            // Integer.valueOf throws NumberFormatException, a subclass of
            // IllegalArgumentException, so a row like ["x","2",...] also ends up returning null.
            return new Stream(row);
        } catch (IllegalArgumentException e) {
            return null;
        }

    }

    //</editor-fold>    
    @Override
    public int getApplicationId() {
        return SystemApplications.getApplicationId("Streams");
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

    //<editor-fold defaultstate="collapsed" desc="Getters">
    public String getCode() {
        // Returns null only if the property was never created; the constructors create all three.
        return code == null ? null : code.get();
    }

    public String getDescription() {
        return description == null ? null : description.get();
    }

    public String getCategory() {
        return category == null ? null : category.get();
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Setters">
    public void setCode(String code) {
        // Creates the property on demand, so the setter works even if the field was cleared.
        // Otherwise it updates the existing property, which keeps any bindings on it live.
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

    public void setCategory(String category) {
        if (this.category == null) {
            this.category = new FxStringProperty();
        }
        this.category.set(category);
    }

//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ToString & Overrides">
    @Override
    public String toString() {
        return "Stream{" + "id=" + id.get() + ", ownerName=" + ownerName.get() + ", code=" + code.get() + ",  description=" + description.get() + ",  category=" + category.get() + " }";
    }

    @Override
    public String toClipBoardString() {
        StringBuilder s = new StringBuilder();
        s.append("Stream id: ").append(id.get());
        s.append(",\n ownerName: ").append(ownerName.get());
        s.append(",\n Code: ").append(code.get());
        s.append(",\n Description: ").append(description.get());
        s.append(",\n Category: ").append(category.get());
        s.append("\n");
        return s.toString();
    }
    //</editor-fold>  

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        // Joins the value of each requested column into one string and tests it for the filter
        // text. The column names must match the switch cases exactly, or an
        // IllegalArgumentException is thrown.
        StringBuilder data = new StringBuilder();

        for (String column : columns) {
            SimpleObjectProperty<?> f;
            switch (column) {
                case "id" ->
                    f = id;
                case "owner" ->
                    f = owner;
                case "ownerName" ->
                    f = ownerName;
                case "code" ->
                    f = code;
                case "description" ->
                    f = description;
                case "category" ->
                    f = category;
                default ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            }

            // A missing property adds nothing but its separator, so the positions of the other
            // columns stay intact.
            if (f == null) {
                data.append("");
            } else {
                data.append(f.get());
            }
            // The separator stops a match from spanning two columns: code "ab" and description
            // "cd" give "ab│cd│", which does not contain "bc".
            data.append("\u2502");
        }
        // Only the joined text is lower-cased, so the caller must pass the filter already in lower
        // case. A filter of "Sal" would never match.
        return data.toString().toLowerCase().contains(lowerCaseFilter);

    }

    //<editor-fold defaultstate="collapsed" desc="BINDING PROPERTIES">
    public FxStringProperty getCodeProperty() {
        // Hands out the live property itself, so controls bound to it follow later setCode calls.
        return code;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxStringProperty getCategoryProperty() {
        return category;
    }

    //</editor-fold>
    @Override
    public String getDeleteMessage() {
        // Builds the confirmation text from the id, code and description, separated by spaces.
        return "Are you sure that you want to delete stream: '" + getId() + " " + getCode() + " " + getDescription() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Dispatches on the column name and casts the value to that column's type. A value of the
        // wrong type throws ClassCastException, and an unknown name throws
        // IllegalArgumentException. "selected" is accepted here but not by contains.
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
            case "category" ->
                setCategory((String) value);
            default ->
                throw new IllegalArgumentException("Unknown field: " + field);
        }

    }

}
