package com.garvitor.apps.assessments;

import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxStringProperty;

// Each setter creates its property on first use and then stores the given value.
public class Assessment extends TableClass {


    /**
     * Stays null until its setter runs for the first time. Anything in this class that reads one
     * of these fields must allow for a property that was never created.
     */
    private FxBooleanProperty pc1_9;
    /**
     * The parameter is Boolean rather than boolean, so no unboxing happens here and a null
     * argument reaches set unchanged. The property is created even then, so after any call the
     * field is non-null. Whether null is an accepted value is up to FxBooleanProperty.
     */
    public void setPc1_9(Boolean v) {
        // Creation has to come before the set call. Storing first would hit a null field and throw
        // a NullPointerException on the first call, so keep this order when adding a field.
        if (pc1_9 == null) pc1_9 = new FxBooleanProperty();
        // Later calls reuse this same object instead of building a new one. Any reference other
        // code already holds to the property keeps seeing the latest value.
        pc1_9.set(v);
    }

    /**
     * The null check and the assignment are separate steps with no lock, so each setter expects
     * calls from one thread at a time. Two first calls running together could each create a
     * property, and the value stored in the one that gets overwritten would be dropped.
     */
    private FxBooleanProperty pc1_10;
    public void setPc1_10(Boolean v) {
        if (pc1_10 == null) pc1_10 = new FxBooleanProperty();
        pc1_10.set(v);
    }

    private FxBooleanProperty pc1_11;
    public void setPc1_11(Boolean v) {
        if (pc1_11 == null) pc1_11 = new FxBooleanProperty();
        pc1_11.set(v);
    }

    private FxBooleanProperty pc1_12;
    public void setPc1_12(Boolean v) {
        if (pc1_12 == null) pc1_12 = new FxBooleanProperty();
        pc1_12.set(v);
    }

    private FxBooleanProperty pc1_13;
    public void setPc1_13(Boolean v) {
        if (pc1_13 == null) pc1_13 = new FxBooleanProperty();
        pc1_13.set(v);
    }

    private FxBooleanProperty pc1_14;
    public void setPc1_14(Boolean v) {
        if (pc1_14 == null) pc1_14 = new FxBooleanProperty();
        pc1_14.set(v);
    }

    private FxBooleanProperty pc1_15;
    public void setPc1_15(Boolean v) {
        if (pc1_15 == null) pc1_15 = new FxBooleanProperty();
        pc1_15.set(v);
    }

    /**
     * The String setters follow the same create-then-set order. A null or empty string still
     * creates the property, so a non-null field shows only that the setter ran, not that any text
     * was given.
     */
    private FxStringProperty notes1;
    public void setNotes1(String v) {
        if (notes1 == null) notes1 = new FxStringProperty();
        notes1.set(v);
    }

    /**
     * Each setter writes only the field named in its own body, so the setter name and both field
     * references must carry the same suffix, as in setCe2_1 and ce2_1. A copied block with one
     * name left unchanged would silently write into another field.
     */
    private FxBooleanProperty ce2_1;
    public void setCe2_1(Boolean v) {
        if (ce2_1 == null) ce2_1 = new FxBooleanProperty();
        ce2_1.set(v);
    }

    private FxBooleanProperty ce2_2;
    public void setCe2_2(Boolean v) {
        if (ce2_2 == null) ce2_2 = new FxBooleanProperty();
        ce2_2.set(v);
    }

    private FxBooleanProperty ce2_3;
    public void setCe2_3(Boolean v) {
        if (ce2_3 == null) ce2_3 = new FxBooleanProperty();
        ce2_3.set(v);
    }

    private FxBooleanProperty ce2_4;
    public void setCe2_4(Boolean v) {
        if (ce2_4 == null) ce2_4 = new FxBooleanProperty();
        ce2_4.set(v);
    }

    private FxBooleanProperty ce2_5;
    public void setCe2_5(Boolean v) {
        if (ce2_5 == null) ce2_5 = new FxBooleanProperty();
        ce2_5.set(v);
    }

