package com.garvitor.apps.messages;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FxLocalDateTimeProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Row of the "messages" table. Each field is held in an FX property so that table cells can bind
 * to it.
 */
public class Message extends TableClass {

    public static final String TABLE_NAME = "messages";
    public static final String LINKED_COLUMN = null;
    /**
     * The order of these entries is the column order that Message(List) reads by position: indices
     * 0–8, nine values. Adding, removing or reordering an entry means changing that constructor
     * and importData's size check as well.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(
            List.of(
                    new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
                    new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
                    new FieldData("sender", "Sender", FieldType.VALUE_KEY, "Message Sender", false, "LEFT", ExternalData.TABLE_VALUE_KEY, List.of("employees", "shortName"), null, false, false),
                    new FieldData("type", "Type", FieldType.STRING, "Message Type", true, "LEFT", ExternalData.LIST, List.of("Message", "Warning", "Notification"),
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 15)), false, false),
                    new FieldData("title", "Title", FieldType.STRING, "Message Title", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
                    new FieldData("content", "Content", FieldType.STRING, "Message Content", false, "LEFT", ExternalData.NONE, null,
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
                    new FieldData("recipients", "Recipient(s)", FieldType.MULTIVALUE_VALUE_KEY, "Message Recipient(s)", false, "LEFT", ExternalData.TABLE_VALUE_KEY, List.of("employees", "shortName"),
                            List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
                    new FieldData("send", "Send", FieldType.DATETIME, "Message send time", false, "CENTER", ExternalData.NONE, null, null, false, false),
                    new FieldData("status", "Status", FieldType.STRING, "Message status", true, "CENTER", ExternalData.NONE, null, null, false, false)
            ));

    static {
        // Static initialisers run in the order they appear. Moving this block above FIELDS_DATA
        // would register a null value.
        ClassRegistry.register(Message.class, FIELDS_DATA);
    }

    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("sender", "type", "title", "content", "send", "status");
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("sender", "type", "title", "content", "send", "status");

    private FxStringProperty sender;
    private FxStringProperty type;
    private FxStringProperty title;
    private FxStringProperty content;
    private FxStringProperty recipients;
    private FxLocalDateTimeProperty send;
    private FxStringProperty status;

    /**
     * Default public constructor.
     */
    public Message() {
        super(0, 0);
        // Every property starts out non-null, so the getters return "" instead of null and
        // toClipBoardString can read them directly.
        this.sender = new FxStringProperty("");
        this.type = new FxStringProperty("");
        this.title = new FxStringProperty("");
        this.content = new FxStringProperty("");
        this.recipients = new FxStringProperty("");
        this.send = new FxLocalDateTimeProperty("");
        this.status = new FxStringProperty("");
    }

    /**
     * This public constructor requires the returned data from
     * the database regarding all fields of class Message.
     *
     * @param list The field values, in the order of FIELDS_DATA
     */
    public Message(List<String> list) {
        // The first two values must be integer text. Integer.valueOf throws NumberFormatException
        // otherwise.
        super(
                Integer.valueOf(list.get(0)),
                Integer.valueOf(list.get(1)));
        this.sender = new FxStringProperty(list.get(2));
        this.type = new FxStringProperty(list.get(3));
        this.title = new FxStringProperty(list.get(4));
        this.content = new FxStringProperty(list.get(5));
        this.recipients = new FxStringProperty(list.get(6));
        this.send = new FxLocalDateTimeProperty(list.get(7));
        this.status = new FxStringProperty(list.get(8));
    }

