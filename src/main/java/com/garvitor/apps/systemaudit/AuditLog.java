/*
 * Holds one audit record as a table row. It extends TableClass, which supplies the id and owner,
 * and keeps its seven event fields as JavaFX string properties. FIELDS_DATA and the default column
 * lists describe the columns to the generic table code. The constructors, importData and setField
 * fill a record from a row of strings or from single field values, and the getters, contains,
 * toString and toClipBoardString read the same properties back. SystemAuditPresenter reuses these
 * static descriptors and builds records through the list constructor.
 */
package com.garvitor.apps.systemaudit;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;

public class AuditLog extends TableClass {

    /**
     * Both values are returned unchanged by getTableName and getLinkedColumn here and by the
     * presenter's overrides, so any change reaches both classes.
     */
    public static final String TABLE_NAME = "none";
    public static final String LINKED_COLUMN = null;

    /**
     * Nine column descriptors in row order. The names must match the cases in contains and
     * setField, and the order matches the indexes the list constructor reads. The "type" column is
     * given the names of every AuditType constant as its list of choices, for example "LOGIN" or
     * "FAILED_LOGIN_ATTEMPT".
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER,
                    "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
            new FieldData("ownerName", "Owner", FieldType.STRING,
                    "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
            new FieldData("dateTime", "Date Time", FieldType.STRING,
                    "Event DateTime", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("user", "Username", FieldType.STRING,
                    "Username", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("ipAddress", "ip Address", FieldType.STRING,
                    "Ip Address", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("type", "Type", FieldType.STRING,
                    "Event Type", false, "LEFT", ExternalData.LIST, Arrays.stream(AuditType.values()).map(Enum::name).collect(Collectors.toList()), null, false, false),
            new FieldData("table", "Table", FieldType.STRING,
                    "Data Table", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("dataIds", "Data", FieldType.STRING,
                    "Data Rows", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("description", "Description", FieldType.STRING,
                    "Event description", false, "LEFT", ExternalData.NONE, null, null, false, false))
    );

    /**
     * Both lists leave out id and ownerName. The presenter hands out copies, so callers can change
     * a copy without touching these immutable lists.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "dateTime", "user", "ipAddress", "type", "table", "dataIds", "description");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "dateTime", "user", "ipAddress", "type", "table", "dataIds", "description");

    private FxStringProperty dateTime;
    private FxStringProperty user;
    private FxStringProperty ipAddress;
    private FxStringProperty type;
    private FxStringProperty table;
    private FxStringProperty dataIds;
    private FxStringProperty description;

    /**
     * Builds an empty record with id and owner 0 and every event field set to an empty string
     * rather than null.
     */
    public AuditLog() {
        super(0, 0);
        this.dateTime = new FxStringProperty("");
        this.user = new FxStringProperty("");
        this.ipAddress = new FxStringProperty("");
        this.type = new FxStringProperty("");
        this.table = new FxStringProperty("");
        this.dataIds = new FxStringProperty("");
        this.description = new FxStringProperty("");
    }

    /**
     * Reads the row by position: entries 0 and 1 are parsed as integers for the TableClass
     * constructor, and entries 2 to 8 fill dateTime through description. A row shorter than nine
     * entries throws IndexOutOfBoundsException, and a non-numeric entry 0 or 1 throws
     * NumberFormatException.
     */
    public AuditLog(List<String> data) {
        super(Integer.valueOf(data.get(0)), Integer.valueOf(data.get(1)));
        this.dateTime = new FxStringProperty(data.get(2));
        this.user = new FxStringProperty(data.get(3));
        this.ipAddress = new FxStringProperty(data.get(4));
        this.type = new FxStringProperty(data.get(5));
        this.table = new FxStringProperty(data.get(6));
        this.dataIds = new FxStringProperty(data.get(7));
        this.description = new FxStringProperty(data.get(8));
    }

