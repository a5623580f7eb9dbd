package com.garvitor.apps.assessments;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;

import javafx.beans.property.SimpleObjectProperty;

/**
 * One assessment row. Every field is a property object rather than a plain value, and none is
 * given an initial value here, so each starts null. Code reading a field has to allow for that, as
 * toString does.
 */
public class Assessment extends TableClass {
    /**
     * Identity of the person assessed. haspId is the only integer field; atsepId and the assessor
     * ids are held as text.
     */
    private FxStringProperty surname;
    private FxStringProperty name;
    private FxStringProperty fatherName;
    private FxIntegerProperty haspId;
    private FxStringProperty atsepId;
    /**
     * Assessors are positional: assessorN goes with atsepIdAssessorN for N from 1 to 3. Reordering
     * one list without the other pairs names with the wrong ids.
     */
    private FxStringProperty assessor1;
    private FxStringProperty assessor2;
    private FxStringProperty assessor3;
    private FxStringProperty atsepIdAssessor1;
    private FxStringProperty atsepIdAssessor2;
    private FxStringProperty atsepIdAssessor3;
    /**
     * Each of these three settings is a single boolean, so it can record only one of two choices.
     */
    private FxBooleanProperty assessmentCategory;
    private FxBooleanProperty assessmentStream;
    private FxBooleanProperty assessmentTypeRating;
    private FxStringProperty title;

    /**
     * The fields are grouped into numbered sections. Each section is a run of ce flags, then a run
     * of pc flags, then one notes string. Sizes differ between sections; section 1 has 8 ce and 15
     * pc flags. A field added to a section has to be added to toString in the matching position as
     * well, or the printed order drifts from the declared order.
     */
    private FxBooleanProperty ce1_1;
    private FxBooleanProperty ce1_2;
    private FxBooleanProperty ce1_3;
    private FxBooleanProperty ce1_4;
    private FxBooleanProperty ce1_5;
    private FxBooleanProperty ce1_6;
    private FxBooleanProperty ce1_7;
    private FxBooleanProperty ce1_8;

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

    /**
     * Closing text of section 1. It sits between the pc1 and ce2 flags, and toString prints it in
     * that same place.
     */
    private FxStringProperty notes1;

    /**
     * Section 2 has 5 ce flags and 9 pc flags.
     */
    private FxBooleanProperty ce2_1;
    private FxBooleanProperty ce2_2;
    private FxBooleanProperty ce2_3;
    private FxBooleanProperty ce2_4;
    private FxBooleanProperty ce2_5;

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

    /**
     * Section 3 has 3 ce flags and 8 pc flags.
     */
    private FxBooleanProperty ce3_1;
    private FxBooleanProperty ce3_2;
    private FxBooleanProperty ce3_3;

    private FxBooleanProperty pc3_1;
    private FxBooleanProperty pc3_2;
    private FxBooleanProperty pc3_3;
    private FxBooleanProperty pc3_4;
    private FxBooleanProperty pc3_5;
    private FxBooleanProperty pc3_6;
    private FxBooleanProperty pc3_7;
    private FxBooleanProperty pc3_8;

    private FxStringProperty notes3;

    /**
     * Section 4 has 4 ce flags and 6 pc flags.
     */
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

    /**
     * Section 5 has 4 ce flags and 7 pc flags.
     */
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

    /**
     * Section 6 has 3 ce flags and 6 pc flags.
     */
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

    /**
     * Section 7 has 5 ce flags and 7 pc flags.
     */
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

    /**
     * Section 8 begins here. In toString the same layout carries on through section 10, followed
     * by the final result, its notes and four signature dates.
     */
    private FxBooleanProperty ce8_1;

