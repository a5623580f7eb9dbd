/*
 * Holds one row of the employees_personal table as JavaFX-style property objects, along with a
 * static field list giving each column's name, label, type, alignment, external data source and
 * validation rules. A row is built either empty by the no-argument constructor or from a list of
 * strings through importData, which checks the row length and turns bad input into null instead of
 * an exception. The getters, setters and property accessors all read and write the same property
 * objects. setField and contains pick a property by the field names that FIELDS_DATA declares, and
 * loading the class registers it with ClassRegistry.
 */
package com.garvitor.apps.employeespersonal;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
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

/**
 * id, owner, ownerName and selected, together with their setters, are inherited from TableClass.
 * The two integers given to its constructor come from the first two entries of a row.
 */
public class EmployeePersonal extends TableClass {

    public static final String TABLE_NAME = "employees_personal";

    public static final String LINKED_COLUMN = null;

    /**
     * Row entries 2 through 16 map to haspId through iban in the same order as this list, and the
     * string-list constructor reads exactly those indices. FIELDS_DATA holds 17 entries, and
     * importData uses its size as the minimum row length.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),

            new FieldData("haspId", "HASP Id", FieldType.INTEGER, "Id used in HASP", false, "CENTER", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.REQUIRED),
                    new SimpleRule(RuleType.UNIQUE)), false, true),

            new FieldData("firstName", "First Name", FieldType.STRING, "First Name", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.REQUIRED),
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("secondName", "Second Name", FieldType.STRING, "Second Name", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("surname", "Surname", FieldType.STRING, "Surname", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.REQUIRED),
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("fatherName", "Father Name", FieldType.STRING, "Father Name", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.REQUIRED),
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("dateOfBirth", "Date Of Birth", FieldType.DATE, "Date Of Birth", false, "CENTER", ExternalData.NONE, null, null, false, false),

            new FieldData("email", "Email", FieldType.STRING, "Email", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 100),
                    new SimpleRule(RuleType.EMAIL)), false, false),

            new FieldData("homePhone", "Home Phone", FieldType.STRING, "Home Phone", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("mobilePhone", "Mobile Phone", FieldType.STRING, "Mobile Phone", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("emergencyPhone", "Emergency Phone", FieldType.STRING, "Emergency Phone", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),

            new FieldData("emergencyContact", "Emergency Contact", FieldType.STRING, "Emergency Contact Phone and Name", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 100)), false, false),

            new FieldData("sex", "Sex", FieldType.STRING, "Sex", false, "LEFT", ExternalData.LIST_HASP, List.of("Gender"), List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 25)), false, false),

            new FieldData("taxnumber", "Tax Number", FieldType.STRING, "TaxNumber", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 15)), false, false),

            new FieldData("identity", "Identity Number", FieldType.STRING, "IdentityNumber", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),

            new FieldData("iban", "IBAN", FieldType.STRING, "IBAN", false, "LEFT", ExternalData.NONE, null, List.of(
                    new SimpleRule(RuleType.MAXLENGTH, 40)), false, false)
    ));

    static {
        // Static initializers run in textual order, so this block must stay below FIELDS_DATA;
        // placed above it, the registration would receive null.
        ClassRegistry.register(EmployeePersonal.class, FIELDS_DATA);
    }
    
    /**
     * Entries must be field names that FIELDS_DATA declares and that contains accepts; contains
     * throws on any other name.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("haspId", "firstName", "surname", "fatherName", "email", "mobilePhone");
    
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("haspId", "firstName", "surname", "fatherName", "email", "mobilePhone");

    /**
     * There is one property per FIELDS_DATA entry except id and ownerName, which the superclass
     * holds.
     */
    private FxIntegerProperty haspId;
    private FxStringProperty firstName;
    private FxStringProperty secondName;
    private FxStringProperty surname;
    private FxStringProperty fatherName;
    private FxLocalDateProperty dateOfBirth;
    private FxStringProperty email;
    private FxStringProperty homePhone;
    private FxStringProperty mobilePhone;
    private FxStringProperty emergencyPhone;
    private FxStringProperty emergencyContact;
    private FxStringProperty sex;
    private FxStringProperty taxnumber;
    private FxStringProperty identity;
    private FxStringProperty iban;

    /**
     * Builds every property from an empty string, so no property field is null after construction,
     * and passes zeros for the two superclass values.
     */
    public EmployeePersonal() {
        super(0, 0);
        this.haspId = new FxIntegerProperty("");
        this.firstName = new FxStringProperty("");
        this.secondName = new FxStringProperty("");
        this.surname = new FxStringProperty("");
        this.fatherName = new FxStringProperty("");
        this.dateOfBirth = new FxLocalDateProperty("");
        this.email = new FxStringProperty("");
        this.homePhone = new FxStringProperty("");
        this.mobilePhone = new FxStringProperty("");
        this.emergencyPhone = new FxStringProperty("");
        this.emergencyContact = new FxStringProperty("");
        this.sex = new FxStringProperty("");
        this.taxnumber = new FxStringProperty("");
        this.identity = new FxStringProperty("");
        this.iban = new FxStringProperty("");
    }

