package com.garvitor.apps.assessments;

import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxStringProperty;
import java.time.LocalDate;

/**
 * One assessment record, with every column held in an Fx property wrapper. All property fields
 * start as null and are created lazily by their setters, so a fresh instance holds no property
 * objects until values are assigned.
 */
public class Assessment extends TableClass{

	/**
	 * Identity of the person being assessed. Like every other field here, each one stays null
	 * until its setter is called.
	 */
	private FxStringProperty surname;
	private FxStringProperty name;
	private FxStringProperty fatherName;
	/**
	 * haspId is the only numeric field. Its setter takes a boxed Integer, and its property is an
	 * FxIntegerProperty rather than a string property.
	 */
	private FxIntegerProperty haspId;
	private FxStringProperty atsepId;
	/**
	 * Up to three assessors are supported. Assessor N's name and identifier are separate fields
	 * that are set independently, so one can be present without the other.
	 */
	private FxStringProperty assessor1;
	private FxStringProperty assessor2;
	private FxStringProperty assessor3;
	private FxStringProperty atsepIdAssessor1;
	private FxStringProperty atsepIdAssessor2;
	private FxStringProperty atsepIdAssessor3;
	/**
	 * These three flags hold single boolean choices. Like the checklist items, each has three
	 * states: null when never set, plus true and false.
	 */
	private FxBooleanProperty assessmentCategory;
	private FxBooleanProperty assessmentStream;
	private FxBooleanProperty assessmentTypeRating;
	private FxStringProperty title;
	/**
	 * Checklist flags are grouped by section number. Within a section, the ceN_M flags come first,
	 * then the pcN_M flags, then a notesN text field. Adding an item to a section means adding the
	 * field, its getter and its setter, all with the same lazy-creation pattern.
	 */
	private FxBooleanProperty ce1_1;
	private FxBooleanProperty ce1_2;
	private FxBooleanProperty ce1_3;
	private FxBooleanProperty pc3_3;
	private FxBooleanProperty pc3_4;
	private FxBooleanProperty pc3_5;
	private FxBooleanProperty pc3_6;
	private FxBooleanProperty pc3_7;
	private FxBooleanProperty pc3_8;
	private FxStringProperty notes3;
	private FxBooleanProperty ce4_1;
	private FxBooleanProperty ce4_2;
	private FxBooleanProperty ce4_3;
	private FxBooleanProperty ce4_4;
	private FxBooleanProperty pc4_1;
	private FxBooleanProperty pc4_2;
	private FxBooleanProperty pc4_3;
	private FxBooleanProperty pc4_4;
	private FxBooleanProperty pc4_5;
	private FxBooleanProperty pc4_6;
	private FxStringProperty notes4;
	private FxBooleanProperty ce5_1;
	private FxBooleanProperty ce5_2;
	private FxBooleanProperty ce5_3;
	private FxBooleanProperty ce5_4;
	private FxBooleanProperty pc5_1;
	private FxBooleanProperty pc5_2;
	private FxBooleanProperty pc5_3;
	private FxBooleanProperty pc5_4;
	private FxBooleanProperty pc5_5;
	private FxBooleanProperty pc5_6;
	private FxBooleanProperty pc5_7;
	private FxStringProperty notes5;
	private FxBooleanProperty ce6_1;
	private FxBooleanProperty ce6_2;
	private FxBooleanProperty ce6_3;
	private FxBooleanProperty pc6_1;
	private FxBooleanProperty pc6_2;
	private FxBooleanProperty pc6_3;
	private FxBooleanProperty pc6_4;
	private FxBooleanProperty pc6_5;
	private FxBooleanProperty pc6_6;
	private FxStringProperty notes6;
	private FxBooleanProperty ce7_1;
	private FxBooleanProperty ce7_2;
	private FxBooleanProperty ce7_3;
	private FxBooleanProperty ce7_4;
	private FxBooleanProperty ce7_5;
	private FxBooleanProperty pc7_1;
	private FxBooleanProperty pc7_2;
	private FxBooleanProperty pc7_3;
	private FxBooleanProperty pc7_4;
	private FxBooleanProperty pc7_5;
	private FxBooleanProperty pc7_6;
	private FxBooleanProperty pc7_7;
	private FxStringProperty notes7;
	private FxBooleanProperty ce8_1;
	private FxBooleanProperty ce8_2;
	private FxBooleanProperty ce8_3;
	private FxBooleanProperty ce8_4;
	private FxBooleanProperty ce8_5;
	private FxBooleanProperty pc8_1;
	private FxBooleanProperty pc8_2;
	private FxBooleanProperty pc8_3;
	private FxBooleanProperty pc8_4;
	private FxBooleanProperty pc8_5;
	private FxStringProperty notes8;
	private FxBooleanProperty ce9_1;
	private FxBooleanProperty ce9_2;
	private FxBooleanProperty ce9_3;
	private FxBooleanProperty ce9_4;
	private FxBooleanProperty pc9_1;
	private FxBooleanProperty pc9_2;
	private FxBooleanProperty pc9_3;
	private FxBooleanProperty pc9_4;
	private FxBooleanProperty pc9_5;
	private FxBooleanProperty pc9_6;
	private FxBooleanProperty pc9_7;
	private FxStringProperty notes9;
	private FxBooleanProperty ce10_1;
	private FxBooleanProperty ce10_2;
	private FxBooleanProperty ce10_3;
	private FxBooleanProperty ce10_4;
	private FxBooleanProperty pc10_1;
	private FxBooleanProperty pc10_2;
	private FxBooleanProperty pc10_3;
	private FxBooleanProperty pc10_4;
	private FxBooleanProperty pc10_5;
	private FxBooleanProperty pc10_6;
	private FxBooleanProperty pc10_7;
	private FxStringProperty notes10;
	/**
	 * The overall result and its free-text notes are kept apart from the per-section notes.
	 */
	private FxBooleanProperty finalResult;
	private FxStringProperty finalResultNotes;
	/**
	 * One signature date for the person assessed and one for each of the three assessors, stored
	 * as LocalDate with no time or zone.
	 */
	private FxLocalDateProperty assesedSignatureDate;
	private FxLocalDateProperty assessor1SignatureDate;
	private FxLocalDateProperty assessor2SignatureDate;
	private FxLocalDateProperty assessor3SignatureDate;
	
