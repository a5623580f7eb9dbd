/*
 * Defines one maintenance-action row for a table application. It holds a static field schema
 * (column names, labels, types, validation rules, lookup sources), which is registered with
 * ClassRegistry when the class loads. It also holds five string properties alongside the id, owner
 * and ownerName inherited from TableClass. Rows arrive as string lists through importData or the
 * list constructor; setField and the typed setters write values by field name, and contains joins
 * the chosen columns into one lower-cased string for filtering.
 */
package com.garvitor.apps.maintenanceactions;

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

public class MaintenanceAction extends TableClass{
    public static final String TABLE_NAME = "maintenance_actions";
    public static final String LINKED_COLUMN = null;
    /**
     * Seven field descriptors in column order. Only code carries a UNIQUE rule. The maintenance
     * and system fields point at the code column of the maintenance_tasks and systems tables, and
     * type is limited to a fixed list of three values.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
        new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
        new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
        new FieldData("code", "Code", FieldType.STRING, "Action short code", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20), new SimpleRule(RuleType.UNIQUE)), false, true),
        new FieldData("description", "Description", FieldType.STRING, "Action description", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
        new FieldData("maintenance", "Maintenance", FieldType.STRING, "Parent maintenance task code", false, "LEFT", ExternalData.TABLE, List.of("maintenance_tasks", "code"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
        new FieldData("system", "System", FieldType.STRING, "System code", false, "LEFT", ExternalData.TABLE, List.of("systems", "code"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
        new FieldData("type", "Type", FieldType.STRING, "Action type", false, "LEFT", ExternalData.LIST, List.of("ACT", "MEASURE", "CHECK"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false)));
    static {//every class that extends TableClass need to register itself
        // Static initializers run in textual order, so this registration sees the already built
        // FIELDS_DATA; moving the block above that field would register null.
        ClassRegistry.register(MaintenanceAction.class, FIELDS_DATA);}
    /**
     * Both lists hold the same five fields and leave out id and ownerName; the presenter hands out
     * copies of them.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("code", "description", "maintenance", "system", "type");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("code", "description", "maintenance", "system", "type");

    //<editor-fold defaultstate="collapsed" desc="attributes">
    private FxStringProperty code;
    private FxStringProperty description;
    private FxStringProperty maintenance;
    private FxStringProperty system;
    private FxStringProperty type;
    //</editor-fold>
    
    public MaintenanceAction() {
        // A blank item: both integers passed to TableClass are 0, and every property starts as an
        // empty string rather than null.
        super(0, 0);
        this.code = new FxStringProperty("");
        this.description = new FxStringProperty("");
        this.maintenance = new FxStringProperty("");
        this.system = new FxStringProperty("");
        this.type = new FxStringProperty("");
    }
    
    /**
     * Needs at least seven entries in the order id-like integer, second integer, code,
     * description, maintenance, system, type. The first two are parsed with Integer.valueOf, so a
     * non-numeric string throws NumberFormatException, and a shorter list throws
     * IndexOutOfBoundsException.
     */
    public MaintenanceAction(List<String> list) {
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));
        this.code = new FxStringProperty(list.get(2));
        this.description = new FxStringProperty(list.get(3));
        this.maintenance = new FxStringProperty(list.get(4));
        this.system = new FxStringProperty(list.get(5));
        this.type = new FxStringProperty(list.get(6));
    }
    
    /**
     * Returns null instead of throwing when the row has fewer entries than FIELDS_DATA reports.
     * NumberFormatException is a subclass of IllegalArgumentException, so a row whose first entry
     * is "abc" also yields null rather than an exception.
     */
    public static MaintenanceAction importData(List<String> row){
        try {
            if (row.size()<FIELDS_DATA.size()) throw new IllegalArgumentException("Row data is incomplete.");
            return new MaintenanceAction(row);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
    
    @Override
    public int getApplicationId(){
        // Looked up by the name "MaintenanceActions", the same string the presenter and the
        // client-side skeleton use.
        return SystemApplications.getApplicationId("MaintenanceActions");}
    @Override
    public FieldsData getFieldsData(){
        return FIELDS_DATA;}
    @Override
    public String getTableName(){
        return TABLE_NAME;}
    @Override
    public String getLinkedColumn(){
        return LINKED_COLUMN;}

    /**
     * The getters tolerate a null property and return null for it, matching the setters below,
     * which create a property on first use.
     */
    public String getCode() {
        return code == null ? null:code.get();
    }
    public String getDescription() {
        return description == null ? null:description.get();
    }
    public String getMaintenance() {
        return maintenance == null ? null:maintenance.get();
    }
    public String getSystem() {
        return system == null ? null:system.get();
    }
    public String getType() {
        return type == null ? null:type.get();
    }

    /**
     * Each setter creates its property if it is missing and then stores the value; a null argument
     * is stored as is.
     */
    public void setCode(String code) {
        if(this.code == null){
            this.code = new FxStringProperty();
        }
        this.code.set(code);
    }
    public void setDescription(String description) {
        if(this.description == null){
            this.description = new FxStringProperty();
        }
        this.description.set(description);
    }
    public void setMaintenance(String maintenance) {
        if(this.maintenance == null){
            this.maintenance = new FxStringProperty();
        }
        this.maintenance.set(maintenance);
    }
    public void setSystem(String system) {
        if(this.system == null){
            this.system = new FxStringProperty();
        }
        this.system.set(system);
    }
    public void setType(String type) {
        if(this.type == null){
            this.type = new FxStringProperty();
        }
        this.type.set(type);
    }

    @Override
    public String toString() {
        // Unlike the getters, this calls get() directly on every property, including the inherited
        // id and ownerName, so all of them must be non-null here.
        return "MaintenanceAction" + "{" + "id=" + id.get() + ", ownerName=" + ownerName.get() +", code=" + code.get() + ",  description=" + description.get() + ",  maintenance=" + maintenance.get() + ",  system=" + system.get() + ",  type=" + type.get() +" }";
    }

    @Override
    public String toClipBoardString() {
        // Builds a multi-line block with one labelled value per line and a trailing newline; like
        // toString, it reads each property directly.
        StringBuilder sb = new StringBuilder();
        sb.append("Maintenance Action").append(" id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Maintenance: ").append(maintenance.get());
        sb.append(",\n System: ").append(system.get());
        sb.append(",\n Type: ").append(type.get());
        sb.append("\n");
        
        return sb.toString();}
        
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        // Appends each requested column's value followed by the U+2502 box-drawing separator,
        // lowercases the whole text and looks for the filter. The filter must already be
        // lowercase, because only the row text is lowered. For columns [code, type] with values
        // "A1" and "CHECK", the text is "a1│check│", and the filter "eck" matches. The separator
        // stops a match spanning two adjacent values.
        StringBuilder data = new StringBuilder();
        for(String column:columns){
            SimpleObjectProperty columnData;
            switch(column){
                case "id":
                    columnData = id;
                    break;
                case "owner":
                    columnData = owner;
                    break;
                case "ownerName":
                    columnData = ownerName;
                    break;
                case "code":
                    columnData = code;
                    break;
                case "description":
                    columnData = description;
                    break;
                case "maintenance":
                    columnData = maintenance;
                    break;
                case "system":
                    columnData = system;
                    break;
                case "type":
                    columnData = type;
                    break;
                default:
                    // An unknown column name aborts the whole check rather than being skipped;
                    // "owner" is accepted here even though it is not in FIELDS_DATA.
                    throw new IllegalArgumentException("Unknown field: " + column);
            }
            // A null property adds nothing, but a null value inside a property is appended by
            // StringBuilder as the text "null".
            if(columnData == null){
                data.append("");
            }else{
                data.append(columnData.get());
            }
            data.append("\u2502");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * These return the property objects themselves, so a caller that binds to or sets them changes
     * what the getters and toString report.
     */
    public FxStringProperty getCodeProperty() {
        return code;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxStringProperty getMaintenanceProperty() {
        return maintenance;
    }

    public FxStringProperty getSystemProperty() {
        return system;
    }

    public FxStringProperty getTypeProperty() {
        return type;
    }

    @Override
    public String getDeleteMessage() {
        // Uses the null-tolerant getters, so a missing code or description appears as "null" in
        // the message.
        return "Are you sure that you want to delete maintenance action: '"+getId()+" "+getCode()+" "+getDescription()+"'";
    }
    
    @Override
    public void setField(String field, Object value) {
        // Casts value to the type each setter takes, so a value of the wrong type throws
        // ClassCastException. Unlike contains, this accepts "selected"; like contains, it rejects
        // unknown names.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "code" -> setCode((String) value);
            case "description" -> setDescription((String) value);
            case "maintenance" -> setMaintenance((String) value);
            case "system" -> setSystem((String) value);
            case "type" -> setType((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
