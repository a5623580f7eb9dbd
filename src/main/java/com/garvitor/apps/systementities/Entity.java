/*
 * Models one organizational entity row of auth_entities, where each row can point to a parent row
 * to build a tree. A static block builds FIELDS_DATA, the column metadata with headers, tooltips,
 * lookup sources and validation rules, and registers it with ClassRegistry when the class loads.
 * Instances are made blank, from a positional list of strings, or through importData; each value
 * lives in an Fx property object that the getters, setters, setField, contains and the property
 * accessors all share. id, owner, ownerName and selected come from TableClass.
 */
package com.garvitor.apps.systementities;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class Entity extends TableClass
{
    //Database table name
    public static final String TABLE_NAME = "auth_entities";

    //field of Table Class that is linked to another record in the same table,
    //Used to define family hierarchy Parent -> Child, Child2 -> Child
    public static final String LINKED_COLUMN = "parent";
    public static final FieldsData FIELDS_DATA;
    static
    {
        // By the rule names, code alone is UNIQUE as well as required with a length of 2 to 50,
        // description allows up to 200 characters, type up to 15, and level must be at least 1.
        FIELDS_DATA = new FieldsData(List.of(
                new FieldData("id", "Id", FieldType.INTEGER, "Item Id"  , false, "CENTER", ExternalData.NONE, null, null, false, false),
                new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
                new FieldData("code"       , "Code", FieldType.STRING, "Name used as owner", false, "LEFT", ExternalData.NONE, null,
                        List.of(new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 50),
                                new SimpleRule(RuleType.MINLENGTH, 2),
                                new SimpleRule(RuleType.UNIQUE)), false, true),
                new FieldData("description", "Description", FieldType.STRING, "Organizational Unit description", false, "LEFT", ExternalData.NONE, null,
                        List.of(new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
                new FieldData("type"       , "Type", FieldType.STRING, "Organizational Unit Type", false, "LEFT", ExternalData.LIST_HASP, List.of("OrganizationalUnitTypes"),
                        List.of(new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MAXLENGTH, 15)), false, false),
                new FieldData("head", "Head", FieldType.VALUE_KEY, "Head of Organizational Unit", false, "LEFT", ExternalData.TABLE_VALUE_KEY, List.of("employees", "fullname"), null, false, false),
                new FieldData("parent", "Parent", FieldType.INTEGER, "Parent node in hierarchy", false, "CENTER", ExternalData.NONE, null,
                        List.of(new SimpleRule(RuleType.REQUIRED)), false, false),
                new FieldData("level", "Level", FieldType.INTEGER, "Tree level", false, "CENTER", ExternalData.NONE, null,
                        List.of(new SimpleRule(RuleType.REQUIRED),
                                new SimpleRule(RuleType.MIN_INT, 1)), false, false),
                new FieldData("active", "Active", FieldType.BOOLEAN, "Enable/Disable an entity", true, "CENTER", ExternalData.NONE, null,
                        List.of(new SimpleRule(RuleType.REQUIRED)), false, false)
        ));

        // Registration sits inside the static block so it happens once per class load, after
        // FIELDS_DATA is assigned.
        ClassRegistry.register(Entity.class, FIELDS_DATA);
    }

    /**
     * The view shows five columns; the export list adds id, parent and level, and neither list
     * includes ownerName.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS   = List.of("code", "description", "type", "head", "active");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("id", "code", "description", "type", "head", "parent", "level", "active");



    private FxStringProperty code;
    private FxStringProperty description;
    private FxStringProperty type;
    private FxStringProperty head;
    private FxIntegerProperty parent;
    private FxIntegerProperty level;
    private FxBooleanProperty active;


    /**
     * Every property is created here, so getters and setters can be used on a new entity straight
     * away.
     */
    public Entity() {
        super(0, 0);    // Call to the constructor of the superclass
        code = new FxStringProperty("");
        description = new FxStringProperty("");
        type = new FxStringProperty("");
        head = new FxStringProperty("");
        parent = new FxIntegerProperty("");
        level = new FxIntegerProperty("");
        active = new FxBooleanProperty("");
    }

    /**
     * Positions 0 and 1 go to the superclass as integers, positions 2 to 8 fill code through
     * active in order; a list shorter than nine entries fails with an index error.
     */
    public Entity(List<String> list) {
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));
        code = new FxStringProperty(list.get(2));
        description = new FxStringProperty(list.get(3));
        type = new FxStringProperty(list.get(4));
        head = new FxStringProperty(list.get(5));
        parent = new FxIntegerProperty(list.get(6));
        level = new FxIntegerProperty(list.get(7));
        active = new FxBooleanProperty(list.get(8));
    }

    /**
     * Returns null instead of throwing for a row shorter than FIELDS_DATA.size(), and also when
     * Integer.valueOf meets non-numeric text in the first two cells, because NumberFormatException
     * is a subclass of IllegalArgumentException.
     */
    public static Entity importData(List<String> importItem) {
        try {
            if (importItem.size() < FIELDS_DATA.size()) throw new IllegalArgumentException("Row data is incomplete.");
            return new Entity(importItem);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    /**
     * The id is looked up by application name on every call, not stored.
     */
    @Override public int getApplicationId() { return SystemApplications.getApplicationId("SystemEntities"); }

    @Override
    public FieldsData getFieldsData() {
        return FIELDS_DATA;
    }

    @Override public String getTableName() { return TABLE_NAME;}
    /**
     * Tells TableClass code that parent holds the id of another row in this same table.
     */
    @Override public String getLinkedColumn() { return LINKED_COLUMN; }

    /**
     * Getters return null when a property object is absent, matching the lazy creation done in the
     * setters.
     */
    public String getCode() {
        return code == null ? null : code.get();
    }
    public String getDescription() {
        return description == null ? null : description.get();
    }
    public String getType() {
        return type == null ? null : type.get();
    }
    public String getHead() {
        return head == null ? null : head.get();
    }
    public Integer getParent() {
        return parent == null ? null : parent.get();
    }
    public Integer getLevel() {
        return level == null ? null : level.get();
    }
    public Boolean getActive() {
        return active == null ? null : active.get();
    }

    public void setCode(String code) {
        // Each setter creates its property on demand and then sets it, so it also works after a
        // property was never created.
        if (this.code == null) this.code = new FxStringProperty();
        this.code.set(code);
    }
    public void setDescription(String description) {
        if (this.description == null) this.description = new FxStringProperty();
        this.description.set(description);
    }
    public void setType(String type) {
        if (this.type == null) this.type = new FxStringProperty();
        this.type.set(type);
    }
    public void setHead(String head) {
        if (this.head == null) this.head = new FxStringProperty();
        this.head.set(head);
    }
    public void setParent(Integer parent) {
        if (this.parent == null) this.parent = new FxIntegerProperty();
        this.parent.set(parent);
    }
    public void setLevel(Integer level) {
        if (this.level == null) this.level = new FxIntegerProperty();
        this.level.set(level);
    }
    public void setActive(Boolean active) {
        if (this.active == null) this.active = new FxBooleanProperty();
        this.active.set(active);
    }

    @Override
    public String toString() {
        // Single-line summary; description, type and head show empty text when their property is
        // null, the other values are read directly.
        return "Entity{" +
                "id=" + id.get() +
                ", code=" + code.get() +
                ",  description=" + ( description != null ? description.get() : "") +
                ", type=" + ( type != null ? type.get() : "") +
                ", head=" + ( head != null ? head.get() : "") +
                ", parent=" + parent.get() +
                ",  level=" + level.get() +
                ",  active=" + active.get() +
                " }";
    }

    @Override
    public String toClipBoardString() {
        // One labelled value per line, each following line starting with a comma from the previous
        // one, for example "Entity id: 5,\n Code: HR,\n ..." and ending with a newline.
        StringBuilder sb = new StringBuilder();
        sb.append("Entity id: ").append(id.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Type: ").append(type.get());
        sb.append(",\n Head: ").append(head.get());
        sb.append(",\n Parent: ").append(parent.get());
        sb.append(",\n Level: ").append(level.get());
        sb.append(",\n Active: ").append(active.get());
        sb.append("\n");
        return sb.toString();
    }


    /**
     * Joins the values of the requested columns, each followed by "│", lowercases the result and
     * checks for the filter as a substring. For code "HR" and description "Finance" the text is
     * "hr│finance│", so filter "rf" does not match across the two columns. The filter itself is
     * not lowercased here, and an unknown column name throws.
     */
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        SimpleObjectProperty<?> fieldData;
        StringBuilder data = new StringBuilder();
        for (String column: columns) {
            switch (column) {
                case "id"          -> fieldData = id;
                case "owner"       -> fieldData = owner;
                case "ownerName"   -> fieldData = ownerName;
                case "code"        -> fieldData = code;
                case "description" -> fieldData = description;
                case "type"        -> fieldData = type;
                case "head"        -> fieldData = head;
                case "parent"      -> fieldData = parent;
                case "level"       -> fieldData = level;
                case "active"      -> fieldData = active;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            }

            // A null property adds nothing, but the separator is still appended so column
            // boundaries stay in place.
            if (fieldData == null) data.append("");
            else                   data.append(fieldData.get());
            data.append("│") ;
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }


    /**
     * Return the stored property objects themselves, so changes made through them are seen by the
     * getters.
     */
    public FxStringProperty       getCodeProperty()           { return code; }
    public FxStringProperty       getDescriptionProperty()    { return description; }
    public FxStringProperty       getTypeProperty()           { return type; }
    public FxStringProperty       getHeadProperty()           { return head; }
    public FxIntegerProperty      getParentProperty()         { return parent; }
    public FxIntegerProperty      getLevelProperty()          { return level; }
    public FxBooleanProperty      getActiveProperty()         { return active; }

    @Override
    public String getDeleteMessage() {
        // Builds the confirmation text from id, code and description.
        return "Are you sure that you want to delete entity: '" + getId() + " " + getCode() + " " + getDescription() + "'";
    }

    /**
     * Accepts "selected" as well as the data fields; values are cast to the field's type, so a
     * value of the wrong type throws ClassCastException and an unknown name throws
     * IllegalArgumentException.
     */
    @Override
    public void setField(String field, Object value) {
        switch (field) {
            case "id"          -> setId((Integer) value);
            case "owner"       -> setOwner((Integer) value);
            case "ownerName"   -> setOwnerName((String) value);
            case "selected"    -> setSelected((Boolean) value);
            case "code"        -> setCode((String) value);
            case "description" -> setDescription((String) value);
            case "type"        -> setType((String) value);
            case "head"        -> setHead((String) value);
            case "parent"      -> setParent((Integer) value);
            case "level"       -> setLevel((Integer) value);
            case "active"      -> setActive((Boolean) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

}
