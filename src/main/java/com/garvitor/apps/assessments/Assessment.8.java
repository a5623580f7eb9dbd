package com.garvitor.apps.assessments;

import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

/**
 * One row of the assessments table, with every value held in an observable property. The column
 * names accepted by contains spell the field names exactly.
 */
public class Assessment extends TableClass {
	private FxStringProperty surname;
	private FxStringProperty name;
	private FxStringProperty fatherName;

	/**
	 * haspId is the only integer column; contains appends its number as decimal text, so a filter
	 * of "23" matches the value 1234.
	 */
	private FxIntegerProperty haspId;
	private FxStringProperty atsepId;
	private FxStringProperty assessor1;
	private FxStringProperty assessor2;
	private FxStringProperty assessor3;
	private FxStringProperty atsepIdAssessor1;
	private FxStringProperty atsepIdAssessor2;
	private FxStringProperty atsepIdAssessor3;

	// general

	private FxBooleanProperty assessmentCategory;
	private FxBooleanProperty assessmentStream;
	private FxBooleanProperty assessmentTypeRating;
	private FxStringProperty title;

	// section 1 - ce
	private FxBooleanProperty ce1_1;
	private FxBooleanProperty ce1_2;
	private FxBooleanProperty ce1_3;
	private FxBooleanProperty ce1_4;
	private FxBooleanProperty ce1_5;
	private FxBooleanProperty ce1_6;
	private FxBooleanProperty ce1_7;
	private FxBooleanProperty ce1_8;

	// section 1 - pc
	private FxBooleanProperty pc1_1;
	private FxBooleanProperty pc1_2;
	private FxBooleanProperty pc1_3;
	private FxBooleanProperty pc1_4;
	private FxBooleanProperty pc1_5;
	private FxBooleanProperty pc1_6;
	private FxBooleanProperty pc1_7;
	private FxBooleanProperty pc1_8;
	private FxBooleanProperty pc1_9;
	private FxBooleanProperty pc1_10;
	private FxBooleanProperty pc1_11;
	private FxBooleanProperty pc1_12;
	private FxBooleanProperty pc1_13;
	private FxBooleanProperty pc1_14;
	private FxBooleanProperty pc1_15;
	private FxStringProperty notes1;

	// section 2 - ce
	private FxBooleanProperty ce2_1;
	private FxBooleanProperty ce2_2;
	private FxBooleanProperty ce2_3;
	private FxBooleanProperty ce2_4;
	private FxBooleanProperty ce2_5;

	// section 2 - pc
	private FxBooleanProperty pc2_1;
	private FxBooleanProperty pc2_2;
	private FxBooleanProperty pc2_3;
	private FxBooleanProperty pc2_4;
	private FxBooleanProperty pc2_5;
	private FxBooleanProperty pc2_6;
	private FxBooleanProperty pc2_7;
	private FxBooleanProperty pc2_8;
	private FxBooleanProperty pc2_9;
	private FxStringProperty notes2;

	// section 3 - ce
	private FxBooleanProperty ce3_1;
	private FxBooleanProperty ce3_2;
	private FxBooleanProperty ce3_3;

	// section 3 - pc
	private FxBooleanProperty pc3_1;
	private FxBooleanProperty pc3_2;
	private FxBooleanProperty pc3_3;
	private FxBooleanProperty pc3_4;
	private FxBooleanProperty pc3_5;
	private FxBooleanProperty pc3_6;
	private FxBooleanProperty pc3_7;
	private FxBooleanProperty pc3_8;
	private FxStringProperty notes3;

	// section 4 - ce
	private FxBooleanProperty ce4_1;
	private FxBooleanProperty ce4_2;
	private FxBooleanProperty ce4_3;
	private FxBooleanProperty ce4_4;

	// section 4 - pc
	private FxBooleanProperty pc4_1;
	private FxBooleanProperty pc4_2;
	private FxBooleanProperty pc4_3;
	private FxBooleanProperty pc4_4;
	private FxBooleanProperty pc4_5;
	private FxBooleanProperty pc4_6;
	private FxStringProperty notes4;

