/*
 * Defines a training record as a row for a JavaFX table application. FIELDS_DATA describes every
 * column; it is registered with ClassRegistry when the class is initialized and is returned by
 * getFieldsData. Each of the class's own columns is held in its own observable property. Rows
 * start blank from the no-argument constructor or are filled from a list of strings through
 * importData and the list constructor. Views read values through the plain getters or bind to the
 * property getters, edits arrive by column name through setField, and filtering goes through
 * contains. The id, owner, ownerName and selected values are handled through members inherited
 * from TableClass.
 */
package com.garvitor.apps.trainings;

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
 * The TableClass superclass receives the first two row values through super(...) and supplies the
 * id, owner and ownerName properties that toString, contains and setField read alongside this
 * class's own fields.
 */
public class Training extends TableClass {

    /**
     * Returned by getTableName. The same text is the first lookup element of the TABLE_OPEN
     * entries for location and certificationBody in FIELDS_DATA.
     */
    public static final String TABLE_NAME = "trainings";
    /**
     * Null, so getLinkedColumn returns null for every Training.
     */
    public static final String LINKED_COLUMN = null;
    /**
     * The first string of each entry is the property name that setField and contains switch on, so
     * a new column needs an entry here plus a field, both constructors, a getter and setter, a
     * setField case and a contains case. There are 28 entries. importData compares a row's length
     * against FIELDS_DATA.size(), and the list constructor reads indexes 0 to 27, so the two must
     * stay in step. Most columns carry REQUIRED plus MAXLENGTH 10. trainingTypes and methodologies
     * allow 65000 and status 20, while id and ownerName pass null for their rules.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, false, false),
            new FieldData("creator", "Creator", FieldType.STRING, "Training Creator", false, "LEFT", ExternalData.CACHE_MAP, List.of("EMPLOYEE_SHORTNAME_ID", "EMPLOYEES_SHORTNAME_ID_LIST"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("headEntity", "Head Entity", FieldType.STRING, "Head Entity Description", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("phase", "Phase", FieldType.STRING, "Training Phase", false, "LEFT", ExternalData.LIST_HASP, List.of("TrainingPhases"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("phaseType", "Phase Type", FieldType.STRING, "Phase Type", false, "LEFT", ExternalData.LIST_HASP, List.of("PhaseTypes"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("title", "Title", FieldType.STRING, "Trainig Title", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("skills", "Skills", FieldType.MULTIVALUE_VALUE_KEY, "Skills given by training", false, "LEFT", ExternalData.CACHE_MAP, List.of("SKILLS_CODE_ID", "SKILLS_CODES_LIST"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("entities", "Entities", FieldType.MULTIVALUE_VALUE_KEY, "Participating Entities", false, "LEFT", ExternalData.CACHE_MAP, List.of("ENTITIES_CODE_ID", "ENTITIES_CODE_ID_LIST"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("code", "Code", FieldType.STRING, "Trainig Code", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("trainingTypes", "Training Types", FieldType.MULTIVALUE, "Types of Training", false, "LEFT", ExternalData.LIST_HASP, List.of("TrainingTypes"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
            new FieldData("methodologies", "Methodologies", FieldType.MULTIVALUE, "Teaching Methodologies", false, "LEFT", ExternalData.LIST_HASP, List.of("TrainingMethodologies"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
            new FieldData("headPerson", "Head Person", FieldType.STRING, "Person in charge of training", false, "LEFT", ExternalData.CACHE_MAP, List.of("EMPLOYEE_SHORTNAME_ID", "EMPLOYEES_SHORTNAME_ID_LIST"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("objective", "Objective", FieldType.TEXT, "Training Objective", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("hours", "Hours", FieldType.INTEGER, "Training Hours", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("days", "Days", FieldType.INTEGER, "Training Days", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("hourStart", "Start time", FieldType.STRING, "Start time", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("hourEnd", "End time", FieldType.STRING, "End time", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("startingDates", "Starting dates", FieldType.STRING, "Starting date for each group", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("location", "Location", FieldType.STRING, "Training Location", false, "LEFT", ExternalData.TABLE_OPEN, List.of("trainings", "location"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("certificationBody", "Certification Body", FieldType.STRING, "Certification Body", false, "LEFT", ExternalData.TABLE_OPEN, List.of("trainings", "certificationBody"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("trainers", "Trainers", FieldType.TEXT, "Trainers List", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("trainees", "Trainees", FieldType.TEXT, "Trainees List", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("cost", "Cost", FieldType.TEXT, "Training Cost", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("otherDetails", "Other Details", FieldType.TEXT, "Other Details", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("singedDate", "Singed Date", FieldType.DATE, "Singed Date", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("headOfEntity", "Head of Entity", FieldType.STRING, "Head of Entity", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 10)), false, false),
            new FieldData("status", "Status", FieldType.STRING, "Training Status", false, "CENTER", ExternalData.LIST_HASP, List.of("TrainingStatus"), List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)), false, false)));
    /**
     * Every name here must match a FIELDS_DATA entry and a case in contains, because contains
     * throws IllegalArgumentException for any name it does not know.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("phase", "title", "code", "headPerson", "status");
    /**
     * A separate list that currently holds the same names as the view list, so editing one does
     * not change the other.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("phase", "title", "code", "headPerson", "status");

    static {
        // Static initializers run in textual order, so FIELDS_DATA is already assigned when this
        // runs. Registration happens once, when the Training class is first initialized.
        ClassRegistry.register(Training.class, FIELDS_DATA);
    }

    /**
     * These hold one property per column from creator to status, declared in the same order as
     * FIELDS_DATA and as the list constructor's indexes 2 to 27. Both constructors assign all of
     * them, and no code in this class assigns null to them. toClipBoardString relies on that.
     */
    private FxStringProperty creator;
    private FxStringProperty headEntity;
    private FxStringProperty phase;
    private FxStringProperty phaseType;
    private FxStringProperty title;
    private FxStringProperty skills;
    private FxStringProperty entities;
    private FxStringProperty code;
    private FxStringProperty trainingTypes;
    private FxStringProperty methodologies;
    private FxStringProperty headPerson;
    private FxStringProperty objective;
    /**
     * hours and days are integer properties. FIELDS_DATA types them INTEGER and setField casts
     * their values to Integer, yet both constructors hand them a String.
     */
    private FxIntegerProperty hours;
    private FxIntegerProperty days;
    private FxStringProperty hourStart;
    private FxStringProperty hourEnd;
    private FxStringProperty startingDates;
    private FxStringProperty location;
    private FxStringProperty certificationBody;
    private FxStringProperty trainers;
    private FxStringProperty trainees;
    private FxStringProperty cost;
    private FxStringProperty otherDetails;
    /**
     * This is a date property, typed DATE in FIELDS_DATA. setField casts its value to LocalDate.
     */
    private FxLocalDateProperty singedDate;
    private FxStringProperty headOfEntity;
    private FxStringProperty status;