    /**
     * Index 0 and index 1 go through Integer.valueOf; a non-numeric entry there throws
     * NumberFormatException before any property is built. Entries 2 to 16 are handed to the
     * property constructors as raw strings, so this constructor needs at least 17 entries.
     */
    public EmployeePersonal(List<String> columnsData) {
        super(Integer.valueOf(columnsData.get(0)), Integer.valueOf(columnsData.get(1)));
        this.haspId = new FxIntegerProperty(columnsData.get(2));
        this.firstName = new FxStringProperty(columnsData.get(3));
        this.secondName = new FxStringProperty(columnsData.get(4));
        this.surname = new FxStringProperty(columnsData.get(5));
        this.fatherName = new FxStringProperty(columnsData.get(6));
        this.dateOfBirth = new FxLocalDateProperty(columnsData.get(7));
        this.email = new FxStringProperty(columnsData.get(8));
        this.homePhone = new FxStringProperty(columnsData.get(9));
        this.mobilePhone = new FxStringProperty(columnsData.get(10));
        this.emergencyPhone = new FxStringProperty(columnsData.get(11));
        this.emergencyContact = new FxStringProperty(columnsData.get(12));
        this.sex = new FxStringProperty(columnsData.get(13));
        this.taxnumber = new FxStringProperty(columnsData.get(14));
        this.identity = new FxStringProperty(columnsData.get(15));
        this.iban = new FxStringProperty(columnsData.get(16));
    }

