/*
 * Defines one employee record for a generic table application. A static list of 23 column
 * definitions gives each column's key, label, type, description, alignment, lookup source and
 * validation rules, and class initialization registers that list with ClassRegistry. Each instance
 * keeps one observable property per employee column, plus the id and owner columns it inherits
 * from TableClass. The list constructor fills these from a positional row of strings, and
 * importData guards it by row length. setField and contains choose a property by its column key,
 * while toString, toClipBoardString and getDeleteMessage turn the current values into text.
 */
package com.garvitor.apps.employees;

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

/**
 * Represents an employee.
 *
 */
public class Employee extends TableClass {
    /**
     * Table name that getTableName reports for every Employee instance.
     */
    public static final String TABLE_NAME = "employees";
    /**
     * No linked column is set, so getLinkedColumn always returns null for this class.
     */
    public static final String LINKED_COLUMN = null;

    /**
     * The column definitions, in the order the list constructor reads a row: 23 entries from "id"
     * to "status". importData compares a row's length with FIELDS_DATA.size(), so adding or
     * removing an entry changes how many values a row must carry. The constructor indices would
     * then also need to shift. The atsepId pattern "^A\\d+$" accepts a capital A followed only by
     * digits: "A123" passes, while "a123" or "A12B" fail, and the 10-character limit also applies.
     * haspId is the only column with REQUIRED and UNIQUE rules.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, true, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, true, false),
            new FieldData("haspId", "HASP Id", FieldType.INTEGER, "Id used in HASP", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.UNIQUE)), false, true),

            new FieldData("fullname", "Fullname", FieldType.STRING, "Fullname Surname + First name", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 150)), false, false),
            new FieldData("shortName", "Short Name", FieldType.STRING, "Shortname Surname + initial letter(s)", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 50)), false, false),
            new FieldData("signature", "Signature", FieldType.STRING, "Signature", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,20)), false, false),

            new FieldData("entity", "Entity", FieldType.VALUE_KEY, "Main Entity", false, "CENTER", ExternalData.TABLE_VALUE_KEY, List.of("auth_entities", "code"), null, false, false),
            new FieldData("currentEntity", "Current Entity", FieldType.VALUE_KEY, "Current Entity", false, "CENTER", ExternalData.TABLE_VALUE_KEY, List.of("auth_entities", "code"), null, false, false),
            new FieldData("positionOfResponsibility", "Position Of Responsibility", FieldType.STRING, "PositionOfResponsibility", false, "LEFT", ExternalData.LIST_HASP, List.of("PositionOfResponsibility"), List.of(new SimpleRule(RuleType.MAXLENGTH, 20)), false, false),
            new FieldData("fieldSpecialty", "Field Specialty", FieldType.STRING, "Main Field Specialty", false, "LEFT", ExternalData.LIST_HASP, List.of("FieldSpecialty"), List.of(new SimpleRule(RuleType.MAXLENGTH, 25)), false, false),
            new FieldData("isSupervisor", "Supervisor", FieldType.BOOLEAN, "If is Supervisor", true, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("isAssessor", "Assessor", FieldType.BOOLEAN, "If is Assessor", true, "CENTER", ExternalData.NONE, null, null, false, false),

            new FieldData("grade", "Grade", FieldType.STRING, "Grade", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,10)), false, false),
            new FieldData("educationalLevel", "Educational Level", FieldType.STRING, "Educational Level", false, "LEFT", ExternalData.LIST_HASP, List.of("EducationalLevel"), List.of(new SimpleRule(RuleType.MAXLENGTH,30)), false, false),
            new FieldData("atsepId", "ATSEP Id", FieldType.STRING, "ATSEP Id", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,10), new SimpleRule(RuleType.REGEX_WITH_MESSAGE, "^A\\d+$", "ATSEP Id must begin with capital English A")), false, false),
            new FieldData("isPermanent", "Permanent", FieldType.BOOLEAN, "If is Permanent", true, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("email", "Email", FieldType.STRING, "Email", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH, 100), new SimpleRule(RuleType.EMAIL)), false, false),
            new FieldData("officePhone", "Office Phone", FieldType.STRING, "Office Phone", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,50)), false, false),
            new FieldData("mobilePhone", "Mobile Phone", FieldType.STRING, "Mobile Phone", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,50)), false, false),
            new FieldData("emergencyPhone", "Emergency Phone", FieldType.STRING, "Emergency Phone", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,50)), false, false),
            new FieldData("emergencyContact", "Emergency Contact", FieldType.STRING, "Emergency Contact Phone and Name", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.MAXLENGTH,100)), false, false),
            new FieldData("dateInHASP", "Date In HASP", FieldType.DATE, "Date In HASP", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.DATE_BEFORE_TODAY)), false, false),
            new FieldData("status", "Status", FieldType.STRING, "Status", false, "LEFT", ExternalData.LIST_HASP, List.of("EmployeeStatus"), List.of(new SimpleRule(RuleType.MAXLENGTH,20)), false, false)
    ));

    static {
        // Static initializers run in the order they appear in the source, so this block must stay
        // below FIELDS_DATA. Otherwise the registry would receive null. Registration happens once,
        // when the class is first initialized.
        ClassRegistry.register(Employee.class, FIELDS_DATA);
    }

    /**
     * The default view columns use the same keys as FIELDS_DATA. List.of makes this list
     * unmodifiable, so changing it at runtime throws an exception.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("haspId", "fullname", "currentEntity", "positionOfResponsibility", "atsepId", "officePhone", "email", "status");
    /**
     * The export default currently names the same eight columns as the view default, but it is a
     * separate list and can diverge from it.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("haspId", "fullname", "currentEntity", "positionOfResponsibility", "atsepId", "officePhone", "email", "status");


    /**
     * Each column is held in a property object rather than a plain value. Both constructors create
     * every property, and the setters create one on demand, which is why the getters and toString
     * still check for null.
     */
    private FxIntegerProperty haspId;
    private FxStringProperty fullname;
    private FxStringProperty shortName;
    private FxStringProperty signature;
    private FxStringProperty entity;
    private FxStringProperty currentEntity;
    private FxStringProperty positionOfResponsibility;
    private FxStringProperty fieldSpecialty;
    private FxBooleanProperty isSupervisor;
    private FxBooleanProperty isAssessor;

