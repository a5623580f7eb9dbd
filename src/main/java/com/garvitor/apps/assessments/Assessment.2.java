package com.garvitor.apps.assessments;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxStringProperty;
import java.util.List;

/**
 * One table row: the assessed person's details, three assessors, ten numbered blocks of boolean
 * items each followed by a notes field, a final result and four signature dates. Every value is
 * held in an Fx property object, never in a plain field.
 */
public class Assessment extends TableClass {

    /**
     * Entries are plain strings spelled like the field names declared below. Renaming a field
     * breaks the match silently, because no compiler check links the two.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS;
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS;

    static {
        // FIELDS_DATA is not declared in this class and no static import is shown, so it resolves
        // to an inherited static member. Registration runs once, when the class is first
        // initialized, before any constructor runs and before the column lists below are assigned.
        ClassRegistry.register(Assessment.class, FIELDS_DATA);

        // List.of gives an immutable list that rejects null elements. Callers that try to add or
        // remove columns get UnsupportedOperationException, so they must copy the list first. The
        // view omits "id" and "finalResult", which only the export list carries.
        TABLE_DEFAULT_VIEW_COLUMNS = List.of(
                "surname",
                "name",
                "title",
                "atsepIdAssessor1",
                "atsepIdAssessor2",
                "atsepIdAssessor3"
        );

        // Same columns as the view, in the same order, with "id" first and "finalResult" last.
        // "id" is not declared in this class.
        TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
                "id",
                "surname",
                "name",
                "title",
                "atsepIdAssessor1",
                "atsepIdAssessor2",
                "atsepIdAssessor3",
                "finalResult"
        );
    }

    private FxStringProperty surname;
    private FxStringProperty name;
    private FxStringProperty fatherName;
    /**
     * haspId is the only integer field. Every other identifier here, atsepId included, is a string
     * property.
     */
    private FxIntegerProperty haspId;
    private FxStringProperty atsepId;

    /**
     * Assessors are numbered 1 to 3, and the number is shared across assessorN, atsepIdAssessorN
     * and assessorNSignatureDate. A fourth assessor would need all three fields, plus a
     * constructor line for each.
     */
    private FxStringProperty assessor1;
    private FxStringProperty assessor2;
    private FxStringProperty assessor3;

    private FxStringProperty atsepIdAssessor1;
    private FxStringProperty atsepIdAssessor2;
    private FxStringProperty atsepIdAssessor3;

    private FxBooleanProperty assessmentCategory;
    private FxBooleanProperty assessmentStream;
    private FxBooleanProperty assessmentTypeRating;

    private FxStringProperty title;

    /**
     * Block 1 is the largest: 8 ce items, 15 pc items and notes1. Across blocks 1 to 10 there are
     * 45 ce and 77 pc booleans, 122 in all, plus ten notes fields.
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
    private FxStringProperty notes1;

    /**
     * Each block follows the same shape: ceN_* items, then pcN_* items, then notesN. Only the item
     * counts differ between blocks.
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
     * finalResult is a boolean set on its own, not derived from the ce or pc items anywhere in
     * this class. It appears only in the export columns.
     */
    private FxBooleanProperty finalResult;
    private FxStringProperty finalResultNotes;

    /**
     * One date for the assessed person and one for each of the three assessors.
     */
    private FxLocalDateProperty assesedSignatureDate;
    private FxLocalDateProperty assessor1SignatureDate;
    private FxLocalDateProperty assessor2SignatureDate;
    private FxLocalDateProperty assessor3SignatureDate;