    private FxBooleanProperty pc2_1;
    public void setPc2_1(Boolean v) {
        if (pc2_1 == null) pc2_1 = new FxBooleanProperty();
        pc2_1.set(v);
    }

    private FxBooleanProperty pc2_2;
    public void setPc2_2(Boolean v) {
        if (pc2_2 == null) pc2_2 = new FxBooleanProperty();
        pc2_2.set(v);
    }

    private FxBooleanProperty pc2_3;
    public void setPc2_3(Boolean v) {
        if (pc2_3 == null) pc2_3 = new FxBooleanProperty();
        pc2_3.set(v);
    }

    private FxBooleanProperty pc2_4;
    public void setPc2_4(Boolean v) {
        if (pc2_4 == null) pc2_4 = new FxBooleanProperty();
        pc2_4.set(v);
    }

    private FxBooleanProperty pc2_5;
    public void setPc2_5(Boolean v) {
        if (pc2_5 == null) pc2_5 = new FxBooleanProperty();
        pc2_5.set(v);
    }

    private FxBooleanProperty pc2_6;
    public void setPc2_6(Boolean v) {
        if (pc2_6 == null) pc2_6 = new FxBooleanProperty();
        pc2_6.set(v);
    }

    private FxBooleanProperty pc2_7;
    public void setPc2_7(Boolean v) {
        if (pc2_7 == null) pc2_7 = new FxBooleanProperty();
        pc2_7.set(v);
    }

    private FxBooleanProperty pc2_8;
    public void setPc2_8(Boolean v) {
        if (pc2_8 == null) pc2_8 = new FxBooleanProperty();
        pc2_8.set(v);
    }

    private FxBooleanProperty pc2_9;
    public void setPc2_9(Boolean v) {
        if (pc2_9 == null) pc2_9 = new FxBooleanProperty();
        pc2_9.set(v);
    }

    private FxStringProperty notes2;
    public void setNotes2(String v) {
        if (notes2 == null) notes2 = new FxStringProperty();
        notes2.set(v);
    }

    private FxBooleanProperty ce3_1;
    public void setCe3_1(Boolean v) {
        if (ce3_1 == null) ce3_1 = new FxBooleanProperty();
        ce3_1.set(v);
    }

    private FxBooleanProperty ce3_2;
    public void setCe3_2(Boolean v) {
        if (ce3_2 == null) ce3_2 = new FxBooleanProperty();
        ce3_2.set(v);
    }

    private FxBooleanProperty ce3_3;
    public void setCe3_3(Boolean v) {
        if (ce3_3 == null) ce3_3 = new FxBooleanProperty();
        ce3_3.set(v);
    }

    private FxBooleanProperty pc3_1;
    public void setPc3_1(Boolean v) {
        if (pc3_1 == null) pc3_1 = new FxBooleanProperty();
        pc3_1.set(v);
    }

    private FxBooleanProperty pc3_2;
    public void setPc3_2(Boolean v) {
        if (pc3_2 == null) pc3_2 = new FxBooleanProperty();
        pc3_2.set(v);
    }

    private FxBooleanProperty pc3_3;
    public void setPc3_3(Boolean v) {
        if (pc3_3 == null) pc3_3 = new FxBooleanProperty();
        pc3_3.set(v);
    }

    private FxBooleanProperty pc3_4;
    public void setPc3_4(Boolean v) {
        if (pc3_4 == null) pc3_4 = new FxBooleanProperty();
        pc3_4.set(v);
    }

    private FxBooleanProperty pc3_5;
    public void setPc3_5(Boolean v) {
        if (pc3_5 == null) pc3_5 = new FxBooleanProperty();
        pc3_5.set(v);
    }

    private FxBooleanProperty pc3_6;
    public void setPc3_6(Boolean v) {
        if (pc3_6 == null) pc3_6 = new FxBooleanProperty();
        pc3_6.set(v);
    }

