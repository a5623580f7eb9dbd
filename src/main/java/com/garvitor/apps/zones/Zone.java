/*
 * Models one row of the zones table: code, description and location text plus longitude, latitude
 * and altitude numbers held in JavaFX-style properties, on top of the id and owner fields
 * inherited from TableClass. FIELDS_DATA labels the columns, attaches validation rules and is
 * registered with ClassRegistry when the class loads. Rows arrive as string lists through the
 * constructor or importData. Generic table code reads and writes values by field name through
 * contains and setField.
 */
package com.garvitor.apps.zones;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxDoubleProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class Zone extends TableClass {

    public static final String TABLE_NAME = "zones";
    /**
     * No linked column is declared; getLinkedColumn here and in the presenter both return this
     * null.
     */
    public static final String LINKED_COLUMN = null;
    /**
     * Eight entries, and importData rejects rows with fewer values than FIELDS_DATA.size(). Code
     * is required, at most 20 characters and unique; description and location are required and
     * capped at 200. Longitude, latitude and altitude each carry a RANGE_DOUBLE rule, with bounds
     * 19–30, 34–42 and 0–2920.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, false, false),
            new FieldData("code", "Code", FieldType.STRING, "Zone short code", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20), new SimpleRule(RuleType.UNIQUE)), false, true),
            new FieldData("description", "Description", FieldType.STRING, "Zone description", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("location", "Location", FieldType.STRING, "Zone location", false, "LEFT", ExternalData.TABLE_OPEN, List.of("zones", "location"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("longitude", "Longitude", FieldType.DOUBLE, "Zone longitude value", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.RANGE_DOUBLE, 19.00, 30.00)), false, false),
            new FieldData("latitude", "Latitude", FieldType.DOUBLE, "Zone latitude value", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.RANGE_DOUBLE, 34.00, 42.00)), false, false),
            new FieldData("altitude", "Altitude", FieldType.DOUBLE, "Zone altitude value", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.RANGE_DOUBLE, 0.00, 2920.00)), false, false)
    ));

    static {
        // FIELDS_DATA is declared above this block, so static initialization has already built it;
        // moving the block above that field would register null.
        ClassRegistry.register(Zone.class, FIELDS_DATA);
    }

    /**
     * Altitude is left out of the default view but kept in the default export list; both lists are
     * immutable, so the presenter hands out copies.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS
            = List.of("code", "description", "location", "longitude", "latitude");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS
            = List.of("code", "description", "location", "longitude", "latitude", "altitude");

    private FxStringProperty code;
    private FxStringProperty description;
    private FxStringProperty location;
    private FxDoubleProperty longitude;
    private FxDoubleProperty latitude;
    private FxDoubleProperty altitude;

    /**
     * Blank item with both superclass values set to 0 and every zone property created from an
     * empty string, so getters and toString can read them straight away.
     */
    public Zone() {
        super(0, 0);
        code = new FxStringProperty("");
        description = new FxStringProperty("");
        location = new FxStringProperty("");
        longitude = new FxDoubleProperty("");
        latitude = new FxDoubleProperty("");
        altitude = new FxDoubleProperty("");
    }

    /**
     * Reads the row by position: values 0 and 1 are parsed with Integer.valueOf and passed to
     * TableClass, 2 to 4 become the text properties and 5 to 7 the number properties. A short row
     * throws IndexOutOfBoundsException and a non-numeric value 0 or 1 throws
     * NumberFormatException.
     */
    public Zone(List<String> row) {
        super(Integer.valueOf(row.get(0)), Integer.valueOf(row.get(1)));
        code = new FxStringProperty(row.get(2));
        description = new FxStringProperty(row.get(3));
        location = new FxStringProperty(row.get(4));
        longitude = new FxDoubleProperty(row.get(5));
        latitude = new FxDoubleProperty(row.get(6));
        altitude = new FxDoubleProperty(row.get(7));
    }

    /**
     * Returns null instead of throwing for a row shorter than FIELDS_DATA.size() or one whose
     * first two values fail Integer.valueOf, since NumberFormatException is an
     * IllegalArgumentException. Example: ["7", "x", ...] returns null. Other exceptions still
     * propagate.
     */
    public static Zone importData(List<String> row) {
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }

            return new Zone(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looked up by name on each call, using the same key as the presenter.
        return SystemApplications.getApplicationId("Zones");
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
     * Each getter returns null when its property is absent instead of throwing.
     */
    public String getCode() {
        return code == null ? null : code.get();
    }

    public String getDescription() {
        return description == null ? null : description.get();
    }

    public String getLocation() {
        return location == null ? null : location.get();
    }

    public Double getLongitude() {
        return longitude == null ? null : longitude.get();
    }

    public Double getLatitude() {
        return latitude == null ? null : latitude.get();
    }

    public Double getAltitude() {
        return altitude == null ? null : altitude.get();
    }

    /**
     * Each setter creates its property when it is absent and then stores the value, so it works
     * even where the getter would return null.
     */
    public void setCode(String newCode) {
        if (code == null) {
            code = new FxStringProperty();
        }
        code.set(newCode);
    }

    public void setDescription(String newDescription) {
        if (description == null) {
            description = new FxStringProperty();
        }
        description.set(newDescription);
    }

    public void setLocation(String newLocation) {
        if (location == null) {
            location = new FxStringProperty();
        }
        location.set(newLocation);
    }

    public void setLongitude(Double newLongitude) {
        if (longitude == null) {
            longitude = new FxDoubleProperty();
        }
        longitude.set(newLongitude);
    }

    public void setLatitude(Double newLatitude) {
        if (latitude == null) {
            latitude = new FxDoubleProperty();
        }
        latitude.set(newLatitude);
    }

    public void setAltitude(Double newAltitude) {
        if (altitude == null) {
            altitude = new FxDoubleProperty();
        }
        altitude.set(newAltitude);
    }

    @Override
    public String toString() {
        // Unlike the getters, this calls get() on each property directly, so every property,
        // including the inherited id and ownerName, must be non-null.
        return "Zone{" + "id=" + id.get()
                + ", ownerName=" + ownerName.get()
                + ", code=" + code.get()
                + ",  description=" + description.get()
                + ",  location=" + location.get()
                + ",  longitude=" + longitude.get()
                + ",  latitude=" + latitude.get()
                + ",  altitude=" + altitude.get()
                + " }";
    }

    @Override
    public String toClipBoardString() {
        // One labelled value per line, ending in a newline; it needs the same non-null properties
        // as toString.
        StringBuilder sb = new StringBuilder();
        sb.append("Zone id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Location: ").append(location.get());
        sb.append(",\n Longitude: ").append(longitude.get());
        sb.append(",\n Latitude: ").append(latitude.get());
        sb.append(",\n Altitude: ").append(altitude.get());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Joins the values of the requested fields, each followed by U+2502, then lowercases the whole
     * string and checks whether filter occurs in it; filter itself is not lowercased. A null
     * property adds only its separator, while a property holding null adds the text null. Example:
     * fields [code, description] with values AB1 and North give ab1│north│, which matches ab1 and
     * also 1│no across the boundary.
     */
    @Override
    public boolean contains(List<String> fields, String filter) {
        StringBuilder data = new StringBuilder();

        for (String field : fields) {
            SimpleObjectProperty<?> fieldData;
            switch (field) {
                case "id":
                    fieldData = id;
                    break;
                case "owner":
                    fieldData = owner;
                    break;
                case "ownerName":
                    fieldData = ownerName;
                    break;
                case "code":
                    fieldData = code;
                    break;
                case "description":
                    fieldData = description;
                    break;
                case "location":
                    fieldData = location;
                    break;
                case "longitude":
                    fieldData = longitude;
                    break;
                case "latitude":
                    fieldData = latitude;
                    break;
                case "altitude":
                    fieldData = altitude;
                    break;
                // Any other name throws, including selected, which setField accepts.
                default:
                    throw new IllegalArgumentException("Unknown field: " + field);
            }
            if (fieldData == null) {
                data.append("");
            } else {
                data.append(fieldData.get());
            }
            data.append("\u2502");
        }

        return data.toString().toLowerCase().contains(filter);
    }

    /**
     * These accessors return the live property objects, so bindings and table cells can observe
     * and edit them.
     */
    public FxStringProperty getCodeProperty() {
        return code;
    }

    public FxStringProperty getDescriptionProperty() {
        return description;
    }

    public FxStringProperty getLocationProperty() {
        return location;
    }

    public FxDoubleProperty getLongitudeProperty() {
        return longitude;
    }

    public FxDoubleProperty getLatitudeProperty() {
        return latitude;
    }

    public FxDoubleProperty getAltitudeProperty() {
        return altitude;
    }

    /**
     * Uses the null-safe getters, so a missing code or description shows as null in the text.
     */
    @Override
    public String getDeleteMessage() {
        return "Are you sure that you want to delete zone: '"
                + getId() + " " + getCode() + " " + getDescription() + "'";
    }

    /**
     * Casts the value to the type the matching setter takes, so a value of the wrong type fails
     * with ClassCastException and an unknown name throws IllegalArgumentException. id, owner,
     * ownerName and selected go to inherited setters.
     */
    @Override
    public void setField(String field, Object newValue) {
        switch (field) {
            case "id":
                setId((Integer) newValue);
                break;
            case "owner":
                setOwner((Integer) newValue);
                break;
            case "ownerName":
                setOwnerName((String) newValue);
                break;
            case "selected":
                setSelected((Boolean) newValue);
                break;
            case "code":
                setCode((String) newValue);
                break;
            case "description":
                setDescription((String) newValue);
                break;
            case "location":
                setLocation((String) newValue);
                break;
            case "longitude":
                setLongitude((Double) newValue);
                break;
            case "latitude":
                setLatitude((Double) newValue);
                break;
            case "altitude":
                setAltitude((Double) newValue);
                break;
            default:
                throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

}
