/*
 * Models one row of the instruments table: a static column list, registered with ClassRegistry
 * when the class initializes, describes the columns, and each instance holds one JavaFX property
 * per column. Rows arrive as string lists in column order; importData checks the length and hands
 * them to the list constructor, whose first two entries go to the superclass. Getters tolerate a
 * missing property and setters create one on demand. contains and setField pick columns by name
 * through switch statements, so a new column needs matching edits in FIELDS_DATA, the row
 * constructor, both switches and the two string methods.
 */
package com.garvitor.apps.instruments;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

public class Instrument extends TableClass{
  public static final String TABLE_NAME = "instruments";
  public static final String LINKED_COLUMN = null;
  /**
   * Entry order sets the row indexes the list constructor reads: id at 0, ownerName at 1, and so
   * on through chargeCode at 11, twelve entries in all; importData rejects rows shorter than this
   * list.
   */
  public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
      new FieldData("id"         ,"Id" ,FieldType.INTEGER, "Item Id",false,"CENTER",ExternalData.NONE,null,null,false,false)
      ,new FieldData("ownerName" ,"Owner" ,FieldType.STRING, "Item Owner",false,"LEFT",ExternalData.ENTITIES_LIST,null,null,false,false)
      ,new FieldData("type","Type",FieldType.STRING,"Instrument type",false,"LEFT",ExternalData.LIST_HASP,List.of("InstrumentType"),List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)),false,false)
      ,new FieldData("description","Manufacturer - Description",FieldType.STRING,"Manufacturer and Instrument description",false,"LEFT",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.MAXLENGTH, 200)),false,false)
      ,new FieldData("partModel","Part/Model Number",FieldType.STRING,"Part number or Model number",false,"CENTER",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.MAXLENGTH, 20)),false,false)
      ,new FieldData("serial","Serial Number",FieldType.STRING,"Instrument Serial Number",false,"CENTER",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.MAXLENGTH, 20)),false,false)
      ,new FieldData("accessories","Accessories",FieldType.STRING,"Instrument Accessories",false,"LEFT",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.MAXLENGTH, 500)),false,false)
      ,new FieldData("year","Year",FieldType.INTEGER,"Year of manufacture",false,"CENTER",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.RANGE_INT, 1900, 2100)),false,false)
      ,new FieldData("status","Status",FieldType.STRING,"Instrument status",false,"LEFT",ExternalData.LIST_HASP,List.of("InstrumentStatus"),List.of(new SimpleRule(RuleType.MAXLENGTH, 30)),false,false)
      ,new FieldData("zone" ,"Zone" ,FieldType.VALUE_KEY, "Location",false,"LEFT", ExternalData.TABLE_VALUE_KEY,List.of("zones","description"),null,false,false)
      ,new FieldData("calibration","Calibration",FieldType.BOOLEAN,"Needs Calibration",true,"CENTER",ExternalData.NONE,null,null,false,false)
      ,new FieldData("chargeCode","Charge Code",FieldType.STRING,"chargeCode",false,"LEFT",ExternalData.NONE,null,List.of(new SimpleRule(RuleType.MAXLENGTH, 20)),false,false)
      ));

  static{
    // Static initializers run in textual order, so this block must stay below FIELDS_DATA; placed
    // above it, the registry would receive null.
    ClassRegistry.register(Instrument.class, FIELDS_DATA);
  }
  
  /**
   * Both default lists leave out id, ownerName, accessories and chargeCode.
   */
  public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of("type","description","partModel","serial","year","status","zone","calibration");
  public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of("type","description","partModel","serial","year","status","zone","calibration");
  private FxStringProperty type;
  private FxStringProperty description;
  private FxStringProperty partModel;
  private FxStringProperty serial;
  private FxStringProperty accessories;
  private FxIntegerProperty year;
  private FxStringProperty status;
  private FxStringProperty zone;
  private FxBooleanProperty calibration;
  private FxStringProperty chargeCode;
  
  public static Instrument importData(List<String> row)
  {
    // The catch also covers NumberFormatException, a subclass of IllegalArgumentException, thrown
    // by Integer.valueOf in the row constructor. A row of eleven strings, or one whose first entry
    // is "abc", therefore yields null rather than an exception.
    try {
      if(row.size()<FIELDS_DATA.size())
        throw new IllegalArgumentException("Row data is incomplete.");
      return new Instrument(row);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
  
  /**
   * Passes 0 and 0 to the superclass and starts every property from an empty string.
   */
  public Instrument() {
    super(0,0);
    this.type = new FxStringProperty("");
    this.description = new FxStringProperty("");
    this.partModel = new FxStringProperty("");
    this.serial = new FxStringProperty("");
    this.accessories = new FxStringProperty("");
    this.year = new FxIntegerProperty("");
    this.status = new FxStringProperty("");
    this.zone = new FxStringProperty("");
    this.calibration = new FxBooleanProperty("");
    this.chargeCode = new FxStringProperty("");
  }

  /**
   * Needs at least twelve entries and performs no size check itself, so a shorter list throws
   * IndexOutOfBoundsException; importData guards against this. Entries 0 and 1 must parse as
   * integers.
   */
  public Instrument(List<String> row) {
    super(Integer.valueOf(row.get(0)),Integer.valueOf(row.get(1)));
    this.type = new FxStringProperty(row.get(2));
    this.description = new FxStringProperty(row.get(3));
    this.partModel = new FxStringProperty(row.get(4));
    this.serial = new FxStringProperty(row.get(5));
    this.accessories = new FxStringProperty(row.get(6));
    this.year = new FxIntegerProperty(row.get(7));
    this.status = new FxStringProperty(row.get(8));
    this.zone = new FxStringProperty(row.get(9));
    this.calibration = new FxBooleanProperty(row.get(10));
    this.chargeCode = new FxStringProperty(row.get(11));
  }

  @Override
  public int getApplicationId() {
    return SystemApplications.getApplicationId("Instruments");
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
   * Each getter returns null instead of throwing when its property object is absent.
   */
  public String getType() {
    return type == null ? null : type.get();
  }

  public String getDescription() {
    return description == null ? null : description.get();
  }

  public String getPartModel() {
    return partModel == null ? null : partModel.get();
  }

  public String getSerial() {
    return serial == null ? null : serial.get();
  }

  public String getAccessories() {
    return accessories == null ? null : accessories.get();
  }

  public Integer getYear() {
    return year == null ? null : year.get();
  }

  public String getStatus() {
    return status == null ? null : status.get();
  }

  public String getZone() {
    return zone == null ? null : zone.get();
  }

  public Boolean getCalibration() {
    return calibration == null ? null : calibration.get();
  }

  public String getChargeCode() {
    return chargeCode == null ? null : chargeCode.get();
  }

  /**
   * Each setter creates its property only when absent and otherwise reuses the existing object, so
   * anyone holding it from getTypeProperty and its siblings sees the new value.
   */
  public void setType(String type) {
    if(this.type == null)
      this.type = new FxStringProperty();
    this.type.set(type);
  }

  public void setDescription(String description) {
    if(this.description == null)
      this.description = new FxStringProperty();
    this.description.set(description);
  }

  public void setPartModel(String partModel) {
    if(this.partModel == null)
      this.partModel = new FxStringProperty();
    this.partModel.set(partModel);
  }

  public void setSerial(String serial) {
    if(this.serial == null)
      this.serial = new FxStringProperty();
    this.serial.set(serial);
  }

  public void setAccessories(String accessories) {
    if(this.accessories == null)
      this.accessories = new FxStringProperty();
    this.accessories.set(accessories);
  }

  public void setYear(Integer year) {
    if(this.year == null)
      this.year = new FxIntegerProperty();
    this.year.set(year);
  }

  public void setStatus(String status) {
    if(this.status == null)
      this.status = new FxStringProperty();
    this.status.set(status);
  }

  public void setZone(String zone) {
    if(this.zone == null)
      this.zone = new FxStringProperty();
    this.zone.set(zone);
  }

  public void setCalibration(Boolean calibration) {
    if(this.calibration == null)
      this.calibration = new FxBooleanProperty();
    this.calibration.set(calibration);
  }

  public void setChargeCode(String chargeCode) {
    if(this.chargeCode == null)
      this.chargeCode = new FxStringProperty();
    this.chargeCode.set(chargeCode);
  }
  
  @Override
  public String toString() {
    // Prints an empty value for an absent property instead of throwing.
    return "Instrument{" + "id=" + (id != null ? id.get() : "") 
        + ", ownerName=" +(ownerName != null ? ownerName.get() : "")
        + ", type=" + (type != null ? type.get() : "") 
        + ", description=" + (description != null ? description.get() : "") 
        + ", partModel=" + (partModel != null ? partModel.get() : "") 
        + ", serial=" + (serial != null ? serial.get() : "") 
        + ", accessories=" + (accessories != null ? accessories.get() : "") 
        + ", year=" + (year != null ? year.get() : "") 
        + ", status=" + (status != null ? status.get() : "") 
        + ", zone=" + (zone != null ? zone.get() : "") 
        + ", calibration=" + (calibration != null ? calibration.get() : "") 
        + ", chargeCode=" + (chargeCode != null ? chargeCode.get() : "") + '}';
  }

  @Override
  public String toClipBoardString() {
    StringBuilder sb = new StringBuilder();
    // Unlike toString, this dereferences every property directly, so every one must be non-null or
    // a NullPointerException results. Labels match the display names in FIELDS_DATA, except
    // ownerName, which keeps its key.
    sb.append("Instrument ").append("id: ").append(this.id.get());
    sb.append(",\n ").append("ownerName").append(": ").append(this.ownerName.get());
    sb.append(",\n ").append("Type").append(": ").append(this.type.get());
    sb.append(",\n ").append("Manufacturer - Description").append(": ").append(this.description.get());
    sb.append(",\n ").append("Part/Model Number").append(": ").append(this.partModel.get());
    sb.append(",\n ").append("Serial Number").append(": ").append(this.serial.get());
    sb.append(",\n ").append("Accessories").append(": ").append(this.accessories.get());
    sb.append(",\n ").append("Year").append(": ").append(this.year.get());
    sb.append(",\n ").append("Status").append(": ").append(this.status.get());
    sb.append(",\n ").append("Zone").append(": ").append(this.zone.get());
    sb.append(",\n ").append("Calibration").append(": ").append(this.calibration.get());
    sb.append(",\n ").append("Charge Code").append(": ").append(this.chargeCode.get());
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public boolean contains(List<String> columns, String lowerCaseFilter) {
    StringBuilder data = new StringBuilder();
    for(String column: columns)
    {
      SimpleObjectProperty<?> columnData;
      // Accepts "owner", which is not in FIELDS_DATA; any other name outside the known set throws
      // IllegalArgumentException.
      switch (column) {
        case "id":
          columnData = this.id;
          break;
        case "owner":
          columnData = this.owner;
          break;
        case "ownerName":
          columnData = this.ownerName;
          break;
        case "type":
          columnData = this.type;
          break;
        case "description":
          columnData = this.description;
          break;
        case "partModel":
          columnData = this.partModel;
          break;
        case "serial":
          columnData = this.serial;
          break;
        case "accessories":
          columnData = this.accessories;
          break;
        case "year":
          columnData = this.year;
          break;
        case "status":
          columnData = this.status;
          break;
        case "zone":
          columnData = this.zone;
          break;
        case "calibration":
          columnData = this.calibration;
          break;
        case "chargeCode":
          columnData = this.chargeCode;
          break;
         default:
          throw new IllegalArgumentException("Unknown field: " + column);
      }
      if(columnData == null)
        data.append("");
      else
        data.append(columnData.get());
      // The separator keeps a filter from matching across the end of one value and the start of
      // the next, unless the filter itself contains that character.
      data.append("\u2502");
    }
    return data.toString().toLowerCase().contains(lowerCaseFilter);
  }
    
  /**
   * These return the property object rather than its value, so callers can observe or bind to it;
   * the result is null only if the field was never created.
   */
  public FxStringProperty getTypeProperty() {
    return type;
  }

  public FxStringProperty getDescriptionProperty() {
    return description;
  }

  public FxStringProperty getPartModelProperty() {
    return partModel;
  }

  public FxStringProperty getSerialProperty() {
    return serial;
  }

  public FxStringProperty getAccessoriesProperty() {
    return accessories;
  }

  public FxIntegerProperty getYearProperty() {
    return year;
  }

  public FxStringProperty getStatusProperty() {
    return status;
  }

  public FxStringProperty getZoneProperty() {
    return zone;
  }

  public FxBooleanProperty getCalibrationProperty() {
    return calibration;
  }

  public FxStringProperty getChargeCodeProperty() {
    return chargeCode;
  }

  @Override
  public String getDeleteMessage() {
    // A null description or serial shows as the text "null", because string concatenation converts
    // null to that word.
    return "Are you sure that you want to delete instrument: '" + this.getId()+ " " + this.getDescription() + " " + this.getSerial()+ "'";
  }

  @Override
  public void setField(String field, Object value) {
    // Casts value to the column's Java type, so a value of the wrong type throws
    // ClassCastException. A null passes the cast and reaches the setter. "selected" is accepted
    // here but not by contains, and unknown names throw IllegalArgumentException.
    switch (field) {
      case "id":
        this.setId((Integer) value);
        break;
      case "owner":
        this.setOwner((Integer) value);
        break;
      case "ownerName":
        this.setOwnerName((String) value);
        break;
      case "selected":
        this.setSelected((Boolean) value);
        break;
      case "type":
        this.setType((String) value);
        break;
      case "description":
        this.setDescription((String) value);
        break;
      case "partModel":
        this.setPartModel((String) value);
        break;
      case "serial":
        this.setSerial((String) value);
        break;
      case "accessories":
        this.setAccessories((String) value);
        break;
      case "year":
        this.setYear((Integer) value);
        break;
      case "status":
        this.setStatus((String) value);
        break;
      case "zone":
        this.setZone((String) value);
        break;
      case "calibration":
        this.setCalibration((Boolean) value);
        break;
      case "chargeCode":
        this.setChargeCode((String) value);
        break;
      default:
        throw new IllegalArgumentException("Unknown field: " + field);
    }
  }
  
}