	// section 5 - ce
	private FxBooleanProperty ce5_1;
	private FxBooleanProperty ce5_2;
	private FxBooleanProperty ce5_3;
	private FxBooleanProperty ce5_4;

	// section 5 - pc
	private FxBooleanProperty pc5_1;
	private FxBooleanProperty pc5_2;
	private FxBooleanProperty pc5_3;
	private FxBooleanProperty pc5_4;
	private FxBooleanProperty pc5_5;
	private FxBooleanProperty pc5_6;
	private FxBooleanProperty pc5_7;
	private FxStringProperty notes5;

	// section 6 - ce
	private FxBooleanProperty ce6_1;
	private FxBooleanProperty ce6_2;
	private FxBooleanProperty ce6_3;

	// section 6 - pc
	private FxBooleanProperty pc6_1;
	private FxBooleanProperty pc6_2;
	private FxBooleanProperty pc6_3;
	private FxBooleanProperty pc6_4;
	private FxBooleanProperty pc6_5;
	private FxBooleanProperty pc6_6;
	private FxStringProperty notes6;

	// section 7 - ce
	private FxBooleanProperty ce7_1;
	private FxBooleanProperty ce7_2;
	private FxBooleanProperty ce7_3;
	private FxBooleanProperty ce7_4;
	private FxBooleanProperty ce7_5;

	// section 7 - pc
	private FxBooleanProperty pc7_1;
	private FxBooleanProperty pc7_2;
	private FxBooleanProperty pc7_3;
	private FxBooleanProperty pc7_4;
	private FxBooleanProperty pc7_5;
	private FxBooleanProperty pc7_6;
	private FxBooleanProperty pc7_7;
	private FxStringProperty notes7;

	// section 8 - ce
	private FxBooleanProperty ce8_1;