    /**
     * Builds a blank row. super(0, 0) supplies zero for the two values that the list constructor
     * reads from indexes 0 and 1. Every column property starts from an empty string, including the
     * integer and date properties, which receive the same "" as the text ones.
     */
    public Training() {
        super(0, 0);
        this.creator = new FxStringProperty("");
        this.headEntity = new FxStringProperty("");
        this.phase = new FxStringProperty("");
        this.phaseType = new FxStringProperty("");
        this.title = new FxStringProperty("");
        this.skills = new FxStringProperty("");
        this.entities = new FxStringProperty("");
        this.code = new FxStringProperty("");
        this.trainingTypes = new FxStringProperty("");
        this.methodologies = new FxStringProperty("");
        this.headPerson = new FxStringProperty("");
        this.objective = new FxStringProperty("");
        this.hours = new FxIntegerProperty("");
        this.days = new FxIntegerProperty("");
        this.hourStart = new FxStringProperty("");
        this.hourEnd = new FxStringProperty("");
        this.startingDates = new FxStringProperty("");
        this.location = new FxStringProperty("");
        this.certificationBody = new FxStringProperty("");
        this.trainers = new FxStringProperty("");
        this.trainees = new FxStringProperty("");
        this.cost = new FxStringProperty("");
        this.otherDetails = new FxStringProperty("");
        this.singedDate = new FxLocalDateProperty("");
        this.headOfEntity = new FxStringProperty("");
        this.status = new FxStringProperty("");
    }

