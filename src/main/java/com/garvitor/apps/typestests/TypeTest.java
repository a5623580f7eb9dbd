/*
 * A table row type that holds one record of twenty typed columns as observable properties. The
 * static FIELDS_DATA list describes those columns to the table framework and is registered with
 * ClassRegistry when the class loads. Rows come either from the no-argument constructor, which
 * builds every property from an empty string, or from a list of raw strings whose positions follow
 * FIELDS_DATA order; importData wraps the list constructor and returns null for short or
 * unparsable rows. Values are read and written through typed getters and setters, through the
 * property getters for binding, or by column name through setField and contains. Adding a column
 * means keeping FIELDS_DATA, the field, both constructors, toString, toClipBoardString, contains
 * and setField in step.
 */
package com.garvitor.apps.typestests;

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

/**
 * The id, owner, ownerName and selected values and their setters are inherited, so only the
 * table-specific columns live here. The overrides below give code that holds only a TableClass
 * reference this class's table name, linked column and field list.
 */
public class TypeTest extends TableClass {
    public static final String TABLE_NAME = "typetest";
    /**
     * Names the "parent" entry, which is the only entry in FIELDS_DATA whose rule list holds
     * RuleType.PARENT, so links between rows go through that integer column.
     */
    public static final String LINKED_COLUMN = "parent";

