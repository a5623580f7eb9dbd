package com.garvitor.apps.assessments;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.FieldsData;
import java.util.List;

/**
 * One row of the "assessments" table, with each column held in a property wrapper from the common
 * javafx package. The field order mirrors the column order the constructor reads.
 */
public class Assessment extends TableClass {

    private FxStringProperty surname;
    private FxStringProperty name;
    private FxStringProperty fatherName;
    private FxIntegerProperty haspId;
    private FxStringProperty atsepId;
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

    /**
     * Builds the object from one row in a fixed column order. Every index below is a position in
     * that row, so inserting or dropping a column shifts every later index, and all of them must
     * be renumbered together. The highest index read is 154, so the row needs at least 155
     * entries.
     */
    public Assessment(List<String> data) {
        // The first two columns are handed to TableClass after parsing with Integer.valueOf. A
        // null or non-numeric value throws NumberFormatException, which is an
        // IllegalArgumentException, so importData catches it.
        super(Integer.valueOf(data.get(0)), Integer.valueOf(data.get(1)));
        surname = new FxStringProperty(data.get(2));
        name = new FxStringProperty(data.get(3));
        fatherName = new FxStringProperty(data.get(4));
        // haspId is built from the raw string at index 5, so any conversion to a number happens
        // inside FxIntegerProperty, outside the try in importData's own parsing of columns 0 and
        // 1.
        haspId = new FxIntegerProperty(data.get(5));
        atsepId = new FxStringProperty(data.get(6));
        assessor1 = new FxStringProperty(data.get(7));
        assessor2 = new FxStringProperty(data.get(8));
        assessor3 = new FxStringProperty(data.get(9));
        atsepIdAssessor1 = new FxStringProperty(data.get(10));
        atsepIdAssessor2 = new FxStringProperty(data.get(11));
        atsepIdAssessor3 = new FxStringProperty(data.get(12));
        assessmentCategory = new FxBooleanProperty(data.get(13));
        assessmentStream = new FxBooleanProperty(data.get(14));
        assessmentTypeRating = new FxBooleanProperty(data.get(15));
        title = new FxStringProperty(data.get(16));
        // Each numbered section follows the same pattern: its ce flags, then its pc flags, then
        // one notes column. Columns 13 to 15 are flags and 16 is the title, so section 1 starts at
        // index 17. It spans 17 to 40: eight ce flags (17–24), fifteen pc flags (25–39) and notes1
        // at 40.
        ce1_1 = new FxBooleanProperty(data.get(17));
        ce1_2 = new FxBooleanProperty(data.get(18));
        ce1_3 = new FxBooleanProperty(data.get(19));
        ce1_4 = new FxBooleanProperty(data.get(20));
        ce1_5 = new FxBooleanProperty(data.get(21));
        ce1_6 = new FxBooleanProperty(data.get(22));
        ce1_7 = new FxBooleanProperty(data.get(23));
        ce1_8 = new FxBooleanProperty(data.get(24));
        pc1_1 = new FxBooleanProperty(data.get(25));
        pc1_2 = new FxBooleanProperty(data.get(26));
        pc1_3 = new FxBooleanProperty(data.get(27));
        pc1_4 = new FxBooleanProperty(data.get(28));
        pc1_5 = new FxBooleanProperty(data.get(29));
        pc1_6 = new FxBooleanProperty(data.get(30));
        pc1_7 = new FxBooleanProperty(data.get(31));
        pc1_8 = new FxBooleanProperty(data.get(32));
        pc1_9 = new FxBooleanProperty(data.get(33));
        pc1_10 = new FxBooleanProperty(data.get(34));
        pc1_11 = new FxBooleanProperty(data.get(35));
        pc1_12 = new FxBooleanProperty(data.get(36));
        pc1_13 = new FxBooleanProperty(data.get(37));
        pc1_14 = new FxBooleanProperty(data.get(38));
        pc1_15 = new FxBooleanProperty(data.get(39));
        notes1 = new FxStringProperty(data.get(40));
        // Section 2 spans 41 to 55: five ce flags, nine pc flags and notes2 at 55. The sections
        // have different flag counts, so a section's start index cannot be computed from a fixed
        // stride. For example, section 3 is 56 to 67, with three ce and eight pc flags.
        ce2_1 = new FxBooleanProperty(data.get(41));
        ce2_2 = new FxBooleanProperty(data.get(42));
        ce2_3 = new FxBooleanProperty(data.get(43));
        ce2_4 = new FxBooleanProperty(data.get(44));
        ce2_5 = new FxBooleanProperty(data.get(45));
        pc2_1 = new FxBooleanProperty(data.get(46));
        pc2_2 = new FxBooleanProperty(data.get(47));
        pc2_3 = new FxBooleanProperty(data.get(48));
        pc2_4 = new FxBooleanProperty(data.get(49));
        pc2_5 = new FxBooleanProperty(data.get(50));
        pc2_6 = new FxBooleanProperty(data.get(51));
        pc2_7 = new FxBooleanProperty(data.get(52));
        pc2_8 = new FxBooleanProperty(data.get(53));
        pc2_9 = new FxBooleanProperty(data.get(54));
        notes2 = new FxStringProperty(data.get(55));
        ce3_1 = new FxBooleanProperty(data.get(56));
        ce3_2 = new FxBooleanProperty(data.get(57));
        ce3_3 = new FxBooleanProperty(data.get(58));
        pc3_1 = new FxBooleanProperty(data.get(59));
        pc3_2 = new FxBooleanProperty(data.get(60));
        pc3_3 = new FxBooleanProperty(data.get(61));
        pc3_4 = new FxBooleanProperty(data.get(62));
        pc3_5 = new FxBooleanProperty(data.get(63));
        pc3_6 = new FxBooleanProperty(data.get(64));
        pc3_7 = new FxBooleanProperty(data.get(65));
        pc3_8 = new FxBooleanProperty(data.get(66));
        notes3 = new FxStringProperty(data.get(67));
        ce4_1 = new FxBooleanProperty(data.get(68));
        ce4_2 = new FxBooleanProperty(data.get(69));
        ce4_3 = new FxBooleanProperty(data.get(70));
        ce4_4 = new FxBooleanProperty(data.get(71));
        pc4_1 = new FxBooleanProperty(data.get(72));
        pc4_2 = new FxBooleanProperty(data.get(73));
        pc4_3 = new FxBooleanProperty(data.get(74));
        pc4_4 = new FxBooleanProperty(data.get(75));
        pc4_5 = new FxBooleanProperty(data.get(76));
        pc4_6 = new FxBooleanProperty(data.get(77));
        notes4 = new FxStringProperty(data.get(78));
        ce5_1 = new FxBooleanProperty(data.get(79));
        ce5_2 = new FxBooleanProperty(data.get(80));
        ce5_3 = new FxBooleanProperty(data.get(81));
        ce5_4 = new FxBooleanProperty(data.get(82));
        pc5_1 = new FxBooleanProperty(data.get(83));
        pc5_2 = new FxBooleanProperty(data.get(84));
        pc5_3 = new FxBooleanProperty(data.get(85));
        pc5_4 = new FxBooleanProperty(data.get(86));
        pc5_5 = new FxBooleanProperty(data.get(87));
        pc5_6 = new FxBooleanProperty(data.get(88));
        pc5_7 = new FxBooleanProperty(data.get(89));
        notes5 = new FxStringProperty(data.get(90));
        ce6_1 = new FxBooleanProperty(data.get(91));
        ce6_2 = new FxBooleanProperty(data.get(92));
        ce6_3 = new FxBooleanProperty(data.get(93));
        pc6_1 = new FxBooleanProperty(data.get(94));
        pc6_2 = new FxBooleanProperty(data.get(95));
        pc6_3 = new FxBooleanProperty(data.get(96));
        pc6_4 = new FxBooleanProperty(data.get(97));
        pc6_5 = new FxBooleanProperty(data.get(98));
        pc6_6 = new FxBooleanProperty(data.get(99));
        notes6 = new FxStringProperty(data.get(100));
        ce7_1 = new FxBooleanProperty(data.get(101));
        ce7_2 = new FxBooleanProperty(data.get(102));
        ce7_3 = new FxBooleanProperty(data.get(103));
        ce7_4 = new FxBooleanProperty(data.get(104));
        ce7_5 = new FxBooleanProperty(data.get(105));
        pc7_1 = new FxBooleanProperty(data.get(106));
        pc7_2 = new FxBooleanProperty(data.get(107));
        pc7_3 = new FxBooleanProperty(data.get(108));
        pc7_4 = new FxBooleanProperty(data.get(109));
        pc7_5 = new FxBooleanProperty(data.get(110));
        pc7_6 = new FxBooleanProperty(data.get(111));
        pc7_7 = new FxBooleanProperty(data.get(112));
        notes7 = new FxStringProperty(data.get(113));
        ce8_1 = new FxBooleanProperty(data.get(114));
        ce8_2 = new FxBooleanProperty(data.get(115));
        ce8_3 = new FxBooleanProperty(data.get(116));
        ce8_4 = new FxBooleanProperty(data.get(117));
        ce8_5 = new FxBooleanProperty(data.get(118));
        pc8_1 = new FxBooleanProperty(data.get(119));
        pc8_2 = new FxBooleanProperty(data.get(120));
        pc8_3 = new FxBooleanProperty(data.get(121));
        pc8_4 = new FxBooleanProperty(data.get(122));
        pc8_5 = new FxBooleanProperty(data.get(123));
        notes8 = new FxStringProperty(data.get(124));
        ce9_1 = new FxBooleanProperty(data.get(125));
        ce9_2 = new FxBooleanProperty(data.get(126));
        ce9_3 = new FxBooleanProperty(data.get(127));
        ce9_4 = new FxBooleanProperty(data.get(128));
        pc9_1 = new FxBooleanProperty(data.get(129));
        pc9_2 = new FxBooleanProperty(data.get(130));
        pc9_3 = new FxBooleanProperty(data.get(131));
        pc9_4 = new FxBooleanProperty(data.get(132));
        pc9_5 = new FxBooleanProperty(data.get(133));
        pc9_6 = new FxBooleanProperty(data.get(134));
        pc9_7 = new FxBooleanProperty(data.get(135));
        notes9 = new FxStringProperty(data.get(136));
        ce10_1 = new FxBooleanProperty(data.get(137));
        ce10_2 = new FxBooleanProperty(data.get(138));
        ce10_3 = new FxBooleanProperty(data.get(139));
        ce10_4 = new FxBooleanProperty(data.get(140));
        pc10_1 = new FxBooleanProperty(data.get(141));
        pc10_2 = new FxBooleanProperty(data.get(142));
        pc10_3 = new FxBooleanProperty(data.get(143));
        pc10_4 = new FxBooleanProperty(data.get(144));
        pc10_5 = new FxBooleanProperty(data.get(145));
        pc10_6 = new FxBooleanProperty(data.get(146));
        pc10_7 = new FxBooleanProperty(data.get(147));
        notes10 = new FxStringProperty(data.get(148));
        // After section 10 (notes10 at 148) come the closing columns: the final result flag at 149
        // and its notes at 150. Then four signature dates run from 151 to 154, the last columns
        // read.
        finalResult = new FxBooleanProperty(data.get(149));
        finalResultNotes = new FxStringProperty(data.get(150));
        assesedSignatureDate = new FxLocalDateProperty(data.get(151));
        assessor1SignatureDate = new FxLocalDateProperty(data.get(152));
        assessor2SignatureDate = new FxLocalDateProperty(data.get(153));
        assessor3SignatureDate = new FxLocalDateProperty(data.get(154));
    }