    private FxBooleanProperty pc3_7;
    public void setPc3_7(Boolean v) {
        if (pc3_7 == null) pc3_7 = new FxBooleanProperty();
        pc3_7.set(v);
    }

    private FxBooleanProperty pc3_8;
    public void setPc3_8(Boolean v) {
        if (pc3_8 == null) pc3_8 = new FxBooleanProperty();
        pc3_8.set(v);
    }

    private FxStringProperty notes3;
    public void setNotes3(String v) {
        if (notes3 == null) notes3 = new FxStringProperty();
        notes3.set(v);
    }

    private FxBooleanProperty ce4_1;
    public void setCe4_1(Boolean v) {
        if (ce4_1 == null) ce4_1 = new FxBooleanProperty();
        ce4_1.set(v);
    }

    private FxBooleanProperty ce4_2;
    public void setCe4_2(Boolean v) {
        if (ce4_2 == null) ce4_2 = new FxBooleanProperty();
        ce4_2.set(v);
    }

    private FxBooleanProperty ce4_3;
    public void setCe4_3(Boolean v) {
        if (ce4_3 == null) ce4_3 = new FxBooleanProperty();
        ce4_3.set(v);
    }

    private FxBooleanProperty ce4_4;
    public void setCe4_4(Boolean v) {
        if (ce4_4 == null) ce4_4 = new FxBooleanProperty();
        ce4_4.set(v);
    }

    private FxBooleanProperty pc4_1;
    public void setPc4_1(Boolean v) {
        if (pc4_1 == null) pc4_1 = new FxBooleanProperty();
        pc4_1.set(v);
    }

    private FxBooleanProperty pc4_2;
    public void setPc4_2(Boolean v) {
        if (pc4_2 == null) pc4_2 = new FxBooleanProperty();
        pc4_2.set(v);
    }

    private FxBooleanProperty pc4_3;
    public void setPc4_3(Boolean v) {
        if (pc4_3 == null) pc4_3 = new FxBooleanProperty();
        pc4_3.set(v);
    }

    private FxBooleanProperty pc4_4;
    public void setPc4_4(Boolean v) {
        if (pc4_4 == null) pc4_4 = new FxBooleanProperty();
        pc4_4.set(v);
    }

    private FxBooleanProperty pc4_5;
    public void setPc4_5(Boolean v) {
        if (pc4_5 == null) pc4_5 = new FxBooleanProperty();
        pc4_5.set(v);
    }

    private FxBooleanProperty pc4_6;
    public void setPc4_6(Boolean v) {
        if (pc4_6 == null) pc4_6 = new FxBooleanProperty();
        pc4_6.set(v);
    }

    private FxStringProperty notes4;
    public void setNotes4(String v) {
        if (notes4 == null) notes4 = new FxStringProperty();
        notes4.set(v);
    }

    private FxBooleanProperty ce5_1;
    public void setCe5_1(Boolean v) {
        if (ce5_1 == null) ce5_1 = new FxBooleanProperty();
        ce5_1.set(v);
    }

    private FxBooleanProperty ce5_2;
    public void setCe5_2(Boolean v) {
        if (ce5_2 == null) ce5_2 = new FxBooleanProperty();
        ce5_2.set(v);
    }

    private FxBooleanProperty ce5_3;
    public void setCe5_3(Boolean v) {
        if (ce5_3 == null) ce5_3 = new FxBooleanProperty();
        ce5_3.set(v);
    }

    private FxBooleanProperty ce5_4;
    public void setCe5_4(Boolean v) {
        if (ce5_4 == null) ce5_4 = new FxBooleanProperty();
        ce5_4.set(v);
    }

    private FxBooleanProperty pc5_1;
    public void setPc5_1(Boolean v) {
        if (pc5_1 == null) pc5_1 = new FxBooleanProperty();
        pc5_1.set(v);
    }