    /**
     * Entry order matters because the list constructor reads raw values by position: tString is
     * index 2 and listMultiValue is index 19, and importData checks row length against this list's
     * size. Entries whose ExternalData is not NONE carry a list argument: fixed choices such as
     * "A","B","C" for LIST, a table and column pair such as "contacts2","name" for the TABLE
     * kinds, or cache key names for CACHE_LIST and CACHE_MAP. tString is the only column with
     * UNIQUE, and tText and tRelatedMulti allow 65000 characters where the other string columns
     * with MAXLENGTH allow 200.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData("id", "Id", FieldType.INTEGER, "Item Id", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("ownerName", "Owner", FieldType.STRING, "Item Owner", false, "LEFT", ExternalData.ENTITIES_LIST, null, null, false, false),
            new FieldData("tString", "String", FieldType.STRING, "Simple String", false, "LEFT", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 200), new SimpleRule(RuleType.UNIQUE)), false, true),
            new FieldData("tInteger", "Integer", FieldType.INTEGER, "Simple Integer", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("tDouble", "Double", FieldType.DOUBLE, "Simple Double", false, "LEFT", ExternalData.NONE, null, null, false, false),
            new FieldData("tBoolean", "Boolean", FieldType.BOOLEAN, "Simple Boolean", true, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("tText", "Text", FieldType.TEXT, "Text  storage", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
            new FieldData("tDate", "Date", FieldType.DATE, "Simple Date", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("tDateTime", "DateTime", FieldType.DATETIME, "Simple DateTime", false, "CENTER", ExternalData.NONE, null, null, false, false),
            new FieldData("parent", "Parent", FieldType.INTEGER, "Parent node for tree structure", false, "CENTER", ExternalData.NONE, null, List.of(new SimpleRule(RuleType.PARENT)), false, false),
            new FieldData("tListStringCL", "ListString CL", FieldType.STRING, "String from List", false, "LEFT", ExternalData.LIST, List.of("A", "B", "C"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tListStringOL", "ListString OL", FieldType.STRING, "String from List - Editable", false, "LEFT", ExternalData.LIST_OPEN, List.of("O", "P", "E", "N"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tListStringCT", "ListString CT", FieldType.STRING, "String from Table column values", false, "LEFT", ExternalData.TABLE, List.of("contacts2", "name"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tListStringOT", "ListString OT", FieldType.STRING, "String from Table column values - Editable", false, "LEFT", ExternalData.TABLE_OPEN, List.of("contacts2", "surname"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tListStringHASPLIST", "Position Of Responsibility", FieldType.STRING, "String from a LIST_HASP", false, "LEFT", ExternalData.LIST_HASP, List.of("PositionOfResponsibility"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tRelatedZone", "TABLE_VK Zone", FieldType.VALUE_KEY, "Integer from a related Table", false, "LEFT", ExternalData.TABLE_VALUE_KEY, List.of("zones", "description"), List.of(new SimpleRule(RuleType.MAXLENGTH, 200)), false, false),
            new FieldData("tRelatedMulti", "TABLE_VK Skill", FieldType.MULTIVALUE_VALUE_KEY, "Integers Seperated from a related Table", false, "LEFT", ExternalData.TABLE_VALUE_KEY, List.of("skills", "description"), List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)), false, false),
            new FieldData("cacheSingleValue", "Cache Single Value", FieldType.STRING, "String from Cache", false, "LEFT", ExternalData.CACHE_LIST, List.of("ENTITIES_CODES_LIST"), null, false, false),
            new FieldData("cacheMultiValue", "Cache Multi Value", FieldType.MULTIVALUE_VALUE_KEY, "Cache Multi Value", false, "LEFT", ExternalData.CACHE_MAP, List.of("ENTITIES_CODE_ID", "ENTITIES_CODE_ID_LIST"), null, false, false),
            new FieldData("listMultiValue", "List Multi Value", FieldType.MULTIVALUE, "Strings Seperated from a List", false, "LEFT", ExternalData.LIST, List.of("A", "B", "C", "D", "E"), null, false, false)
            ));

    static {
        // Static initializers run in source order, so this block must stay below FIELDS_DATA;
        // placed above it, the registry would receive null. It runs once, when the class is first
        // initialized.
        ClassRegistry.register(TypeTest.class, FIELDS_DATA);
    }

    /**
     * Each name here matches a FieldData name in FIELDS_DATA, and a renamed column must be renamed
     * here too.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS
            = List.of("tString", "tInteger", "tDouble", "tBoolean", "parent");
    /**
     * Same columns as the view list except that tText replaces parent.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS
            = List.of("tString", "tInteger", "tDouble", "tBoolean", "tText");

    /**
     * Both constructors create every one of these properties. Getters and setters still check for
     * null, and setters create a missing property on demand. tRelatedZone and tRelatedMulti are
     * held as strings although FIELDS_DATA types them as VALUE_KEY and MULTIVALUE_VALUE_KEY.
     */
    private FxStringProperty tString;
    private FxIntegerProperty tInteger;
    private FxDoubleProperty tDouble;
    private FxBooleanProperty tBoolean;
    private FxStringProperty tText;
    private FxLocalDateProperty tDate;
    private FxLocalDateTimeProperty tDateTime;
    private FxIntegerProperty parent;
    private FxStringProperty tListStringCL;
    private FxStringProperty tListStringOL;
    private FxStringProperty tListStringCT;
    private FxStringProperty tListStringOT;
    private FxStringProperty tListStringHASPLIST;
    private FxStringProperty tRelatedZone;
    private FxStringProperty tRelatedMulti;
    private FxStringProperty cacheSingleValue;
    private FxStringProperty cacheMultiValue;
    private FxStringProperty listMultiValue;

    /**
     * Constructor
     */
    public TypeTest() {
        // Passes zero for both superclass values and builds each property from an empty string,
        // the same input the list constructor receives for a blank cell.
        super(0, 0);
        this.tString = new FxStringProperty("");
        this.tInteger = new FxIntegerProperty("");
        this.tDouble = new FxDoubleProperty("");
        this.tBoolean = new FxBooleanProperty("");
        this.tText = new FxStringProperty("");
        this.tDate = new FxLocalDateProperty("");
        this.tDateTime = new FxLocalDateTimeProperty("");
        this.parent = new FxIntegerProperty("");
        this.tListStringCL = new FxStringProperty("");
        this.tListStringOL = new FxStringProperty("");
        this.tListStringCT = new FxStringProperty("");
        this.tListStringOT = new FxStringProperty("");
        this.tListStringHASPLIST = new FxStringProperty("");
        this.tRelatedZone = new FxStringProperty("");
        this.tRelatedMulti = new FxStringProperty("");
        this.cacheSingleValue = new FxStringProperty("");
        this.cacheMultiValue = new FxStringProperty("");
        this.listMultiValue = new FxStringProperty("");
    }