    // Returns null when the row is too short or a value cannot be parsed.
    public static Assessment importData(List<String> data) {
        try {
            // The size is checked up front because a short row would otherwise fail with
            // IndexOutOfBoundsException. That is not an IllegalArgumentException, so it would
            // escape the catch below. This guard covers every read in the constructor only while
            // FIELDS_DATA has at least 155 entries.
            if (data.size() < Assessment.FIELDS_DATA.size()) {
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            return new Assessment(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int getApplicationId() {
        // The application id is looked up by the name "Assessments" on every call. That name and
        // the table name are separate strings, so renaming one does not change the other.
        return SystemApplications.getApplicationId("Assessments");
    }

    @Override
    public FieldsData getFieldsData() {
        // Returns the shared static FIELDS_DATA, so every Assessment reports the same column set.
        // importData also measures incoming rows against it.
        return FIELDS_DATA;
    }

    @Override
    public String getTableName() {
        return "assessments";
    }

    @Override
    public String getLinkedColumn() {
        return LINKED_COLUMN;
    }

    public String getSurname() {
        // Every getter follows this pattern: a property that was never assigned yields null
        // instead of a NullPointerException, and otherwise the wrapped value is returned.
        return surname == null ? null : surname.get();
    }

    public String getName() {
        return name == null ? null : name.get();
    }

    public String getFatherName() {
        return fatherName == null ? null : fatherName.get();
    }

    public Integer getHaspId() {
        return haspId == null ? null : haspId.get();
    }

    public String getAtsepId() {
        return atsepId == null ? null : atsepId.get();
    }

    public String getAssessor1() {
        return assessor1 == null ? null : assessor1.get();
    }

    public String getAssessor2() {
        return assessor2 == null ? null : assessor2.get();
    }

    public String getAssessor3() {
        return assessor3 == null ? null : assessor3.get();
    }

    public String getAtsepIdAssessor1() {
        return atsepIdAssessor1 == null ? null : atsepIdAssessor1.get();
    }

    public String getAtsepIdAssessor2() {
        return atsepIdAssessor2 == null ? null : atsepIdAssessor2.get();
    }

    public String getAtsepIdAssessor3() {
        return atsepIdAssessor3 == null ? null : atsepIdAssessor3.get();
    }

    public Boolean getAssessmentCategory() {
        return assessmentCategory == null ? null : assessmentCategory.get();
    }

    public Boolean getAssessmentStream() {
        return assessmentStream == null ? null : assessmentStream.get();
    }

    public Boolean getAssessmentTypeRating() {
        return assessmentTypeRating == null ? null : assessmentTypeRating.get();
    }

    public String getTitle() {
        return title == null ? null : title.get();
    }

    public Boolean getCe1_1() {
        return ce1_1 == null ? null : ce1_1.get();
    }

    public Boolean getCe1_2() {
        return ce1_2 == null ? null : ce1_2.get();
    }

    public Boolean getCe1_3() {
        return ce1_3 == null ? null : ce1_3.get();
    }

    public Boolean getCe1_4() {
        return ce1_4 == null ? null : ce1_4.get();
    }

    public Boolean getCe1_5() {
        return ce1_5 == null ? null : ce1_5.get();
    }

    public Boolean getCe1_6() {
        return ce1_6 == null ? null : ce1_6.get();
    }

    public Boolean getCe1_7() {
        return ce1_7 == null ? null : ce1_7.get();
    }

    public Boolean getCe1_8() {
        return ce1_8 == null ? null : ce1_8.get();
    }

    public Boolean getPc1_1() {
        return pc1_1 == null ? null : pc1_1.get();
    }

    public Boolean getPc1_2() {
        return pc1_2 == null ? null : pc1_2.get();
    }

    public Boolean getPc1_3() {
        return pc1_3 == null ? null : pc1_3.get();
    }

    public Boolean getPc1_4() {
        return pc1_4 == null ? null : pc1_4.get();
    }

    public Boolean getPc1_5() {
        return pc1_5 == null ? null : pc1_5.get();
    }

    public Boolean getPc1_6() {
        return pc1_6 == null ? null : pc1_6.get();
    }

    public Boolean getPc1_7() {
        return pc1_7 == null ? null : pc1_7.get();
    }

    public Boolean getPc1_8() {
        return pc1_8 == null ? null : pc1_8.get();
    }

    public Boolean getPc1_9() {
        return pc1_9 == null ? null : pc1_9.get();
    }

    public Boolean getPc1_10() {
        return pc1_10 == null ? null : pc1_10.get();
    }

    public Boolean getPc1_11() {
        return pc1_11 == null ? null : pc1_11.get();
    }

    public Boolean getPc1_12() {
        return pc1_12 == null ? null : pc1_12.get();
    }

    public Boolean getPc1_13() {
        return pc1_13 == null ? null : pc1_13.get();
    }

    public Boolean getPc1_14() {
        return pc1_14 == null ? null : pc1_14.get();
    }

    public Boolean getPc1_15() {
        return pc1_15 == null ? null : pc1_15.get();
    }

    public String getNotes1() {
        return notes1 == null ? null : notes1.get();
    }

    public Boolean getCe2_1() {
        return ce2_1 == null ? null : ce2_1.get();
    }

    public Boolean getCe2_2() {
        return ce2_2 == null ? null : ce2_2.get();
    }

    public Boolean getCe2_3() {
        return ce2_3 == null ? null : ce2_3.get();
    }

    public Boolean getCe2_4() {
        return ce2_4 == null ? null : ce2_4.get();
    }

    public Boolean getCe2_5() {
        return ce2_5 == null ? null : ce2_5.get();
    }

    public Boolean getPc2_1() {
        return pc2_1 == null ? null : pc2_1.get();
    }

    public Boolean getPc2_2() {
        return pc2_2 == null ? null : pc2_2.get();
    }

    public Boolean getPc2_3() {
        return pc2_3 == null ? null : pc2_3.get();
    }

    public Boolean getPc2_4() {
        return pc2_4 == null ? null : pc2_4.get();
    }

    public Boolean getPc2_5() {
        return pc2_5 == null ? null : pc2_5.get();
    }

    public Boolean getPc2_6() {
        return pc2_6 == null ? null : pc2_6.get();
    }

    public Boolean getPc2_7() {
        return pc2_7 == null ? null : pc2_7.get();
    }

    public Boolean getPc2_8() {
        return pc2_8 == null ? null : pc2_8.get();
    }

    public Boolean getPc2_9() {
        return pc2_9 == null ? null : pc2_9.get();
    }

    public String getNotes2() {
        return notes2 == null ? null : notes2.get();
    }

    public Boolean getCe3_1() {
        return ce3_1 == null ? null : ce3_1.get();
    }

    public Boolean getCe3_2() {
        return ce3_2 == null ? null : ce3_2.get();
    }

    public Boolean getCe3_3() {
        return ce3_3 == null ? null : ce3_3.get();
    }

    public Boolean getPc3_1() {
        return pc3_1 == null ? null : pc3_1.get();
    }

    public Boolean getPc3_2() {
        return pc3_2 == null ? null : pc3_2.get();
    }

}
