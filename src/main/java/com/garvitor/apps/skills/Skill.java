/*
 * Describes one skill row of the skills table: its column metadata, its validation rules and the
 * JavaFX properties that hold its values. FIELDS_DATA lists each column with its label, type,
 * tooltip, alignment, value source and rules, and the static block registers this metadata with
 * ClassRegistry when the class is initialised. Instances are built empty or from a list of
 * strings, changed through typed setters or through setField by field name, and searched with
 * contains. Getters and toString tolerate a null property, and setters create one on first use.
 */
package com.garvitor.apps.skills;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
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

public class Skill extends TableClass {
	
	public static final String TABLE_NAME = "skills";  
	public static final String LINKED_COLUMN = null;  
	
    /**
     * Eight column definitions; importData uses their count as the minimum row length. code is
     * required, at most 20 characters and unique. parent takes its value from a TABLE source given
     * as skills and code, and category picks from a fixed five-entry LIST. period must match one
     * or more digits followed by exactly one of Y, M, W, D or H, so 5Y and 12M pass while 5y, Y5
     * and 12MD fail.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(new FieldData(
        "id", "Id", FieldType.INTEGER, "Item Id", false, 
        "CENTER", ExternalData.NONE, null, null, false, false),
        new FieldData(
        "ownerName", "Owner", FieldType.STRING, "Item Owner", false, 
        "LEFT", ExternalData.ENTITIES_LIST, null, List.of(
	        		new SimpleRule(RuleType.REQUIRED)
	            ),
                true, false),
        new FieldData(
        "code", "Code", FieldType.STRING, "Skill Code", false, 
	        "LEFT", ExternalData.NONE, null, List.of(
	        		new SimpleRule(RuleType.REQUIRED),
	                new SimpleRule(RuleType.MAXLENGTH, 20),
	                new SimpleRule(RuleType.UNIQUE)
	            ),
                false, true),
        new FieldData(
        "description", "Description", FieldType.STRING, "Skill Description", false, 
        "LEFT", ExternalData.NONE, null, List.of(
	        		new SimpleRule(RuleType.REQUIRED),
	                new SimpleRule(RuleType.MAXLENGTH, 100)
	            ),
                false, false),
        new FieldData(
        "parent", "Parent", FieldType.STRING, "Parent Skill", false, 
        "LEFT", ExternalData.TABLE, List.of("skills", "code"), List.of(
	                new SimpleRule(RuleType.MAXLENGTH, 20)
                ),
                false, false),
        new FieldData(
        "category", "Category", FieldType.STRING, "Skill Category", false, 
        "LEFT", ExternalData.LIST, List.of("CNS", "QUAL","SMC","SQS","SYSP"), List.of(
        			new SimpleRule(RuleType.REQUIRED),
                	new SimpleRule(RuleType.MAXLENGTH, 20)
                ),
                false, false),
        new FieldData(
        "minimumHours", "Min Hours", FieldType.INTEGER, "Minimum Hours", false, 
        "CENTER", ExternalData.NONE, null, null,
                false, false),
        new FieldData(
        "period", "Period", FieldType.STRING, "Validity Period", false, 
        "LEFT", ExternalData.NONE, null,  List.of(
        		new SimpleRule(RuleType.REQUIRED),
            	new SimpleRule(RuleType.MAXLENGTH, 10),
            	new SimpleRule(RuleType.REGEX_WITH_MESSAGE, "^\\d+[YMWDH]$", "Enter a time duration: a number followed by a unit (Y = Years, M = Months, W = Weeks, D = Days, H = Hours). Example: 5Y or 12M." )
            ),
                false, false)
        ));

	
   	static {
		// Runs once when the class is initialised. Static initialisers run in source order, so
		// FIELDS_DATA above is already built when it is registered.
		ClassRegistry.register(Skill.class, FIELDS_DATA);
	}	
	
    /**
     * Field names shown in the table by default; id and ownerName are left out.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS = List.of(
			"code", "description", "category", "parent", "minimumHours", "period"
	   	);

    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
			"code", "description", "category", "parent", "minimumHours", "period"
	   	);

	
	private FxStringProperty code;
	private FxStringProperty description;
	private FxStringProperty parent;
	
	private FxStringProperty category;
	private FxIntegerProperty minimumHours;
	private FxStringProperty period;
		
	/**
	 * Passes zeros to TableClass and starts every own property from an empty string, minimumHours
	 * included.
	 */
	public Skill() {
		super(0, 0);
		code = new FxStringProperty("");
		description = new FxStringProperty("");
		parent = new FxStringProperty("");
		category = new FxStringProperty("");
		minimumHours = new FxIntegerProperty("");
		period = new FxStringProperty("");
	}
	
	/**
	 * Expects at least eight strings. The first two are parsed as integers for TableClass, and the
	 * next six fill code through period in order. A non-numeric first or second entry throws
	 * NumberFormatException, and a shorter list throws IndexOutOfBoundsException.
	 */
	public Skill(List<String> list) {
		super(
			Integer.valueOf(list.get(0)),
			Integer.valueOf(list.get(1))
		);
		code = new FxStringProperty(list.get(2));
		description = new FxStringProperty(list.get(3));
		parent = new FxStringProperty(list.get(4));
		category = new FxStringProperty(list.get(5));
		minimumHours = new FxIntegerProperty(list.get(6));
		period = new FxStringProperty(list.get(7));
	}
	