    /**
     * Constructor
     * @param content list of values to build Test line
     */
    public TypeTest(List<String> content) {
        // Positions 0 and 1 are parsed with Integer.valueOf for the superclass. A non-numeric
        // value throws NumberFormatException, which importData catches as an
        // IllegalArgumentException. Indices up to 19 are read, so a list shorter than 20 throws
        // IndexOutOfBoundsException; importData's size check runs before this constructor to
        // prevent that.
        super(Integer.valueOf(content.get(0)), Integer.valueOf(content.get(1)));
        // Indices 2 to 19 follow FIELDS_DATA order from tString to listMultiValue, and each
        // property is built straight from its raw string.
        this.tString = new FxStringProperty(content.get(2));
        this.tInteger = new FxIntegerProperty(content.get(3));
        this.tDouble = new FxDoubleProperty(content.get(4));
        this.tBoolean = new FxBooleanProperty(content.get(5));
        this.tText = new FxStringProperty(content.get(6));
        this.tDate = new FxLocalDateProperty(content.get(7));
        this.tDateTime = new FxLocalDateTimeProperty(content.get(8));
        this.parent = new FxIntegerProperty(content.get(9));
        this.tListStringCL = new FxStringProperty(content.get(10));
        this.tListStringOL = new FxStringProperty(content.get(11));
        this.tListStringCT = new FxStringProperty(content.get(12));
        this.tListStringOT = new FxStringProperty(content.get(13));
        this.tListStringHASPLIST = new FxStringProperty(content.get(14));
        this.tRelatedZone = new FxStringProperty(content.get(15));
        this.tRelatedMulti = new FxStringProperty(content.get(16));
        this.cacheSingleValue = new FxStringProperty(content.get(17));
        this.cacheMultiValue = new FxStringProperty(content.get(18));
        this.listMultiValue = new FxStringProperty(content.get(19));
    }