    /**
     * Returns null instead of throwing for a short row or a bad number. NumberFormatException
     * extends IllegalArgumentException, so a row such as ["x", "1", ...] is caught here and also
     * yields null.
     */
    public static AuditLog importData(List<String> row) {
        try {
            // Checked before construction so that a row shorter than the descriptor count fails
            // here, not with an index error inside the constructor.
            if (row.size() < FIELDS_DATA.size())
                throw new IllegalArgumentException("Row data is incomplete.");
            return new AuditLog(row);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        return SystemApplications.getApplicationId("SystemAudit");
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
     * Getter for property 'dateTime'.
     *
     * @return Value for property 'dateTime'.
     */
    public String getDateTime() {
        // Each getter returns null when its property is absent, so callers never have to
        // dereference a null property.
        return dateTime == null ? null : dateTime.get();
    }

    /**
     * Getter for property 'user'.
     *
     * @return Value for property 'user'.
     */
    public String getUser() {
        return user == null ? null : user.get();
    }

    /**
     * Getter for property 'ipAddress'.
     *
     * @return Value for property 'ipAddress'.
     */
    public String getIpAddress() {
        return ipAddress == null ? null : ipAddress.get();
    }

    /**
     * Getter for property 'type'.
     *
     * @return Value for property 'type'.
     */
    public String getType() {
        return type == null ? null : type.get();
    }

    /**
     * Getter for property 'table'.
     *
     * @return Value for property 'table'.
     */
    public String getTable() {
        return table == null ? null : table.get();
    }

    /**
     * Getter for property 'dataIds'.
     *
     * @return Value for property 'dataIds'.
     */
    public String getDataIds() {
        return dataIds == null ? null : dataIds.get();
    }

    /**
     * Getter for property 'description'.
     *
     * @return Value for property 'description'.
     */
    public String getDescription() {
        return description == null ? null : description.get();
    }

    /**
     * Setter for property 'dateTime'.
     *
     * @param dateTime Value to set for property 'dateTime'.
     */
    public void setDateTime(String dateTime) {
        // Each setter creates the property on first use, so setting a value always succeeds even
        // if the field was null.
        if (this.dateTime == null) this.dateTime = new FxStringProperty();
        this.dateTime.set(dateTime);
    }

    /**
     * Setter for property 'user'.
     *
     * @param user Value to set for property 'user'.
     */
    public void setUser(String user) {
        if (this.user == null) this.user = new FxStringProperty();
        this.user.set(user);
    }

    /**
     * Setter for property 'ipAddress'.
     *
     * @param ipAddress Value to set for property 'ipAddress'.
     */
    public void setIpAddress(String ipAddress) {
        if (this.ipAddress == null) this.ipAddress = new FxStringProperty();
        this.ipAddress.set(ipAddress);
    }

    /**
     * Setter for property 'type'.
     *
     * @param type Value to set for property 'type'.
     */
    public void setType(String type) {
        if (this.type == null) this.type = new FxStringProperty();
        this.type.set(type);
    }

    /**
     * Setter for property 'table'.
     *
     * @param table Value to set for property 'table'.
     */
    public void setTable(String table) {
        if (this.table == null) this.table = new FxStringProperty();
        this.table.set(table);
    }

    /**
     * Setter for property 'dataIds'.
     *
     * @param dataIds Value to set for property 'dataIds'.
     */
    public void setDataIds(String dataIds) {
        if (this.dataIds == null) this.dataIds = new FxStringProperty();
        this.dataIds.set(dataIds);
    }

    /**
     * Setter for property 'description'.
     *
     * @param description Value to set for property 'description'.
     */
    public void setDescription(String description) {
        if (this.description == null) this.description = new FxStringProperty();
        this.description.set(description);
    }

    @Override
    public String toString() {
        return "AuditLog{" +
                "id=" + id.get() +
                ", ownerName=" + ownerName.get() +
                ", dateTime=" + dateTime.get() +
                ", " +
                " user=" + user.get() +
                ", " +
                " ipAddress=" + ipAddress.get() +
                ", " +
                " type=" + type.get() +
                ", " +
                " table=" + table.get() +
                ", " +
                " dataIds=" + dataIds.get() +
                ", " +
                " description=" + description.get() + " }";
    }

    /**
     * Puts one labelled field on each line, separated by a comma and newline, and ends with a
     * newline so that copied records stay apart when pasted together.
     */
    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Audit id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Date Time: ").append(dateTime.get());
        sb.append(",\n Username: ").append(user.get());
        sb.append(",\n ip Address: ").append(ipAddress.get());
        sb.append(",\n Type: ").append(type.get());
        sb.append(",\n Table: ").append(table.get());
        sb.append(",\n Data: ").append(dataIds.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Joins the chosen columns' values into one string and tests whether it contains the filter.
     * Only the joined text is lower-cased, not the filter, so the caller must pass the filter in
     * lower case. For example, columns [user, type] holding "Admin" and "LOGIN" give
     * "admin│login│", which matches "login".
     */
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            // Accepts "owner" as well as the names in FIELDS_DATA. Any other column name throws
            // instead of being skipped.
            SimpleObjectProperty<?> columnData = switch (column) {
                case "id" -> id;
                case "owner" -> owner;
                case "ownerName" -> ownerName;
                case "dateTime" -> dateTime;
                case "user" -> user;
                case "ipAddress" -> ipAddress;
                case "type" -> type;
                case "table" -> table;
                case "dataIds" -> dataIds;
                case "description" -> description;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            };
            // A missing property adds nothing, while a property that holds null adds the text
            // "null" through StringBuilder.append.
            if (columnData == null) data.append("");
            else data.append(columnData.get());
            // The separator after each value keeps a filter from matching text that spans two
            // neighbouring columns, unless the filter itself contains this character.
            data.append("\u2502");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    public FxStringProperty getDateTimeProperty() {
        return dateTime;
    }

    public FxStringProperty getUserProperty() {
        return user;
    }

    public FxStringProperty getIpAddressProperty() {
        return ipAddress;
    }

    public FxStringProperty getTypeProperty() {
        return type;
    }

    public FxStringProperty getTableProperty() {
        return table;
    }

    public FxStringProperty getDataIdsProperty() {
        return dataIds;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    /**
     * Returns an empty string, so this record supplies no delete confirmation text.
     */
    @Override
    public String getDeleteMessage() {
        return "";
    }

    /**
     * Sets a field by its column name and casts the value to that field's type: Integer for id and
     * owner, String for the rest. A value of the wrong type throws ClassCastException, and an
     * unknown name throws IllegalArgumentException.
     */
    @Override
    public void setField(String field, Object value) {
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);

            case "dateTime" -> setDateTime((String) value);
            case "user" -> setUser((String) value);
            case "ipAddress" -> setIpAddress((String) value);
            case "type" -> setType((String) value);
            case "table" -> setTable((String) value);
            case "dataIds" -> setDataIds((String) value);
            case "description" -> setDescription((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
