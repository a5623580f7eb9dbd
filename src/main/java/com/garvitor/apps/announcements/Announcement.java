/*
 * Announcement row model. It adds sender, content and send-time properties to the base row, and
 * declares the column metadata, default view and export columns, and table name used by the table
 * framework. Rows arrive as string lists in the fixed order id, owner, sender, content, send. They
 * come either through importData, which returns null for short or non-numeric rows, or through the
 * list constructor directly. Filtering, clipboard text and generic field updates each dispatch on
 * the field names the metadata declares.
 */
package com.garvitor.apps.announcements;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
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

public class Announcement extends TableClass {

    public static final String TABLE_NAME = "announcements";

    public static final String LINKED_COLUMN = null;

    /**
     * Field metadata, in column order. Sender is a value-key field backed by the ("employees",
     * "shortName") table value-key source, and content is required and limited to 65000
     * characters.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(
            List.of(
                    new FieldData("id", "Id",
                            FieldType.INTEGER,
                            "Item Id",
                            false, "CENTER",
                            ExternalData.NONE,
                            null,
                            null,
                            true,
                            false),
                    new FieldData("ownerName", "Owner",
                            FieldType.STRING,
                            "Item Owner",
                            false,
                            "LEFT",
                            ExternalData.ENTITIES_LIST,
                            null,
                            null,
                            false,
                            false),
                    new FieldData("sender", "Sender",
                            FieldType.VALUE_KEY,
                            "Announcement Sender",
                            false,
                            "LEFT",
                            ExternalData.TABLE_VALUE_KEY,
                            List.of("employees", "shortName"),
                            null,
                            false,
                            false),
                    new FieldData("content", "Announcement",
                            FieldType.STRING,
                            "Announcement Message",
                            false,
                            "CENTER",
                            ExternalData.NONE,
                            null,
                            List.of(new SimpleRule(RuleType.REQUIRED),
                                    new SimpleRule(RuleType.MAXLENGTH, 65000)),
                            false,
                            false),
                    new FieldData("send", "Send",
                            FieldType.DATETIME,
                            "Announcement send time",
                            false,
                            "CENTER",
                            ExternalData.NONE,
                            null,
                            null,
                            false,
                            false)
            ));

    /**
     * View columns omit id; export columns also drop ownerName.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("ownerName", "sender", "content", "send");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("sender", "content", "send");

    static {
        // Runs once, when the class is initialized, so the registry only learns about Announcement
        // after the class is first used.
        ClassRegistry.register(Announcement.class, FIELDS_DATA);
    }

    private FxStringProperty sender;
    private FxStringProperty content;
    private FxLocalDateTimeProperty send;

    public Announcement() {
        // Blank item with id 0 and owner 0; the owner name is looked up for entity 0.
        super(0, 0);
        sender = new FxStringProperty("");
        content = new FxStringProperty("");
        send = new FxLocalDateTimeProperty("");
    }

    public Announcement(List<String> row) {
        // Integer.valueOf throws NumberFormatException for non-numeric text, and this constructor
        // does not catch it.
        super(Integer.valueOf(row.get(0)), Integer.valueOf(row.get(1)));
        sender = new FxStringProperty(row.get(2));
        content = new FxStringProperty(row.get(3));
        send = new FxLocalDateTimeProperty(row.get(4));
    }

    /**
     * Returns null instead of throwing for bad rows. The size check covers short rows, and because
     * NumberFormatException extends IllegalArgumentException, a non-numeric id or owner such as
     * "abc" is also caught here and gives null.
     */
    public static Announcement importData(List<String> row) {
        try {
            // The row is checked against FIELDS_DATA.size(); the constructor itself reads indexes
            // 0 to 4.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new Announcement(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        return SystemApplications.getApplicationId("Announcements");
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

    public String getSender() {
        // Getters tolerate a null property and return null.
        return sender == null ? null : sender.get();
    }

    public String getContent() {
        return content == null ? null : content.get();
    }

    public LocalDateTime getSend() {
        return send == null ? null : send.get();
    }

    public void setSender(String sender) {
        // Setters create the property on first use, so a field left null still accepts a value.
        if (this.sender == null) {
            this.sender = new FxStringProperty();
        }
        this.sender.set(sender);
    }

    public void setContent(String content) {
        if (this.content == null) {
            this.content = new FxStringProperty();
        }
        this.content.set(content);
    }

    public void setSend(LocalDateTime send) {
        if (this.send == null) {
            this.send = new FxLocalDateTimeProperty();
        }
        this.send.set(send);
    }

    @Override
    public String toString() {
        // Null properties print as empty text rather than failing.
        return "Announcement{"
                + "id=" + (id != null ? id.get() : "") + ", "
                + "ownerName=" + (ownerName != null ? ownerName.get() : "") + ", "
                + "sender=" + (sender != null ? sender.get() : "") + ", "
                + "content=" + (content != null ? content.get() : "") + ", "
                + "send=" + (send != null ? send.get() : "") + '}';
    }

    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        // Reads each property directly, so all five must be non-null here.
        sb.append("Announcement id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Sender: ").append(sender.get());
        sb.append(",\n Content: ").append(content.get());
        sb.append(",\n Send: ").append(send.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            final SimpleObjectProperty<?> columnData = switch (column) {
                case "id" ->
                    id;
                case "owner" ->
                    owner;
                case "ownerName" ->
                    ownerName;
                case "sender" ->
                    sender;
                case "content" ->
                    content;
                case "send" ->
                    send;
                // Any column name outside the six listed, including "selected", throws rather than
                // being ignored.
                default ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            };
            // A missing property adds nothing but still gets a separator; a property holding null
            // appends the text "null" through StringBuilder.
            if (columnData == null) {
                data.append("");
            } else {
                // The cast selects append(Object), so the value's toString is used.
                data.append((Object) columnData.get());
            }
            data.append("│");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    public FxStringProperty getSenderProperty() {
        return sender;
    }

    public FxStringProperty getContentProperty() {
        return content;
    }

    public FxLocalDateTimeProperty getSendProperty() {
        return send;
    }

    @Override
    public String getDeleteMessage() {
        return "Are you sure that you want to delete announcement: '" + getId() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Values are cast to the field's type: id and owner expect an Integer and selected a
        // Boolean, so a value of another type throws ClassCastException. Setting owner or
        // ownerName also updates the other through the base setters.
        switch (field) {
            case "id" ->
                setId((int) value);
            case "owner" ->
                setOwner((int) value);
            case "ownerName" ->
                setOwnerName((String) value);
            case "selected" ->
                setSelected((boolean) value);
            case "sender" ->
                setSender((String) value);
            case "content" ->
                setContent((String) value);
            case "send" ->
                setSend((LocalDateTime) value);
            default ->
                throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