    // A missing property prints as an empty value; a property holding null prints as "null".
    @Override
    public String toString() {
        // Each ternary pairs a property value with the empty string, so its type is Object and
        // String.valueOf(Object) is chosen. For example, haspId holding 42 prints "haspId=42", and
        // a missing haspId prints "haspId=". id and ownerName come first, then the fields in
        // declaration order. Every entry, the last one included, is followed by ", " before the
        // closing brace.
        return "Assessment{" +
                "id=" + String.valueOf(id != null ? id.get() : "") + ", " +
                "ownerName=" + (ownerName != null ? ownerName.get() : "") + ", " +
                "surname=" + (surname != null ? surname.get() : "") + ", " +
                "name=" + (name != null ? name.get() : "") + ", " +
                "fatherName=" + (fatherName != null ? fatherName.get() : "") + ", " +
                "haspId=" + String.valueOf(haspId != null ? haspId.get() : "") + ", " +
                "atsepId=" + (atsepId != null ? atsepId.get() : "") + ", " +
                "assessor1=" + (assessor1 != null ? assessor1.get() : "") + ", " +
                "assessor2=" + (assessor2 != null ? assessor2.get() : "") + ", " +
                "assessor3=" + (assessor3 != null ? assessor3.get() : "") + ", " +
                "atsepIdAssessor1=" + (atsepIdAssessor1 != null ? atsepIdAssessor1.get() : "") + ", " +
                "atsepIdAssessor2=" + (atsepIdAssessor2 != null ? atsepIdAssessor2.get() : "") + ", " +
                "atsepIdAssessor3=" + (atsepIdAssessor3 != null ? atsepIdAssessor3.get() : "") + ", " +
                "assessmentCategory=" + String.valueOf(assessmentCategory != null ? assessmentCategory.get() : "") + ", " +
                "assessmentStream=" + String.valueOf(assessmentStream != null ? assessmentStream.get() : "") + ", " +
                "assessmentTypeRating=" + String.valueOf(assessmentTypeRating != null ? assessmentTypeRating.get() : "") + ", " +
                "title=" + (title != null ? title.get() : "") + ", " +
                "ce1_1=" + String.valueOf(ce1_1 != null ? ce1_1.get() : "") + ", " +
                "ce1_2=" + String.valueOf(ce1_2 != null ? ce1_2.get() : "") + ", " +
                "ce1_3=" + String.valueOf(ce1_3 != null ? ce1_3.get() : "") + ", " +
                "ce1_4=" + String.valueOf(ce1_4 != null ? ce1_4.get() : "") + ", " +
                "ce1_5=" + String.valueOf(ce1_5 != null ? ce1_5.get() : "") + ", " +
                "ce1_6=" + String.valueOf(ce1_6 != null ? ce1_6.get() : "") + ", " +
                "ce1_7=" + String.valueOf(ce1_7 != null ? ce1_7.get() : "") + ", " +
                "ce1_8=" + String.valueOf(ce1_8 != null ? ce1_8.get() : "") + ", " +
                "pc1_1=" + String.valueOf(pc1_1 != null ? pc1_1.get() : "") + ", " +
                "pc1_2=" + String.valueOf(pc1_2 != null ? pc1_2.get() : "") + ", " +
                "pc1_3=" + String.valueOf(pc1_3 != null ? pc1_3.get() : "") + ", " +
                "pc1_4=" + String.valueOf(pc1_4 != null ? pc1_4.get() : "") + ", " +
                "pc1_5=" + String.valueOf(pc1_5 != null ? pc1_5.get() : "") + ", " +
                "pc1_6=" + String.valueOf(pc1_6 != null ? pc1_6.get() : "") + ", " +
                "pc1_7=" + String.valueOf(pc1_7 != null ? pc1_7.get() : "") + ", " +
                "pc1_8=" + String.valueOf(pc1_8 != null ? pc1_8.get() : "") + ", " +
                "pc1_9=" + String.valueOf(pc1_9 != null ? pc1_9.get() : "") + ", " +
                "pc1_10=" + String.valueOf(pc1_10 != null ? pc1_10.get() : "") + ", " +
                "pc1_11=" + String.valueOf(pc1_11 != null ? pc1_11.get() : "") + ", " +
                "pc1_12=" + String.valueOf(pc1_12 != null ? pc1_12.get() : "") + ", " +
                "pc1_13=" + String.valueOf(pc1_13 != null ? pc1_13.get() : "") + ", " +
                "pc1_14=" + String.valueOf(pc1_14 != null ? pc1_14.get() : "") + ", " +
                "pc1_15=" + String.valueOf(pc1_15 != null ? pc1_15.get() : "") + ", " +
                "notes1=" + (notes1 != null ? notes1.get() : "") + ", " +
                "ce2_1=" + String.valueOf(ce2_1 != null ? ce2_1.get() : "") + ", " +
                "ce2_2=" + String.valueOf(ce2_2 != null ? ce2_2.get() : "") + ", " +
                "ce2_3=" + String.valueOf(ce2_3 != null ? ce2_3.get() : "") + ", " +
                "ce2_4=" + String.valueOf(ce2_4 != null ? ce2_4.get() : "") + ", " +
                "ce2_5=" + String.valueOf(ce2_5 != null ? ce2_5.get() : "") + ", " +
                "pc2_1=" + String.valueOf(pc2_1 != null ? pc2_1.get() : "") + ", " +
                "pc2_2=" + String.valueOf(pc2_2 != null ? pc2_2.get() : "") + ", " +
                "pc2_3=" + String.valueOf(pc2_3 != null ? pc2_3.get() : "") + ", " +
                "pc2_4=" + String.valueOf(pc2_4 != null ? pc2_4.get() : "") + ", " +
                "pc2_5=" + String.valueOf(pc2_5 != null ? pc2_5.get() : "") + ", " +
                "pc2_6=" + String.valueOf(pc2_6 != null ? pc2_6.get() : "") + ", " +
                "pc2_7=" + String.valueOf(pc2_7 != null ? pc2_7.get() : "") + ", " +
                "pc2_8=" + String.valueOf(pc2_8 != null ? pc2_8.get() : "") + ", " +
                "pc2_9=" + String.valueOf(pc2_9 != null ? pc2_9.get() : "") + ", " +
                "notes2=" + (notes2 != null ? notes2.get() : "") + ", " +
                "ce3_1=" + String.valueOf(ce3_1 != null ? ce3_1.get() : "") + ", " +
                "ce3_2=" + String.valueOf(ce3_2 != null ? ce3_2.get() : "") + ", " +
                "ce3_3=" + String.valueOf(ce3_3 != null ? ce3_3.get() : "") + ", " +
                "pc3_1=" + String.valueOf(pc3_1 != null ? pc3_1.get() : "") + ", " +
                "pc3_2=" + String.valueOf(pc3_2 != null ? pc3_2.get() : "") + ", " +
                "pc3_3=" + String.valueOf(pc3_3 != null ? pc3_3.get() : "") + ", " +
                "pc3_4=" + String.valueOf(pc3_4 != null ? pc3_4.get() : "") + ", " +
                "pc3_5=" + String.valueOf(pc3_5 != null ? pc3_5.get() : "") + ", " +
                "pc3_6=" + String.valueOf(pc3_6 != null ? pc3_6.get() : "") + ", " +
                "pc3_7=" + String.valueOf(pc3_7 != null ? pc3_7.get() : "") + ", " +
                "pc3_8=" + String.valueOf(pc3_8 != null ? pc3_8.get() : "") + ", " +
                "notes3=" + (notes3 != null ? notes3.get() : "") + ", " +
                "ce4_1=" + String.valueOf(ce4_1 != null ? ce4_1.get() : "") + ", " +
                "ce4_2=" + String.valueOf(ce4_2 != null ? ce4_2.get() : "") + ", " +
                "ce4_3=" + String.valueOf(ce4_3 != null ? ce4_3.get() : "") + ", " +
                "ce4_4=" + String.valueOf(ce4_4 != null ? ce4_4.get() : "") + ", " +
                "pc4_1=" + String.valueOf(pc4_1 != null ? pc4_1.get() : "") + ", " +
                "pc4_2=" + String.valueOf(pc4_2 != null ? pc4_2.get() : "") + ", " +
                "pc4_3=" + String.valueOf(pc4_3 != null ? pc4_3.get() : "") + ", " +
                "pc4_4=" + String.valueOf(pc4_4 != null ? pc4_4.get() : "") + ", " +
                "pc4_5=" + String.valueOf(pc4_5 != null ? pc4_5.get() : "") + ", " +
                "pc4_6=" + String.valueOf(pc4_6 != null ? pc4_6.get() : "") + ", " +
                "notes4=" + (notes4 != null ? notes4.get() : "") + ", " +
                "ce5_1=" + String.valueOf(ce5_1 != null ? ce5_1.get() : "") + ", " +
                "ce5_2=" + String.valueOf(ce5_2 != null ? ce5_2.get() : "") + ", " +
                "ce5_3=" + String.valueOf(ce5_3 != null ? ce5_3.get() : "") + ", " +
                "ce5_4=" + String.valueOf(ce5_4 != null ? ce5_4.get() : "") + ", " +
                "pc5_1=" + String.valueOf(pc5_1 != null ? pc5_1.get() : "") + ", " +
                "pc5_2=" + String.valueOf(pc5_2 != null ? pc5_2.get() : "") + ", " +
                "pc5_3=" + String.valueOf(pc5_3 != null ? pc5_3.get() : "") + ", " +
                "pc5_4=" + String.valueOf(pc5_4 != null ? pc5_4.get() : "") + ", " +
                "pc5_5=" + String.valueOf(pc5_5 != null ? pc5_5.get() : "") + ", " +
                "pc5_6=" + String.valueOf(pc5_6 != null ? pc5_6.get() : "") + ", " +
                "pc5_7=" + String.valueOf(pc5_7 != null ? pc5_7.get() : "") + ", " +
                "notes5=" + (notes5 != null ? notes5.get() : "") + ", " +
                "ce6_1=" + String.valueOf(ce6_1 != null ? ce6_1.get() : "") + ", " +
                "ce6_2=" + String.valueOf(ce6_2 != null ? ce6_2.get() : "") + ", " +
                "ce6_3=" + String.valueOf(ce6_3 != null ? ce6_3.get() : "") + ", " +
                "pc6_1=" + String.valueOf(pc6_1 != null ? pc6_1.get() : "") + ", " +
                "pc6_2=" + String.valueOf(pc6_2 != null ? pc6_2.get() : "") + ", " +
                "pc6_3=" + String.valueOf(pc6_3 != null ? pc6_3.get() : "") + ", " +
                "pc6_4=" + String.valueOf(pc6_4 != null ? pc6_4.get() : "") + ", " +
                "pc6_5=" + String.valueOf(pc6_5 != null ? pc6_5.get() : "") + ", " +
                "pc6_6=" + String.valueOf(pc6_6 != null ? pc6_6.get() : "") + ", " +
                "notes6=" + (notes6 != null ? notes6.get() : "") + ", " +
                "ce7_1=" + String.valueOf(ce7_1 != null ? ce7_1.get() : "") + ", " +
                "ce7_2=" + String.valueOf(ce7_2 != null ? ce7_2.get() : "") + ", " +
                "ce7_3=" + String.valueOf(ce7_3 != null ? ce7_3.get() : "") + ", " +
                "ce7_4=" + String.valueOf(ce7_4 != null ? ce7_4.get() : "") + ", " +
                "ce7_5=" + String.valueOf(ce7_5 != null ? ce7_5.get() : "") + ", " +
                "pc7_1=" + String.valueOf(pc7_1 != null ? pc7_1.get() : "") + ", " +
                "pc7_2=" + String.valueOf(pc7_2 != null ? pc7_2.get() : "") + ", " +
                "pc7_3=" + String.valueOf(pc7_3 != null ? pc7_3.get() : "") + ", " +
                "pc7_4=" + String.valueOf(pc7_4 != null ? pc7_4.get() : "") + ", " +
                "pc7_5=" + String.valueOf(pc7_5 != null ? pc7_5.get() : "") + ", " +
                "pc7_6=" + String.valueOf(pc7_6 != null ? pc7_6.get() : "") + ", " +
                "pc7_7=" + String.valueOf(pc7_7 != null ? pc7_7.get() : "") + ", " +
                "notes7=" + (notes7 != null ? notes7.get() : "") + ", " +
                "ce8_1=" + String.valueOf(ce8_1 != null ? ce8_1.get() : "") + ", " +
                "ce8_2=" + String.valueOf(ce8_2 != null ? ce8_2.get() : "") + ", " +
                "ce8_3=" + String.valueOf(ce8_3 != null ? ce8_3.get() : "") + ", " +
                "ce8_4=" + String.valueOf(ce8_4 != null ? ce8_4.get() : "") + ", " +
                "ce8_5=" + String.valueOf(ce8_5 != null ? ce8_5.get() : "") + ", " +
                "pc8_1=" + String.valueOf(pc8_1 != null ? pc8_1.get() : "") + ", " +
                "pc8_2=" + String.valueOf(pc8_2 != null ? pc8_2.get() : "") + ", " +
                "pc8_3=" + String.valueOf(pc8_3 != null ? pc8_3.get() : "") + ", " +
                "pc8_4=" + String.valueOf(pc8_4 != null ? pc8_4.get() : "") + ", " +
                "pc8_5=" + String.valueOf(pc8_5 != null ? pc8_5.get() : "") + ", " +
                "notes8=" + (notes8 != null ? notes8.get() : "") + ", " +
                "ce9_1=" + String.valueOf(ce9_1 != null ? ce9_1.get() : "") + ", " +
                "ce9_2=" + String.valueOf(ce9_2 != null ? ce9_2.get() : "") + ", " +
                "ce9_3=" + String.valueOf(ce9_3 != null ? ce9_3.get() : "") + ", " +
                "ce9_4=" + String.valueOf(ce9_4 != null ? ce9_4.get() : "") + ", " +
                "pc9_1=" + String.valueOf(pc9_1 != null ? pc9_1.get() : "") + ", " +
                "pc9_2=" + String.valueOf(pc9_2 != null ? pc9_2.get() : "") + ", " +
                "pc9_3=" + String.valueOf(pc9_3 != null ? pc9_3.get() : "") + ", " +
                "pc9_4=" + String.valueOf(pc9_4 != null ? pc9_4.get() : "") + ", " +
                "pc9_5=" + String.valueOf(pc9_5 != null ? pc9_5.get() : "") + ", " +
                "pc9_6=" + String.valueOf(pc9_6 != null ? pc9_6.get() : "") + ", " +
                "pc9_7=" + String.valueOf(pc9_7 != null ? pc9_7.get() : "") + ", " +
                "notes9=" + (notes9 != null ? notes9.get() : "") + ", " +
                "ce10_1=" + String.valueOf(ce10_1 != null ? ce10_1.get() : "") + ", " +
                "ce10_2=" + String.valueOf(ce10_2 != null ? ce10_2.get() : "") + ", " +
                "ce10_3=" + String.valueOf(ce10_3 != null ? ce10_3.get() : "") + ", " +
                "ce10_4=" + String.valueOf(ce10_4 != null ? ce10_4.get() : "") + ", " +
                "pc10_1=" + String.valueOf(pc10_1 != null ? pc10_1.get() : "") + ", " +
                "pc10_2=" + String.valueOf(pc10_2 != null ? pc10_2.get() : "") + ", " +
                "pc10_3=" + String.valueOf(pc10_3 != null ? pc10_3.get() : "") + ", " +
                "pc10_4=" + String.valueOf(pc10_4 != null ? pc10_4.get() : "") + ", " +
                "pc10_5=" + String.valueOf(pc10_5 != null ? pc10_5.get() : "") + ", " +
                "pc10_6=" + String.valueOf(pc10_6 != null ? pc10_6.get() : "") + ", " +
                "pc10_7=" + String.valueOf(pc10_7 != null ? pc10_7.get() : "") + ", " +
                "notes10=" + (notes10 != null ? notes10.get() : "") + ", " +
                "finalResult=" + String.valueOf(finalResult != null ? finalResult.get() : "") + ", " +
                "finalResultNotes=" + (finalResultNotes != null ? finalResultNotes.get() : "") + ", " +
                "assesedSignatureDate=" + String.valueOf(assesedSignatureDate != null ? assesedSignatureDate.get() : "") + ", " +
                "assessor1SignatureDate=" + String.valueOf(assessor1SignatureDate != null ? assessor1SignatureDate.get() : "") + ", " +
                "assessor2SignatureDate=" + String.valueOf(assessor2SignatureDate != null ? assessor2SignatureDate.get() : "") + ", " +
                "assessor3SignatureDate=" + String.valueOf(assessor3SignatureDate != null ? assessor3SignatureDate.get() : "") + ", " +
        "}";}

    /**
     * Renders one object property as text. A missing property gives "null" here, whereas toString
     * prints an empty value for the same case, so text from the two does not match for absent
     * fields.
     */
    private String safeGet(SimpleObjectProperty<?> property) {
        // The cast pins String.valueOf to its Object overload. A property holding null then yields
        // "null" instead of reaching the char[] overload, which throws a NullPointerException on
        // null.
        return property != null ? String.valueOf((Object) property.get()) : "null";
    }

}
