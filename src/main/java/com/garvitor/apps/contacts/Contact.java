/*
 * Contact is one row of the contacts table: FIELDS_DATA describes its twenty columns and is
 * registered with ClassRegistry when the class loads, and each column other than the inherited
 * ones is held in its own property object. Rows arrive either blank through the no-argument
 * constructor or as a positional list of strings through importData or the list constructor. In
 * that list the first two values go to the TableClass constructor and the rest fill the properties
 * in FIELDS_DATA order from company onward. After construction, values change through the typed
 * setters or through setField, which dispatches on the column key, while contains,
 * toClipBoardString and getDeleteMessage read the same properties back as text.
 */
package com.garvitor.apps.contacts;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxDoubleProperty;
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

public class Contact extends TableClass {

    public final static String TABLE_NAME = "contacts";
    /**
     * No linked column, so getLinkedColumn returns null for every contact.
     */
    public final static String LINKED_COLUMN = null;
    /**
     * One FieldData per column, in the same order the list constructor reads positions 2 through
     * 19 after the two leading values; each entry starts with key, label, type and description,
     * then gives an alignment and an ExternalData source, and the company entry carries a fixed
     * choice list while most string columns carry SimpleRule limits such as a required surname of
     * 3 to 100 characters.
     */
    public final static FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, false, false),
            new FieldData("company", "Company", FieldType.STRING, "Contact Company", false, "LEFT", ExternalData.LIST, List.of("Microsoft","Apple", "Amazon", "Tesla", "Google", "Coca-Cola"), null, true, false),
            new FieldData("surname", "Surname", FieldType.STRING, "Contact Surname", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MINLENGTH, 3), new SimpleRule(RuleType.MAXLENGTH, 100)), true, false),
            new FieldData("name", "Name", FieldType.STRING, "Contact Name", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),
            new FieldData("email", "Email", FieldType.STRING, "Contact Email", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100), new SimpleRule(RuleType.EMAIL)), false, false),
            new FieldData("title", "Title", FieldType.STRING, "Contact Title", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
            new FieldData("businessPhone", "Business Phone", FieldType.STRING, "Contact Business Phone", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
            new FieldData("mobile", "Mobile", FieldType.STRING, "Contact Mobile", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
            new FieldData("address", "Address", FieldType.STRING, "Contact Address", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
            new FieldData("city", "City", FieldType.STRING, "Contact City", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),
            new FieldData("postalCode", "Postal Code", FieldType.STRING, "Contact Postal Code", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("country", "Country", FieldType.STRING, "Contact Country", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),
            new FieldData("notes", "Notes", FieldType.TEXT, "Notes about Contact", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("next", "Next Date", FieldType.DATE, "Next Contact Date", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("priority", "Priority", FieldType.INTEGER, "Contact Priority", false, "RIGHT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.RANGE_INT, 1, 9)), false, false),
            new FieldData("updatedAt", "Last Updated", FieldType.DATETIME, "When Contact was last updated", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("annualIncome", "Annual Income", FieldType.DOUBLE, "Contact expected annual income", false, "RIGHT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MIN_DOUBLE, 0.00)), false, false),
            new FieldData("rating", "Rating", FieldType.DOUBLE, "Contact behavior rating scale 0-10", false, "RIGHT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.RANGE_DOUBLE, 1.0, 5.0)), false, false),
            new FieldData("isActive", "+Active", FieldType.BOOLEAN, "Contact active status", true, "CENTER", ExternalData.NONE, null, null, false, false)
    ));

    static {
        // Runs once when Contact is initialized; it must stay below FIELDS_DATA, because static
        // initializers run in source order and registering earlier would pass null.
        ClassRegistry.register(Contact.class, FIELDS_DATA);
    }

    /**
     * Column keys shown by default; ContactsPresenter hands out a mutable copy of this list.
     */
    public final static List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
            "name", "email", "priority", "updatedAt", "annualIncome", "rating", "isActive"
    );

    /**
     * Keys exported by default; unlike the view list it includes id, ownerName and mobile.
     */
    public final static List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
            "id", "ownerName", "name", "mobile"
    );

    /**
     * Column values other than the inherited id and owner data; both constructors create every one
     * of them, and the setters write into the existing object instead of replacing it.
     */
    private FxStringProperty company;
    private FxStringProperty surname;
    private FxStringProperty name;
    private FxStringProperty email;
    private FxStringProperty title;
    private FxStringProperty businessPhone;
    private FxStringProperty mobile;
    private FxStringProperty address;
    private FxStringProperty city;
    private FxStringProperty postalCode;
    private FxStringProperty country;
    private FxStringProperty notes;
    private FxLocalDateProperty next;
    private FxIntegerProperty priority;
    private FxLocalDateTimeProperty updatedAt;
    private FxDoubleProperty annualIncome;
    private FxDoubleProperty rating;
    private FxBooleanProperty isActive;

    /**
     * Builds a blank contact by passing 0 and 0 to TableClass and handing each property the empty
     * string, the same input an empty imported cell would give.
     */
    public Contact() {
        super(0, 0);
        company = new FxStringProperty("");
        surname = new FxStringProperty("");
        name = new FxStringProperty("");
        email = new FxStringProperty("");
        title = new FxStringProperty("");
        businessPhone = new FxStringProperty("");
        mobile = new FxStringProperty("");
        address = new FxStringProperty("");
        city = new FxStringProperty("");
        postalCode = new FxStringProperty("");
        country = new FxStringProperty("");
        notes = new FxStringProperty("");
        next = new FxLocalDateProperty("");
        priority = new FxIntegerProperty("");
        updatedAt = new FxLocalDateTimeProperty("");
        annualIncome = new FxDoubleProperty("");
        rating = new FxDoubleProperty("");
        isActive = new FxBooleanProperty("");
    }

    /**
     * Reads the list by position: values 0 and 1 are parsed with Integer.valueOf for the
     * TableClass constructor and values 2 to 19 become the properties. The list therefore needs at
     * least 20 entries or get throws IndexOutOfBoundsException, and a non-numeric first or second
     * value throws NumberFormatException.
     */
    public Contact(List<String> list) {
        super(
                Integer.valueOf(list.get(0)),
                Integer.valueOf(list.get(1))
        );
        company = new FxStringProperty(list.get(2));
        surname = new FxStringProperty(list.get(3));
        name = new FxStringProperty(list.get(4));
        email = new FxStringProperty(list.get(5));
        title = new FxStringProperty(list.get(6));
        businessPhone = new FxStringProperty(list.get(7));
        mobile = new FxStringProperty(list.get(8));
        address = new FxStringProperty(list.get(9));
        city = new FxStringProperty(list.get(10));
        postalCode = new FxStringProperty(list.get(11));
        country = new FxStringProperty(list.get(12));
        notes = new FxStringProperty(list.get(13));
        next = new FxLocalDateProperty(list.get(14));
        priority = new FxIntegerProperty(list.get(15));
        updatedAt = new FxLocalDateTimeProperty(list.get(16));
        annualIncome = new FxDoubleProperty(list.get(17));
        rating = new FxDoubleProperty(list.get(18));
        isActive = new FxBooleanProperty(list.get(19));
    }

    /**
     * Returns null instead of throwing for a row shorter than FIELDS_DATA.size(), and also for a
     * row whose first or second value is not an integer, because NumberFormatException extends
     * IllegalArgumentException; a row starting "x", "1" yields null. Other exceptions from the
     * constructor pass through to the caller.
     */
    public static Contact importData(List<String> row) {
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new Contact(row);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looks the id up by the name "Contacts" on every call rather than storing it.
        return SystemApplications.getApplicationId("Contacts");
    }

    @Override
    public FieldsData getFieldsData() {
        // Returns the shared static metadata, so every Contact reports the same object.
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
     * Every getter below follows this pattern: null if the property object is absent, otherwise
     * the property's current value.
     */
    public String getCompany() {
        return company == null ? null : company.get();
    }

    public String getSurname() {
        return surname == null ? null : surname.get();
    }

    public String getName() {
        return name == null ? null : name.get();
    }

    public String getEmail() {
        return email == null ? null : email.get();
    }

    public String getTitle() {
        return title == null ? null : title.get();
    }

    public String getBusinessPhone() {
        return businessPhone == null ? null : businessPhone.get();
    }

    public String getMobile() {
        return mobile == null ? null : mobile.get();
    }

    public String getAddress() {
        return address == null ? null : address.get();
    }

    public String getCity() {
        return city == null ? null : city.get();
    }

    public String getPostalCode() {
        return postalCode == null ? null : postalCode.get();
    }

    public String getCountry() {
        return country == null ? null : country.get();
    }

    public String getNotes() {
        return notes == null ? null : notes.get();
    }

    public LocalDate getNext() {
        return next == null ? null : next.get();
    }

    public Integer getPriority() {
        return priority == null ? null : priority.get();
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt == null ? null : updatedAt.get();
    }

    public Double getAnnualIncome() {
        return annualIncome == null ? null : annualIncome.get();
    }

    public Double getRating() {
        return rating == null ? null : rating.get();
    }

    public Boolean getIsActive() {
        return isActive == null ? null : isActive.get();
    }

    /**
     * Creates the property on first use, then sets the value on that same object, so anything
     * bound to the object returned by getCompanyProperty keeps seeing updates; the other setters
     * follow the same pattern.
     */
    public void setCompany(String company) {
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

    public void setBusinessPhone(String businessPhone) {
        if (this.businessPhone == null) {
            this.businessPhone = new FxStringProperty();
        }
        this.businessPhone.set(businessPhone);
    }

    public void setMobile(String mobile) {
        if (this.mobile == null) {
            this.mobile = new FxStringProperty();
        }
        this.mobile.set(mobile);
    }

    public void setAddress(String address) {
        if (this.address == null) {
            this.address = new FxStringProperty();
        }
        this.address.set(address);
    }

    public void setCity(String city) {
        if (this.city == null) {
            this.city = new FxStringProperty();
        }
        this.city.set(city);
    }

    public void setPostalCode(String postalCode) {
        if (this.postalCode == null) {
            this.postalCode = new FxStringProperty();
        }
        this.postalCode.set(postalCode);
    }

    public void setCountry(String country) {
        if (this.country == null) {
            this.country = new FxStringProperty();
        }
        this.country.set(country);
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

    public void setAnnualIncome(Double annualIncome) {
        if (this.annualIncome == null) {
            this.annualIncome = new FxDoubleProperty();
        }
        this.annualIncome.set(annualIncome);
    }

    public void setRating(Double rating) {
        if (this.rating == null) {
            this.rating = new FxDoubleProperty();
        }
        this.rating.set(rating);
    }

    public void setIsActive(Boolean active) {
        if (this.isActive == null) {
            this.isActive = new FxBooleanProperty();
        }
        this.isActive.set(active);
    }

    /**
     * Shows only id, surname, name and email.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "id=" + id.get() +
                ", surname=" + surname.get() +
                ", name=" + name.get() +
                ", email=" + email.get() +
                '}';
    }

    /**
     * Writes every column as a "label: value" pair, joining the pairs with a comma, newline and
     * space and ending with a newline, e.g. "...id: 5,\n owner: 2,\n company: Apple,\n ..."; it
     * reads owner rather than ownerName, and values go through StringBuilder.append(Object), so a
     * null value prints as null.
     */
    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Contect id: ").append(id.get());
        sb.append(",\n owner: ").append(owner.get());
        sb.append(",\n company: ").append(company.get());
        sb.append(",\n surname: ").append(surname.get());
        sb.append(",\n name: ").append(name.get());
        sb.append(",\n email: ").append(email.get());
        sb.append(",\n title: ").append(title.get());
        sb.append(",\n businessPhone: ").append(businessPhone.get());
        sb.append(",\n mobile: ").append(mobile.get());
        sb.append(",\n address: ").append(address.get());
        sb.append(",\n city: ").append(city.get());
        sb.append(",\n postalCode: ").append(postalCode.get());
        sb.append(",\n country: ").append(country.get());
        sb.append(",\n notes: ").append(notes.get());
        sb.append(",\n next: ").append(next.get());
        sb.append(",\n priority: ").append(priority.get());
        sb.append(",\n updatedAt: ").append(updatedAt.get());
        sb.append(",\n annualIncome: ").append(annualIncome.get());
        sb.append(",\n rating: ").append(rating.get());
        sb.append(",\n isActive: ").append(isActive.get());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Joins the chosen columns' values into one string, each followed by the │ separator,
     * lowercases it and tests for the filter as a substring. With name "Ann" and email "nbc" the
     * text is "ann│nbc│", so the filter "nnb" finds nothing because the separator blocks matches
     * across columns. The filter itself is not lowercased here, so callers must pass it
     * lowercased.
     */
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        SimpleObjectProperty columnData;
        for (String column : columns) {
            // id, owner and ownerName are the inherited fields and the other keys map to this
            // class's properties; any other key, including selected, which setField accepts,
            // throws IllegalArgumentException.
            columnData = switch (column) {
                case "id" -> id;
                case "owner" -> owner;
                case "ownerName" -> ownerName;
                case "company" -> company;
                case "surname" -> surname;
                case "name" -> name;
                case "email" -> email;
                case "title" -> title;
                case "businessPhone" -> businessPhone;
                case "mobile" -> mobile;
                case "address" -> address;
                case "city" -> city;
                case "postalCode" -> postalCode;
                case "country" -> country;
                case "notes" -> notes;
                case "next" -> next;
                case "priority" -> priority;
                case "updatedAt" -> updatedAt;
                case "annualIncome" -> annualIncome;
                case "rating" -> rating;
                case "isActive" -> isActive;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            };
            // A missing property adds nothing, while a property holding null adds the text null
            // through StringBuilder.append(Object), so the filter "null" can match an unset value.
            if (columnData == null) {
                data.append("");
            } else {
                data.append(columnData.get());
            }
            data.append("│");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * Returns the live property object rather than its value, so a table column can bind to it;
     * the setters keep writing into this same object.
     */
    public FxStringProperty getCompanyProperty() {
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

    public FxStringProperty getBusinessPhoneProperty() {
        return businessPhone;
    }

    public FxStringProperty getMobileProperty() {
        return mobile;
    }

    public FxStringProperty getAddressProperty() {
        return address;
    }

    public FxStringProperty getCityProperty() {
        return city;
    }

    public FxStringProperty getPostalCodeProperty() {
        return postalCode;
    }

    public FxStringProperty getCountryProperty() {
        return country;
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

    public FxDoubleProperty getAnnualIncomeProperty() {
        return annualIncome;
    }

    public FxDoubleProperty getRatingProperty() {
        return rating;
    }

    public FxBooleanProperty getIsActiveProperty() {
        return isActive;
    }

    @Override
    public String getDeleteMessage() {
        // Includes id, name and surname, e.g. contact: '7 Ann Lee'; an empty name leaves two
        // spaces between id and surname.
        return "Are you sure that you want to delete contact: '" + getId() + " " + getName() + " " + getSurname() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Sets one column by its key, casting value to that column's type: a value of the wrong
        // type, such as an Integer for email, throws ClassCastException, while null passes every
        // cast and is handed to the setter. Unknown keys throw IllegalArgumentException, and
        // selected is accepted here although contains rejects it.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "company" -> setCompany((String) value);
            case "surname" -> setSurname((String) value);
            case "name" -> setName((String) value);
            case "email" -> setEmail((String) value);
            case "title" -> setTitle((String) value);
            case "businessPhone" -> setBusinessPhone((String) value);
            case "mobile" -> setMobile((String) value);
            case "address" -> setAddress((String) value);
            case "city" -> setCity((String) value);
            case "postalCode" -> setPostalCode((String) value);
            case "country" -> setCountry((String) value);
            case "notes" -> setNotes((String) value);
            case "next" -> setNext((LocalDate) value);
            case "priority" -> setPriority((Integer) value);
            case "updatedAt" -> setUpdatedAt((LocalDateTime) value);
            case "annualIncome" -> setAnnualIncome((Double) value);
            case "rating" -> setRating((Double) value);
            case "isActive" -> setIsActive((Boolean) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