    private FxBooleanProperty pc5_2;
    public void setPc5_2(Boolean v) {
        if (pc5_2 == null) pc5_2 = new FxBooleanProperty();
        pc5_2.set(v);
    }

    private FxBooleanProperty pc5_3;
    public void setPc5_3(Boolean v) {
        if (pc5_3 == null) pc5_3 = new FxBooleanProperty();
        pc5_3.set(v);
    }

    private FxBooleanProperty pc5_4;
    public void setPc5_4(Boolean v) {
        if (pc5_4 == null) pc5_4 = new FxBooleanProperty();
        pc5_4.set(v);
    }

    private FxBooleanProperty pc5_5;
    public void setPc5_5(Boolean v) {
        if (pc5_5 == null) pc5_5 = new FxBooleanProperty();
        pc5_5.set(v);
    }

    private FxBooleanProperty pc5_6;
    public void setPc5_6(Boolean v) {
        if (pc5_6 == null) pc5_6 = new FxBooleanProperty();
        pc5_6.set(v);
    }

    private FxBooleanProperty pc5_7;
    public void setPc5_7(Boolean v) {
        if (pc5_7 == null) pc5_7 = new FxBooleanProperty();
        pc5_7.set(v);
    }

    private FxStringProperty notes5;
    public void setNotes5(String v) {
        if (notes5 == null) notes5 = new FxStringProperty();
        notes5.set(v);
    }

    private FxBooleanProperty ce6_1;
    public void setCe6_1(Boolean v) {
        if (ce6_1 == null) ce6_1 = new FxBooleanProperty();
        ce6_1.set(v);
    }

    private FxBooleanProperty ce6_2;
    public void setCe6_2(Boolean v) {
        if (ce6_2 == null) ce6_2 = new FxBooleanProperty();
        ce6_2.set(v);
    }

    private FxBooleanProperty ce6_3;
    public void setCe6_3(Boolean v) {
        if (ce6_3 == null) ce6_3 = new FxBooleanProperty();
        ce6_3.set(v);
    }

    private FxBooleanProperty pc6_1;
    public void setPc6_1(Boolean v) {
        if (pc6_1 == null) pc6_1 = new FxBooleanProperty();
        pc6_1.set(v);
    }

    private FxBooleanProperty pc6_2;
    public void setPc6_2(Boolean v) {
        if (pc6_2 == null) pc6_2 = new FxBooleanProperty();
        pc6_2.set(v);
    }

    private FxBooleanProperty pc6_3;
    public void setPc6_3(Boolean v) {
        if (pc6_3 == null) pc6_3 = new FxBooleanProperty();
        pc6_3.set(v);
    }

    private FxBooleanProperty pc6_4;
    public void setPc6_4(Boolean v) {
        if (pc6_4 == null) pc6_4 = new FxBooleanProperty();
        pc6_4.set(v);
    }

    private FxBooleanProperty pc6_5;
    public void setPc6_5(Boolean v) {
        if (pc6_5 == null) pc6_5 = new FxBooleanProperty();
        pc6_5.set(v);
    }

    private FxBooleanProperty pc6_6;
    public void setPc6_6(Boolean v) {
        if (pc6_6 == null) pc6_6 = new FxBooleanProperty();
        pc6_6.set(v);
    }

    private FxStringProperty notes6;
    public void setNotes6(String v) {
        if (notes6 == null) notes6 = new FxStringProperty();
        notes6.set(v);
    }

    private FxBooleanProperty ce7_1;
    public void setCe7_1(Boolean v) {
        if (ce7_1 == null) ce7_1 = new FxBooleanProperty();
        ce7_1.set(v);
    }

    private FxBooleanProperty ce7_2;
    public void setCe7_2(Boolean v) {
        if (ce7_2 == null) ce7_2 = new FxBooleanProperty();
        ce7_2.set(v);
    }

    private FxBooleanProperty ce7_3;
    public void setCe7_3(Boolean v) {
        if (ce7_3 == null) ce7_3 = new FxBooleanProperty();
        ce7_3.set(v);
    }