	/**
	 * Each getter checks for null before calling get(), because a property object exists only
	 * after its setter has run at least once. An unset field reads as null instead of throwing
	 * NullPointerException. Callers must accept a null Boolean, since auto-unboxing it into a
	 * plain boolean would throw.
	 */
	public Boolean getPc3_3() { return pc3_3 == null? null : pc3_3.get(); }
	public Boolean getPc3_4() { return pc3_4 == null? null : pc3_4.get(); }
	public Boolean getPc3_5() { return pc3_5 == null? null : pc3_5.get(); }
	public Boolean getPc3_6() { return pc3_6 == null? null : pc3_6.get(); }
	public Boolean getPc3_7() { return pc3_7 == null? null : pc3_7.get(); }
	public Boolean getPc3_8() { return pc3_8 == null? null : pc3_8.get(); }
	public String getNotes3() { return notes3 == null? null : notes3.get(); }
	public Boolean getCe4_1() { return ce4_1 == null? null : ce4_1.get(); }
	public Boolean getCe4_2() { return ce4_2 == null? null : ce4_2.get(); }
	public Boolean getCe4_3() { return ce4_3 == null? null : ce4_3.get(); }
	public Boolean getCe4_4() { return ce4_4 == null? null : ce4_4.get(); }
	public Boolean getPc4_1() { return pc4_1 == null? null : pc4_1.get(); }
	public Boolean getPc4_2() { return pc4_2 == null? null : pc4_2.get(); }
	public Boolean getPc4_3() { return pc4_3 == null? null : pc4_3.get(); }
	public Boolean getPc4_4() { return pc4_4 == null? null : pc4_4.get(); }
	public Boolean getPc4_5() { return pc4_5 == null? null : pc4_5.get(); }
	public Boolean getPc4_6() { return pc4_6 == null? null : pc4_6.get(); }
	public String getNotes4() { return notes4 == null? null : notes4.get(); }
	public Boolean getCe5_1() { return ce5_1 == null? null : ce5_1.get(); }
	public Boolean getCe5_2() { return ce5_2 == null? null : ce5_2.get(); }
	public Boolean getCe5_3() { return ce5_3 == null? null : ce5_3.get(); }
	public Boolean getCe5_4() { return ce5_4 == null? null : ce5_4.get(); }
	public Boolean getPc5_1() { return pc5_1 == null? null : pc5_1.get(); }
	public Boolean getPc5_2() { return pc5_2 == null? null : pc5_2.get(); }
	public Boolean getPc5_3() { return pc5_3 == null? null : pc5_3.get(); }
	public Boolean getPc5_4() { return pc5_4 == null? null : pc5_4.get(); }
	public Boolean getPc5_5() { return pc5_5 == null? null : pc5_5.get(); }
	public Boolean getPc5_6() { return pc5_6 == null? null : pc5_6.get(); }
	public Boolean getPc5_7() { return pc5_7 == null? null : pc5_7.get(); }
	public String getNotes5() { return notes5 == null? null : notes5.get(); }
	public Boolean getCe6_1() { return ce6_1 == null? null : ce6_1.get(); }
	public Boolean getCe6_2() { return ce6_2 == null? null : ce6_2.get(); }
	public Boolean getCe6_3() { return ce6_3 == null? null : ce6_3.get(); }
	public Boolean getPc6_1() { return pc6_1 == null? null : pc6_1.get(); }
	public Boolean getPc6_2() { return pc6_2 == null? null : pc6_2.get(); }
	public Boolean getPc6_3() { return pc6_3 == null? null : pc6_3.get(); }
	public Boolean getPc6_4() { return pc6_4 == null? null : pc6_4.get(); }
	public Boolean getPc6_5() { return pc6_5 == null? null : pc6_5.get(); }
	public Boolean getPc6_6() { return pc6_6 == null? null : pc6_6.get(); }
	public String getNotes6() { return notes6 == null? null : notes6.get(); }
	public Boolean getCe7_1() { return ce7_1 == null? null : ce7_1.get(); }
	public Boolean getCe7_2() { return ce7_2 == null? null : ce7_2.get(); }
	public Boolean getCe7_3() { return ce7_3 == null? null : ce7_3.get(); }
	public Boolean getCe7_4() { return ce7_4 == null? null : ce7_4.get(); }
	public Boolean getCe7_5() { return ce7_5 == null? null : ce7_5.get(); }
	public Boolean getPc7_1() { return pc7_1 == null? null : pc7_1.get(); }
	public Boolean getPc7_2() { return pc7_2 == null? null : pc7_2.get(); }
	public Boolean getPc7_3() { return pc7_3 == null? null : pc7_3.get(); }
	public Boolean getPc7_4() { return pc7_4 == null? null : pc7_4.get(); }
	public Boolean getPc7_5() { return pc7_5 == null? null : pc7_5.get(); }
	public Boolean getPc7_6() { return pc7_6 == null? null : pc7_6.get(); }
	public Boolean getPc7_7() { return pc7_7 == null? null : pc7_7.get(); }
	public String getNotes7() { return notes7 == null? null : notes7.get(); }
	public Boolean getCe8_1() { return ce8_1 == null? null : ce8_1.get(); }
	public Boolean getCe8_2() { return ce8_2 == null? null : ce8_2.get(); }
	public Boolean getCe8_3() { return ce8_3 == null? null : ce8_3.get(); }
	public Boolean getCe8_4() { return ce8_4 == null? null : ce8_4.get(); }
	public Boolean getCe8_5() { return ce8_5 == null? null : ce8_5.get(); }
	public Boolean getPc8_1() { return pc8_1 == null? null : pc8_1.get(); }
	public Boolean getPc8_2() { return pc8_2 == null? null : pc8_2.get(); }
	public Boolean getPc8_3() { return pc8_3 == null? null : pc8_3.get(); }
	public Boolean getPc8_4() { return pc8_4 == null? null : pc8_4.get(); }
	public Boolean getPc8_5() { return pc8_5 == null? null : pc8_5.get(); }
	public String getNotes8() { return notes8 == null? null : notes8.get(); }
	public Boolean getCe9_1() { return ce9_1 == null? null : ce9_1.get(); }
	public Boolean getCe9_2() { return ce9_2 == null? null : ce9_2.get(); }
	public Boolean getCe9_3() { return ce9_3 == null? null : ce9_3.get(); }
	public Boolean getCe9_4() { return ce9_4 == null? null : ce9_4.get(); }
	public Boolean getPc9_1() { return pc9_1 == null? null : pc9_1.get(); }
	public Boolean getPc9_2() { return pc9_2 == null? null : pc9_2.get(); }
	public Boolean getPc9_3() { return pc9_3 == null? null : pc9_3.get(); }
	public Boolean getPc9_4() { return pc9_4 == null? null : pc9_4.get(); }
	public Boolean getPc9_5() { return pc9_5 == null? null : pc9_5.get(); }
	public Boolean getPc9_6() { return pc9_6 == null? null : pc9_6.get(); }
	public Boolean getPc9_7() { return pc9_7 == null? null : pc9_7.get(); }
	public String getNotes9() { return notes9 == null? null : notes9.get(); }
	public Boolean getCe10_1() { return ce10_1 == null? null : ce10_1.get(); }
	public Boolean getCe10_2() { return ce10_2 == null? null : ce10_2.get(); }
	public Boolean getCe10_3() { return ce10_3 == null? null : ce10_3.get(); }
	public Boolean getCe10_4() { return ce10_4 == null? null : ce10_4.get(); }
	public Boolean getPc10_1() { return pc10_1 == null? null : pc10_1.get(); }
	public Boolean getPc10_2() { return pc10_2 == null? null : pc10_2.get(); }
	public Boolean getPc10_3() { return pc10_3 == null? null : pc10_3.get(); }
	public Boolean getPc10_4() { return pc10_4 == null? null : pc10_4.get(); }
	public Boolean getPc10_5() { return pc10_5 == null? null : pc10_5.get(); }
	public Boolean getPc10_6() { return pc10_6 == null? null : pc10_6.get(); }
	public Boolean getPc10_7() { return pc10_7 == null? null : pc10_7.get(); }
	public String getNotes10() { return notes10 == null? null : notes10.get(); }
	/**
	 * The final outcome uses the same null rule as the checklist flags. Null means the value was
	 * never set, which is a different state from false. Code that needs a pass or fail decision
	 * has to handle the null case on its own.
	 */
	public Boolean getFinalResult() { return finalResult == null? null : finalResult.get(); }
	public String getFinalResultNotes() { return finalResultNotes == null? null : finalResultNotes.get(); }
	/**
	 * Signature dates come back as null until the matching setter has been called, so an unsigned
	 * slot shows up as null rather than as some default date.
	 */
	public LocalDate getAssesedSignatureDate() { return assesedSignatureDate == null? null : assesedSignatureDate.get(); }
	public LocalDate getAssessor1SignatureDate() { return assessor1SignatureDate == null? null : assessor1SignatureDate.get(); }
	public LocalDate getAssessor2SignatureDate() { return assessor2SignatureDate == null? null : assessor2SignatureDate.get(); }
	public LocalDate getAssessor3SignatureDate() { return assessor3SignatureDate == null? null : assessor3SignatureDate.get(); }