    /**
     * Expects at least 28 entries. Indexes 0 and 1 must parse with Integer.valueOf and go to
     * TableClass, and indexes 2 to 27 fill creator through status. A shorter list throws
     * IndexOutOfBoundsException, a non-numeric first or second entry throws NumberFormatException,
     * and any entries past index 27 are ignored. For example, a row starting "7", "3", "E01" calls
     * super(7, 3) and sets creator to "E01".
     */
    public Training(List<String> list) {
        super(Integer.valueOf(list.get(0)), Integer.valueOf(list.get(1)));

        this.creator = new FxStringProperty(list.get(2));
        this.headEntity = new FxStringProperty(list.get(3));
        this.phase = new FxStringProperty(list.get(4));
        this.phaseType = new FxStringProperty(list.get(5));
        this.title = new FxStringProperty(list.get(6));
        this.skills = new FxStringProperty(list.get(7));
        this.entities = new FxStringProperty(list.get(8));
        this.code = new FxStringProperty(list.get(9));
        this.trainingTypes = new FxStringProperty(list.get(10));
        this.methodologies = new FxStringProperty(list.get(11));
        this.headPerson = new FxStringProperty(list.get(12));
        this.objective = new FxStringProperty(list.get(13));
        // hours and days receive the raw text at indexes 14 and 15, and singedDate later receives
        // index 25, without parsing in this class.
        this.hours = new FxIntegerProperty(list.get(14));
        this.days = new FxIntegerProperty(list.get(15));
        this.hourStart = new FxStringProperty(list.get(16));
        this.hourEnd = new FxStringProperty(list.get(17));
        this.startingDates = new FxStringProperty(list.get(18));
        this.location = new FxStringProperty(list.get(19));
        this.certificationBody = new FxStringProperty(list.get(20));
        this.trainers = new FxStringProperty(list.get(21));
        this.trainees = new FxStringProperty(list.get(22));
        this.cost = new FxStringProperty(list.get(23));
        this.otherDetails = new FxStringProperty(list.get(24));
        this.singedDate = new FxLocalDateProperty(list.get(25));
        this.headOfEntity = new FxStringProperty(list.get(26));
        this.status = new FxStringProperty(list.get(27));
    }