	/**
	 * Returns null instead of throwing when the row has fewer than eight entries or when
	 * construction throws an IllegalArgumentException, which includes NumberFormatException. A row
	 * whose first entry is "abc" therefore gives null.
	 */
	public static Skill importData(List<String> row) {
		try {
			if (row.size() < FIELDS_DATA.size()) {
				throw new IllegalArgumentException("Row data is incomplete.");
			}
			return new Skill(row);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

    @Override
    public int getApplicationId() {
    	// Looks up the id by application name on every call rather than storing it.
    	return SystemApplications.getApplicationId("Skills");
    }

    @Override
	public FieldsData getFieldsData() {
	    return FIELDS_DATA;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
    
    public String getLinkedColumn() {
        return LINKED_COLUMN;
    }

    public String getCode() {
        return code == null ? null : code.get();
    }

    public String getDescription() {
        return description == null ? null : description.get();
    }

    public String getParent() {
        return parent == null ? null : parent.get();
    }

    public String getCategory() {
        return category == null ? null : category.get();
    }

    public Integer getMinimumHours() {
        return minimumHours == null ? null : minimumHours.get();
    }

    public String getPeriod() {
        return period == null ? null : period.get();
    }    

    /**
     * Creates the property on first use if it is null, as every setter here does, so setting a
     * value never fails on a missing property.
     */
    public void setCode(String code) { 
		if (this.code == null) {
			this.code = new FxStringProperty();
		}
    	this.code.set(code); 
    }

    public void setDescription(String description) { 
		if (this.description == null) {
			this.description = new FxStringProperty();
		}
    	this.description.set(description); 
    }

    public void setParent(String parent) { 
		if (this.parent == null) {
			this.parent = new FxStringProperty();
		}
    	this.parent.set(parent); 
    }

    public void setCategory(String category) { 
		if (this.category == null) {
			this.category = new FxStringProperty();
		}
    	this.category.set(category); 
    }

    public void setMinimumHours(Integer minimumHours) { 
		if (this.minimumHours == null) {
			this.minimumHours = new FxIntegerProperty();
		}
    	this.minimumHours.set(minimumHours); 
    }

    public void setPeriod(String period) { 
		if (this.period == null) {
			this.period = new FxStringProperty();
		}
    	this.period.set(period); 
    }

	@Override
	public String toString() {
		return "Skill{" +
				"id=" + (id != null ? id.get() : "") +
            	", ownerName=" + (ownerName != null ? ownerName.get() : "") +
				", code=" + (code != null ? code.get() : "") +
				", description=" + (description != null ? description.get() : "") +
				", parent=" + (parent != null ? parent.get() : "") +
				", category=" + (category != null ? category.get() : "") +
				", minimumHours=" + (minimumHours != null ? minimumHours.get() : "") +
				", period=" + (period != null ? period.get() : "") +
				'}';
	}
	
	@Override
	public String toClipBoardString() {
		// Unlike toString, this reads every property directly, so all of them must be non-null.
		StringBuilder  sb =new StringBuilder();
        sb.append("Skill id: ").append(id.get());
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Code: ").append(code.get());
        sb.append(",\n Description: ").append(description.get());
        sb.append(",\n Parent: ").append(parent.get());
        sb.append(",\n Category: ").append(category.get());
        sb.append(",\n Min Hours: ").append(minimumHours.get());
        sb.append(",\n Period: ").append(period.get());
        sb.append("\n");
        return sb.toString(); 
	}
	
    @Override
    public boolean contains(List<String> columns, String lowerCaseFilter) {
		// Appends each selected column's value followed by │, lowercases the result and tests
		// whether it contains the filter, which the caller must pass already lowercased. With code
		// AB and description CD the text is ab│cd│, so bc does not match across the two values. An
		// unlisted column name throws.
		StringBuilder data = new StringBuilder();
		for (String column : columns) {
		    SimpleObjectProperty<?> columnData = switch (column) {
		        case "id" -> id;
		        case "owner" -> owner;
		        case "ownerName" -> ownerName;
		        case "code" -> code;
		        case "description" -> description;
		        case "parent" -> parent;
		        case "category" -> category;
		        case "minimumHours" -> minimumHours;
		        case "period" -> period;
		        default -> throw new IllegalArgumentException("Unknown field: " + column);
		    };
		    if (columnData == null) {
		    	data.append("");
		    } else {
		    	data.append(columnData.get());
		    }
		    data.append("│");
		}
    	return data.toString().toLowerCase().contains(lowerCaseFilter);
    }

    
	
	public FxStringProperty getCodeProperty() {
	    return code;
    }
    
    public FxStringProperty getDescriptionProperty() {
        return description;
    }
        
    public FxStringProperty getParentProperty() {
        return parent;
    }    
        
    public FxStringProperty getCategoryProperty() {
        return category;
    }
        
    public FxIntegerProperty getMinimumHoursProperty() {
        return minimumHours;
    }
    
    public FxStringProperty getPeriodProperty() {
        return period;
    }
    
    
   @Override
   public String getDeleteMessage() {
       return "Are you sure that you want to delete skill: '"+ getId() + " " + getCode() + " " + getDescription() + "'";
   }

   @Override
   public void setField(String field, Object value) {
        // Casts the value to the setter's type, so a value of the wrong class throws
        // ClassCastException and an unknown name throws IllegalArgumentException. owner and
        // selected are accepted here although they are not in FIELDS_DATA.
        switch (field) {
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName ((String) value);
            case "selected" -> setSelected((Boolean) value);
            case "code" -> setCode((String) value);
            case "description" -> setDescription((String) value);
            case "parent" -> setParent ((String) value);
            case "category" -> setCategory((String) value);
            case "minimumHours" -> setMinimumHours((Integer) value);
            case "period" -> setPeriod((String) value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }
   
   
}