    private FxStringProperty grade;
    private FxStringProperty educationalLevel;
    private FxStringProperty atsepId;
    private FxBooleanProperty isPermanent;
    private FxStringProperty email;
    private FxStringProperty officePhone;
    private FxStringProperty mobilePhone;

    private FxStringProperty emergencyPhone;
    private FxStringProperty emergencyContact;
    private FxLocalDateProperty dateInHASP;
    private FxStringProperty status;

    /**
     * Default constructor.
     */
    public Employee() {
        // Passes zero for the two inherited values that the list constructor takes from positions
        // 0 and 1 of a row.
        super(0, 0);
        // Each property is built from an empty string. How an empty string becomes an Integer,
        // Boolean or LocalDate value is decided inside the respective Fx property class.
        haspId = new FxIntegerProperty("");
        fullname = new FxStringProperty("");
        shortName = new FxStringProperty("");
        signature = new FxStringProperty("");
        entity = new FxStringProperty("");
        currentEntity = new FxStringProperty("");
        positionOfResponsibility = new FxStringProperty("");
        fieldSpecialty = new FxStringProperty("");
        isSupervisor = new FxBooleanProperty("");
        isAssessor = new FxBooleanProperty("");
        grade = new FxStringProperty("");
        educationalLevel = new FxStringProperty("");
        atsepId = new FxStringProperty("");
        isPermanent = new FxBooleanProperty("");
        email = new FxStringProperty("");
        officePhone = new FxStringProperty("");
        mobilePhone = new FxStringProperty("");
        emergencyPhone = new FxStringProperty("");
        emergencyContact = new FxStringProperty("");
        dateInHASP = new FxLocalDateProperty("");
        status = new FxStringProperty("");
    }

