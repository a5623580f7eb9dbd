/*
 * Describes one contact row for a generic table application: static column metadata, default view
 * and export column lists, and one observable property per column on each instance. The static
 * initializer registers the class with its metadata in ClassRegistry once the class is
 * initialized. Instances come either blank or from a positional list of strings, where the first
 * two cells go to the superclass and cells 2 to 12 fill company through isActive. setField and
 * contains switch on the names FIELDS_DATA declares, and the column lists reference them, so
 * renaming or adding a column means editing each.
 */
package com.garvitor.apps.contacts2;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxLocalDateTimeProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class Contact2 extends TableClass {

    /**
     * Table name handed out by getTableName here and by the presenter.
     */
    public static final String TABLE_NAME = "contacts2";
    public static final String LINKED_COLUMN = null; // null if none

    /**
     * Column metadata, one FieldData per column, starting with the inherited id and ownerName. The
     * first argument is the field name that setField and contains must recognize, and the rule
     * lists drive validation: priority accepts 1 to 7, and company is required, at most 10
     * characters, and offers a fixed list of six choices. importData treats this list's size, 13,
     * as the minimum row length, so adding an entry here raises that minimum.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE,
                    null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST,
                    null, null, false, false),
            new FieldData("company", "Company", FieldType.STRING, "Contact Company", false, "LEFT", ExternalData.LIST,
                    List.of("Microsoft", "Apple", "Amazon", "Tesla", "Google", "Coca-Cola"),
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("surname", "Surname", FieldType.STRING, "Contact Surname", false, "LEFT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 100), new SimpleRule(RuleType.MINLENGTH, 2)), false, false),
            new FieldData("name", "Name", FieldType.STRING, "Contact Name", false, "LEFT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 100), new SimpleRule(RuleType.MINLENGTH, 2)), false, false),
            new FieldData("email", "Email", FieldType.STRING, "Contact Email", false, "LEFT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 100), new SimpleRule(RuleType.EMAIL)), false, false),
            new FieldData("title", "Title", FieldType.STRING, "Contact Title", false, "LEFT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
            new FieldData("city", "City", FieldType.STRING, "Contact City", false, "CENTER", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
            new FieldData("notes", "Notes", FieldType.TEXT, "Contact Notes", false, "LEFT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.MAXLENGTH, 65535)), false, false),
            new FieldData("next", "Next Date", FieldType.DATE, "Contact Next Date", false, "CENTER", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.DATE_AFTER_TODAY)), false, false),
            new FieldData("priority", "Priority", FieldType.INTEGER, "Contact Priority", false, "RIGHT", ExternalData.NONE,
                    null, List.of(new SimpleRule(RuleType.RANGE_INT, 1, 7)), false, false),
            new FieldData("updatedAt", "Last Updated", FieldType.DATETIME, "Contact Last Updated", false, "LEFT", ExternalData.NONE,
                    null, null, false, false),
            new FieldData("isActive", "+Active", FieldType.BOOLEAN, "Contact active status", true, "CENTER", ExternalData.NONE,
                    null, null, false, false)));

    /**
     * Field names shown as table columns by default; the presenter hands out a mutable copy, since
     * List.of is unmodifiable.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "surname",
            "name",
            "email",
            "priority",
            "updatedAt",
            "isActive"
    );

    /**
     * Field names exported by default, in output order; exportText later pairs each export label
     * with the value at the same index.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "id",
            "ownerName",
            "surname",
            "name",
            "company",
            "city"
    ); // columns used in export => labels.size must be equals data size

    static {
        // Static initializers run in textual order, so FIELDS_DATA is already built when it is
        // registered; this runs once, on the first active use of Contact2, such as constructing
        // one or reading FIELDS_DATA.
        ClassRegistry.register(Contact2.class, FIELDS_DATA);
    }

    // CLASS ATTRIBUTES
    private FxStringProperty company;
    private FxStringProperty surname;
    private FxStringProperty name;
    private FxStringProperty email;
    private FxStringProperty title;
    private FxStringProperty city;
    private FxStringProperty notes;
    private FxLocalDateProperty next;
    private FxIntegerProperty priority;
    private FxLocalDateTimeProperty updatedAt;
    private FxBooleanProperty isActive;

    // CTORS
    public Contact2() {
        // A blank contact: both superclass values start at 0, and every property gets an empty
        // string through the same String constructor the row constructor uses, so it matches what
        // cells 2 to 12 of an all-empty row would produce.
        super(0, 0);
        this.company = new FxStringProperty("");
        this.surname = new FxStringProperty("");
        this.name = new FxStringProperty("");
        this.email = new FxStringProperty("");
        this.title = new FxStringProperty("");
        this.city = new FxStringProperty("");
        this.notes = new FxStringProperty("");
        this.next = new FxLocalDateProperty("");
        this.priority = new FxIntegerProperty("");
        this.updatedAt = new FxLocalDateTimeProperty("");
        this.isActive = new FxBooleanProperty("");
    }

    /**
     * Reads the row strictly by position and needs at least 13 cells; for example, cells "7" and
     * "3" become super(7, 3) and cell 2 becomes company. Cells 0 and 1 go through Integer.valueOf,
     * which throws NumberFormatException on null, empty or non-numeric text, and a short row
     * throws IndexOutOfBoundsException. Cells past index 12 are ignored.
     */
    public Contact2(List<String> row) { // ctor from a row of string values
        super(Integer.valueOf(row.get(0)), Integer.valueOf(row.get(1)));
        this.company = new FxStringProperty(row.get(2));
        this.surname = new FxStringProperty(row.get(3));
        this.name = new FxStringProperty(row.get(4));
        this.email = new FxStringProperty(row.get(5));
        this.title = new FxStringProperty(row.get(6));
        this.city = new FxStringProperty(row.get(7));
        this.notes = new FxStringProperty(row.get(8));
        this.next = new FxLocalDateProperty(row.get(9));
        this.priority = new FxIntegerProperty(row.get(10));
        this.updatedAt = new FxLocalDateTimeProperty(row.get(11));
        this.isActive = new FxBooleanProperty(row.get(12));
    }

    /**
     * Lenient factory that returns null instead of throwing. A row shorter than FIELDS_DATA (13
     * cells) is rejected up front, and because NumberFormatException extends
     * IllegalArgumentException, a non-numeric first or second cell is caught here too; for
     * example, "abc" at index 0 yields null. Callers must check for null, since the failure reason
     * is dropped.
     */
    public static Contact2 importData(List<String> row) {
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            // Create the Contact2 object using the validated data.
            return new Contact2(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // IMPLEMENTED METHODS
    @Override
    public int getApplicationId() {
        // Looked up by name on every call; the presenter's getAID uses the same key, so both
        // strings must stay equal.
        return SystemApplications.getApplicationId("Contacts2");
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
        // Always null, because LINKED_COLUMN is null.
        return LINKED_COLUMN;
    }

    // GETTERS
    public String getCompany() {
        // Each getter below returns null when its property object is missing, and otherwise the
        // property's current value unchanged.
        return (company == null) ? null : company.get();
    }

    public String getSurname() {
        return (surname == null) ? null : surname.get();
    }

    public String getName() {
        return (name == null) ? null : name.get();
    }

    public String getEmail() {
        return (email == null) ? null : email.get();
    }

    public String getTitle() {
        return (title == null) ? null : title.get();
    }

    public String getCity() {
        return (city == null) ? null : city.get();
    }

    public String getNotes() {
        return (notes == null) ? null : notes.get();
    }

    public LocalDate getNext() {
        return (next == null) ? null : next.get();
    }

    public Integer getPriority() {
        return (priority == null) ? null : priority.get();
    }

    public LocalDateTime getUpdatedAt() {
        return (updatedAt == null) ? null : updatedAt.get();
    }

    public Boolean getIsActive() {
        return (isActive == null) ? null : isActive.get();
    }

    // SETTER
    public void setCompany(String company) {
        // Each setter below creates the property only when it is missing and otherwise keeps the
        // existing object, so bindings made through the matching getXxxProperty keep seeing new
        // values; a null argument is stored, not skipped.
        if (this.company == null) {
            this.company = new FxStringProperty();
        }
        this.company.set(company);
    }

    public void setSurname(String surname) {
        if (this.surname == null) {
            this.surname = new FxStringProperty();
        }
        this.surname.set(surname);
    }

    public void setName(String name) {
        if (this.name == null) {
            this.name = new FxStringProperty();
        }
        this.name.set(name);
    }

    public void setEmail(String email) {
        if (this.email == null) {
            this.email = new FxStringProperty();
        }
        this.email.set(email);
    }

    public void setTitle(String title) {
        if (this.title == null) {
            this.title = new FxStringProperty();
        }
        this.title.set(title);
    }

    public void setCity(String city) {
        if (this.city == null) {
            this.city = new FxStringProperty();
        }
        this.city.set(city);
    }

    public void setNotes(String notes) {
        if (this.notes == null) {
            this.notes = new FxStringProperty();
        }
        this.notes.set(notes);
    }

    public void setNext(LocalDate next) {
        if (this.next == null) {
            this.next = new FxLocalDateProperty();
        }
        this.next.set(next);
    }

    public void setPriority(Integer priority) {
        if (this.priority == null) {
            this.priority = new FxIntegerProperty();
        }
        this.priority.set(priority);
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        if (this.updatedAt == null) {
            this.updatedAt = new FxLocalDateTimeProperty();
        }
        this.updatedAt.set(updatedAt);
    }

    public void setIsActive(Boolean isActive) {
        if (this.isActive == null) {
            this.isActive = new FxBooleanProperty();
        }
        this.isActive.set(isActive);
    }

    @Override
    public String toString() {
        // Reads each property with get(), and string concatenation renders null values as the text
        // null; id and ownerName are inherited properties read the same way.
        return "Contact2"
                + "{id=" + id.get() + ", ownerName=" + ownerName.get()
                + ", company=" + company.get() + ", "
                + " surname=" + surname.get() + ", "
                + " name=" + name.get() + ", "
                + " email=" + email.get() + ", "
                + " title=" + title.get() + ", "
                + " city=" + city.get() + ", "
                + " notes=" + notes.get() + ", "
                + " next=" + next.get() + ", "
                + " priority=" + priority.get() + ", "
                + " updatedAt=" + updatedAt.get() + ", "
                + " isActive=" + isActive.get() + " }";
    }

    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        // Builds one labelled line per field for the clipboard; StringBuilder.append writes a null
        // value as the text null, and the output ends with a newline.
        sb.append("Contact ").append("id: ").append(id.get())
                .append(",\n ownerName: ").append(ownerName.get())
                .append(",\n Company: ").append(company.get())
                .append(",\n Surname: ").append(surname.get())
                .append(",\n Name: ").append(name.get())
                .append(",\n Email: ").append(email.get())
                .append(",\n Title: ").append(title.get())
                .append(",\n City: ").append(city.get())
                .append(",\n Notes: ").append(notes.get())
                .append(",\n Next Date: ").append(next.get())
                .append(",\n Priority: ").append(priority.get())
                .append(",\n Last Update: ").append(updatedAt.get())
                .append(",\n +Active: ").append(isActive.get())
                .append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        SimpleObjectProperty<?> columnData;
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            switch (column) {
                case "id" ->
                    columnData = id;
                case "owner" ->
                    columnData = owner;
                case "ownerName" ->
                    columnData = ownerName;
                case "company" ->
                    columnData = company;
                case "surname" ->
                    columnData = surname;
                case "name" ->
                    columnData = name;
                case "email" ->
                    columnData = email;
                case "title" ->
                    columnData = title;
                case "city" ->
                    columnData = city;
                case "notes" ->
                    columnData = notes;
                case "next" ->
                    columnData = next;
                case "priority" ->
                    columnData = priority;
                case "updatedAt" ->
                    columnData = updatedAt;
                case "isActive" ->
                    columnData = isActive;
                default ->
                    throw new IllegalArgumentException("Unknown field: " + column);
            }
            // A missing property adds nothing, so its column contributes just the separator.
            if (columnData == null) {
                data.append("");
            } else {
                // append(Object) uses the value's text form, so a true isActive adds "true" and a
                // null value held inside a property adds "null", both of which a filter can match.
                data.append(columnData.get());
            }
            data.append("│");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    // NEEDED METHODS
    // PROPERTY GETTERS
    public FxStringProperty getCompanyProperty() {
        // Each of these returns the same live object the setters update, for binding; it is not
        // copied.
        return company;
    }

    public FxStringProperty getSurnameProperty() {
        return surname;
    }

    public FxStringProperty getNameProperty() {
        return name;
    }

    public FxStringProperty getEmailProperty() {
        return email;
    }

    public FxStringProperty getTitleProperty() {
        return title;
    }

    public FxStringProperty getCityProperty() {
        return city;
    }

    public FxStringProperty getNotesProperty() {
        return notes;
    }

    public FxLocalDateProperty getNextProperty() {
        return next;
    }

    public FxIntegerProperty getPriorityProperty() {
        return priority;
    }

    public FxLocalDateTimeProperty getUpdatedAtProperty() {
        return updatedAt;
    }

    public FxBooleanProperty getIsActiveProperty() {
        return isActive;
    }

    // ADDED METHODS
    @Override
    public String getDeleteMessage() {
        // Built from the null-tolerant getters, so a missing name or surname appears as null in
        // the message.
        return "Are you sure that you want to delete contact: '" + getId() + " " + getName() + " " + getSurname() + "'";
    }

    @Override
    public void setField(String fieldName, Object val) {
        switch (fieldName) {
            case "id" ->
                setId((Integer) val);
            case "owner" ->
                setOwner((Integer) val);
            case "ownerName" ->
                setOwnerName((String) val);
            case "selected" ->
                setSelected((Boolean) val);
            case "company" ->
                setCompany((String) val);
            case "surname" ->
                setSurname((String) val);
            case "name" ->
                setName((String) val);
            case "email" ->
                setEmail((String) val);
            case "title" ->
                setTitle((String) val);
            case "city" ->
                setCity((String) val);
            case "notes" ->
                setNotes((String) val);
            case "next" ->
                setNext((LocalDate) val);
            case "priority" ->
                setPriority((Integer) val);
            case "updatedAt" ->
                setUpdatedAt((LocalDateTime) val);
            case "isActive" ->
                setIsActive((Boolean) val);
            default ->
                throw new IllegalArgumentException("Unknown field: " + fieldName);
        }
    }
}
