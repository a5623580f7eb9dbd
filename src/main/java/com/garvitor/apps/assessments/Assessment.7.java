package com.garvitor.apps.assessments;

import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;

/**
 * One assessment record shown as a table row. Each field is an observable property, grouped into
 * numbered sections. Each section has its CE flags, then its PC flags, then one free-text notes
 * field.
 */
public class Assessment extends TableClass {

    private FxStringProperty surname;

    private FxStringProperty name;

    private FxStringProperty fatherName;

    /**
     * This is the only integer-valued identifier. The person's ATSEP id and the assessors' ids are
     * held as strings.
     */
    private FxIntegerProperty haspId;

    private FxStringProperty atsepId;

    /**
     * There are up to three assessors, each matched by position with atsepIdAssessor1 to
     * atsepIdAssessor3.
     */
    private FxStringProperty assessor1;

    private FxStringProperty assessor2;

    private FxStringProperty assessor3;

    private FxStringProperty atsepIdAssessor1;

    private FxStringProperty atsepIdAssessor2;

    private FxStringProperty atsepIdAssessor3;

    /**
     * These three settings are two-valued flags, so the clipboard text shows them as true or
     * false, not as a named category, stream or type.
     */
    private FxBooleanProperty assessmentCategory;

    private FxBooleanProperty assessmentStream;

    private FxBooleanProperty assessmentTypeRating;

    private FxStringProperty title;

    /**
     * Section 1 flags. The field ceN_M appears on the clipboard as "CEN.M", for example ce1_3 as
     * "CE1.3". The PC fields follow the same pattern.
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
     * Free text for section 1. Each notesN field closes its section and prints under a heading of
     * its own, not as "NotesN".
     */
    private FxStringProperty notes1;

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

    /**
     * Notes for section 2, printed under "Situation Knowledge Notes".
     */
    private FxStringProperty notes2;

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

    /**
     * Notes for section 3, printed under "Service providing notes".
     */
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

    /**
     * Section 8 starts here. The clipboard text below also covers sections 8 to 10, the final
     * result and the signature dates.
     */
    private FxBooleanProperty ce8_1;