	/**
	 * Reports whether the filter occurs in the values of the given columns of this row. The values
	 * are joined in the order the columns are listed, so that order only matters for filters that
	 * contain the separator.
	 */
	@Override
	public boolean contains(List<String> columns, String lowerCaseFilter) {
		StringBuilder data = new StringBuilder();
		// Every field type is assignable to SimpleObjectProperty, so one variable can hold any
		// column whatever its value type.
		SimpleObjectProperty<?> columnData;
		for (String column : columns) {
			switch (column) {
			// id, owner and ownerName are not declared in this class; they are inherited from
			// TableClass.
			case "id":
				columnData = id;
				break;
			case "owner":
				columnData = owner;
				break;
			case "ownerName":
				columnData = ownerName;
				break;
			case "surname":
				columnData = surname;
				break;
			case "name":
				columnData = name;
				break;
			case "fatherName":
				columnData = fatherName;
				break;
			case "haspId":
				columnData = haspId;
				break;
			case "atsepId":
				columnData = atsepId;
				break;
			case "assessor1":
				columnData = assessor1;
				break;
			case "assessor2":
				columnData = assessor2;
				break;
			case "assessor3":
				columnData = assessor3;
				break;
			case "atsepIdAssessor1":
				columnData = atsepIdAssessor1;
				break;
			case "atsepIdAssessor2":
				columnData = atsepIdAssessor2;
				break;
			case "atsepIdAssessor3":
				columnData = atsepIdAssessor3;
				break;
			case "assessmentCategory":
				columnData = assessmentCategory;
				break;
			case "assessmentStream":
				columnData = assessmentStream;
				break;
			case "assessmentTypeRating":
				columnData = assessmentTypeRating;
				break;
			case "title":
				columnData = title;
				break;
			case "ce1_1":
				columnData = ce1_1;
				break;
			case "ce1_2":
				columnData = ce1_2;
				break;
			case "ce1_3":
				columnData = ce1_3;
				break;
			case "ce1_4":
				columnData = ce1_4;
				break;
			case "ce1_5":
				columnData = ce1_5;
				break;
			case "ce1_6":
				columnData = ce1_6;
				break;
			case "ce1_7":
				columnData = ce1_7;
				break;
			case "ce1_8":
				columnData = ce1_8;
				break;
			case "pc1_1":
				columnData = pc1_1;
				break;
			case "pc1_2":
				columnData = pc1_2;
				break;
			case "pc1_3":
				columnData = pc1_3;
				break;
			case "pc1_4":
				columnData = pc1_4;
				break;
			case "pc1_5":
				columnData = pc1_5;
				break;
			case "pc1_6":
				columnData = pc1_6;
				break;
			case "pc1_7":
				columnData = pc1_7;
				break;
			case "pc1_8":
				columnData = pc1_8;
				break;
			case "pc1_9":
				columnData = pc1_9;
				break;
			case "pc1_10":
				columnData = pc1_10;
				break;
			case "pc1_11":
				columnData = pc1_11;
				break;
			case "pc1_12":
				columnData = pc1_12;
				break;
			case "pc1_13":
				columnData = pc1_13;
				break;
			case "pc1_14":
				columnData = pc1_14;
				break;
			case "pc1_15":
				columnData = pc1_15;
				break;
			case "notes1":
				columnData = notes1;
				break;
			case "ce2_1":
				columnData = ce2_1;
				break;
			case "ce2_2":
				columnData = ce2_2;
				break;
			case "ce2_3":
				columnData = ce2_3;
				break;
			case "ce2_4":
				columnData = ce2_4;
				break;
			case "ce2_5":
				columnData = ce2_5;
				break;
			case "pc2_1":
				columnData = pc2_1;
				break;
			case "pc2_2":
				columnData = pc2_2;
				break;
			case "pc2_3":
				columnData = pc2_3;
				break;
			case "pc2_4":
				columnData = pc2_4;
				break;
			case "pc2_5":
				columnData = pc2_5;
				break;
			case "pc2_6":
				columnData = pc2_6;
				break;
			case "pc2_7":
				columnData = pc2_7;
				break;
			case "pc2_8":
				columnData = pc2_8;
				break;
			case "pc2_9":
				columnData = pc2_9;
				break;
			case "notes2":
				columnData = notes2;
				break;
			case "ce3_1":
				columnData = ce3_1;
				break;
			case "ce3_2":
				columnData = ce3_2;
				break;
			case "ce3_3":
				columnData = ce3_3;
				break;
			case "pc3_1":
				columnData = pc3_1;
				break;
			case "pc3_2":
				columnData = pc3_2;
				break;
			case "pc3_3":
				columnData = pc3_3;
				break;
			case "pc3_4":
				columnData = pc3_4;
				break;
			case "pc3_5":
				columnData = pc3_5;
				break;
			case "pc3_6":
				columnData = pc3_6;
				break;
			case "pc3_7":
				columnData = pc3_7;
				break;
			case "pc3_8":
				columnData = pc3_8;
				break;
			case "notes3":
				columnData = notes3;
				break;
			case "ce4_1":
				columnData = ce4_1;
				break;
			case "ce4_2":
				columnData = ce4_2;
				break;
			case "ce4_3":
				columnData = ce4_3;
				break;
			case "ce4_4":
				columnData = ce4_4;
				break;
			case "pc4_1":
				columnData = pc4_1;
				break;
			case "pc4_2":
				columnData = pc4_2;
				break;
			case "pc4_3":
				columnData = pc4_3;
				break;
			case "pc4_4":
				columnData = pc4_4;
				break;
			case "pc4_5":
				columnData = pc4_5;
				break;
			case "pc4_6":
				columnData = pc4_6;
				break;
			case "notes4":
				columnData = notes4;
				break;
			case "ce5_1":
				columnData = ce5_1;
				break;
			case "ce5_2":
				columnData = ce5_2;
				break;
			case "ce5_3":
				columnData = ce5_3;
				break;
			case "ce5_4":
				columnData = ce5_4;
				break;
			case "pc5_1":
				columnData = pc5_1;
				break;
			case "pc5_2":
				columnData = pc5_2;
				break;
			case "pc5_3":
				columnData = pc5_3;
				break;
			case "pc5_4":
				columnData = pc5_4;
				break;
			case "pc5_5":
				columnData = pc5_5;
				break;
			case "pc5_6":
				columnData = pc5_6;
				break;
			case "pc5_7":
				columnData = pc5_7;
				break;
			case "notes5":
				columnData = notes5;
				break;
			case "ce6_1":
				columnData = ce6_1;
				break;
			case "ce6_2":
				columnData = ce6_2;
				break;
			case "ce6_3":
				columnData = ce6_3;
				break;
			case "pc6_1":
				columnData = pc6_1;
				break;
			case "pc6_2":
				columnData = pc6_2;
				break;
			case "pc6_3":
				columnData = pc6_3;
				break;
			case "pc6_4":
				columnData = pc6_4;
				break;
			case "pc6_5":
				columnData = pc6_5;
				break;
			case "pc6_6":
				columnData = pc6_6;
				break;
			case "notes6":
				columnData = notes6;
				break;
			case "ce7_1":
				columnData = ce7_1;
				break;
			case "ce7_2":
				columnData = ce7_2;
				break;
			case "ce7_3":
				columnData = ce7_3;
				break;
			case "ce7_4":
				columnData = ce7_4;
				break;
			case "ce7_5":
				columnData = ce7_5;
				break;
			case "pc7_1":
				columnData = pc7_1;
				break;
			case "pc7_2":
				columnData = pc7_2;
				break;
			case "pc7_3":
				columnData = pc7_3;
				break;
			case "pc7_4":
				columnData = pc7_4;
				break;
			case "pc7_5":
				columnData = pc7_5;
				break;
			case "pc7_6":
				columnData = pc7_6;
				break;
			case "pc7_7":
				columnData = pc7_7;
				break;
			case "notes7":
				columnData = notes7;
				break;
			case "ce8_1":
				columnData = ce8_1;
				break;
			case "ce8_2":
				columnData = ce8_2;
				break;
			case "ce8_3":
				columnData = ce8_3;
				break;
			case "ce8_4":
				columnData = ce8_4;
				break;
			case "ce8_5":
				columnData = ce8_5;
				break;
			case "pc8_1":
				columnData = pc8_1;
				break;
			case "pc8_2":
				columnData = pc8_2;
				break;
			case "pc8_3":
				columnData = pc8_3;
				break;
			case "pc8_4":
				columnData = pc8_4;
				break;
			case "pc8_5":
				columnData = pc8_5;
				break;
			case "notes8":
				columnData = notes8;
				break;
			case "ce9_1":
				columnData = ce9_1;
				break;
			case "ce9_2":
				columnData = ce9_2;
				break;
			case "ce9_3":
				columnData = ce9_3;
				break;
			case "ce9_4":
				columnData = ce9_4;
				break;
			case "pc9_1":
				columnData = pc9_1;
				break;
			case "pc9_2":
				columnData = pc9_2;
				break;
			case "pc9_3":
				columnData = pc9_3;
				break;
			case "pc9_4":
				columnData = pc9_4;
				break;
			case "pc9_5":
				columnData = pc9_5;
				break;
			case "pc9_6":
				columnData = pc9_6;
				break;
			case "pc9_7":
				columnData = pc9_7;
				break;
			case "notes9":
				columnData = notes9;
				break;
			case "ce10_1":
				columnData = ce10_1;
				break;
			case "ce10_2":
				columnData = ce10_2;
				break;
			case "ce10_3":
				columnData = ce10_3;
				break;
			case "ce10_4":
				columnData = ce10_4;
				break;
			case "pc10_1":
				columnData = pc10_1;
				break;
			case "pc10_2":
				columnData = pc10_2;
				break;
			case "pc10_3":
				columnData = pc10_3;
				break;
			case "pc10_4":
				columnData = pc10_4;
				break;
			case "pc10_5":
				columnData = pc10_5;
				break;
			case "pc10_6":
				columnData = pc10_6;
				break;
			case "pc10_7":
				columnData = pc10_7;
				break;
			case "notes10":
				columnData = notes10;
				break;
			case "finalResult":
				columnData = finalResult;
				break;
			case "finalResultNotes":
				columnData = finalResultNotes;
				break;
			case "assesedSignatureDate":
				columnData = assesedSignatureDate;
				break;
			case "assessor1SignatureDate":
				columnData = assessor1SignatureDate;
				break;
			case "assessor2SignatureDate":
				columnData = assessor2SignatureDate;
				break;
			case "assessor3SignatureDate":
				columnData = assessor3SignatureDate;
				break;
			default:
				// Column names are compared exactly and case-sensitively. One unknown name aborts
				// the whole call instead of skipping that column, so every column name passed in
				// needs a case here.
				throw new IllegalArgumentException("Unknown field: " + column);
			}
			// A null property adds no text but still gets its separator, so the remaining values
			// keep their relative order in the joined text.
			if (columnData == null) {
				data.append("");
			} else {
				// StringBuilder.append(Object) writes "null" for a property whose value is null.
				// Boolean properties write "true" or "false", so filtering on "true" matches any
				// row where one of the searched boxes is set.
				data.append(columnData.get());
			}
			// A box-drawing separator follows every value so that a filter cannot match across two
			// neighbouring columns. For example, the values "ab" and "cd" become "ab│cd│", which
			// contains "b" and "cd" but not "bc". A filter that itself contains this character can
			// still span columns.
			data.append("\u2502");
		}
		// Only the joined text is lower-cased, so the caller must pass the filter already in lower
		// case, or an upper-case letter in it never matches. An empty filter matches every row. An
		// empty column list matches only an empty filter. A null filter throws
		// NullPointerException.
		return data.toString().toLowerCase().contains(lowerCaseFilter);
	}