    /**
     * Create test line from imported file
     * @param rawData data from imported file
     * @return TypeTest data imported or null if raw data has issues
     */
    public static TypeTest importData(List<String> rawData) {
        // The length failure and any NumberFormatException from parsing positions 0 and 1 land in
        // the same catch, because NumberFormatException extends IllegalArgumentException, so
        // callers see null either way. For example, a row of 19 strings returns null before the
        // constructor runs. A 20-string row with "x" at position 0 returns null from the parse.
        try {
            // A row longer than the field list passes this check, and the constructor ignores the
            // values past index 19.
            if (rawData.size()<FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new TypeTest(rawData);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // Looks the id up by application name on every call instead of caching it, so this string
        // must match the name SystemApplications knows.
        return SystemApplications.getApplicationId("TypesTests");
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
     * @return the tString
     */
    public String getTString() {
        // Every typed getter follows this pattern: null when the property object is absent,
        // otherwise the property's current value, which may itself be null.
        return (tString == null)?null:tString.get();
    }

    /**
     * @return the tInteger
     */
    public Integer getTInteger() {
        return (tInteger == null)?null:tInteger.get();
    }

    /**
     * @return the tDouble
     */
    public Double getTDouble() {
        return (tDouble == null)?null:tDouble.get();
    }

    /**
     * @return the tBoolean
     */
    public Boolean getTBoolean() {
        return (tBoolean == null)?null:tBoolean.get();
    }

    /**
     * @return the tText
     */
    public String getTText() {
        return (tText == null)?null:tText.get();
    }

    /**
     * @return the tDate
     */
    public LocalDate getTDate() {
        return (tDate == null)?null:tDate.get();
    }

    /**
     * @return the tDateTime
     */
    public LocalDateTime getTDateTime() {
        return (tDateTime == null)?null:tDateTime.get();
    }

    /**
     * @return the parent
     */
    public Integer getParent() {
        return (this.parent == null)?null:parent.get();
    }

    /**
     * @return the tListStringCL
     */
    public String getTListStringCL() {
        return (this.tListStringCL == null)?null:tListStringCL.get();
    }

    /**
     * @return the tListStringOL
     */
    public String getTListStringOL() {
        return (this.tListStringOL == null)?null:tListStringOL.get();
    }

    /**
     * @return the tListStringCT
     */
    public String getTListStringCT() {
        return (this.tListStringCT == null)?null:tListStringCT.get();
    }

    /**
     * @return the tListStringOT
     */
    public String getTListStringOT() {
        return (this.tListStringOT == null)?null:tListStringOT.get();
    }

    /**
     * @return the tListStringHASPLIST
     */
    public String getTListStringHASPLIST() {
        return (this.tListStringHASPLIST == null)?null:tListStringHASPLIST.get();
    }

    /**
     * @return the tRelatedZone
     */
    public String getTRelatedZone() {
        return (this.tRelatedZone == null)?null:tRelatedZone.get();
    }

    /**
     * @return the tRelatedMulti
     */
    public String getTRelatedMulti() {
        return (this.tRelatedMulti == null)?null:tRelatedMulti.get();
    }

    /**
     * @return the cacheSingleValue
     */
    public String getCacheSingleValue() {
        return (this.cacheSingleValue == null)?null:cacheSingleValue.get();
    }

    /**
     * @return the cacheMultiValue
     */
    public String getCacheMultiValue() {
        return (this.cacheMultiValue == null)?null:cacheMultiValue.get();
    }

    /**
     * @return the listMultiValue
     */
    public String getListMultiValue() {
        return (this.listMultiValue == null)?null:listMultiValue.get();
    }

    /**
     * @param tString the tString to set
     */
    public void setTString(String tString) {
        // Every setter follows this pattern: a missing property is first created with its
        // no-argument constructor, then the value is stored. An existing property is reused, not
        // replaced, so bindings made earlier through the property getters keep seeing updates.
        if (this.tString == null) {
            this.tString = new FxStringProperty();
        }
        this.tString.set(tString);
    }

    /**
     * @param tInteger the tInteger to set
     */
    public void setTInteger(Integer tInteger) {
        if (this.tInteger == null) {
            this.tInteger = new FxIntegerProperty();
        }
        this.tInteger.set(tInteger);
    }

    /**
     * @param tDouble the tDouble to set
     */
    public void setTDouble(Double tDouble) {
        if (this.tDouble == null) {
            this.tDouble = new FxDoubleProperty();
        }
        this.tDouble.set(tDouble);
    }

    /**
     * @param tBoolean the tBoolean to set
     */
    public void setTBoolean(Boolean tBoolean) {
        if (this.tBoolean == null) {
            this.tBoolean = new FxBooleanProperty();
        }
        this.tBoolean.set(tBoolean);
    }

    /**
     * @param tText the tText to set
     */
    public void setTText(String tText) {
        if (this.tText == null) {
            this.tText = new FxStringProperty();
        }
        this.tText.set(tText);
    }

    /**
     * @param tDate the tDate to set
     */
    public void setTDate(LocalDate tDate) {
        if (this.tDate == null) {
            this.tDate = new FxLocalDateProperty();
        }
        this.tDate.set(tDate);
    }

    /**
     * @param tDateTime the tDateTime to set
     */
    public void setTDateTime(LocalDateTime tDateTime) {
        if (this.tDateTime == null) {
            this.tDateTime = new FxLocalDateTimeProperty();
        }
        this.tDateTime.set(tDateTime);
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(Integer parent) {
        if (this.parent == null) {
            this.parent = new FxIntegerProperty();
        }
        this.parent.set(parent);
    }

    /**
     * @param tListStringCL the tListStringCL to set
     */
    public void setTListStringCL(String tListStringCL) {
        if (this.tListStringCL == null) {
            this.tListStringCL = new FxStringProperty();
        }
        this.tListStringCL.set(tListStringCL);
    }

    /**
     * @param tListStringOL the tListStringOL to set
     */
    public void setTListStringOL(String tListStringOL) {
        if (this.tListStringOL == null) {
            this.tListStringOL = new FxStringProperty();
        }
        this.tListStringOL.set(tListStringOL);
    }

    /**
     * @param tListStringCT the tListStringCT to set
     */
    public void setTListStringCT(String tListStringCT) {
        if (this.tListStringCT == null) {
            this.tListStringCT = new FxStringProperty();
        }
        this.tListStringCT.set(tListStringCT);
    }

    /**
     * @param tListStringOT the tListStringOT to set
     */
    public void setTListStringOT(String tListStringOT) {
        if (this.tListStringOT == null) {
            this.tListStringOT = new FxStringProperty();
        }
        this.tListStringOT.set(tListStringOT);
    }

    /**
     * @param tListStringHASPLIST the tListStringHASPLIST to set
     */
    public void setTListStringHASPLIST(String tListStringHASPLIST) {
        if (this.tListStringHASPLIST == null) {
            this.tListStringHASPLIST = new FxStringProperty();
        }
        this.tListStringHASPLIST.set(tListStringHASPLIST);
    }

    /**
     * @param tRelatedZone the tRelatedZone to set
     */
    public void setTRelatedZone(String tRelatedZone) {
        if (this.tRelatedZone == null) {
            this.tRelatedZone = new FxStringProperty();
        }
        this.tRelatedZone.set(tRelatedZone);
    }

    /**
     * @param tRelatedMulti the tRelatedMulti to set
     */
    public void setTRelatedMulti(String tRelatedMulti) {
        if (this.tRelatedMulti == null) {
            this.tRelatedMulti = new FxStringProperty();
        }
        this.tRelatedMulti.set(tRelatedMulti);
    }

    /**
     * @param cacheSingleValue the cacheSingleValue to set
     */
    public void setCacheSingleValue(String cacheSingleValue) {
        if (this.cacheSingleValue == null) {
            this.cacheSingleValue = new FxStringProperty();
        }
        this.cacheSingleValue.set(cacheSingleValue);
    }

    /**
     * @param cacheMultiValue the cacheMultiValue to set
     */
    public void setCacheMultiValue(String cacheMultiValue) {
        if (this.cacheMultiValue == null) {
            this.cacheMultiValue = new FxStringProperty();
        }
        this.cacheMultiValue.set(cacheMultiValue);
    }

    /**
     * @param listMultiValue the listMultiValue to set
     */
    public void setListMultiValue(String listMultiValue) {
        if (this.listMultiValue == null) {
            this.listMultiValue = new FxStringProperty();
        }
        this.listMultiValue.set(listMultiValue);
    }

    @Override
    public String toString() {
        // Each property is null-checked and prints as an empty string when the object is absent. A
        // present property whose value is null prints as "null" through string concatenation. The
        // inherited id and ownerName come first, then the columns in FIELDS_DATA order.
        return "TypeTest{"
                + "id=" + ((id != null)?id.get():"")
                + ", ownerName=" + ((ownerName != null)?ownerName.get():"")
                + ", tString=" + ((tString != null)?tString.get():"")
                + ", tInteger=" + ((tInteger != null)?tInteger.get():"")
                + ", tDouble=" + ((tDouble != null)?tDouble.get():"")
                + ", tBoolean=" + ((tBoolean != null)?tBoolean.get():"")
                + ", tText=" + ((tText != null)?tText.get():"")
                + ", tDate=" + ((tDate != null)?tDate.get():"")
                + ", tDateTime=" + ((tDateTime != null)?tDateTime.get():"")
                + ", parent=" + ((parent != null)?parent.get():"")
                + ", tListStringCL=" + ((tListStringCL != null)?tListStringCL.get():"")
                + ", tListStringOL=" + ((tListStringOL != null)?tListStringOL.get():"")
                + ", tListStringCT=" + ((tListStringCT != null)?tListStringCT.get():"")
                + ", tListStringOT=" + ((tListStringOT != null)?tListStringOT.get():"")
                + ", tListStringHASPLIST=" + ((tListStringHASPLIST != null)?tListStringHASPLIST.get():"")
                + ", tRelatedZone=" + ((tRelatedZone != null)?tRelatedZone.get():"")
                + ", tRelatedMulti=" + ((tRelatedMulti != null)?tRelatedMulti.get():"")
                + ", cacheSingleValue=" + ((cacheSingleValue != null)?cacheSingleValue.get():"")
                + ", cacheMultiValue=" + ((cacheMultiValue != null)?cacheMultiValue.get():"")
                + ", listMultiValue=" + ((listMultiValue != null)?listMultiValue.get():"")
                + '}';
    }

    @Override
    public String toClipBoardString() {
        // The labels match the display labels in FIELDS_DATA, one value per line, with a comma
        // leading every line after the first and a final newline. Unlike toString, this
        // dereferences each property without a null check, so every property object, the inherited
        // id and ownerName included, must exist. A null value inside a property appends "null".
        StringBuilder textString = new StringBuilder();
        textString.append("Test line id: ").append(id.get());
        textString.append(",\n ownerName: ").append(ownerName.get());
        textString.append(",\n String: ").append(tString.get());
        textString.append(",\n Integer: ").append(tInteger.get());
        textString.append(",\n Double: ").append(tDouble.get());
        textString.append(",\n Boolean: ").append(tBoolean.get());
        textString.append(",\n Text: ").append(tText.get());
        textString.append(",\n Date: ").append(tDate.get());
        textString.append(",\n DateTime: ").append(tDateTime.get());
        textString.append(",\n Parent: ").append(parent.get());
        textString.append(",\n ListString CL: ").append(tListStringCL.get());
        textString.append(",\n ListString OL: ").append(tListStringOL.get());
        textString.append(",\n ListString CT: ").append(tListStringCT.get());
        textString.append(",\n ListString OT: ").append(tListStringOT.get());
        textString.append(",\n Position Of Responsibility: ").append(tListStringHASPLIST.get());
        textString.append(",\n TABLE_VK Zone: ").append(tRelatedZone.get());
        textString.append(",\n TABLE_VK Skill: ").append(tRelatedMulti.get());
        textString.append(",\n Cache Single Value: ").append(cacheSingleValue.get());
        textString.append(",\n Cache Multi Value: ").append(cacheMultiValue.get());
        textString.append(",\n List Multi Value: ").append(listMultiValue.get());
        textString.append("\n");
        return textString.toString();
    }

    @Override
    public boolean contains(List<String> fieldNames, String filter) {
        // Joins the chosen fields' values with a "│" after each one, lower-cases the whole string
        // and searches it for filter as given. The caller must therefore pass an already
        // lower-cased filter for letters to match. Example: tString "Alpha" and tInteger 5 give
        // "alpha│5│"; filter "pha" matches, "Pha" does not, and "a│5" matches across the
        // separator.
        StringBuilder data = new StringBuilder();
        for (String field : fieldNames) {
            // Accepts "owner" as well as "ownerName" but not "selected", which setField does
            // accept. Any other name throws IllegalArgumentException and aborts the whole search,
            // not just that field. Assigning every Fx property type to SimpleObjectProperty<?>
            // requires each of them to extend it.
            SimpleObjectProperty<?> fieldData = switch (field) {
                case "id" -> id;
                case "owner" -> owner;
                case "ownerName" -> ownerName;
                case "tString" -> tString;
                case "tInteger" -> tInteger;
                case "tDouble" -> tDouble;
                case "tBoolean" -> tBoolean;
                case "tText" -> tText;
                case "tDate" -> tDate;
                case "tDateTime" -> tDateTime;
                case "parent" -> parent;
                case "tListStringCL" -> tListStringCL;
                case "tListStringOL" -> tListStringOL;
                case "tListStringCT" -> tListStringCT;
                case "tListStringOT" -> tListStringOT;
                case "tListStringHASPLIST" -> tListStringHASPLIST;
                case "tRelatedZone" -> tRelatedZone;
                case "tRelatedMulti" -> tRelatedMulti;
                case "cacheSingleValue" -> cacheSingleValue;
                case "cacheMultiValue" -> cacheMultiValue;
                case "listMultiValue" -> listMultiValue;
                default -> throw new IllegalArgumentException("Unknown field: " + field);
            };
            // A missing property adds only its separator. A present property with a null value
            // appends "null" through StringBuilder.append(Object), so a filter of "null" can match
            // cells with no value.
            if (fieldData == null) {
                data.append("");
            } else {
                data.append(fieldData.get());
            }
            data.append("│");
        }
        return data.toString().toLowerCase().contains(filter);
    }

    /**
     * Each property getter returns the live object for binding. The object is never null after
     * either constructor, because both create every property.
     */
    public FxStringProperty getTStringProperty() {
        return tString;
    }

    public FxIntegerProperty getTIntegerProperty() {
        return tInteger;
    }

    public FxDoubleProperty getTDoubleProperty() {
        return tDouble;
    }

    public FxBooleanProperty getTBooleanProperty() {
        return tBoolean;
    }

    public FxStringProperty getTTextProperty() {
        return tText;
    }

    public FxLocalDateProperty getTDateProperty() {
        return tDate;
    }

    public FxLocalDateTimeProperty getTDateTimeProperty() {
        return tDateTime;
    }

    public FxIntegerProperty getParentProperty() {
        return parent;
    }

    public FxStringProperty getTListStringCLProperty() {
        return tListStringCL;
    }

    public FxStringProperty getTListStringOLProperty() {
        return tListStringOL;
    }

    public FxStringProperty getTListStringCTProperty() {
        return tListStringCT;
    }

    public FxStringProperty getTListStringOTProperty() {
        return tListStringOT;
    }

    public FxStringProperty getTListStringHASPLISTProperty() {
        return tListStringHASPLIST;
    }

    public FxStringProperty getTRelatedZoneProperty() {
        return tRelatedZone;
    }

    public FxStringProperty getTRelatedMultiProperty() {
        return tRelatedMulti;
    }

    public FxStringProperty getCacheSingleValueProperty() {
        return cacheSingleValue;
    }

    public FxStringProperty getCacheMultiValueProperty() {
        return cacheMultiValue;
    }    

    public FxStringProperty getListMultiValueProperty() {
        return listMultiValue;
    }

    @Override
    public String getDeleteMessage() {
        // Builds the confirmation text from the id, tString and tInteger: for example, id 7,
        // "Alpha" and 5 give "...test line: '7 Alpha 5'". Null values appear as "null".
        return "Are you sure that you want to delete test line: '" + getId() + " " + getTString() + " " + getTInteger() + "'";
    }

    @Override
    public void setField(String field, Object value) {
        // Dispatches by column name to the typed setter through an unchecked cast, so the value's
        // runtime type must match the column. setField("tInteger", 5) works through autoboxing,
        // while a Long or the String "5" throws ClassCastException. A null value passes every cast
        // and is stored as null. Unknown names throw IllegalArgumentException.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "tString" -> setTString((String) value);
            case "tInteger" -> setTInteger((Integer) value);
            case "tDouble" -> setTDouble((Double) value);
            case "tBoolean" -> setTBoolean((Boolean) value);
            case "tText" -> setTText((String) value);
            case "tDate" -> setTDate((LocalDate) value);
            case "tDateTime" -> setTDateTime((LocalDateTime) value);
            case "parent" -> setParent((Integer) value);
            case "tListStringCL" -> setTListStringCL((String) value);
            case "tListStringOL" -> setTListStringOL((String) value);
            case "tListStringCT" -> setTListStringCT((String) value);
            case "tListStringOT" -> setTListStringOT((String) value);
            case "tListStringHASPLIST" -> setTListStringHASPLIST((String) value);
            case "tRelatedZone" -> setTRelatedZone((String) value);
            case "tRelatedMulti" -> setTRelatedMulti((String) value);
            case "cacheSingleValue" -> setCacheSingleValue((String) value);
            case "cacheMultiValue" -> setCacheMultiValue((String) value);
            case "listMultiValue" -> setListMultiValue((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
}