    /**
     * Builds a readable, multi-line dump of every field for the clipboard. Entries appear in the
     * order of the append calls, so moving a call moves that entry in the copied text.
     */
    @Override
    public String toClipBoardString() {
        StringBuilder sb = new StringBuilder();
        // The first entry has no leading separator. Every later entry starts with ",\n ", so the
        // fields are split by a comma, a line break and one space. For example, "Assessment id:
        // 7,\n ownerName: ...".
        sb.append("Assessment id: ").append(id.get());
        // The lower-case label "ownerName" is printed exactly as written, unlike the other
        // title-cased labels.
        sb.append(",\n ownerName: ").append(ownerName.get());
        // If a string property holds null, StringBuilder writes the four letters null in its
        // place.
        sb.append(",\n Surname: ").append(surname.get());
        sb.append(",\n Name: ").append(name.get());
        sb.append(",\n Father Name: ").append(fatherName.get());
        // The integer is appended as decimal digits, with no padding.
        sb.append(",\n HASP Id: ").append(haspId.get());
        sb.append(",\n ATSEP Id: ").append(atsepId.get());
        sb.append(",\n First Assessor: ").append(assessor1.get());
        sb.append(",\n Second Assessor: ").append(assessor2.get());
        sb.append(",\n Third Assessor: ").append(assessor3.get());
        sb.append(",\n First Assessor Id: ").append(atsepIdAssessor1.get());
        sb.append(",\n Second Assessor Id: ").append(atsepIdAssessor2.get());
        sb.append(",\n Third Assessor Id: ").append(atsepIdAssessor3.get());
        // The three flag values print as true or false.
        sb.append(",\n Assessment Category: ").append(assessmentCategory.get());
        sb.append(",\n Assessment Stream: ").append(assessmentStream.get());
        sb.append(",\n Assessment Type Rating: ").append(assessmentTypeRating.get());
        sb.append(",\n Assessment Title: ").append(title.get());
        sb.append(",\n CE1.1: ").append(ce1_1.get());
        sb.append(",\n CE1.2: ").append(ce1_2.get());
        sb.append(",\n CE1.3: ").append(ce1_3.get());
        sb.append(",\n CE1.4: ").append(ce1_4.get());
        sb.append(",\n CE1.5: ").append(ce1_5.get());
        sb.append(",\n CE1.6: ").append(ce1_6.get());
        sb.append(",\n CE1.7: ").append(ce1_7.get());
        sb.append(",\n CE1.8: ").append(ce1_8.get());
        sb.append(",\n PC1.1: ").append(pc1_1.get());
        sb.append(",\n PC1.2: ").append(pc1_2.get());
        sb.append(",\n PC1.3: ").append(pc1_3.get());
        sb.append(",\n PC1.4: ").append(pc1_4.get());
        sb.append(",\n PC1.5: ").append(pc1_5.get());
        sb.append(",\n PC1.6: ").append(pc1_6.get());
        sb.append(",\n PC1.7: ").append(pc1_7.get());
        sb.append(",\n PC1.8: ").append(pc1_8.get());
        sb.append(",\n PC1.9: ").append(pc1_9.get());
        sb.append(",\n PC1.10: ").append(pc1_10.get());
        sb.append(",\n PC1.11: ").append(pc1_11.get());
        sb.append(",\n PC1.12: ").append(pc1_12.get());
        sb.append(",\n PC1.13: ").append(pc1_13.get());
        sb.append(",\n PC1.14: ").append(pc1_14.get());
        sb.append(",\n PC1.15: ").append(pc1_15.get());
        // The notes label text is copied as written, so any search over the copied text must use
        // the same spelling.
        sb.append(",\n Enginnering Notes: ").append(notes1.get());
        sb.append(",\n CE2.1: ").append(ce2_1.get());
        sb.append(",\n CE2.2: ").append(ce2_2.get());
        sb.append(",\n CE2.3: ").append(ce2_3.get());
        sb.append(",\n CE2.4: ").append(ce2_4.get());
        sb.append(",\n CE2.5: ").append(ce2_5.get());
        sb.append(",\n PC2.1: ").append(pc2_1.get());
        sb.append(",\n PC2.2: ").append(pc2_2.get());
        sb.append(",\n PC2.3: ").append(pc2_3.get());
        sb.append(",\n PC2.4: ").append(pc2_4.get());
        sb.append(",\n PC2.5: ").append(pc2_5.get());
        sb.append(",\n PC2.6: ").append(pc2_6.get());
        sb.append(",\n PC2.7: ").append(pc2_7.get());
        sb.append(",\n PC2.8: ").append(pc2_8.get());
        sb.append(",\n PC2.9: ").append(pc2_9.get());
        // Section 2 differs in size from section 1: five CE flags and nine PC flags, against eight
        // and fifteen.
        sb.append(",\n Situation Knowledge Notes: ").append(notes2.get());
        sb.append(",\n CE3.1: ").append(ce3_1.get());
        sb.append(",\n CE3.2: ").append(ce3_2.get());
        sb.append(",\n CE3.3: ").append(ce3_3.get());
        sb.append(",\n PC3.1: ").append(pc3_1.get());
        sb.append(",\n PC3.2: ").append(pc3_2.get());
        sb.append(",\n PC3.3: ").append(pc3_3.get());
        sb.append(",\n PC3.4: ").append(pc3_4.get());
        sb.append(",\n PC3.5: ").append(pc3_5.get());
        sb.append(",\n PC3.6: ").append(pc3_6.get());
        sb.append(",\n PC3.7: ").append(pc3_7.get());
        sb.append(",\n PC3.8: ").append(pc3_8.get());
        sb.append(",\n Service providing notes: ").append(notes3.get());
        sb.append(",\n CE4.1: ").append(ce4_1.get());
        sb.append(",\n CE4.2: ").append(ce4_2.get());
        sb.append(",\n CE4.3: ").append(ce4_3.get());
        sb.append(",\n CE4.4: ").append(ce4_4.get());
        sb.append(",\n PC4.1: ").append(pc4_1.get());
        sb.append(",\n PC4.2: ").append(pc4_2.get());
        sb.append(",\n PC4.3: ").append(pc4_3.get());
        sb.append(",\n PC4.4: ").append(pc4_4.get());
        sb.append(",\n PC4.5: ").append(pc4_5.get());
        sb.append(",\n PC4.6: ").append(pc4_6.get());
        sb.append(",\n Coordination Notes: ").append(notes4.get());
        sb.append(",\n CE5.1: ").append(ce5_1.get());
        sb.append(",\n CE5.2: ").append(ce5_2.get());
        sb.append(",\n CE5.3: ").append(ce5_3.get());
        sb.append(",\n CE5.4: ").append(ce5_4.get());
        sb.append(",\n PC5.1: ").append(pc5_1.get());
        sb.append(",\n PC5.2: ").append(pc5_2.get());
        sb.append(",\n PC5.3: ").append(pc5_3.get());
        sb.append(",\n PC5.4: ").append(pc5_4.get());
        sb.append(",\n PC5.5: ").append(pc5_5.get());
        sb.append(",\n PC5.6: ").append(pc5_6.get());
        sb.append(",\n PC5.7: ").append(pc5_7.get());
        sb.append(",\n Rare Situations Notes: ").append(notes5.get());
        sb.append(",\n CE6.1: ").append(ce6_1.get());
        sb.append(",\n CE6.2: ").append(ce6_2.get());
        sb.append(",\n CE6.3: ").append(ce6_3.get());
        sb.append(",\n PC6.1: ").append(pc6_1.get());
        sb.append(",\n PC6.2: ").append(pc6_2.get());
        sb.append(",\n PC6.3: ").append(pc6_3.get());
        sb.append(",\n PC6.4: ").append(pc6_4.get());
        sb.append(",\n PC6.5: ").append(pc6_5.get());
        sb.append(",\n PC6.6: ").append(pc6_6.get());
        sb.append(",\n Trouble Shooting Notes: ").append(notes6.get());
        sb.append(",\n CE7.1: ").append(ce7_1.get());
        sb.append(",\n CE7.2: ").append(ce7_2.get());
        sb.append(",\n CE7.3: ").append(ce7_3.get());
        sb.append(",\n CE7.4: ").append(ce7_4.get());
        sb.append(",\n CE7.5: ").append(ce7_5.get());
        sb.append(",\n PC7.1: ").append(pc7_1.get());
        sb.append(",\n PC7.2: ").append(pc7_2.get());
        sb.append(",\n PC7.3: ").append(pc7_3.get());
        sb.append(",\n PC7.4: ").append(pc7_4.get());
        sb.append(",\n PC7.5: ").append(pc7_5.get());
        sb.append(",\n PC7.6: ").append(pc7_6.get());
        sb.append(",\n PC7.7: ").append(pc7_7.get());
        sb.append(",\n Life Training Notes: ").append(notes7.get());
        sb.append(",\n CE8.1: ").append(ce8_1.get());
        sb.append(",\n CE8.2: ").append(ce8_2.get());
        sb.append(",\n CE8.3: ").append(ce8_3.get());
        sb.append(",\n CE8.4: ").append(ce8_4.get());
        sb.append(",\n CE8.5: ").append(ce8_5.get());
        sb.append(",\n PC8.1: ").append(pc8_1.get());
        sb.append(",\n PC8.2: ").append(pc8_2.get());
        sb.append(",\n PC8.3: ").append(pc8_3.get());
        sb.append(",\n PC8.4: ").append(pc8_4.get());
        sb.append(",\n PC8.5: ").append(pc8_5.get());
        sb.append(",\n Work Handling Notes: ").append(notes8.get());
        sb.append(",\n CE9.1: ").append(ce9_1.get());
        sb.append(",\n CE9.2: ").append(ce9_2.get());
        sb.append(",\n CE9.3: ").append(ce9_3.get());
        sb.append(",\n CE9.4: ").append(ce9_4.get());
        sb.append(",\n PC9.1: ").append(pc9_1.get());
        sb.append(",\n PC9.2: ").append(pc9_2.get());
        sb.append(",\n PC9.3: ").append(pc9_3.get());
        sb.append(",\n PC9.4: ").append(pc9_4.get());
        sb.append(",\n PC9.5: ").append(pc9_5.get());
        sb.append(",\n PC9.6: ").append(pc9_6.get());
        sb.append(",\n PC9.7: ").append(pc9_7.get());
        sb.append(",\n Team Work Notes: ").append(notes9.get());
        sb.append(",\n CE10.1: ").append(ce10_1.get());
        sb.append(",\n CE10.2: ").append(ce10_2.get());
        sb.append(",\n CE10.3: ").append(ce10_3.get());
        sb.append(",\n CE10.4: ").append(ce10_4.get());
        sb.append(",\n PC10.1: ").append(pc10_1.get());
        sb.append(",\n PC10.2: ").append(pc10_2.get());
        sb.append(",\n PC10.3: ").append(pc10_3.get());
        sb.append(",\n PC10.4: ").append(pc10_4.get());
        sb.append(",\n PC10.5: ").append(pc10_5.get());
        sb.append(",\n PC10.6: ").append(pc10_6.get());
        sb.append(",\n PC10.7: ").append(pc10_7.get());
        sb.append(",\n Communication Notes: ").append(notes10.get());
        // The final result and its notes follow section 10 and come before the signature dates.
        sb.append(",\n Final Result: ").append(finalResult.get());
        sb.append(",\n Final Result Notes: ").append(finalResultNotes.get());
        // The signature dates are appended in whatever text form their get() returns.
        sb.append(",\n Assesed Signature Date: ").append(assesedSignatureDate.get());
        sb.append(",\n First Assessor Signature Date: ").append(assessor1SignatureDate.get());
        sb.append(",\n Second Assessor Signature Date: ").append(assessor2SignatureDate.get());
        sb.append(",\n Third Assessor Signature Date: ").append(assessor3SignatureDate.get());
        // The dump ends with one line break rather than a trailing comma.
        sb.append("\n");
        return sb.toString();
    }
}
