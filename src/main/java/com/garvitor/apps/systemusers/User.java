/*
 * Models one row of the auth_users table as a set of observable properties, one per column. A row
 * is built either empty or from a list of twelve strings in column order, and importData wraps
 * that constructor so that a short or unparseable row yields null instead of an exception. Columns
 * are reached by name in two places: setField writes a value through the typed setters, and
 * contains joins the chosen columns into one lowercase string for text filtering. The static
 * FIELDS_DATA list describes the columns and is registered with ClassRegistry when the class is
 * first initialized.
 */
package com.garvitor.apps.systemusers;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class User extends TableClass {

    public static final String TABLE_NAME = "auth_users";
    /**
     * Null, so getLinkedColumn reports that this table has no linked column.
     */
    public static final String LINKED_COLUMN = null;

    /**
     * Holds twelve entries, and importData compares a row's length against this count, so a row
     * must carry at least the twelve values at indices 0 to 11 that the list constructor reads.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
            new FieldData("haspId", "HASP Id", FieldType.INTEGER, "HASP Employee Id", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED)), false, false),
            new FieldData("username", "Username", FieldType.STRING, "Username", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MINLENGTH, 2), new SimpleRule(RuleType.MAXLENGTH, 40), new SimpleRule(RuleType.UNIQUE)), false, true),
            new FieldData("password", "Password", FieldType.STRING, "Password", false, "LEFT", ExternalData.NONE, null, null, true, false),
            new FieldData("expireDate", "Expire Date", FieldType.DATE, "User Account Expire Date", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.DATE_AFTER_TODAY)), false, false),
            new FieldData("mainEntityId", "Main Entity Id", FieldType.INTEGER, "Main Entity Id", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED)), true, false),
            new FieldData("mainEntityName", "Main Entity", FieldType.STRING, "Main Entity Name", false, "LEFT", ExternalData.ENTITIES_LIST, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),
            new FieldData("writeEntities", "Write Entities", FieldType.STRING, "Write Entities", false, "LEFT", ExternalData.NONE, null, null, true, false),
            new FieldData("readEntities", "ReadEntities", FieldType.STRING, "ReadEntities", false, "LEFT", ExternalData.NONE, null, null, true, false),
            new FieldData("groupList", "GroupList", FieldType.STRING, "GroupList", false, "LEFT", ExternalData.NONE, null, null, true, false),
            new FieldData("active", "Active", FieldType.BOOLEAN, "User Enabled/Disabled", true, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED)), false, false)
    ));

    static {
        // Static initializers run in textual order, so this block must stay below FIELDS_DATA; if
        // it were moved above, null would be registered, and the two column lists declared below
        // are not yet set when it runs.
        ClassRegistry.register(User.class, FIELDS_DATA);
    }

    /**
     * Both default lists name the same five columns, each of which appears in FIELDS_DATA, and
     * they leave out id, password and the entity and group fields.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "haspId", "username", "expireDate", "mainEntityName", "active");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "haspId", "username", "expireDate", "mainEntityName", "active");

    // id, owner, ownerName are defined in super TableClass
    private FxIntegerProperty haspId;
    /**
     * Each column is held in a property object that the accessors near the end of the class hand
     * out directly, so code holding one sees every later value passed to the matching setter.
     */
    private FxStringProperty username;
    private FxStringProperty password;
    private FxLocalDateProperty expireDate;
    private FxIntegerProperty mainEntityId;
    private FxStringProperty mainEntityName;
    private FxStringProperty writeEntities;
    private FxStringProperty readEntities;
    private FxStringProperty groupList;
    private FxBooleanProperty active;

    /**
     * Passes 0 and 0 to the superclass and starts every property from an empty string, so a new
     * row has an object behind every column before any setter runs.
     */
    public User() {
        super(0, 0);
        haspId = new FxIntegerProperty("");
        username = new FxStringProperty("");
        password = new FxStringProperty("");
        expireDate = new FxLocalDateProperty("");
        mainEntityId = new FxIntegerProperty("");
        mainEntityName = new FxStringProperty("");
        writeEntities = new FxStringProperty("");
        readEntities = new FxStringProperty("");
        groupList = new FxStringProperty("");
        active = new FxBooleanProperty("");
    }

    /**
     * Reads fixed positions: index 0 and 1 are parsed with Integer.valueOf for the superclass, and
     * indices 2 to 11 become haspId through active, in that order. A non-numeric value at index 0
     * or 1 throws NumberFormatException, and a list shorter than twelve throws
     * IndexOutOfBoundsException.
     */
    public User(List<String> rowData) {
        super(Integer.valueOf(rowData.get(0)), Integer.valueOf(rowData.get(1)));
        haspId = new FxIntegerProperty(rowData.get(2));
        username = new FxStringProperty(rowData.get(3));
        password = new FxStringProperty(rowData.get(4));
        expireDate = new FxLocalDateProperty(rowData.get(5));
        mainEntityId = new FxIntegerProperty(rowData.get(6));
        mainEntityName = new FxStringProperty(rowData.get(7));
        writeEntities = new FxStringProperty(rowData.get(8));
        readEntities = new FxStringProperty(rowData.get(9));
        groupList = new FxStringProperty(rowData.get(10));
        active = new FxBooleanProperty(rowData.get(11));
    }

    /**
     * Returns null when the row has fewer values than FIELDS_DATA, or when the first two values
     * are not integers, because NumberFormatException is a subclass of IllegalArgumentException
     * and the catch below handles it.
     */
    public static User importData(List<String> rowData) {
        try {
            // The length check runs first, so a short row is refused here instead of failing
            // partway through the constructor's get calls.
            if (rowData.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            User item = new User(rowData);
            return item;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looks the id up by the name "SystemUsers" on every call instead of storing it.
        return SystemApplications.getApplicationId("SystemUsers");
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

    /**
     * Each getter returns null instead of throwing when its property field is null, and otherwise
     * returns the property's current value.
     */
    public Integer getHaspId() {
        return haspId == null ? null : haspId.get();
    }

    public String getUsername() {
        return username == null ? null : username.get();
    }

    public String getPassword() {
        return password == null ? null : password.get();
    }

    public LocalDate getExpireDate() {
        return expireDate == null ? null : expireDate.get();
    }

    public Integer getMainEntityId() {
        return mainEntityId == null ? null : mainEntityId.get();
    }

    public String getMainEntityName() {
        return mainEntityName == null ? null : mainEntityName.get();
    }

    public String getWriteEntities() {
        return writeEntities == null ? null : writeEntities.get();
    }

    public String getReadEntities() {
        return readEntities == null ? null : readEntities.get();
    }

    public String getGroupList() {
        return groupList == null ? null : groupList.get();
    }

    public Boolean getActive() {
        return active == null ? null : active.get();
    }

    /**
     * Each setter creates its property only if the field is null, and otherwise updates the
     * existing object in place, so any reference obtained earlier from a property accessor stays
     * attached.
     */
    public void setHaspId(Integer haspId) {
        if (this.haspId == null) {
            this.haspId = new FxIntegerProperty();
        }
        this.haspId.set(haspId);
    }

    public void setUsername(String username) {
        if (this.username == null) {
            this.username = new FxStringProperty();
        }
        this.username.set(username);
    }

    public void setPassword(String password) {
        if (this.password == null) {
            this.password = new FxStringProperty();
        }
        this.password.set(password);
    }

    public void setExpireDate(LocalDate expireDate) {
        if (this.expireDate == null) {
            this.expireDate = new FxLocalDateProperty();
        }
        this.expireDate.set(expireDate);
    }

    public void setMainEntityId(Integer mainEntityId) {
        if (this.mainEntityId == null) {
            this.mainEntityId = new FxIntegerProperty();
        }
        this.mainEntityId.set(mainEntityId);
    }

    public void setMainEntityName(String mainEntityName) {
        if (this.mainEntityName == null) {
            this.mainEntityName = new FxStringProperty();
        }
        this.mainEntityName.set(mainEntityName);
    }

    public void setWriteEntities(String writeEntities) {
        if (this.writeEntities == null) {
            this.writeEntities = new FxStringProperty();
        }
        this.writeEntities.set(writeEntities);
    }

    public void setReadEntities(String readEntities) {
        if (this.readEntities == null) {
            this.readEntities = new FxStringProperty();
        }
        this.readEntities.set(readEntities);
    }

    public void setGroupList(String groupList) {
        if (this.groupList == null) {
            this.groupList = new FxStringProperty();
        }
        this.groupList.set(groupList);
    }

    public void setActive(Boolean active) {
        if (this.active == null) {
            this.active = new FxBooleanProperty();
        }
        this.active.set(active);
    }

    @Override
    public String toString() {
        // Lists every column in declaration order, including password, and calls get on each
        // property directly, with no null check.
        return "User{"
                + "id=" + id.get()
                + ", ownerName=" + ownerName.get()
                + ", haspId=" + haspId.get()
                + ",  username=" + username.get()
                + ",  password=" + password.get()
                + ",  expireDate=" + expireDate.get()
                + ",  mainEntityId=" + mainEntityId.get()
                + ",  mainEntityName=" + mainEntityName.get()
                + ",  writeEntities=" + writeEntities.get()
                + ",  readEntities=" + readEntities.get()
                + ",  groupList=" + groupList.get()
                + ",  active=" + active.get()
                + " }";
    }

    @Override
    public String toClipBoardString() {
        // Writes a shorter, labelled summary that leaves out password, mainEntityId, the entity
        // lists and groupList. Each line after the first begins with a comma and a newline, so the
        // output starts "User id: 5,\n ownerName: ..." and ends with a newline.
        StringBuilder sb = new StringBuilder();
        sb.append("User id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Employee Id: ").append(haspId.get());
        sb.append(",\n Username: ").append(username.get());
        sb.append(",\n Expire Date: ").append(expireDate.get());
        sb.append(",\n Main Entity: ").append(mainEntityName.get());
        sb.append(",\n Active: ").append(active.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        // Concatenates the named columns in the order given and tests the result for the filter.
        // Only the data is lowercased, so lowerCaseFilter must already be lowercase to match. An
        // empty column list gives an empty string, which matches only an empty filter.
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            // Covers the superclass columns id, owner and ownerName as well as this class's
            // fields; any other name, including "selected", throws.
            SimpleObjectProperty<?> columnData = switch (column) {
                case "id" ->
                    id;
                case "owner" ->
                    owner;
                case "ownerName" ->
                    ownerName;
                case "haspId" ->
                    haspId;
                case "username" ->
                    username;
                case "password" ->
                    password;
                case "expireDate" ->
                    expireDate;
                case "mainEntityId" ->
                    mainEntityId;
                case "mainEntityName" ->
                    mainEntityName;
                case "writeEntities" ->
                    writeEntities;
                case "readEntities" ->
                    readEntities;
                case "groupList" ->
                    groupList;
                case "active" ->
                    active;
                default ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            };

            // A property field that is null adds nothing, while a property that holds null is
            // added by StringBuilder.append as the text "null".
            if (columnData == null) {
                data.append("");
            } else {
                data.append(columnData.get());
            }
            // The separator after each value stops a filter from matching across the boundary
            // between columns: username "Ann" and active true give "ann│true│", which contains
            // "ann" but not "anntrue".
            data.append("\u2502");
        }
        // With the example above, a filter of "true" matches because active is among the columns,
        // so every active user matches that filter.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * These return the property objects themselves, not copies of their values, and may return
     * null if a field was never set.
     */
    public FxIntegerProperty getHaspIdProperty() {
        return haspId;
    }

    public FxStringProperty getUsernameProperty() {
        return username;
    }

    public FxStringProperty getPasswordProperty() {
        return password;
    }

    public FxLocalDateProperty getExpireDateProperty() {
        return expireDate;
    }

    public FxIntegerProperty getMainEntityIdProperty() {
        return mainEntityId;
    }

    public FxStringProperty getMainEntityNameProperty() {
        return mainEntityName;
    }

    public FxStringProperty getWriteEntitiesProperty() {
        return writeEntities;
    }

    public FxStringProperty getReadEntitiesProperty() {
        return readEntities;
    }

    public FxStringProperty getGroupListProperty() {
        return groupList;
    }

    public FxBooleanProperty getActiveProperty() {
        return active;
    }

    @Override
    public String getDeleteMessage() {
        // Builds the prompt from id, haspId and username, so a row with id 7, haspId 1234 and
        // username "admin" produces "...delete user: '7 1234 admin'"; a null getter result appears
        // as "null".
        return "Are you sure that you want to delete user: '" + getId() + " " + getHaspId() + " " + getUsername() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Casts the value to the type of the target setter, so a value of the wrong type throws
        // ClassCastException, while null passes the cast and clears the field's value. Unknown
        // names throw IllegalArgumentException.
        switch (field) {
            case "id" ->
                setId((Integer) value);
            case "owner" ->
                setOwner((Integer) value);
            case "ownerName" ->
                setOwnerName((String) value);
            // "selected" is accepted here but not by contains, which throws for it.
            case "selected" ->
                setSelected((Boolean) value);
            case "haspId" ->
                setHaspId((Integer) value);
            case "username" ->
                setUsername((String) value);
            case "password" ->
                setPassword((String) value);
            case "expireDate" ->
                setExpireDate((LocalDate) value);
            case "mainEntityId" ->
                setMainEntityId((Integer) value);
            case "mainEntityName" ->
                setMainEntityName((String) value);
            case "writeEntities" ->
                setWriteEntities((String) value);
            case "readEntities" ->
                setReadEntities((String) value);
            case "groupList" ->
                setGroupList((String) value);
            case "active" ->
                setActive((Boolean) value);
            default ->
                throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

}