	/**
	 * The getters return the stored property objects themselves, so a binding or a set made
	 * through them changes this assessment directly.
	 */
	public FxStringProperty getSurnameProperty() {
		return surname;
	}

	public FxStringProperty getNameProperty() {
		return name;
	}

	public FxStringProperty getFatherNameProperty() {
		return fatherName;
	}

	public FxIntegerProperty getHaspIdProperty() {
		return haspId;
	}

	public FxStringProperty getAtsepIdProperty() {
		return atsepId;
	}

	public FxStringProperty getAssessor1Property() {
		return assessor1;
	}

	public FxStringProperty getAssessor2Property() {
		return assessor2;
	}

	public FxStringProperty getAssessor3Property() {
		return assessor3;
	}

	public FxStringProperty getAtsepIdAssessor1Property() {
		return atsepIdAssessor1;
	}

	public FxStringProperty getAtsepIdAssessor2Property() {
		return atsepIdAssessor2;
	}

	public FxStringProperty getAtsepIdAssessor3Property() {
		return atsepIdAssessor3;
	}

	public FxBooleanProperty getAssessmentCategoryProperty() {
		return assessmentCategory;
	}

	public FxBooleanProperty getAssessmentStreamProperty() {
		return assessmentStream;
	}

	public FxBooleanProperty getAssessmentTypeRatingProperty() {
		return assessmentTypeRating;
	}