    private FxBooleanProperty ce7_4;
    public void setCe7_4(Boolean v) {
        if (ce7_4 == null) ce7_4 = new FxBooleanProperty();
        ce7_4.set(v);
    }

    private FxBooleanProperty ce7_5;
    public void setCe7_5(Boolean v) {
        if (ce7_5 == null) ce7_5 = new FxBooleanProperty();
        ce7_5.set(v);
    }

    private FxBooleanProperty pc7_1;
    public void setPc7_1(Boolean v) {
        if (pc7_1 == null) pc7_1 = new FxBooleanProperty();
        pc7_1.set(v);
    }

    private FxBooleanProperty pc7_2;
    public void setPc7_2(Boolean v) {
        if (pc7_2 == null) pc7_2 = new FxBooleanProperty();
        pc7_2.set(v);
    }

    private FxBooleanProperty pc7_3;
    public void setPc7_3(Boolean v) {
        if (pc7_3 == null) pc7_3 = new FxBooleanProperty();
        pc7_3.set(v);
    }

    private FxBooleanProperty pc7_4;
    public void setPc7_4(Boolean v) {
        if (pc7_4 == null) pc7_4 = new FxBooleanProperty();
        pc7_4.set(v);
    }

    private FxBooleanProperty pc7_5;
    public void setPc7_5(Boolean v) {
        if (pc7_5 == null) pc7_5 = new FxBooleanProperty();
        pc7_5.set(v);
    }

    private FxBooleanProperty pc7_6;
    public void setPc7_6(Boolean v) {
        if (pc7_6 == null) pc7_6 = new FxBooleanProperty();
        pc7_6.set(v);
    }

    private FxBooleanProperty pc7_7;
    public void setPc7_7(Boolean v) {
        if (pc7_7 == null) pc7_7 = new FxBooleanProperty();
        pc7_7.set(v);
    }

    private FxStringProperty notes7;
    public void setNotes7(String v) {
        if (notes7 == null) notes7 = new FxStringProperty();
        notes7.set(v);
    }

    private FxBooleanProperty ce8_1;
    public void setCe8_1(Boolean v) {
        if (ce8_1 == null) ce8_1 = new FxBooleanProperty();
        ce8_1.set(v);
    }

    private FxBooleanProperty ce8_2;
    public void setCe8_2(Boolean v) {
        if (ce8_2 == null) ce8_2 = new FxBooleanProperty();
        ce8_2.set(v);
    }

    private FxBooleanProperty ce8_3;
    public void setCe8_3(Boolean v) {
        if (ce8_3 == null) ce8_3 = new FxBooleanProperty();
        ce8_3.set(v);
    }

    private FxBooleanProperty ce8_4;
    public void setCe8_4(Boolean v) {
        if (ce8_4 == null) ce8_4 = new FxBooleanProperty();
        ce8_4.set(v);
    }

    private FxBooleanProperty ce8_5;
    public void setCe8_5(Boolean v) {
        if (ce8_5 == null) ce8_5 = new FxBooleanProperty();
        ce8_5.set(v);
    }

    private FxBooleanProperty pc8_1;
    public void setPc8_1(Boolean v) {
        if (pc8_1 == null) pc8_1 = new FxBooleanProperty();
        pc8_1.set(v);
    }

    private FxBooleanProperty pc8_2;
    public void setPc8_2(Boolean v) {
        if (pc8_2 == null) pc8_2 = new FxBooleanProperty();
        pc8_2.set(v);
    }

    private FxBooleanProperty pc8_3;
    public void setPc8_3(Boolean v) {
        if (pc8_3 == null) pc8_3 = new FxBooleanProperty();
        pc8_3.set(v);
    }

    private FxBooleanProperty pc8_4;
    public void setPc8_4(Boolean v) {
        if (pc8_4 == null) pc8_4 = new FxBooleanProperty();
        pc8_4.set(v);
    }

}