    /**
     * Returns null instead of throwing for a short row or for a numeric parse failure in the first
     * two entries, because NumberFormatException is a subclass of IllegalArgumentException and is
     * caught here. For example, a 16-entry row fails the size check and gives null, and a 17-entry
     * row with "abc" at index 0 fails in Integer.valueOf and also gives null. Callers must check
     * for null.
     */
    public static EmployeePersonal importData(List<String> columnsData) {
        EmployeePersonal importData;

        try {
            // This check comes before the constructor so that its reads of indices 0 through 16
            // never run past the end of the list.
            if (columnsData.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            importData = new EmployeePersonal(columnsData);
        } catch (IllegalArgumentException ex) {
            importData = null;
        }
        return importData;
    }

    @Override
    public int getApplicationId() {
        // The lookup key is the same string the client side uses as its skeleton class name.
        return SystemApplications.getApplicationId("EmployeesPersonal");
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
        // LINKED_COLUMN is null, so this always returns null for this table.
        return LINKED_COLUMN;
    }

    /**
     * Each getter returns null when its property object is absent and otherwise returns the
     * property's current value. The constructors create every property, so the null branch is
     * reached only if a field was never built.
     */
    public Integer getHaspId() {
        return haspId == null ? null : haspId.get();
    }

    public String getFirstName() {
        return firstName == null ? null : firstName.get();
    }

    public String getSecondName() {
        return secondName == null ? null : secondName.get();
    }

    public String getSurname() {
        return surname == null ? null : surname.get();
    }

    public String getFatherName() {
        return fatherName == null ? null : fatherName.get();
    }

    public LocalDate getDateOfBirth() {
        return dateOfBirth == null ? null : dateOfBirth.get();
    }

    public String getEmail() {
        return email == null ? null : email.get();
    }

    public String getHomePhone() {
        return homePhone == null ? null : homePhone.get();
    }

    public String getMobilePhone() {
        return mobilePhone == null ? null : mobilePhone.get();
    }

    public String getEmergencyPhone() {
        return emergencyPhone == null ? null : emergencyPhone.get();
    }

    public String getEmergencyContact() {
        return emergencyContact == null ? null : emergencyContact.get();
    }

    public String getSex() {
        return sex == null ? null : sex.get();
    }

    public String getTaxnumber() {
        return taxnumber == null ? null : taxnumber.get();
    }

    public String getIdentity() {
        return identity == null ? null : identity.get();
    }

    public String getIban() {
        return iban == null ? null : iban.get();
    }

    /**
     * Each setter creates an empty property on first use if the field is null, then stores the
     * value. Writes therefore go into the same object that the property accessors hand out.
     */
    public void setHaspId(Integer haspId) {
        if (this.haspId == null) {
            this.haspId = new FxIntegerProperty();
        }
        this.haspId.set(haspId);
    }

    public void setFirstName(String firstName) {
        if (this.firstName == null) {
            this.firstName = new FxStringProperty();
        }
        this.firstName.set(firstName);
    }

    public void setSecondName(String secondName) {
        if (this.secondName == null) {
            this.secondName = new FxStringProperty();
        }
        this.secondName.set(secondName);
    }

    public void setSurname(String surname) {
        if (this.surname == null) {
            this.surname = new FxStringProperty();
        }
        this.surname.set(surname);
    }

    public void setFatherName(String fatherName) {
        if (this.fatherName == null) {
            this.fatherName = new FxStringProperty();
        }
        this.fatherName.set(fatherName);
    }

    public void setDateOfBirth(LocalDate dateOfBirth) {
        if (this.dateOfBirth == null) {
            this.dateOfBirth = new FxLocalDateProperty();
        }
        this.dateOfBirth.set(dateOfBirth);
    }

    public void setEmail(String email) {
        if (this.email == null) {
            this.email = new FxStringProperty();
        }
        this.email.set(email);
    }

    public void setHomePhone(String homePhone) {
        if (this.homePhone == null) {
            this.homePhone = new FxStringProperty();
        }
        this.homePhone.set(homePhone);
    }

    public void setMobilePhone(String mobilePhone) {
        if (this.mobilePhone == null) {
            this.mobilePhone = new FxStringProperty();
        }
        this.mobilePhone.set(mobilePhone);
    }

    public void setEmergencyPhone(String emergencyPhone) {
        if (this.emergencyPhone == null) {
            this.emergencyPhone = new FxStringProperty();
        }
        this.emergencyPhone.set(emergencyPhone);
    }

    public void setEmergencyContact(String emergencyContact) {
        if (this.emergencyContact == null) {
            this.emergencyContact = new FxStringProperty();
        }
        this.emergencyContact.set(emergencyContact);
    }

    public void setSex(String sex) {
        if (this.sex == null) {
            this.sex = new FxStringProperty();
        }
        this.sex.set(sex);
    }

    public void setTaxnumber(String taxnumber) {
        if (this.taxnumber == null) {
            this.taxnumber = new FxStringProperty();
        }
        this.taxnumber.set(taxnumber);
    }

    public void setIdentity(String identity) {
        if (this.identity == null) {
            this.identity = new FxStringProperty();
        }
        this.identity.set(identity);
    }

    public void setIban(String iban) {
        if (this.iban == null) {
            this.iban = new FxStringProperty();
        }
        this.iban.set(iban);
    }

    @Override
    public String toString() {
        // Prints an empty string for any absent property. A present property is read through its
        // getter.
        return "EmployeePersonal{"
                + "id=" + (id == null ? "" : id.get())
                + ", ownerName=" + (ownerName == null ? "" : ownerName.get())
                + ", haspId=" + (haspId == null ? "" : getHaspId())
                + ", firstName=" + (firstName == null ? "" : getFirstName())
                + ", secondName=" + (secondName == null ? "" : getSecondName())
                + ", surname=" + (surname == null ? "" : getSurname())
                + ", fatherName=" + (fatherName == null ? "" : getFatherName())
                + ", dateOfBirth=" + (dateOfBirth == null ? "" : getDateOfBirth())
                + ", email=" + (email == null ? "" : getEmail())
                + ", homePhone=" + (homePhone == null ? "" : getHomePhone())
                + ", mobilePhone=" + (mobilePhone == null ? "" : getMobilePhone())
                + ", emergencyPhone=" + (emergencyPhone == null ? "" : getEmergencyPhone())
                + ", emergencyContact=" + (emergencyContact == null ? "" : getEmergencyContact())
                + ", sex=" + (sex == null ? "" : getSex())
                + ", taxnumber=" + (taxnumber == null ? "" : getTaxnumber())
                + ", identity=" + (identity == null ? "" : getIdentity())
                + ", iban=" + (iban == null ? "" : getIban())
                + '}';
    }

    @Override
    public String toClipBoardString() {
        // Writes one labelled line per field and reads every property directly. It therefore
        // depends on each property having been created, which both constructors do for the fields
        // declared here.
        StringBuilder builder = new StringBuilder();
        builder.append("Employee Personal id: ").append(id.get());
        builder.append(",\n ownerName: ").append(ownerName.get());
        builder.append(",\n HASP Id: ").append(haspId.get());
        builder.append(",\n First Name: ").append(firstName.get());
        builder.append(",\n Second Name: ").append(secondName.get());
        builder.append(",\n Surname: ").append(surname.get());
        builder.append(",\n Father Name: ").append(fatherName.get());
        builder.append(",\n Date Of Birth: ").append(dateOfBirth.get());
        builder.append(",\n Email: ").append(email.get());
        builder.append(",\n Home Phone: ").append(homePhone.get());
        builder.append(",\n Mobile Phone: ").append(mobilePhone.get());
        builder.append(",\n Emergency Phone: ").append(emergencyPhone.get());
        builder.append(",\n Emergency Contact: ").append(emergencyContact.get());
        builder.append(",\n Sex: ").append(sex.get());
        builder.append(",\n Tax Number: ").append(taxnumber.get());
        builder.append(",\n Identity Number: ").append(identity.get());
        builder.append(",\n IBAN: ").append(iban.get());
        builder.append("\n");
        return builder.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();
        SimpleObjectProperty<?> columnData;
        for (String column : columns) {
            // An unknown column name throws IllegalArgumentException and aborts the whole search,
            // not just that column.
            columnData = switch (column) {
                case "id" ->  id;
                case "owner" ->  owner;
                case "ownerName" ->  ownerName;
                case "haspId" ->  haspId;
                case "firstName" ->  firstName;
                case "secondName" ->  secondName;
                case "surname" ->  surname;
                case "fatherName" ->  fatherName;
                case "dateOfBirth" ->  dateOfBirth;
                case "email" ->  email;
                case "homePhone" ->  homePhone;
                case "mobilePhone" ->  mobilePhone;
                case "emergencyPhone" ->  emergencyPhone;
                case "emergencyContact" ->  emergencyContact;
                case "sex" ->  sex;
                case "taxnumber" ->  taxnumber;
                case "identity" ->  identity;
                case "iban" ->  iban;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            };
            // An absent property adds nothing, but the separator below is still appended, so each
            // column keeps its own slot.
            if (columnData == null) {
                data.append("");
            } else {
                data.append(columnData.get());
            }
            // A separator follows each value so that a filter cannot match across two neighbouring
            // columns. For example, firstName "Ann" and surname "Lee" give "ann│lee│", and the
            // filter "nle" does not match.
            data.append("\u2502");
        }
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }
    
    /**
     * These accessors return the live property objects, not copies of their values. A binding made
     * on them sees later setter calls, and a change made through them shows up in the getters.
     */
    public FxIntegerProperty getHaspIdProperty() {
        return haspId;
    }

    public FxStringProperty getFirstNameProperty() {
        return firstName;
    }

    public FxStringProperty getSecondNameProperty() {
        return secondName;
    }

    public FxStringProperty getSurnameProperty() {
        return surname;
    }

    public FxStringProperty getFatherNameProperty() {
        return fatherName;
    }

    public FxLocalDateProperty getDateOfBirthProperty() {
        return dateOfBirth;
    }

    public FxStringProperty getEmailProperty() {
        return email;
    }

    public FxStringProperty getHomePhoneProperty() {
        return homePhone;
    }

    public FxStringProperty getMobilePhoneProperty() {
        return mobilePhone;
    }

    public FxStringProperty getEmergencyPhoneProperty() {
        return emergencyPhone;
    }

    public FxStringProperty getEmergencyContactProperty() {
        return emergencyContact;
    }

    public FxStringProperty getSexProperty() {
        return sex;
    }

    public FxStringProperty getTaxnumberProperty() {
        return taxnumber;
    }

    public FxStringProperty getIdentityProperty() {
        return identity;
    }

    public FxStringProperty getIbanProperty() {
        return iban;
    }
    
    @Override
    public String getDeleteMessage() {
        // The prompt names the row by its inherited id, its haspId and its surname, joined by
        // spaces.
        return "Are you sure that you want to delete employee personal: '" + getId() + " " + getHaspId() + " " + getSurname() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Casts the value to the type that the matching setter takes, so a value of the wrong type
        // throws ClassCastException. An unknown field name throws IllegalArgumentException.
        // "owner" and "selected" are handled here even though FIELDS_DATA does not list them.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "haspId" -> setHaspId((Integer) value);
            case "firstName" -> setFirstName((String) value);
            case "secondName" -> setSecondName((String) value);
            case "surname" -> setSurname((String) value);
            case "fatherName" -> setFatherName((String) value);
            case "dateOfBirth" -> setDateOfBirth((LocalDate) value);
            case "email" -> setEmail((String) value);
            case "homePhone" -> setHomePhone((String) value);
            case "mobilePhone" -> setMobilePhone((String) value);
            case "emergencyPhone" -> setEmergencyPhone((String) value);
            case "emergencyContact" -> setEmergencyContact((String) value);
            case "sex" -> setSex((String) value);
            case "taxnumber" -> setTaxnumber((String) value);
            case "identity" -> setIdentity((String) value);
            case "iban" -> setIban((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
