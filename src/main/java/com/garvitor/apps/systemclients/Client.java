/*
 * Client models one registered system client as a row of the auth_clients table, holding its
 * values in property objects that a table view can bind to. FIELDS_DATA describes every column
 * with its type and validation rules and is registered with ClassRegistry when the class
 * initializes; the default view and export lists pick from those column names. Rows arrive as
 * string lists through importData or the list constructor, edits arrive by column name through
 * setField, and contains joins chosen column values so the table can filter rows by a lowercase
 * search text. The name switches in contains and setField throw on unknown names, so they must
 * stay in step with FIELDS_DATA.
 */
package com.garvitor.apps.systemclients;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxLocalDateTimeProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class Client extends TableClass {

    public static final String TABLE_NAME = "auth_clients";
    /**
     * There is no linked column; getLinkedColumn and the presenter both hand out this null.
     */
    public static final String LINKED_COLUMN = null;

    /**
     * Column definitions in display order. Hostname is required and must be 2 to 40 characters
     * long; ipAddress, entities and active are required; id, ownerName, password and
     * registrationDate carry no rules. The entities column takes its choices from a cache map
     * named by the two keys given.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(//
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false), //
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false), //
            new FieldData("hostname", "Host name", FieldType.STRING, "Client Host name", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MINLENGTH, 2), new SimpleRule(RuleType.MAXLENGTH, 40)), false, true),//
            new FieldData("ipAddress", "IP Address", FieldType.STRING, "IP Address", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED)), false, true), //
            new FieldData("password", "Password", FieldType.STRING, "Password", false, "LEFT", ExternalData.NONE, null, null, true, false), //
            new FieldData("entities", "Entities", FieldType.MULTIVALUE_VALUE_KEY, "Client Entities", false, "LEFT", ExternalData.CACHE_MAP, List.of("ENTITIES_CODE_ID", "ENTITIES_CODES_LIST"), List.of(new SimpleRule(RuleType.REQUIRED)), false,false),
            new FieldData("registrationDate", "Registration Date", FieldType.DATETIME, "Requested Registration Date", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("active", "Active", FieldType.BOOLEAN, "Client Enabled/Disabled", true, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED)), false, false)
    ));

    /**
     * Columns shown by default, leaving out id, ownerName and password; the presenter hands out
     * copies because List.of lists cannot be changed.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(//
            "hostname",
            "ipAddress",
            "entities",
            "registrationDate",
            "active"
    );

    /**
     * Same columns as the default view, used when exporting.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "hostname",
            "ipAddress",
            "entities",
            "registrationDate",
            "active"
    );

    private FxStringProperty hostname;
    private FxStringProperty ipAddress;
    private FxStringProperty password;
    private FxStringProperty entities;
    private FxLocalDateTimeProperty registrationDate;
    private FxBooleanProperty active;

    static {
        // Runs once when Client is first initialized, so ClassRegistry knows these fields as soon
        // as the class is used.
        ClassRegistry.register(Client.class, FIELDS_DATA);
    }

    /**
     * Empty client with both base values 0 and every property built from an empty string, so no
     * property field starts out null.
     */
    public Client() {
        super(0, 0);
        hostname = new FxStringProperty("");
        ipAddress = new FxStringProperty("");
        password = new FxStringProperty("");
        entities = new FxStringProperty("");
        registrationDate = new FxLocalDateTimeProperty("");
        active = new FxBooleanProperty("");
    }

    /**
     * Reads the row by position: entries 0 and 1 are parsed as integers for the base class, and
     * entries 2 to 7 become hostname, ipAddress, password, entities, registrationDate and active.
     * A non-numeric entry 0 or 1 throws NumberFormatException.
     */
    public Client(List<String> list) {
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));
        hostname = new FxStringProperty(list.get(2));
        ipAddress = new FxStringProperty(list.get(3));
        password = new FxStringProperty(list.get(4));
        entities = new FxStringProperty(list.get(5));
        registrationDate = new FxLocalDateTimeProperty(list.get(6));
        active = new FxBooleanProperty(list.get(7));
    }

    /**
     * Returns null instead of throwing when the row has fewer entries than FIELDS_DATA reports or
     * when parsing fails. NumberFormatException is an IllegalArgumentException, so it is caught
     * too; for example, a row starting with "abc" yields null.
     */
    public static Client importData(List<String> row) {
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }

            Client item = new Client(row);

            return item;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looked up by the same "SystemClients" name that the client-side proxy and the presenter
        // use.
        return SystemApplications.getApplicationId("SystemClients");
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
     * Each getter returns null for a property that was never created, rather than throwing.
     */
    public String getHostname() {
        return hostname == null ? null : hostname.get();
    }

    public String getIpAddress() {
        return ipAddress == null ? null : ipAddress.get();
    }

    public String getPassword() {
        return password == null ? null : password.get();
    }

    public String getEntities() {
        return entities == null ? null : entities.get();
    }

    public LocalDateTime getRegistrationDate() {
        return registrationDate == null ? null : registrationDate.get();
    }

    public Boolean getActive() {
        return active == null ? null : active.get();
    }

    /**
     * Each setter creates its property on first use and afterwards reuses the same property object
     * instead of replacing it.
     */
    public void setHostname(String hostname) {
        if (this.hostname == null) {
            this.hostname = new FxStringProperty();
        }

        this.hostname.set(hostname);
    }

    public void setIpAddress(String ipAddress) {
        if (this.ipAddress == null) {
            this.ipAddress = new FxStringProperty();
        }

        this.ipAddress.set(ipAddress);
    }

    public void setPassword(String password) {
        if (this.password == null) {
            this.password = new FxStringProperty();
        }

        this.password.set(password);
    }

    public void setEntities(String entities) {
        if (this.entities == null) {
            this.entities = new FxStringProperty();
        }

        this.entities.set(entities);
    }

    public void setRegistrationDate(LocalDateTime registrationDate) {
        if (this.registrationDate == null) {
            this.registrationDate = new FxLocalDateTimeProperty();
        }

        this.registrationDate.set(registrationDate);
    }

    public void setActive(Boolean active) {
        if (this.active == null) {
            this.active = new FxBooleanProperty();
        }

        this.active.set(active);
    }

    @Override
    public String toString() {
        // A null property prints as empty text; password is left out of the output.
        return "Client{"
                + "id=" + (id != null ? id.get() : "")
                + ", ownerName=" + (ownerName != null ? ownerName.get() : "")
                + ", hostname=" + (hostname != null ? hostname.get() : "")
                + ", ipAddress=" + (ipAddress != null ? ipAddress.get() : "")
                + ", entities=" + (entities != null ? entities.get() : "")
                + ", registrationDate=" + (registrationDate != null ? registrationDate.get() : "")
                + ", active=" + (active != null ? active.get() : "")
                + '}';
    }

    @Override
    public String toClipBoardString() {
        // Multi-line text for the clipboard, without the password. Unlike toString, it reads every
        // property directly, so each one must be set.
        StringBuilder sb = new StringBuilder();
        sb.append("System client id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Host name: ").append(hostname.get());
        sb.append(",\n IP Address: ").append(ipAddress.get());
        sb.append(",\n Entities: ").append(entities.get());
        sb.append(",\n Registration Date: ").append(registrationDate.get());
        sb.append(",\n Active: ").append(active.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        // Filters a row: the values of the requested columns are joined, each followed by a
        // separator character, and the joined text is lowercased and searched for the filter,
        // which the caller must already have lowercased. Example: columns hostname and active
        // holding pc-01 and true give pc-01, separator, true, separator, which matches "01".
        SimpleObjectProperty columnData;
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            switch (column) {
                case "id":
                    columnData = id;
                    break;
                case "owner":
                    columnData = owner;
                    break;
                case "ownerName":
                    columnData = ownerName;
                    break;
                case "hostname":
                    columnData = hostname;
                    break;
                case "ipAddress":
                    columnData = ipAddress;
                    break;
                case "password":
                    columnData = password;
                    break;
                case "entities":
                    columnData = entities;
                    break;
                case "registrationDate":
                    columnData = registrationDate;
                    break;
                case "active":
                    columnData = active;
                    break;
                default:
                    // An unknown column name aborts the whole search; "selected", which setField
                    // accepts, is not handled here.
                    throw new IllegalArgumentException("Unknown field: " + column);
            }
            if (columnData == null) {
                // A missing property adds no text but still gets its separator.
                data.append("");
            } else {
                data.append(columnData.get());
            }
            data.append("\u2502");
        }

        // Only the joined text is lowercased, so an uppercase letter in the filter never matches.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * The property accessors return the property objects themselves, so a table column or form can
     * bind to them.
     */
    public FxStringProperty getHostnameProperty() {
        return hostname;
    }

    public FxStringProperty getIpAddressProperty() {
        return ipAddress;
    }

    public FxStringProperty getPasswordProperty() {
        return password;
    }

    public FxStringProperty getEntitiesProperty() {
        return entities;
    }

    public FxLocalDateTimeProperty getRegistrationDateProperty() {
        return registrationDate;
    }

    public FxBooleanProperty getActiveProperty() {
        return active;
    }

    @Override
    public String getDeleteMessage() {
        // The confirmation names the client by its id and host name.
        return "Are you sure that you want to delete system client: '" + getId() + " " + getHostname() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Assigns a value by column name, casting it to the setter's type. A value of another type
        // throws ClassCastException and an unknown name throws IllegalArgumentException. Besides
        // the FIELDS_DATA names, it accepts owner and selected.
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

            case "hostname":
                setHostname((String) value);
                break;

            case "ipAddress":
                setIpAddress((String) value);
                break;

            case "password":
                setPassword((String) value);
                break;

            case "entities":
                setEntities((String) value);
                break;

            case "registrationDate":
                setRegistrationDate((LocalDateTime) value);
                break;

            case "active":
                setActive((Boolean) value);
                break;

            default:
                throw new IllegalArgumentException("Unknown field: " + field);
        }

    }
}