	public FxStringProperty getTitleProperty() {
		return title;
	}

	public FxBooleanProperty getCe1_1Property() {
		return ce1_1;
	}

	public FxBooleanProperty getCe1_2Property() {
		return ce1_2;
	}

	public FxBooleanProperty getCe1_3Property() {
		return ce1_3;
	}

	public FxBooleanProperty getCe1_4Property() {
		return ce1_4;
	}

	public FxBooleanProperty getCe1_5Property() {
		return ce1_5;
	}

	public FxBooleanProperty getCe1_6Property() {
		return ce1_6;
	}

	public FxBooleanProperty getCe1_7Property() {
		return ce1_7;
	}

	public FxBooleanProperty getCe1_8Property() {
		return ce1_8;
	}

	public FxBooleanProperty getPc1_1Property() {
		return pc1_1;
	}

	public FxBooleanProperty getPc1_2Property() {
		return pc1_2;
	}

	public FxBooleanProperty getPc1_3Property() {
		return pc1_3;
	}

	public FxBooleanProperty getPc1_4Property() {
		return pc1_4;
	}

	public FxBooleanProperty getPc1_5Property() {
		return pc1_5;
	}

	public FxBooleanProperty getPc1_6Property() {
		return pc1_6;
	}

	public FxBooleanProperty getPc1_7Property() {
		return pc1_7;
	}