    /**
     * Constructor initializes all properties with data.
     *
     * @param values List of values to populate the employee
     */
    public Employee(List<String> values) {
        // Positions 0 and 1 are parsed with Integer.valueOf. A non-numeric or null entry throws
        // NumberFormatException, which extends IllegalArgumentException, so importData catches it
        // and returns null instead of failing. For example, a row starting with "12","x" is
        // rejected. The row must have at least 23 entries, or the get calls below throw
        // IndexOutOfBoundsException.
        super(Integer.valueOf(values.get(0)), Integer.valueOf(values.get(1)));
        // From here on, the index matches the column's position in FIELDS_DATA: haspId at 2
        // through status at 22. Any reordering of the definitions must be mirrored here.
        haspId = new FxIntegerProperty(values.get(2));
        fullname = new FxStringProperty(values.get(3));
        shortName = new FxStringProperty(values.get(4));
        signature = new FxStringProperty(values.get(5));
        entity = new FxStringProperty(values.get(6));
        currentEntity = new FxStringProperty(values.get(7));
        positionOfResponsibility = new FxStringProperty(values.get(8));
        fieldSpecialty = new FxStringProperty(values.get(9));
        isSupervisor = new FxBooleanProperty(values.get(10));
        isAssessor = new FxBooleanProperty(values.get(11));
        grade = new FxStringProperty(values.get(12));
        educationalLevel = new FxStringProperty(values.get(13));
        atsepId = new FxStringProperty(values.get(14));
        isPermanent = new FxBooleanProperty(values.get(15));
        email = new FxStringProperty(values.get(16));
        officePhone = new FxStringProperty(values.get(17));
        mobilePhone = new FxStringProperty(values.get(18));
        emergencyPhone = new FxStringProperty(values.get(19));
        emergencyContact = new FxStringProperty(values.get(20));
        // The date text is converted inside FxLocalDateProperty. Whether a bad date format
        // surfaces as an exception that importData catches depends on that class.
        dateInHASP = new FxLocalDateProperty(values.get(21));
        status = new FxStringProperty(values.get(22));
    }