    /**
     * Builds a Message from a row of imported data.
     * CAUTION: This method only checks that the row has enough values.
     *
     * @param row List with the data of an Import file
     * @return A new instance of a Message object or null if import file data were unsuitable
     */
    public static Message importData(List<String> row) {
        // NumberFormatException is a subclass of IllegalArgumentException. A non-numeric first or
        // second value therefore also makes this return null instead of throwing.
        try {
            // Rows with fewer than FIELDS_DATA.size() (9) values are rejected. Longer rows are
            // accepted and the extra values are ignored.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new Message(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     *
     * @return A reference to Message in SystemApplications for application management
     */
    @Override
    public int getApplicationId() {
        // Looked up by the name "Messages" on every call.
        return SystemApplications.getApplicationId("Messages");
    }

    /**
     *
     * @return  The field data
     */
    @Override
    public FieldsData getFieldsData() {
        return FIELDS_DATA;
    }

    /**
     * This is the name of the class's corresponding table
     * in the database.
     *
     * @return The table's name
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * This is the name of the table's column where ONLY one value is expected
     * to link with another table. It is only used in tables which expect to receive
     * only one value from a linked table.
     *
     * @return The linked column's name, or null if such a link is not expected.
     */
    @Override
    public String getLinkedColumn() {
        return LINKED_COLUMN;
    }

    /**
     *
     * @return  The Message's sender
     */
    public String getSender() {
        return sender == null ? null : sender.get();
    }

    /**
     *
     * @return  The Message's type
     */
    public String getType() {
        return type == null ? null : type.get();
    }

    /**
     *
     * @return  The Message's title
     */
    public String getTitle() {
        return title == null ? null : title.get();
    }

    /**
     *
     * @return  The Message's content
     */
    public String getContent() {
        return content == null ? null : content.get();
    }

    /**
     *
     * @return  The Message's recipient(s)
     */
    public String getRecipients() {
        return recipients == null ? null : recipients.get();
    }

    /**
     *
     * @return  The Message's send time
     */
    public LocalDateTime getSend() {
        return send == null ? null : send.get();
    }

    /**
     *
     * @return  The Message's status
     */
    public String getStatus() {
        return status == null ? null : status.get();
    }

    /**
     * The existing property is kept and only its value is changed, so anything bound through
     * getSenderProperty stays attached. A new property is created only when none exists.
     */
    public void setSender(String sender) {
        if (this.sender == null) {
            this.sender = new FxStringProperty();
        }
        this.sender.set(sender);
    }

    public void setType(String type) {
        if (this.type == null) {
            this.type = new FxStringProperty();
        }
        this.type.set(type);
    }

    public void setTitle(String title) {
        if (this.title == null) {
            this.title = new FxStringProperty();
        }
        this.title.set(title);
    }

    public void setContent(String content) {
        if (this.content == null) {
            this.content = new FxStringProperty();
        }
        this.content.set(content);
    }

    public void setRecipients(String recipients) {
        if (this.recipients == null) {
            this.recipients = new FxStringProperty();
        }
        this.recipients.set(recipients);
    }

    public void setSend(LocalDateTime send) {
        if (this.send == null) {
            this.send = new FxLocalDateTimeProperty();
        }
        this.send.set(send);
    }

    public void setStatus(String status) {
        if (this.status == null) {
            this.status = new FxStringProperty();
        }
        this.status.set(status);
    }

    /**
     *
     * @return  The string representation of this message, based on its field data
     */
    @Override
    public String toString() {
        // Null properties are printed as empty text. id and ownerName are inherited from
        // TableClass.
        return "Message{" + "id=" + (id == null ? "" : id.get())
                + ", ownerName=" + (ownerName == null ? "" : ownerName.get())
                + ", sender=" + (sender == null ? "" : sender.get())
                + ", type=" + (type == null ? "" : type.get())
                + ", title=" + (title == null ? "" : title.get())
                + ", content=" + (content == null ? "" : content.get())
                + ", recipients=" + (recipients == null ? "" : recipients.get())
                + ", send=" + (send == null ? "" : send.get())
                + ", status=" + (status == null ? "" : status.get()) + '}';
    }

    /**
     * Creates a string that contains all the fields to be copied, one per line.
     *
     * @return A string with all data that can be copied to the clip board
     */
    @Override
    public String toClipBoardString() {
        // Unlike toString, this reads every property with no null check. The constructors here
        // always create the Message properties.
        StringBuilder sb = new StringBuilder();
        sb.append("Message id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Sender: ").append(sender.get());
        sb.append(",\n Type: ").append(type.get());
        sb.append(",\n Title: ").append(title.get());
        sb.append(",\n Content: ").append(content.get());
        sb.append(",\n Recipient(s): ").append(recipients.get());
        sb.append(",\n Sent: ").append(send.get());
        sb.append(",\n Status: ").append(status.get());
        sb.append("\n");
        return sb.toString();
    }

    /**
     *
     * @param columns A subset of values identifying the field(s) that might contain the search filter
     * @param lowerCaseFilter The search filter
     * @return <tt>true</tt> if the inputted columns (or any of them, if multiple) property values complies with the search filter.
     * <br>Returns <tt>false</tt> if filter not found.<br>
     * The search is case insensitive, thus we do not pass an upper case filter.
     */
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder(); //each field is followed by a separator character
        for (String column : columns) {
            SimpleObjectProperty<?> columnData;
            switch (column) {
                case ("id"): {
                    columnData = id;
                    break;
                }
                // "owner" is accepted here even though FIELDS_DATA has no such entry. Any unknown
                // column name throws instead of being skipped.
                case ("owner"): {
                    columnData = owner;
                    break;
                }
                case ("ownerName"): {
                    columnData = ownerName;
                    break;
                }
                case ("sender"): {
                    columnData = sender;
                    break;
                }
                case ("type"): {
                    columnData = type;
                    break;
                }
                case ("title"): {
                    columnData = title;
                    break;
                }
                case ("content"): {
                    columnData = content;
                    break;
                }
                case ("recipients"): {
                    columnData = recipients;
                    break;
                }
                case ("send"): {
                    columnData = send;
                    break;
                }
                case ("status"): {
                    columnData = status;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unknown field: " + column);
                }
            }
            if (columnData == null) {
                // A missing property adds nothing but still gets a separator. A property that
                // holds null is appended as the text "null".
                data.append("");
            } else {
                data.append((Object) columnData.get());
            }
            data.append("\u2502");
        }
        //Matching should be case insensitive; thus lowerCaseFilter should be passed: String.toLowercase()
        return (data.toString().toLowerCase().contains(lowerCaseFilter));
    }

    public FxStringProperty getSenderProperty() {
        return sender;
    }

    public FxStringProperty getTypeProperty() {
        return type;
    }

    public FxStringProperty getTitleProperty() {
        return title;
    }

    public FxStringProperty getContentProperty() {
        return content;
    }

    public FxStringProperty getRecipientsProperty() {
        return recipients;
    }

    public FxLocalDateTimeProperty getSendProperty() {
        return send;
    }

    public FxStringProperty getStatusProperty() {
        return status;
    }

    @Override
    public String getDeleteMessage() {
        // A null title or send time appears as "null" in the prompt.
        return "Are you sure that you want to delete message: '" + this.getTitle() + " " + getSend() + "'";
    }

    /**
     * This class's fields are primarily used in database updates. When an update
     * is required, it is possible to provide the field's name and new value and
     * use this method to set the corresponding item in order to be subsequently
     * passed to the database.
     *
     * @param field The name of the field to be updated (as found in FIELDS_DATA)
     * @param value The new value of the field, corresponding to the desired update of item in database
     */
    @Override
    public void setField(String field, Object value) {
        // value must already have the field's type, or the cast throws ClassCastException.
        // "selected" can be set here but is not a FIELDS_DATA entry and cannot be searched by
        // contains.
        switch (field) {
            case ("id" ): {
                this.setId((Integer) value);
                break;
            }
            case ("owner"): {
                this.setOwner((Integer) value);
                break;
            }
            case ("ownerName"): {
                this.setOwnerName((String)value);
                break;
            }            
            case ("selected"): {
                this.setSelected((Boolean) value);
                break;
            }
            case ("sender"): {
                this.setSender((String) value);
                break;
            }
            case ("type"): {
                this.setType((String) value);
                break;
            }
            case ("title"): {
                this.setTitle((String) value);
                break;
            }
            case ("content"): {
                this.setContent((String) value);
                break;
            }
            case ("recipients"): {
                this.setRecipients((String) value);
                break;
            }
            case ("send"): {
                this.setSend((LocalDateTime) value);
                break;
            }
            case ("status"): {
                this.setStatus((String) value);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown field: " + field);
            }
        }
    }

    @Override
    public boolean isEditable() {
        // Only the message's sender may edit it. The sender is a value-key string whose second
        // part must be the integer employee id; a sender that is empty, has no second part or a
        // non-integer second part is not editable.
        int employeeId = ClientManager.getInstance().getSessionUser().getEmployeeId();
        String senderValue = this.getSender();
        if (senderValue == null || senderValue.isEmpty()) {
            return false;
        }
        String[] valueKey = Utils.splitValueKey(senderValue);
        if (valueKey == null || valueKey.length < 2) {
            return false;
        }
        try {
            return (Integer.parseInt(valueKey[1]) == employeeId);
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