	public FxBooleanProperty getPc1_8Property() {
		return pc1_8;
	}

	public FxBooleanProperty getPc1_9Property() {
		return pc1_9;
	}

	public FxBooleanProperty getPc1_10Property() {
		return pc1_10;
	}

	public FxBooleanProperty getPc1_11Property() {
		return pc1_11;
	}

	public FxBooleanProperty getPc1_12Property() {
		return pc1_12;
	}

	public FxBooleanProperty getPc1_13Property() {
		return pc1_13;
	}

	public FxBooleanProperty getPc1_14Property() {
		return pc1_14;
	}

	public FxBooleanProperty getPc1_15Property() {
		return pc1_15;
	}

	public FxStringProperty getNotes1Property() {
		return notes1;
	}

	public FxBooleanProperty getCe2_1Property() {
		return ce2_1;
	}

	public FxBooleanProperty getCe2_2Property() {
		return ce2_2;
	}

	public FxBooleanProperty getCe2_3Property() {
		return ce2_3;
	}

	public FxBooleanProperty getCe2_4Property() {
		return ce2_4;
	}

	public FxBooleanProperty getCe2_5Property() {
		return ce2_5;
	}

	public FxBooleanProperty getPc2_1Property() {
		return pc2_1;
	}

	public FxBooleanProperty getPc2_2Property() {
		return pc2_2;
	}

	public FxBooleanProperty getPc2_3Property() {
		return pc2_3;
	}

	public FxBooleanProperty getPc2_4Property() {
		return pc2_4;
	}

	public FxBooleanProperty getPc2_5Property() {
		return pc2_5;
	}

	public FxBooleanProperty getPc2_6Property() {
		return pc2_6;
	}

	public FxBooleanProperty getPc2_7Property() {
		return pc2_7;
	}

	public FxBooleanProperty getPc2_8Property() {
		return pc2_8;
	}

	public FxBooleanProperty getPc2_9Property() {
		return pc2_9;
	}

	public FxStringProperty getNotes2Property() {
		return notes2;
	}

	public FxBooleanProperty getCe3_1Property() {
		return ce3_1;
	}

	public FxBooleanProperty getCe3_2Property() {
		return ce3_2;
	}

	public FxBooleanProperty getCe3_3Property() {
		return ce3_3;
	}

	public FxBooleanProperty getPc3_1Property() {
		return pc3_1;
	}

	public FxBooleanProperty getPc3_2Property() {
		return pc3_2;
	}

	public FxBooleanProperty getPc3_3Property() {
		return pc3_3;
	}

	public FxBooleanProperty getPc3_4Property() {
		return pc3_4;
	}

	public FxBooleanProperty getPc3_5Property() {
		return pc3_5;
	}

	public FxBooleanProperty getPc3_6Property() {
		return pc3_6;
	}

	public FxBooleanProperty getPc3_7Property() {
		return pc3_7;
	}

	public FxBooleanProperty getPc3_8Property() {
		return pc3_8;
	}

	public FxStringProperty getNotes3Property() {
		return notes3;
	}

	public FxBooleanProperty getCe4_1Property() {
		return ce4_1;
	}

	public FxBooleanProperty getCe4_2Property() {
		return ce4_2;
	}

	public FxBooleanProperty getCe4_3Property() {
		return ce4_3;
	}

	public FxBooleanProperty getCe4_4Property() {
		return ce4_4;
	}

	public FxBooleanProperty getPc4_1Property() {
		return pc4_1;
	}

	public FxBooleanProperty getPc4_2Property() {
		return pc4_2;
	}

}