	/**
	 * Every setter creates its property on the first call and afterwards only calls set() on that
	 * same object; it never replaces it. Code that kept a reference to the property therefore goes
	 * on seeing later values. Creating a new property on every call would leave those references
	 * stale.
	 */
	public void setSurname(String surname) 										{ if (this.surname == null) { this.surname = new FxStringProperty(); } this.surname.set(surname); }
	public void setName(String name) 											{ if (this.name == null) { this.name = new FxStringProperty(); } this.name.set(name); }
	public void setFatherName(String fatherName) 								{ if (this.fatherName == null) { this.fatherName = new FxStringProperty(); } this.fatherName.set(fatherName); }
	/**
	 * The boxed Integer is handed straight to the property. No default value is substituted here.
	 */
	public void setHaspId(Integer haspId) 										{ if (this.haspId == null) { this.haspId = new FxIntegerProperty(); } this.haspId.set(haspId); }
	public void setAtsepId(String atsepId) 										{ if (this.atsepId == null) { this.atsepId = new FxStringProperty(); } this.atsepId.set(atsepId); }
	public void setAssessor1(String assessor1) 									{ if (this.assessor1 == null) { this.assessor1 = new FxStringProperty(); } this.assessor1.set(assessor1); }
	public void setAssessor2(String assessor2) 									{ if (this.assessor2 == null) { this.assessor2 = new FxStringProperty(); } this.assessor2.set(assessor2); }
	public void setAssessor3(String assessor3) 									{ if (this.assessor3 == null) { this.assessor3 = new FxStringProperty(); } this.assessor3.set(assessor3); }
	public void setAtsepIdAssessor1(String atsepIdAssessor1) 					{ if (this.atsepIdAssessor1 == null) { this.atsepIdAssessor1 = new FxStringProperty(); } this.atsepIdAssessor1.set(atsepIdAssessor1); }
	public void setAtsepIdAssessor2(String atsepIdAssessor2) 					{ if (this.atsepIdAssessor2 == null) { this.atsepIdAssessor2 = new FxStringProperty(); } this.atsepIdAssessor2.set(atsepIdAssessor2); }
	public void setAtsepIdAssessor3(String atsepIdAssessor3) 					{ if (this.atsepIdAssessor3 == null) { this.atsepIdAssessor3 = new FxStringProperty(); } this.atsepIdAssessor3.set(atsepIdAssessor3); }
	/**
	 * These setters follow the same create-once, then-update rule as the string setters above.
	 */
	public void setAssessmentCategory(Boolean assessmentCategory) 				{ if (this.assessmentCategory == null) { this.assessmentCategory = new FxBooleanProperty(); } this.assessmentCategory.set(assessmentCategory); }
	public void setAssessmentStream(Boolean assessmentStream) 					{ if (this.assessmentStream == null) { this.assessmentStream = new FxBooleanProperty(); } this.assessmentStream.set(assessmentStream); }
	public void setAssessmentTypeRating(Boolean assessmentTypeRating) 			{ if (this.assessmentTypeRating == null) { this.assessmentTypeRating = new FxBooleanProperty(); } this.assessmentTypeRating.set(assessmentTypeRating); }
	public void setTitle(String title)											{ if (this.title == null) { this.title = new FxStringProperty(); } this.title.set(title); }
	/**
	 * Section 1 setters use the same lazy pattern. Each one creates its boolean property on first
	 * use and then updates it in place.
	 */
	public void setCe1_1(Boolean ce1_1) 					{ if (this.ce1_1 == null) { this.ce1_1 = new FxBooleanProperty(); } this.ce1_1.set(ce1_1); }
	public void setCe1_2(Boolean ce1_2) 					{ if (this.ce1_2 == null) { this.ce1_2 = new FxBooleanProperty(); } this.ce1_2.set(ce1_2); }
	public void setCe1_3(Boolean ce1_3) 					{ if (this.ce1_3 == null) { this.ce1_3 = new FxBooleanProperty(); } this.ce1_3.set(ce1_3); }
	public void setCe1_4(Boolean ce1_4) 					{ if (this.ce1_4 == null) { this.ce1_4 = new FxBooleanProperty(); } this.ce1_4.set(ce1_4); }
	public void setCe1_5(Boolean ce1_5) 					{ if (this.ce1_5 == null) { this.ce1_5 = new FxBooleanProperty(); } this.ce1_5.set(ce1_5); }
	public void setCe1_6(Boolean ce1_6) 					{ if (this.ce1_6 == null) { this.ce1_6 = new FxBooleanProperty(); } this.ce1_6.set(ce1_6); }
	public void setCe1_7(Boolean ce1_7) 					{ if (this.ce1_7 == null) { this.ce1_7 = new FxBooleanProperty(); } this.ce1_7.set(ce1_7); }
	public void setCe1_8(Boolean ce1_8) 					{ if (this.ce1_8 == null) { this.ce1_8 = new FxBooleanProperty(); } this.ce1_8.set(ce1_8); }
	public void setPc1_1(Boolean pc1_1) 					{ if (this.pc1_1 == null) { this.pc1_1 = new FxBooleanProperty(); } this.pc1_1.set(pc1_1); }
	public void setPc1_2(Boolean pc1_2) 					{ if (this.pc1_2 == null) { this.pc1_2 = new FxBooleanProperty(); } this.pc1_2.set(pc1_2); }
	public void setPc1_3(Boolean pc1_3) 					{ if (this.pc1_3 == null) { this.pc1_3 = new FxBooleanProperty(); } this.pc1_3.set(pc1_3); }
	public void setPc1_4(Boolean pc1_4) 					{ if (this.pc1_4 == null) { this.pc1_4 = new FxBooleanProperty(); } this.pc1_4.set(pc1_4); }
	public void setPc1_5(Boolean pc1_5) 					{ if (this.pc1_5 == null) { this.pc1_5 = new FxBooleanProperty(); } this.pc1_5.set(pc1_5); }
	public void setPc1_6(Boolean pc1_6) 					{ if (this.pc1_6 == null) { this.pc1_6 = new FxBooleanProperty(); } this.pc1_6.set(pc1_6); }
	public void setPc1_7(Boolean pc1_7) 					{ if (this.pc1_7 == null) { this.pc1_7 = new FxBooleanProperty(); } this.pc1_7.set(pc1_7); }
	public void setPc1_8(Boolean pc1_8) 					{ if (this.pc1_8 == null) { this.pc1_8 = new FxBooleanProperty(); } this.pc1_8.set(pc1_8); }
}