    /**
     * Converts one imported row into a Training, or returns null when the row cannot be used, so
     * callers must check for null.
     */
    public static Training importData(List<String> row) {
        try {
            // A row shorter than FIELDS_DATA.size() never reaches the constructor, which would
            // otherwise fail on a missing index.
            if (row.size() < FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            // A NumberFormatException from Integer.valueOf is a subclass of
            // IllegalArgumentException, so a row whose first entry is "x" is also caught below and
            // yields null. Exceptions of any other type still propagate.
            return new Training(row);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Resolves the id by the name "Trainings" on every call instead of storing it in a field.
        return SystemApplications.getApplicationId("Trainings");
    }

    @Override
    public FieldsData getFieldsData() {
        // Returns the shared static list, the same object registered with ClassRegistry, so every
        // Training instance returns an identical reference.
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
     * Each plain getter returns its property's current value, or null if the property field is
     * null, so these getters never throw on a missing property.
     */
    public String getCreator() {
        return creator == null ? null : creator.get();
    }

    public String getHeadEntity() {
        return headEntity == null ? null : headEntity.get();
    }

    public String getPhase() {
        return phase == null ? null : phase.get();
    }

    public String getPhaseType() {
        return phaseType == null ? null : phaseType.get();
    }

    public String getTitle() {
        return title == null ? null : title.get();
    }

    public String getSkills() {
        return skills == null ? null : skills.get();
    }

    public String getEntities() {
        return entities == null ? null : entities.get();
    }

    public String getCode() {
        return code == null ? null : code.get();
    }

    public String getTrainingTypes() {
        return trainingTypes == null ? null : trainingTypes.get();
    }

    public String getMethodologies() {
        return methodologies == null ? null : methodologies.get();
    }

    public String getHeadPerson() {
        return headPerson == null ? null : headPerson.get();
    }

    public String getObjective() {
        return objective == null ? null : objective.get();
    }

    /**
     * Returns a boxed Integer. A caller that unboxes to int gets a NullPointerException when the
     * property holds null.
     */
    public Integer getHours() {
        return hours == null ? null : hours.get();
    }

    public Integer getDays() {
        return days == null ? null : days.get();
    }

    public String getHourStart() {
        return hourStart == null ? null : hourStart.get();
    }

    public String getHourEnd() {
        return hourEnd == null ? null : hourEnd.get();
    }

    public String getStartingDates() {
        return startingDates == null ? null : startingDates.get();
    }

    public String getLocation() {
        return location == null ? null : location.get();
    }

    public String getCertificationBody() {
        return certificationBody == null ? null : certificationBody.get();
    }

    public String getTrainers() {
        return trainers == null ? null : trainers.get();
    }

    public String getTrainees() {
        return trainees == null ? null : trainees.get();
    }

    public String getCost() {
        return cost == null ? null : cost.get();
    }

    public String getOtherDetails() {
        return otherDetails == null ? null : otherDetails.get();
    }

    /**
     * Returns the stored LocalDate, or null when either the property or its value is null.
     */
    public LocalDate getSingedDate() {
        return singedDate == null ? null : singedDate.get();
    }

    public String getHeadOfEntity() {
        return headOfEntity == null ? null : headOfEntity.get();
    }

    public String getStatus() {
        return status == null ? null : status.get();
    }

    /**
     * Each setter writes into the existing property, so listeners and bindings attached through
     * the matching property getter see the change. A new property is created only when the field
     * is null, and such a replacement starts without any earlier bindings.
     */
    public void setCreator(String creator) {
        if (this.creator == null) {
            this.creator = new FxStringProperty();
        }
        this.creator.set(creator);
    }

    public void setHeadEntity(String headEntity) {
        if (this.headEntity == null) {
            this.headEntity = new FxStringProperty();
        }
        this.headEntity.set(headEntity);
    }

    public void setPhase(String phase) {
        if (this.phase == null) {
            this.phase = new FxStringProperty();
        }
        this.phase.set(phase);
    }

    public void setPhaseType(String phaseType) {
        if (this.phaseType == null) {
            this.phaseType = new FxStringProperty();
        }
        this.phaseType.set(phaseType);
    }

    public void setTitle(String title) {
        if (this.title == null) {
            this.title = new FxStringProperty();
        }
        this.title.set(title);
    }

    public void setSkills(String skills) {
        if (this.skills == null) {
            this.skills = new FxStringProperty();
        }
        this.skills.set(skills);
    }

    public void setEntities(String entities) {
        if (this.entities == null) {
            this.entities = new FxStringProperty();
        }
        this.entities.set(entities);
    }

    public void setCode(String code) {
        if (this.code == null) {
            this.code = new FxStringProperty();
        }
        this.code.set(code);
    }

    public void setTrainingTypes(String trainingTypes) {
        if (this.trainingTypes == null) {
            this.trainingTypes = new FxStringProperty();
        }
        this.trainingTypes.set(trainingTypes);
    }

    public void setMethodologies(String methodologies) {
        if (this.methodologies == null) {
            this.methodologies = new FxStringProperty();
        }
        this.methodologies.set(methodologies);
    }

    public void setHeadPerson(String headPerson) {
        if (this.headPerson == null) {
            this.headPerson = new FxStringProperty();
        }
        this.headPerson.set(headPerson);
    }

    public void setObjective(String objective) {
        if (this.objective == null) {
            this.objective = new FxStringProperty();
        }
        this.objective.set(objective);
    }

    /**
     * Accepts null. setField passes through any value that casts to Integer, and null passes that
     * cast.
     */
    public void setHours(Integer hours) {
        if (this.hours == null) {
            this.hours = new FxIntegerProperty();
        }
        this.hours.set(hours);
    }

    public void setDays(Integer days) {
        if (this.days == null) {
            this.days = new FxIntegerProperty();
        }
        this.days.set(days);
    }

    public void setHourStart(String hourStart) {
        if (this.hourStart == null) {
            this.hourStart = new FxStringProperty();
        }
        this.hourStart.set(hourStart);
    }

    public void setHourEnd(String hourEnd) {
        if (this.hourEnd == null) {
            this.hourEnd = new FxStringProperty();
        }
        this.hourEnd.set(hourEnd);
    }

    public void setStartingDates(String startingDates) {
        if (this.startingDates == null) {
            this.startingDates = new FxStringProperty();
        }
        this.startingDates.set(startingDates);
    }

    public void setLocation(String location) {
        if (this.location == null) {
            this.location = new FxStringProperty();
        }
        this.location.set(location);
    }

    public void setCertificationBody(String certificationBody) {
        if (this.certificationBody == null) {
            this.certificationBody = new FxStringProperty();
        }
        this.certificationBody.set(certificationBody);
    }

    public void setTrainers(String trainers) {
        if (this.trainers == null) {
            this.trainers = new FxStringProperty();
        }
        this.trainers.set(trainers);
    }

    public void setTrainees(String trainees) {
        if (this.trainees == null) {
            this.trainees = new FxStringProperty();
        }
        this.trainees.set(trainees);
    }

    public void setCost(String cost) {
        if (this.cost == null) {
            this.cost = new FxStringProperty();
        }
        this.cost.set(cost);
    }

    public void setOtherDetails(String otherDetails) {
        if (this.otherDetails == null) {
            this.otherDetails = new FxStringProperty();
        }
        this.otherDetails.set(otherDetails);
    }

    /**
     * Same pattern as the other setters. setField reaches it with any value that casts to
     * LocalDate, including null.
     */
    public void setSingedDate(LocalDate singedDate) {
        if (this.singedDate == null) {
            this.singedDate = new FxLocalDateProperty();
        }
        this.singedDate.set(singedDate);
    }

    public void setHeadOfEntity(String headOfEntity) {
        if (this.headOfEntity == null) {
            this.headOfEntity = new FxStringProperty();
        }
        this.headOfEntity.set(headOfEntity);
    }

    public void setStatus(String status) {
        if (this.status == null) {
            this.status = new FxStringProperty();
        }
        this.status.set(status);
    }

    /**
     * Unlike toClipBoardString, this checks every property for null and prints an empty string in
     * its place, so it does not throw on a missing property. A property whose value is null still
     * prints as the text null.
     */
    @Override
    public String toString() {
        return "Training{" + "id=" + (id != null ? id.get() : "") + ", ownerName=" + (ownerName != null ? ownerName.get() : "") + ", creator=" + (creator != null ? creator.get() : "") + ", headEntity=" + (headEntity != null ? headEntity.get() : "") + ", phase=" + (phase != null ? phase.get() : "") + ", phaseType=" + (phaseType != null ? phaseType.get() : "") + ", title=" + (title != null ? title.get() : "") + ", skills=" + (skills != null ? skills.get() : "") + ", entities=" + (entities != null ? entities.get() : "") + ", code=" + (code != null ? code.get() : "") + ", trainingTypes=" + (trainingTypes != null ? trainingTypes.get() : "") + ", methodologies=" + (methodologies != null ? methodologies.get() : "") + ", headPerson=" + (headPerson != null ? headPerson.get() : "") + ", objective=" + (objective != null ? objective.get() : "") + ", hours=" + (hours != null ? hours.get() : "") + ", days=" + (days != null ? days.get() : "") + ", hourStart=" + (hourStart != null ? hourStart.get() : "") + ", hourEnd=" + (hourEnd != null ? hourEnd.get() : "") + ", startingDates=" + (startingDates != null ? startingDates.get() : "") + ", location=" + (location != null ? location.get() : "") + ", certificationBody=" + (certificationBody != null ? certificationBody.get() : "") + ", trainers=" + (trainers != null ? trainers.get() : "") + ", trainees=" + (trainees != null ? trainees.get() : "") + ", cost=" + (cost != null ? cost.get() : "") + ", otherDetails=" + (otherDetails != null ? otherDetails.get() : "") + ", singedDate=" + (singedDate != null ? singedDate.get() : "") + ", headOfEntity=" + (headOfEntity != null ? headOfEntity.get() : "") + ", status=" + (status != null ? status.get() : "") + '}';
    }

    /**
     * Builds one labelled line per column; every line after the first starts with ",\n ". It calls
     * get() on every property without null checks, including id and ownerName from TableClass, so
     * it needs all of them to be non-null. A null value inside a property is appended as the text
     * null.
     */
    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Training id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Creator: ").append(creator.get());
        sb.append(",\n Head Entity: ").append(headEntity.get());
        sb.append(",\n Phase: ").append(phase.get());
        sb.append(",\n Phase Type: ").append(phaseType.get());
        sb.append(",\n Title: ").append(title.get());
        sb.append(",\n Skills: ").append(skills.get());
        sb.append(",\n Entities: ").append(entities.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Training Types: ").append(trainingTypes.get());
        sb.append(",\n Methodologies: ").append(methodologies.get());
        sb.append(",\n Head Person: ").append(headPerson.get());
        sb.append(",\n Objective: ").append(objective.get());
        sb.append(",\n Hours: ").append(hours.get());
        sb.append(",\n Days: ").append(days.get());
        sb.append(",\n Start time: ").append(hourStart.get());
        sb.append(",\n End time: ").append(hourEnd.get());
        sb.append(",\n Starting dates: ").append(startingDates.get());
        sb.append(",\n Location: ").append(location.get());
        sb.append(",\n Certification Body: ").append(certificationBody.get());
        sb.append(",\n Trainers: ").append(trainers.get());
        sb.append(",\n Trainees: ").append(trainees.get());
        sb.append(",\n Cost: ").append(cost.get());
        sb.append(",\n Other Details: ").append(otherDetails.get());
        sb.append(",\n Singed Date: ").append(singedDate.get());
        sb.append(",\n Head of Entity: ").append(headOfEntity.get());
        sb.append(",\n Status: ").append(status.get());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Reports whether lowerCaseFilter occurs in the joined text of the named columns, in the order
     * given. An empty column list yields empty text, which matches only an empty filter.
     */
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
        StringBuilder data = new StringBuilder();

        // Join the selected column values with a separator and search the result
        for (String column : columns) {
            // Maps a column name to its property. owner is searchable here, but selected is not:
            // it throws like any other unknown name, even though setField accepts it.
            SimpleObjectProperty<?> columnData = switch (column) {
                case "id" -> id;
                case "owner" -> owner;
                case "ownerName" -> ownerName;
                case "creator" -> creator;
                case "headEntity" -> headEntity;
                case "phase" -> phase;
                case "phaseType" -> phaseType;
                case "title" -> title;
                case "skills" -> skills;
                case "entities" -> entities;
                case "code" -> code;
                case "trainingTypes" -> trainingTypes;
                case "methodologies" -> methodologies;
                case "headPerson" -> headPerson;
                case "objective" -> objective;
                case "hours" -> hours;
                case "days" -> days;
                case "hourStart" -> hourStart;
                case "hourEnd" -> hourEnd;
                case "startingDates" -> startingDates;
                case "location" -> location;
                case "certificationBody" -> certificationBody;
                case "trainers" -> trainers;
                case "trainees" -> trainees;
                case "cost" -> cost;
                case "otherDetails" -> otherDetails;
                case "singedDate" -> singedDate;
                case "headOfEntity" -> headOfEntity;
                case "status" -> status;
                default -> throw new IllegalArgumentException("Unknown field: " + column);
            };
            // A missing property adds nothing. A property holding null goes through
            // StringBuilder.append(Object), which writes the text null, so a filter such as "nul"
            // can match it.
            if (columnData == null) {
                data.append("");
            } else {
                data.append(columnData.get());
            }
            // The separator stops a match from spanning two columns unless the filter itself
            // contains it. With title "Safety" and code "S1" the text is "safety│s1│", so "ty│s"
            // matches but "tys" does not.
            data.append("│");
        }

        // Only the joined text is lowercased here. The caller must pass the filter already
        // lowercased, or a filter such as "Safety" never matches.
        return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    /**
     * Each property getter returns the live property rather than its value, for binding cells or
     * editors. Writing through it changes this row directly, and the plain getters and toString
     * then show the new value.
     */
    public FxStringProperty getCreatorProperty() {
        return creator;
    }

    public FxStringProperty getHeadEntityProperty() {
        return headEntity;
    }

    public FxStringProperty getPhaseProperty() {
        return phase;
    }

    public FxStringProperty getPhaseTypeProperty() {
        return phaseType;
    }

    public FxStringProperty getTitleProperty() {
        return title;
    }

    public FxStringProperty getSkillsProperty() {
        return skills;
    }

    public FxStringProperty getEntitiesProperty() {
        return entities;
    }

    public FxStringProperty getCodeProperty() {
        return code;
    }

    public FxStringProperty getTrainingTypesProperty() {
        return trainingTypes;
    }

    public FxStringProperty getMethodologiesProperty() {
        return methodologies;
    }

    public FxStringProperty getHeadPersonProperty() {
        return headPerson;
    }

    public FxStringProperty getObjectiveProperty() {
        return objective;
    }

    /**
     * Returns the integer property itself. Values written through it reach getHours and contains
     * with no conversion in this class.
     */
    public FxIntegerProperty getHoursProperty() {
        return hours;
    }

    public FxIntegerProperty getDaysProperty() {
        return days;
    }

    public FxStringProperty getHourStartProperty() {
        return hourStart;
    }

    public FxStringProperty getHourEndProperty() {
        return hourEnd;
    }

    public FxStringProperty getStartingDatesProperty() {
        return startingDates;
    }

    public FxStringProperty getLocationProperty() {
        return location;
    }

    public FxStringProperty getCertificationBodyProperty() {
        return certificationBody;
    }

    public FxStringProperty getTrainersProperty() {
        return trainers;
    }

    public FxStringProperty getTraineesProperty() {
        return trainees;
    }

    public FxStringProperty getCostProperty() {
        return cost;
    }

    public FxStringProperty getOtherDetailsProperty() {
        return otherDetails;
    }

    /**
     * Returns the date property itself. getSingedDate reads the same object.
     */
    public FxLocalDateProperty getSingedDateProperty() {
        return singedDate;
    }

    public FxStringProperty getHeadOfEntityProperty() {
        return headOfEntity;
    }

    public FxStringProperty getStatusProperty() {
        return status;
    }

    @Override
    public String getDeleteMessage() {
        // Combines getId() from TableClass with getTitle() and getCode(). A null title or code
        // appears in the message as the text null.
        return "Are you sure that you want to delete training: '" + getId() + " " + getTitle() + " " + getCode() + "'";
    }

    /**
     * Routes a value by column name to the matching typed setter. The runtime type must fit the
     * cast: Integer for id, owner, hours and days; Boolean for selected; LocalDate for singedDate;
     * and String for the rest. Otherwise a ClassCastException is thrown, while null passes every
     * cast.
     */
    @Override
    public void setField(String field, Object value) {
        switch (field) {
            // id, owner, ownerName and selected go to setters inherited from TableClass rather
            // than to fields declared in this class.
            case "id" ->
                setId((Integer) value);
            case "owner" ->
                setOwner((Integer) value);
            case "ownerName" ->
                setOwnerName((String) value);
            case "selected" ->
                setSelected((Boolean) value);
            case "creator" ->
                setCreator((String) value);
            case "headEntity" ->
                setHeadEntity((String) value);
            case "phase" ->
                setPhase((String) value);
            case "phaseType" ->
                setPhaseType((String) value);
            case "title" ->
                setTitle((String) value);
            case "skills" ->
                setSkills((String) value);
            case "entities" ->
                setEntities((String) value);
            case "code" ->
                setCode((String) value);
            case "trainingTypes" ->
                setTrainingTypes((String) value);
            case "methodologies" ->
                setMethodologies((String) value);
            case "headPerson" ->
                setHeadPerson((String) value);
            case "objective" ->
                setObjective((String) value);
            case "hours" ->
                setHours((Integer) value);
            case "days" ->
                setDays((Integer) value);
            case "hourStart" ->
                setHourStart((String) value);
            case "hourEnd" ->
                setHourEnd((String) value);
            case "startingDates" ->
                setStartingDates((String) value);
            case "location" ->
                setLocation((String) value);
            case "certificationBody" ->
                setCertificationBody((String) value);
            case "trainers" ->
                setTrainers((String) value);
            case "trainees" ->
                setTrainees((String) value);
            case "cost" ->
                setCost((String) value);
            case "otherDetails" ->
                setOtherDetails((String) value);
            case "singedDate" ->
                setSingedDate((LocalDate) value);
            case "headOfEntity" ->
                setHeadOfEntity((String) value);
            case "status" ->
                setStatus((String) value);
            // Any name outside these cases throws, so a column added to FIELDS_DATA without a case
            // here fails on its first edit.
            default ->
                throw new IllegalArgumentException("Unknown field: " + field);

        }

    }

}
