/*
 * Models one server session as a table row: host IP, hostname, connection time, username and login
 * time, each held in a property object next to the id and owner kept by TableClass. FIELDS_DATA
 * describes the seven fields and is registered with ClassRegistry when the class is initialized.
 * Rows are built from positional string lists, and importData turns bad rows into null. Values are
 * read and written through typed accessors or by name through setField, and contains filters rows
 * by joining the chosen column values into one text.
 */
package com.garvitor.apps.serversessions;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxLocalDateTimeProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class ServerSession extends TableClass {

    /**
     * Returned as is by getTableName here and by ServerSessionsPresenter.getTableName.
     */
    public final static String TABLE_NAME = "unavailable";
    /**
     * Null, so getLinkedColumn here and in the presenter both return null.
     */
    public static final String LINKED_COLUMN = null;

    /**
     * Seven field descriptions, and only ownerName uses ExternalData.ENTITIES_LIST. The same
     * object is returned by getFieldsData here and in the presenter, and its size is the shortest
     * row importData accepts.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(
            List.of(
                    new FieldData("id", "Id", FieldType.INTEGER,
                            "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
                    new FieldData("ownerName", "Owner", FieldType.STRING,
                            "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
                    new FieldData("hostIP", "Host IP", FieldType.STRING,
                            "Connected host IP", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("hostname", "Hostname", FieldType.STRING,
                            "Connected Hostname", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("clientConnectionDateTime", "Connection Time", FieldType.DATETIME,
                            "Host Connection DateTime", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("username", "Username", FieldType.STRING,
                            "Current logged in user", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("userLoginDateTime", "User Time", FieldType.DATETIME,
                            "User login DateTime", false, "CENTER", ExternalData.NONE, null, null, false, false)
            )
    );

    static {
        // FIELDS_DATA is declared above this block, so static initialization has already built it
        // by the time it is registered.
        ClassRegistry.register(ServerSession.class, FIELDS_DATA);
    }

    /**
     * The default view and export lists are identical and leave out id and ownerName. Both are
     * immutable List.of lists, which the presenter copies before handing them out.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "hostIP", "hostname", "clientConnectionDateTime", "username", "userLoginDateTime"
    );
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "hostIP", "hostname", "clientConnectionDateTime", "username", "userLoginDateTime"
    );

    /**
     * The accessors below read and write values through these property objects, and the
     * get...Property methods hand out the same objects.
     */
    private FxStringProperty     hostIP;
    private FxStringProperty     hostname;
    private FxLocalDateTimeProperty clientConnectionDateTime;
    private FxStringProperty     username;
    private FxLocalDateTimeProperty userLoginDateTime;

    /**
     * Starts id and owner at 0 and passes the empty string to every property constructor.
     */
    public ServerSession() {
        super(0, 0);
        hostIP   = new FxStringProperty("");
        hostname = new FxStringProperty("");
        clientConnectionDateTime = new FxLocalDateTimeProperty("");
        username = new FxStringProperty("");
        userLoginDateTime = new FxLocalDateTimeProperty("");
    }

    /**
     * Reads positions 0 to 6. Positions 0 and 1 are parsed with Integer.valueOf for the
     * superclass, then come host IP, hostname, connection time, username and login time. A
     * non-numeric value at 0 or 1 throws NumberFormatException, and fewer than seven entries
     * throws IndexOutOfBoundsException.
     */
    public ServerSession(List<String> list) {
        super(Integer.valueOf(list.get(0)),Integer.valueOf(list.get(1)));
        hostIP   = new FxStringProperty(list.get(2));
        hostname = new FxStringProperty(list.get(3));
        clientConnectionDateTime = new FxLocalDateTimeProperty(list.get(4));
        username = new FxStringProperty(list.get(5));
        userLoginDateTime = new FxLocalDateTimeProperty(list.get(6));
    }

    /**
     * Returns null instead of throwing when the row is shorter than FIELDS_DATA.size() or when the
     * constructor throws any IllegalArgumentException, including the NumberFormatException from
     * parsing. For example, a row starting with "x" yields null. Other exceptions are not caught.
     */
    public static ServerSession importData(List<String> row) {
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }

            return new ServerSession(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looks up the same "ServerSessions" key that the presenter's getAID uses.
        return SystemApplications.getApplicationId("ServerSessions");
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

    public String getHostIP() {
        // Each getter returns null while its property object is absent.
        return hostIP == null ? null : hostIP.get();
    }

    public String getHostname() {
        return hostname == null ? null : hostname.get();
    }

    public LocalDateTime getClientConnectionDateTime() {
        return clientConnectionDateTime == null ? null : clientConnectionDateTime.get();
    }

    public String getUsername() {
        return username == null ? null : username.get();
    }

    public LocalDateTime getUserLoginDateTime() {
        return userLoginDateTime == null ? null : userLoginDateTime.get();
    }

    /**
     * Each setter creates the property only when it is absent, so an existing property keeps its
     * identity and anything holding it through a get...Property method sees the new value.
     */
    public void setHostIP(String hostIP) {
        if (this.hostIP == null) {
            this.hostIP = new FxStringProperty();
        }
        this.hostIP.set(hostIP);
    }

    public void setHostname(String hostname) {
        if (this.hostname == null) {
            this.hostname = new FxStringProperty();
        }
        this.hostname.set(hostname);
    }

    public void setClientConnectionDateTime(LocalDateTime clientConnectionDateTime) {
        if (this.clientConnectionDateTime == null) {
            this.clientConnectionDateTime = new FxLocalDateTimeProperty();
        }
        this.clientConnectionDateTime.set(clientConnectionDateTime);
    }

    public void setUsername(String username) {
        if (this.username == null) {
            this.username = new FxStringProperty();
        }
        this.username.set(username);
    }

    public void setUserLoginDateTime(LocalDateTime userLoginDateTime) {
        if (this.userLoginDateTime == null) {
            this.userLoginDateTime = new FxLocalDateTimeProperty();
        }
        this.userLoginDateTime.set(userLoginDateTime);
    }

    @Override
    public String toString() {
        // id and ownerName come from the superclass, and each absent property prints as an empty
        // string.
        return "ServerSession{"
                + "id="          + (id == null         ? "" : id.get())
                + ", ownerName=" + (ownerName == null  ? "" : ownerName.get())
                + ", hostIP="    + (hostIP == null     ? "" : hostIP.get())
                + ", hostname="  + (hostname == null   ? "" : hostname.get())
                + ", clientConnectionDateTime="
                + (clientConnectionDateTime == null    ? "" : clientConnectionDateTime.get())
                + ", username="  + (username == null   ? "" : username.get())
                + ", userLoginDateTime="
                + (userLoginDateTime == null           ? "" : userLoginDateTime.get())
                + ", }";
    }

    @Override
    public String toClipBoardString() {
        // Writes one labelled line per field, separating lines with a comma and a newline, and
        // ends with a newline.
        StringBuilder sb = new StringBuilder();
        sb.append("Server Session id: ").append(id.get());
        sb.append(",\n ownerName: " ).append(ownerName.get());
        sb.append(",\n Host IP: "   ).append(hostIP.get());
        sb.append(",\n Hostname: "  ).append(hostname.get());
        sb.append(",\n Connection Time: ").append(clientConnectionDateTime.get());
        sb.append(",\n Username: "  ).append(username.get());
        sb.append(",\n User Time: ").append(userLoginDateTime.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder      data = new StringBuilder();
        SimpleObjectProperty<?> columnData;
        for (String column : columns) {
            columnData = switch (column) {
                // id, owner and ownerName are properties of the superclass.
                case "id"                        -> id;
                case "owner"                     -> owner;
                case "ownerName"                 -> ownerName;
                case "hostIP"                    -> hostIP;
                case "hostname"                  -> hostname;
                case "clientConnectionDateTime"  -> clientConnectionDateTime;
                case "username"                  -> username;
                case "userLoginDateTime"         -> userLoginDateTime;
                // An unknown column name stops the whole search with IllegalArgumentException
                // instead of being skipped.
                default                          ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            };

            if (columnData == null) {
                // An absent property still adds its separator, so the following values keep their
                // place in the joined text.
                data.append("");
            } else {
                data.append(columnData.get());
            }
            data.append("\u2502");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * The property getters return the stored objects themselves, so callers share state with this
     * instance.
     */
    public FxStringProperty getHostIPProperty() {
        return hostIP;
    }

    public FxStringProperty getHostnameProperty() {
        return hostname;
    }

    public FxLocalDateTimeProperty getClientConnectionDateTimeProperty() {
        return clientConnectionDateTime;
    }

    public FxStringProperty getUsernameProperty() {
        return username;
    }

    public FxLocalDateTimeProperty getUserLoginDateTimeProperty() {
        return userLoginDateTime;
    }

    @Override
    public String getDeleteMessage() {
        return "Are you sure that you want to delete server session: '" + getId()
                + " " + getHostIP() + " " + getHostname() + "'";
    }

    /**
     * Sets the named field of this object to the given value.
     * Unknown field names throw IllegalArgumentException.
     */
    @Override
    public void setField(String name, Object value) {
        // Each value is cast to the field's type, so a value of the wrong type throws
        // ClassCastException. "selected" can be set here although it is in neither FIELDS_DATA nor
        // contains.
        switch (name) {
            case "id"                       -> setId((Integer) value);
            case "owner"                    -> setOwner((Integer) value);
            case "ownerName"                -> setOwnerName((String) value);
            case "selected"                 -> setSelected((Boolean) value);
            case "hostIP"                   -> setHostIP((String) value);
            case "hostname"                 -> setHostname((String) value);
            case "clientConnectionDateTime" -> setClientConnectionDateTime((LocalDateTime) value);
            case "username"                 -> setUsername((String) value);
            case "userLoginDateTime"        -> setUserLoginDateTime((LocalDateTime) value);
            default -> throw new IllegalArgumentException("Unknown field: " + name);
        }
    }
}