    /**
     * Imports data from a row.
     *
     * @param row the row containing the data
     * @return the imported data as an Employee object, or null if the data is invalid
     */
    public static Employee importData(List<String> row) {
        // A row shorter than FIELDS_DATA is turned away before the constructor runs. For instance,
        // a 22-value row would otherwise fail at values.get(22) with IndexOutOfBoundsException,
        // which this catch does not handle. Extra trailing values beyond position 22 are ignored.
        // Only IllegalArgumentException and its subclasses become a null return, and a null row
        // still throws NullPointerException.
        try {
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new Employee(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // The application id is looked up by the name "Employees" on every call instead of being
        // cached in this class.
        return SystemApplications.getApplicationId("Employees");
    }

    @Override
    public FieldsData getFieldsData() {
        // Returns the shared static definitions, so every Employee instance reports the same
        // object.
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
     * @return the haspId
     */
    public Integer getHaspId() {
        // These getters return null only when the property object itself is missing. Otherwise
        // they return whatever the property holds, which may also be null.
        return haspId == null ? null : haspId.get();
    }

    /**
     * @return the fullname
     */
    public String getFullname() {
        return fullname == null ? null : fullname.get();
    }

    /**
     * @return the shortName
     */
    public String getShortName() {
        return shortName == null ? null : shortName.get();
    }

    /**
     * @return the signature
     */
    public String getSignature() {
        return signature == null ? null : signature.get();
    }

    /**
     * @return the entity
     */
    public String getEntity() {
        return entity == null ? null : entity.get();
    }

    /**
     * @return the currentEntity
     */
    public String getCurrentEntity() {
        return currentEntity == null ? null : currentEntity.get();
    }

    /**
     * @return the positionOfResponsibility
     */
    public String getPositionOfResponsibility() {
        return positionOfResponsibility == null ? null : positionOfResponsibility.get();
    }


    /**
     * @return the fieldSpecialty
     */
    public String getFieldSpecialty() {
        return fieldSpecialty == null ? null : fieldSpecialty.get();
    }

    /**
     * @return the isSupervisor
     */
    public Boolean getIsSupervisor() {
        return isSupervisor == null ? null : isSupervisor.get();
    }

    /**
     * @return the isAssessor
     */
    public Boolean getIsAssessor() {
        return isAssessor == null ? null : isAssessor.get();
    }

    /**
     * @return the grade
     */
    public String getGrade() {
        return grade == null ? null : grade.get();
    }

    /**
     * @return the educationalLevel
     */
    public String getEducationalLevel() {
        return educationalLevel == null ? null : educationalLevel.get();
    }

    /**
     * @return the atsepId
     */
    public String getAtsepId() {
        return atsepId == null ? null : atsepId.get();
    }

    /**
     * @return the isPermanent
     */
    public Boolean getIsPermanent() {
        return isPermanent == null ? null : isPermanent.get();
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email == null ? null : email.get();
    }

    /**
     * @return the officePhone
     */
    public String getOfficePhone() {
        return officePhone == null ? null : officePhone.get();
    }

    /**
     * @return the mobilePhone
     */
    public String getMobilePhone() {
        return mobilePhone == null ? null : mobilePhone.get();
    }

    /**
     * @return the emergencyPhone
     */
    public String getEmergencyPhone() {
        return emergencyPhone == null ? null : emergencyPhone.get();
    }

    /**
     * @return the emergencyContact
     */
    public String getEmergencyContact() {
        return emergencyContact == null ? null : emergencyContact.get();
    }

    /**
     * @return the dateInHASP
     */
    public LocalDate getDateInHASP() {
        return dateInHASP == null ? null : dateInHASP.get();
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status == null ? null : status.get();
    }

    /**
     * @param haspId the haspId to set
     */
    public void setHaspId(Integer haspId) {
        // Each setter creates the property with its no-argument constructor only if it is absent,
        // then writes into it. An existing property object is reused, so code already holding the
        // object from the matching get...Property method sees the new value. Passing null stores
        // null rather than removing the property.
        if (this.haspId == null)
            this.haspId = new FxIntegerProperty();
        this.haspId.set(haspId);
    }

    /**
     * @param fullname the fullname to set
     */
    public void setFullname(String fullname) {
        if (this.fullname == null)
            this.fullname = new FxStringProperty();
        this.fullname.set(fullname);
    }

    /**
     * @param shortName the shortName to set
     */
    public void setShortName(String shortName) {
        if (this.shortName == null)
            this.shortName = new FxStringProperty();
        this.shortName.set(shortName);
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(String signature) {
        if (this.signature == null)
            this.signature = new FxStringProperty();
        this.signature.set(signature);
    }

    /**
     * @param entity the entity to set
     */
    public void setEntity(String entity) {
        if (this.entity == null)
            this.entity = new FxStringProperty();
        this.entity.set(entity);
    }

    /**
     * @param currentEntity the currentEntity to set
     */
    public void setCurrentEntity(String currentEntity) {
        if (this.currentEntity == null)
            this.currentEntity = new FxStringProperty();
        this.currentEntity.set(currentEntity);
    }

    /**
     * @param positionOfResponsibility the position to set
     */
    public void setPositionOfResponsibility(String positionOfResponsibility) {
        if (this.positionOfResponsibility == null)
            this.positionOfResponsibility = new FxStringProperty();
        this.positionOfResponsibility.set(positionOfResponsibility);
    }

    /**
     * @param fieldSpecialty the fieldSpecialty to set
     */
    public void setFieldSpecialty(String fieldSpecialty) {
        if (this.fieldSpecialty == null)
            this.fieldSpecialty = new FxStringProperty();
        this.fieldSpecialty.set(fieldSpecialty);
    }

    /**
     * @param isSupervisor the isSupervisor to set
     */
    public void setIsSupervisor(Boolean isSupervisor) {
        if (this.isSupervisor == null)
            this.isSupervisor = new FxBooleanProperty();
        this.isSupervisor.set(isSupervisor);
    }

    /**
     * @param isAssessor the isAssessor to set
     */
    public void setIsAssessor(Boolean isAssessor) {
        if (this.isAssessor == null)
            this.isAssessor = new FxBooleanProperty();
        this.isAssessor.set(isAssessor);
    }

    /**
     * @param grade the grade to set
     */
    public void setGrade(String grade) {
        if (this.grade == null)
            this.grade = new FxStringProperty();
        this.grade.set(grade);
    }

    /**
     * @param educationalLevel the educationalLevel to set
     */
    public void setEducationalLevel(String educationalLevel) {
        if (this.educationalLevel == null)
            this.educationalLevel = new FxStringProperty();
        this.educationalLevel.set(educationalLevel);
    }

    /**
     * @param atsepId the atsepId to set
     */
    public void setAtsepId(String atsepId) {
        if (this.atsepId == null)
            this.atsepId = new FxStringProperty();
        this.atsepId.set(atsepId);
    }

    /**
     * @param isPermanent the isPermanent to set
     */
    public void setIsPermanent(Boolean isPermanent) {
        if (this.isPermanent == null)
            this.isPermanent = new FxBooleanProperty();
        this.isPermanent.set(isPermanent);
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        if (this.email == null)
            this.email = new FxStringProperty();
        this.email.set(email);
    }

    /**
     * @param officePhone the officePhone to set
     */
    public void setOfficePhone(String officePhone) {
        if (this.officePhone == null)
            this.officePhone = new FxStringProperty();
        this.officePhone.set(officePhone);
    }

    /**
     * @param mobilePhone the mobilePhone to set
     */
    public void setMobilePhone(String mobilePhone) {
        if (this.mobilePhone == null)
            this.mobilePhone = new FxStringProperty();
        this.mobilePhone.set(mobilePhone);
    }

    /**
     * @param emergencyPhone the emergencyPhone to set
     */
    public void setEmergencyPhone(String emergencyPhone) {
        if (this.emergencyPhone == null)
            this.emergencyPhone = new FxStringProperty();
        this.emergencyPhone.set(emergencyPhone);
    }

    /**
     * @param emergencyContact the emergencyContact to set
     */
    public void setEmergencyContact(String emergencyContact) {
        if (this.emergencyContact == null)
            this.emergencyContact = new FxStringProperty();
        this.emergencyContact.set(emergencyContact);
    }

    /**
     * @param dateInHASP the dateInHASP to set
     */
    public void setDateInHASP(LocalDate dateInHASP) {
        if (this.dateInHASP == null)
            this.dateInHASP = new FxLocalDateProperty();
        this.dateInHASP.set(dateInHASP);
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        if (this.status == null)
            this.status = new FxStringProperty();
        this.status.set(status);
    }

    @Override
    public String toString() {
        // A missing property prints as an empty string here. A property whose value is null prints
        // as "null" through string concatenation, so the two cases are distinguishable in the
        // output.
        return "Employee{" +
                "id=" + (id != null ? id.get() : "") +
                ", ownerName=" + (ownerName != null ? ownerName.get() : "") +
                ", haspId=" + (haspId != null ? haspId.get() : "") +
                ", fullname=" + (fullname != null ? fullname.get() : "") +
                ", shortName=" + (shortName != null ? shortName.get() : "") +
                ", signature=" + (signature != null ? signature.get() : "") +
                ", entity=" + (entity != null ? entity.get() : "") +
                ", currentEntity=" + (currentEntity != null ? currentEntity.get() : "") +
                ", positionOfResponsibility=" + (positionOfResponsibility != null ? positionOfResponsibility.get() : "") +
                ", fieldSpecialty=" + (fieldSpecialty != null ? fieldSpecialty.get() : "") +
                ", isSupervisor=" + (isSupervisor != null ? isSupervisor.get() : "") +
                ", isAssessor=" + (isAssessor != null ? isAssessor.get() : "") +
                ", grade=" + (grade != null ? grade.get() : "") +
                ", educationalLevel=" + (educationalLevel != null ? educationalLevel.get() : "") +
                ", atsepId=" + (atsepId != null ? atsepId.get() : "") +
                ", isPermanent=" + (isPermanent != null ? isPermanent.get() : "") +
                ", email=" + (email != null ? email.get() : "") +
                ", officePhone=" + (officePhone != null ? officePhone.get() : "") +
                ", mobilePhone=" + (mobilePhone != null ? mobilePhone.get() : "") +
                ", emergencyPhone=" + (emergencyPhone != null ? emergencyPhone.get() : "") +
                ", emergencyContact=" + (emergencyContact != null ? emergencyContact.get() : "") +
                ", dateInHASP=" + (dateInHASP != null ? dateInHASP.get() : "") +
                ", status=" + (status != null ? status.get() : "") +
                '}';
    }

    @Override
    public String toClipBoardString() {
        // Builds a labelled, one-field-per-line summary that ends with a newline. Unlike toString,
        // it calls get on every property without a null check, so it relies on both constructors
        // having created all of them. Null values are appended as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("Employee id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n HASP Id: ").append(haspId.get());
        sb.append(",\n Fullname: ").append(fullname.get());
        sb.append(",\n Short Name: ").append(shortName.get());
        sb.append(",\n Signature: ").append(signature.get());
        sb.append(",\n Entity: ").append(entity.get());
        sb.append(",\n Current Entity: ").append(currentEntity.get());
        sb.append(",\n Position Of Responsibility: ").append(positionOfResponsibility.get());
        sb.append(",\n Field Specialty: ").append(fieldSpecialty.get());
        sb.append(",\n Supervisor: ").append(isSupervisor.get());
        sb.append(",\n Assessor: ").append(isAssessor.get());
        sb.append(",\n Grade: ").append(grade.get());
        sb.append(",\n Educational Level: ").append(educationalLevel.get());
        sb.append(",\n ATSEP Id: ").append(atsepId.get());
        sb.append(",\n Permanent: ").append(isPermanent.get());
        sb.append(",\n Email: ").append(email.get());
        sb.append(",\n Office Phone: ").append(officePhone.get());
        sb.append(",\n Mobile Phone: ").append(mobilePhone.get());
        sb.append(",\n Emergency Phone: ").append(emergencyPhone.get());
        sb.append(",\n Emergency Contact: ").append(emergencyContact.get());
        sb.append(",\n Date In HASP: ").append(dateInHASP.get());
        sb.append(",\n Status: ").append(status.get());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        // Concatenates the values of the requested columns and tests whether the filter text
        // occurs in the result. The caller must pass the filter already in lower case, because
        // only the row text is lower-cased here. With an empty column list the text is empty, so
        // only an empty filter matches.
        StringBuilder data = new StringBuilder();
        for (String column : columns) {
            // The column key picks the property, and the keys mirror FIELDS_DATA with "owner"
            // added. An unknown key throws IllegalArgumentException instead of returning false, so
            // callers must pass valid keys only.
            SimpleObjectProperty<?> columnData = switch (column) {
                case "id" -> id;
                case "owner" -> owner;
                case "ownerName" -> ownerName;
                case "haspId" -> haspId;
                case "fullname" -> fullname;
                case "shortName" -> shortName;
                case "signature" -> signature;
                case "entity" -> entity;
                case "currentEntity" -> currentEntity;
                case "positionOfResponsibility" -> positionOfResponsibility;
                case "fieldSpecialty" -> fieldSpecialty;
                case "isSupervisor" -> isSupervisor;
                case "isAssessor" -> isAssessor;
                case "grade" -> grade;
                case "educationalLevel" -> educationalLevel;
                case "atsepId" -> atsepId;
                case "isPermanent" -> isPermanent;
                case "email" -> email;
                case "officePhone" -> officePhone;
                case "mobilePhone" -> mobilePhone;
                case "emergencyPhone" -> emergencyPhone;
                case "emergencyContact" -> emergencyContact;
                case "dateInHASP" -> dateInHASP;
                case "status" -> status;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            };

            // A missing property adds nothing, yet the separator below is still appended. A
            // present property holding null is appended by StringBuilder as "null", so a filter
            // such as "nul" matches empty values too.
            if (columnData == null)
                data.append("");
            else
                data.append(columnData.get());
            // Every value is followed by a vertical-bar character, so a match cannot span two
            // neighbouring columns. For example, with fullname "Ann" and shortName "Lee" the text
            // is "ann│lee│", so the filter "nl" does not match.
            data.append("\u2502");

        }
        // Lower-casing uses the default locale, which can affect characters whose case mapping
        // differs between locales.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * Each get...Property method returns the live property object held by this record, not a copy.
     * Changes made through it are the same changes the plain setters and getters see.
     */
    public FxIntegerProperty getHaspIdProperty() {
        return haspId;
    }

    public FxStringProperty getFullnameProperty() {
        return fullname;
    }

    public FxStringProperty getShortNameProperty() {
        return shortName;
    }

    public FxStringProperty getSignatureProperty() {
        return signature;
    }

    public FxStringProperty getEntityProperty() {
        return entity;
    }

    public FxStringProperty getCurrentEntityProperty() {
        return currentEntity;
    }

    public FxStringProperty getPositionOfResponsibilityProperty() {
        return positionOfResponsibility;
    }

    public FxStringProperty getFieldSpecialtyProperty() {
        return fieldSpecialty;
    }

    public FxBooleanProperty getIsSupervisorProperty() {
        return isSupervisor;
    }

    public FxBooleanProperty getIsAssessorProperty() {
        return isAssessor;
    }

    public FxStringProperty getGradeProperty() {
        return grade;
    }

    public FxStringProperty getEducationalLevelProperty() {
        return educationalLevel;
    }

    public FxStringProperty getAtsepIdProperty() {
        return atsepId;
    }

    public FxBooleanProperty getIsPermanentProperty() {
        return isPermanent;
    }

    public FxStringProperty getEmailProperty() {
        return email;
    }

    public FxStringProperty getOfficePhoneProperty() {
        return officePhone;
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

    public FxLocalDateProperty getDateInHASPProperty() {
        return dateInHASP;
    }

    public FxStringProperty getStatusProperty() {
        return status;
    }

    @Override
    public String getDeleteMessage() {
        // Builds the confirmation text from id, fullname and haspId. Any null value appears as the
        // word "null" inside the quotes.
        return "Are you sure that you want to delete employee: '"

                + getId() + " " + getFullname() + " " + getHaspId()
                + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Dispatches a column key to the matching setter, with each value cast to that column's
        // Java type. A value of the wrong type throws ClassCastException, while null passes the
        // cast and is stored as null. "owner" and "selected" are accepted here besides the
        // FIELDS_DATA keys. Any other key throws IllegalArgumentException.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "haspId" -> setHaspId((Integer) value);
            case "fullname" -> setFullname((String) value);
            case "shortName" -> setShortName((String) value);
            case "signature" -> setSignature((String) value);
            case "entity" -> setEntity((String) value);
            case "currentEntity" -> setCurrentEntity((String) value);
            case "positionOfResponsibility" -> setPositionOfResponsibility((String) value);
            case "fieldSpecialty" -> setFieldSpecialty((String) value);
            case "isSupervisor" -> setIsSupervisor((Boolean) value);
            case "isAssessor" -> setIsAssessor((Boolean) value);
            case "grade" -> setGrade((String) value);
            case "educationalLevel" -> setEducationalLevel((String) value);
            case "atsepId" -> setAtsepId((String) value);
            case "isPermanent" -> setIsPermanent((Boolean) value);
            case "email" -> setEmail((String) value);
            case "officePhone" -> setOfficePhone((String) value);
            case "mobilePhone" -> setMobilePhone((String) value);
            case "emergencyPhone" -> setEmergencyPhone((String) value);
            case "emergencyContact" -> setEmergencyContact((String) value);
            // The date column expects a LocalDate object here, not the text form used by the list
            // constructor.
            case "dateInHASP" -> setDateInHASP((LocalDate) value);
            case "status" -> setStatus((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

}