    /**
     * Every field must be assigned here. A declared field without a line below stays null and
     * fails on first use. Each instance gets its own fresh property objects, so two rows never
     * share state.
     */
    public Assessment() {
        super(0, 0);

        // Every property is built from the same "" argument, whether it holds text, an integer, a
        // boolean or a date. The lines follow the order in which the fields are declared.
        this.surname = new FxStringProperty("");
        this.name = new FxStringProperty("");
        this.fatherName = new FxStringProperty("");
        this.haspId = new FxIntegerProperty("");
        this.atsepId = new FxStringProperty("");
        this.assessor1 = new FxStringProperty("");
        this.assessor2 = new FxStringProperty("");
        this.assessor3 = new FxStringProperty("");
        this.atsepIdAssessor1 = new FxStringProperty("");
        this.atsepIdAssessor2 = new FxStringProperty("");
        this.atsepIdAssessor3 = new FxStringProperty("");
        this.assessmentCategory = new FxBooleanProperty("");
        this.assessmentStream = new FxBooleanProperty("");
        this.assessmentTypeRating = new FxBooleanProperty("");
        this.title = new FxStringProperty("");
        this.ce1_1 = new FxBooleanProperty("");
        this.ce1_2 = new FxBooleanProperty("");
        this.ce1_3 = new FxBooleanProperty("");
        this.ce1_4 = new FxBooleanProperty("");
        this.ce1_5 = new FxBooleanProperty("");
        this.ce1_6 = new FxBooleanProperty("");
        this.ce1_7 = new FxBooleanProperty("");
        this.ce1_8 = new FxBooleanProperty("");
        this.pc1_1 = new FxBooleanProperty("");
        this.pc1_2 = new FxBooleanProperty("");
        this.pc1_3 = new FxBooleanProperty("");
        this.pc1_4 = new FxBooleanProperty("");
        this.pc1_5 = new FxBooleanProperty("");
        this.pc1_6 = new FxBooleanProperty("");
        this.pc1_7 = new FxBooleanProperty("");
        this.pc1_8 = new FxBooleanProperty("");
        this.pc1_9 = new FxBooleanProperty("");
        this.pc1_10 = new FxBooleanProperty("");
        this.pc1_11 = new FxBooleanProperty("");
        this.pc1_12 = new FxBooleanProperty("");
        this.pc1_13 = new FxBooleanProperty("");
        this.pc1_14 = new FxBooleanProperty("");
        this.pc1_15 = new FxBooleanProperty("");
        this.notes1 = new FxStringProperty("");
        this.ce2_1 = new FxBooleanProperty("");
        this.ce2_2 = new FxBooleanProperty("");
        this.ce2_3 = new FxBooleanProperty("");
        this.ce2_4 = new FxBooleanProperty("");
        this.ce2_5 = new FxBooleanProperty("");
        this.pc2_1 = new FxBooleanProperty("");
        this.pc2_2 = new FxBooleanProperty("");
        this.pc2_3 = new FxBooleanProperty("");
        this.pc2_4 = new FxBooleanProperty("");
        this.pc2_5 = new FxBooleanProperty("");
        this.pc2_6 = new FxBooleanProperty("");
        this.pc2_7 = new FxBooleanProperty("");
        this.pc2_8 = new FxBooleanProperty("");
        this.pc2_9 = new FxBooleanProperty("");
        this.notes2 = new FxStringProperty("");
        this.ce3_1 = new FxBooleanProperty("");
        this.ce3_2 = new FxBooleanProperty("");
        this.ce3_3 = new FxBooleanProperty("");
        this.pc3_1 = new FxBooleanProperty("");
        this.pc3_2 = new FxBooleanProperty("");
        this.pc3_3 = new FxBooleanProperty("");
        this.pc3_4 = new FxBooleanProperty("");
        this.pc3_5 = new FxBooleanProperty("");
        this.pc3_6 = new FxBooleanProperty("");
        this.pc3_7 = new FxBooleanProperty("");
        this.pc3_8 = new FxBooleanProperty("");
        this.notes3 = new FxStringProperty("");
        this.ce4_1 = new FxBooleanProperty("");
        this.ce4_2 = new FxBooleanProperty("");
        this.ce4_3 = new FxBooleanProperty("");
        this.ce4_4 = new FxBooleanProperty("");
        this.pc4_1 = new FxBooleanProperty("");
        this.pc4_2 = new FxBooleanProperty("");
        this.pc4_3 = new FxBooleanProperty("");
        this.pc4_4 = new FxBooleanProperty("");
        this.pc4_5 = new FxBooleanProperty("");
        this.pc4_6 = new FxBooleanProperty("");
        this.notes4 = new FxStringProperty("");
        this.ce5_1 = new FxBooleanProperty("");
        this.ce5_2 = new FxBooleanProperty("");
        this.ce5_3 = new FxBooleanProperty("");
        this.ce5_4 = new FxBooleanProperty("");
        this.pc5_1 = new FxBooleanProperty("");
        this.pc5_2 = new FxBooleanProperty("");
        this.pc5_3 = new FxBooleanProperty("");
        this.pc5_4 = new FxBooleanProperty("");
        this.pc5_5 = new FxBooleanProperty("");
        this.pc5_6 = new FxBooleanProperty("");
        this.pc5_7 = new FxBooleanProperty("");
        this.notes5 = new FxStringProperty("");
        this.ce6_1 = new FxBooleanProperty("");
        this.ce6_2 = new FxBooleanProperty("");
        this.ce6_3 = new FxBooleanProperty("");
        this.pc6_1 = new FxBooleanProperty("");
        this.pc6_2 = new FxBooleanProperty("");
        this.pc6_3 = new FxBooleanProperty("");
        this.pc6_4 = new FxBooleanProperty("");
        this.pc6_5 = new FxBooleanProperty("");
        this.pc6_6 = new FxBooleanProperty("");
        this.notes6 = new FxStringProperty("");
        this.ce7_1 = new FxBooleanProperty("");
        this.ce7_2 = new FxBooleanProperty("");
        this.ce7_3 = new FxBooleanProperty("");
        this.ce7_4 = new FxBooleanProperty("");
        this.ce7_5 = new FxBooleanProperty("");
        this.pc7_1 = new FxBooleanProperty("");
        this.pc7_2 = new FxBooleanProperty("");
        this.pc7_3 = new FxBooleanProperty("");
        this.pc7_4 = new FxBooleanProperty("");
        this.pc7_5 = new FxBooleanProperty("");
        this.pc7_6 = new FxBooleanProperty("");
        this.pc7_7 = new FxBooleanProperty("");
        this.notes7 = new FxStringProperty("");
        this.ce8_1 = new FxBooleanProperty("");
        this.ce8_2 = new FxBooleanProperty("");
        this.ce8_3 = new FxBooleanProperty("");
        this.ce8_4 = new FxBooleanProperty("");
        this.ce8_5 = new FxBooleanProperty("");
        this.pc8_1 = new FxBooleanProperty("");
        this.pc8_2 = new FxBooleanProperty("");
        this.pc8_3 = new FxBooleanProperty("");
        this.pc8_4 = new FxBooleanProperty("");
        this.pc8_5 = new FxBooleanProperty("");
        this.notes8 = new FxStringProperty("");
        this.ce9_1 = new FxBooleanProperty("");
        this.ce9_2 = new FxBooleanProperty("");
        this.ce9_3 = new FxBooleanProperty("");
        this.ce9_4 = new FxBooleanProperty("");
        this.pc9_1 = new FxBooleanProperty("");
        this.pc9_2 = new FxBooleanProperty("");
        this.pc9_3 = new FxBooleanProperty("");
        this.pc9_4 = new FxBooleanProperty("");
        this.pc9_5 = new FxBooleanProperty("");
        this.pc9_6 = new FxBooleanProperty("");
        this.pc9_7 = new FxBooleanProperty("");
        this.notes9 = new FxStringProperty("");
        this.ce10_1 = new FxBooleanProperty("");
        this.ce10_2 = new FxBooleanProperty("");
        this.ce10_3 = new FxBooleanProperty("");
        this.ce10_4 = new FxBooleanProperty("");
        this.pc10_1 = new FxBooleanProperty("");
        this.pc10_2 = new FxBooleanProperty("");
        this.pc10_3 = new FxBooleanProperty("");
        this.pc10_4 = new FxBooleanProperty("");
        this.pc10_5 = new FxBooleanProperty("");
        this.pc10_6 = new FxBooleanProperty("");
        this.pc10_7 = new FxBooleanProperty("");
        this.notes10 = new FxStringProperty("");
        // The final result and its notes are created after the ten blocks, matching where they are
        // declared.
        this.finalResult = new FxBooleanProperty("");
        this.finalResultNotes = new FxStringProperty("");
        this.assesedSignatureDate = new FxLocalDateProperty("");
        this.assessor1SignatureDate = new FxLocalDateProperty("");
        this.assessor2SignatureDate = new FxLocalDateProperty("");
        this.assessor3SignatureDate = new FxLocalDateProperty("");
    }

}
