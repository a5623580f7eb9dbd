/*
 * Lets a user edit one assessment record in a JavaFX form, then save it through the client side,
 * export it to PDF, or close without saving. initialize sets up labels, tooltips, bindings and the
 * exclusive checkbox groups once, then calls refresh. refresh takes the record from the
 * AssessmentsPresenter singleton, or creates a blank Assessment when there is none, and
 * updateTextFields copies it into the controls. updateItem is the only way values go from the
 * controls back into the record: it reads every control, validates either all fields or only the
 * changed ones, and writes into the record only if validation passes. The OK and print handlers
 * both call updateItem, and the flags isNew, modified and printedUnsaved carry state between those
 * calls, so values that printing wrote into the record are still sent on OK or reloaded away on
 * cancel.
 */
package com.garvitor.apps.assessments.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.assessments.Assessment;
import com.garvitor.apps.assessments.AssessmentsClientSide;
import com.garvitor.apps.assessments.AssessmentsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class AssessmentsEditorPresenter implements Initializable {

    /**
     * Bundle handed to initialize through the Initializable contract; it is kept for the life of
     * the controller.
     */
    private ResourceBundle resources;
    /**
     * Holds the Validator built by the latest updateItem call. Each call replaces it with a new
     * instance, so rules registered during an earlier OK or print attempt are not checked again in
     * the current one.
     */
    private Validator validator;
    /**
     * Passed to every new Validator through setUniqueLists before any field rules are registered
     * on it; it starts as null.
     */
    private Map<String, List<Object>> uniqueLists = null;
    /**
     * The record the form edits. refresh sets it, updateTextFields reads it into the controls, and
     * updateItem first compares the controls against it and then writes into this same object. The
     * OK and print handlers send or export it. Because updateItem changes it in place, a
     * successful print leaves the form's values in this object even if OK is never pressed.
     */
    private Assessment item = null;
    /**
     * True only when refresh found no editor item and created a blank Assessment. It makes
     * updateItem validate every field, and it makes btnOkClicked call addItem instead of
     * updateItem. refresh resets it to false before deciding again, so it never carries over from
     * one record to the next.
     */
    private boolean isNew = false;
    /**
     * Observable list built once in initialize from the session user's editable entity names.
     * refresh does not rebuild it, so it reflects the user as they were when the form was first
     * set up.
     */
    private ObservableList<String> dropdownEntitiesNames;
    /**
     * Says whether any control differed from item during the latest updateItem call on an existing
     * record. updateItem clears it at the start of every call and only the edit branch sets it, so
     * for a new record it stays false. btnOkClicked uses it to skip an empty update, and the print
     * handler folds it into printedUnsaved.
     */
    private boolean modified = false;
    /**
     * True once printing has written changes of an existing record into item that are not saved
     * yet. refresh clears it.
     */
    private boolean printedUnsaved = false;


    /**
     * Gets its text from the header stored under key "id"; it is the only plain Label here filled
     * from FIELDS_DATA.
     */
    @FXML Label labelId;
    /**
     * Shows the record id but is disabled on every load, so the user cannot change it. updateItem
     * reads it with getValue rather than getControlValue, gives it no validation rules, and writes
     * it back into item as it was shown.
     */
    @FXML FieldInteger fieldId;
    // Ενότητα 1: Συνεργάζεται ...
    @FXML Label label1; 
    // Ενότητα 2: Κατανοεί ...
    @FXML Label label2; 
    // Ενότητα 3: Διασφάλιση ...
    @FXML Label label3; 
    // Ενότητα 4: Διαχειρίζεται ...
    @FXML Label label4; 
    // Ενότητα 5: Εντοπίζει ...
    @FXML Label label5; 
    // Ενότητα 6: Βρίσκει ...
    @FXML Label label6; 
    // Ενότητα 7: Επιδεικνύει ...
    @FXML Label label7; 
    // Ενότητα 8: Χρησιμοποιεί ...
    @FXML Label label8; 
    // Ενότητα 9: Λειτουργεί ...
    @FXML Label label9; 
    // Ενότητα 10: Επικοινωνεί ...
    @FXML Label label10; 
    // Αξιολογούμενος/η
    @FXML FieldString fieldSurname;
    /**
     * Together with fieldSurname, its text drives labelAtsepAssesed through a binding set in
     * initialize: first name, one space, then surname, updated on every keystroke in either field.
     */
    @FXML FieldString fieldName;
    /**
     * Plain text, compared with Objects.equals against item and re-validated only when it differs
     * on an existing record, the same as every editable text field.
     */
    @FXML FieldString fieldFatherName;
    /**
     * Integer control. Its value is compared with getHaspId through Objects.equals, so a null on
     * either side is handled without unboxing and equal numbers match by value.
     */
    @FXML FieldInteger fieldHaspId;
    /**
     * A FieldString, so its value is compared and stored as a String, unlike fieldHaspId, which is
     * compared as an Integer.
     */
    @FXML FieldString fieldAtsepId;
    // Αξιολογητής/τρια 1
    @FXML Label labelAssessor1;
    /**
     * Its text is mirrored live into labelAssessor1 by a one-way binding set in initialize, so the
     * label only changes through this field.
     */
    @FXML FieldString fieldAssessor1;
    // Αξιολογητής/τρια 2
    @FXML Label labelAssessor2;
    /**
     * Mirrored into labelAssessor2 by the same kind of binding.
     */
    @FXML FieldString fieldAssessor2;
    // Αξιολογητής/τρια 3
    @FXML Label labelAssessor3;
    /**
     * Mirrored into labelAssessor3 by the same kind of binding.
     */
    @FXML FieldString fieldAssessor3;
    // ΑΤΣΕΠ υποψήφιου συγκριμένου
    @FXML Label labelAtsepAssesed;
    /**
     * The three assessor id fields are loaded, compared and saved like the other text fields. They
     * have no label bindings and no listeners.
     */
    @FXML FieldString fieldAtsepIdAssessor1;
    @FXML FieldString fieldAtsepIdAssessor2;
    @FXML FieldString fieldAtsepIdAssessor3;
    // Ενιαία
    @FXML FieldBoolean fieldAssessmentCategory;
    // Ροή
    @FXML FieldBoolean fieldAssessmentStream;
    // Κατηγορία
    @FXML FieldBoolean fieldAssessmentTypeRating;
    // Ανώτερης τεχνικής κατάσταση ATC
    @FXML FieldString fieldTitle;
    //=== Ενότητα 1
    @FXML FieldBoolean fieldCe1_1;
    /**
     * Section 1 has eight ce and fifteen pc checkboxes, more than any other section. Each
     * checkbox's caption and tooltip come from FIELDS_DATA under the key formed from its name, for
     * example fieldPc1_10 uses "pc1_10". The same key selects its validation rules and matches its
     * Assessment getter and setter.
     */
    @FXML FieldBoolean fieldCe1_2;
    @FXML FieldBoolean fieldCe1_3;
    @FXML FieldBoolean fieldCe1_4;
    @FXML FieldBoolean fieldCe1_5;
    @FXML FieldBoolean fieldCe1_6;
    @FXML FieldBoolean fieldCe1_7;
    @FXML FieldBoolean fieldCe1_8;
    /**
     * The section 1 pc boxes run from 1 to 15. All six places that list them (initialize,
     * updateTextFields, the reads, both validation branches and the writes) keep this ascending
     * order, which makes it easy to check a new entry against the others.
     */
    @FXML FieldBoolean fieldPc1_1;
    @FXML FieldBoolean fieldPc1_2;
    @FXML FieldBoolean fieldPc1_3;
    @FXML FieldBoolean fieldPc1_4;
    @FXML FieldBoolean fieldPc1_5;
    @FXML FieldBoolean fieldPc1_6;
    @FXML FieldBoolean fieldPc1_7;
    @FXML FieldBoolean fieldPc1_8;
    @FXML FieldBoolean fieldPc1_9;
    @FXML FieldBoolean fieldPc1_10;
    @FXML FieldBoolean fieldPc1_11;
    @FXML FieldBoolean fieldPc1_12;
    @FXML FieldBoolean fieldPc1_13;
    @FXML FieldBoolean fieldPc1_14;
    /**
     * Last checkbox of section 1. Every section ends with a FieldText for notes, which is loaded,
     * compared, validated and written like the checkboxes, under the key notes followed by the
     * section number.
     */
    @FXML FieldBoolean fieldPc1_15;
    // Σημειώσεις
    @FXML FieldText fieldNotes1;
    //=== Ενότητα 2
    @FXML FieldBoolean fieldCe2_1;
    /**
     * Section 2 has five ce and nine pc checkboxes, 14 in all, plus fieldNotes2.
     */
    @FXML FieldBoolean fieldCe2_2;
    @FXML FieldBoolean fieldCe2_3;
    @FXML FieldBoolean fieldCe2_4;
    @FXML FieldBoolean fieldCe2_5;
    @FXML FieldBoolean fieldPc2_1;
    @FXML FieldBoolean fieldPc2_2;
    @FXML FieldBoolean fieldPc2_3;
    @FXML FieldBoolean fieldPc2_4;
    @FXML FieldBoolean fieldPc2_5;
    @FXML FieldBoolean fieldPc2_6;
    @FXML FieldBoolean fieldPc2_7;
    @FXML FieldBoolean fieldPc2_8;
    @FXML FieldBoolean fieldPc2_9;
    // Σημειώσεις
    @FXML FieldText fieldNotes2;
    //=== Ενότητα 3
    @FXML FieldBoolean fieldCe3_1;
    /**
     * Section 3 has three ce and eight pc checkboxes, plus fieldNotes3.
     */
    @FXML FieldBoolean fieldCe3_2;
    @FXML FieldBoolean fieldCe3_3;
    @FXML FieldBoolean fieldPc3_1;
    @FXML FieldBoolean fieldPc3_2;
    @FXML FieldBoolean fieldPc3_3;
    @FXML FieldBoolean fieldPc3_4;
    @FXML FieldBoolean fieldPc3_5;
    @FXML FieldBoolean fieldPc3_6;
    @FXML FieldBoolean fieldPc3_7;
    @FXML FieldBoolean fieldPc3_8;
    // Σημειώσεις
    @FXML FieldText fieldNotes3;
    //=== Ενότητα 4
    @FXML FieldBoolean fieldCe4_1;
    /**
     * Section 4 has four ce and six pc checkboxes, the fewest pc boxes after section 8, plus
     * fieldNotes4.
     */
    @FXML FieldBoolean fieldCe4_2;
    @FXML FieldBoolean fieldCe4_3;
    @FXML FieldBoolean fieldCe4_4;
    @FXML FieldBoolean fieldPc4_1;
    @FXML FieldBoolean fieldPc4_2;
    @FXML FieldBoolean fieldPc4_3;
    @FXML FieldBoolean fieldPc4_4;
    @FXML FieldBoolean fieldPc4_5;
    @FXML FieldBoolean fieldPc4_6;
    // Σημειώσεις
    @FXML FieldText fieldNotes4;
    //=== Ενότητα 5
    @FXML FieldBoolean fieldCe5_1;
    /**
     * Section 5 has four ce and seven pc checkboxes, plus fieldNotes5.
     */
    @FXML FieldBoolean fieldCe5_2;
    @FXML FieldBoolean fieldCe5_3;
    @FXML FieldBoolean fieldCe5_4;
    @FXML FieldBoolean fieldPc5_1;
    @FXML FieldBoolean fieldPc5_2;
    @FXML FieldBoolean fieldPc5_3;
    @FXML FieldBoolean fieldPc5_4;
    @FXML FieldBoolean fieldPc5_5;
    @FXML FieldBoolean fieldPc5_6;
    @FXML FieldBoolean fieldPc5_7;
    // Σημειώσεις
    @FXML FieldText fieldNotes5;
    //=== Ενότητα 6
    @FXML FieldBoolean fieldCe6_1;
    /**
     * Section 6 has three ce and six pc checkboxes, 9 in all, the smallest section, plus
     * fieldNotes6.
     */
    @FXML FieldBoolean fieldCe6_2;
    @FXML FieldBoolean fieldCe6_3;
    @FXML FieldBoolean fieldPc6_1;
    @FXML FieldBoolean fieldPc6_2;
    @FXML FieldBoolean fieldPc6_3;
    @FXML FieldBoolean fieldPc6_4;
    @FXML FieldBoolean fieldPc6_5;
    @FXML FieldBoolean fieldPc6_6;
    // Σημειώσεις
    @FXML FieldText fieldNotes6;
    //=== Ενότητα 7
    @FXML FieldBoolean fieldCe7_1;
    /**
     * Section 7 has five ce and seven pc checkboxes, plus fieldNotes7.
     */
    @FXML FieldBoolean fieldCe7_2;
    @FXML FieldBoolean fieldCe7_3;
    @FXML FieldBoolean fieldCe7_4;
    @FXML FieldBoolean fieldCe7_5;
    @FXML FieldBoolean fieldPc7_1;
    @FXML FieldBoolean fieldPc7_2;
    @FXML FieldBoolean fieldPc7_3;
    @FXML FieldBoolean fieldPc7_4;
    @FXML FieldBoolean fieldPc7_5;
    @FXML FieldBoolean fieldPc7_6;
    @FXML FieldBoolean fieldPc7_7;
    // Σημειώσεις
    @FXML FieldText fieldNotes7;
    //=== Ενότητα 8
    @FXML FieldBoolean fieldCe8_1;
    /**
     * Section 8 has five ce and five pc checkboxes, the only section with equal counts, plus
     * fieldNotes8.
     */
    @FXML FieldBoolean fieldCe8_2;
    @FXML FieldBoolean fieldCe8_3;
    @FXML FieldBoolean fieldCe8_4;
    @FXML FieldBoolean fieldCe8_5;
    @FXML FieldBoolean fieldPc8_1;
    @FXML FieldBoolean fieldPc8_2;
    @FXML FieldBoolean fieldPc8_3;
    @FXML FieldBoolean fieldPc8_4;
    @FXML FieldBoolean fieldPc8_5;
    // Σημειώσεις
    @FXML FieldText fieldNotes8;
    //=== Ενότητα 9
    @FXML FieldBoolean fieldCe9_1;
    /**
     * Section 9 has four ce and seven pc checkboxes, plus fieldNotes9.
     */
    @FXML FieldBoolean fieldCe9_2;
    @FXML FieldBoolean fieldCe9_3;
    @FXML FieldBoolean fieldCe9_4;
    @FXML FieldBoolean fieldPc9_1;
    @FXML FieldBoolean fieldPc9_2;
    @FXML FieldBoolean fieldPc9_3;
    @FXML FieldBoolean fieldPc9_4;
    @FXML FieldBoolean fieldPc9_5;
    @FXML FieldBoolean fieldPc9_6;
    @FXML FieldBoolean fieldPc9_7;
    // Σημειώσεις
    @FXML FieldText fieldNotes9;
    //=== Ενότητα 10
    @FXML FieldBoolean fieldCe10_1;
    /**
     * Section 10 has four ce and seven pc checkboxes, plus fieldNotes10. Across all ten sections
     * there are 45 ce and 77 pc checkboxes.
     */
    @FXML FieldBoolean fieldCe10_2;
    @FXML FieldBoolean fieldCe10_3;
    @FXML FieldBoolean fieldCe10_4;
    @FXML FieldBoolean fieldPc10_1;
    @FXML FieldBoolean fieldPc10_2;
    @FXML FieldBoolean fieldPc10_3;
    @FXML FieldBoolean fieldPc10_4;
    @FXML FieldBoolean fieldPc10_5;
    @FXML FieldBoolean fieldPc10_6;
    @FXML FieldBoolean fieldPc10_7;
    // Σημειώσεις
    @FXML FieldText fieldNotes10;
    // Τελικό αποτέλεσμα EUAMC
    @FXML FieldBoolean fieldFinalResult;
    /**
     * Paired with fieldFinalResult by two listeners in initialize, so checking either one unchecks
     * the other. Unlike fieldFinalResult, it gets no tooltip in initialize.
     */
    @FXML FieldBoolean fieldFinalResult2;
    // Σχόλια/Παρατηρήσεις
    @FXML FieldText fieldFinalResultNotes;
    // Ημερομηνία υπογραφής
    @FXML FieldDate fieldAssesedSignatureDate;
    /**
     * The three assessor signature dates, like the assessed person's date, are held as LocalDate
     * and compared with Objects.equals. Two equal dates built separately therefore count as
     * unchanged.
     */
    @FXML FieldDate fieldAssessor1SignatureDate;
    @FXML FieldDate fieldAssessor2SignatureDate;
    @FXML FieldDate fieldAssessor3SignatureDate;
    /**
     * btnOk and btnCancel get fixed English texts in initialize. btnOkClicked closes the window
     * through btnCancel's scene, not btnOk's.
     */
    @FXML Button btnOk;
    @FXML Button btnCancel;
    /**
     * Shows the "print" icon at size 22.0 with an English tooltip set in initialize.
     */
    @FXML Button btnPrintAssessment;
    
    /**
     * Runs once, after FXML injection. It sets label texts and tooltips from
     * Assessment.FIELDS_DATA, adds the listeners that keep the assessment kind and final result
     * choices exclusive, binds the assessor and candidate labels to their text fields, prepares
     * the buttons and the entity name list, and calls refresh last. Because the listeners are
     * installed before refresh, the setValue calls made while loading the first record can already
     * trigger them.
     */
    @Override
    public void initialize(URL URL, ResourceBundle resources) {
        this.resources = resources;

        // The id row gets its header on the separate labelId, while the field itself only gets a
        // tooltip. Both come from the same key.
        FormUtils.setLabelText(labelId, Assessment.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Assessment.FIELDS_DATA.getTooltip("id"));
        
        // Αξιολογούμενος/η
        FormUtils.setTooltip(fieldSurname, Assessment.FIELDS_DATA.getTooltip("surname"));
        // Text fields get only a tooltip from FIELDS_DATA here. Their visible captions are not set
        // in this method.
        FormUtils.setTooltip(fieldName, Assessment.FIELDS_DATA.getTooltip("name"));
        FormUtils.setTooltip(fieldFatherName, Assessment.FIELDS_DATA.getTooltip("fatherName"));
        FormUtils.setTooltip(fieldHaspId, Assessment.FIELDS_DATA.getTooltip("haspId"));
        FormUtils.setTooltip(fieldAtsepId, Assessment.FIELDS_DATA.getTooltip("atsepId"));
        FormUtils.setTooltip(fieldAssessor1, Assessment.FIELDS_DATA.getTooltip("assessor1"));
        FormUtils.setTooltip(fieldAssessor2, Assessment.FIELDS_DATA.getTooltip("assessor2"));
        FormUtils.setTooltip(fieldAssessor3, Assessment.FIELDS_DATA.getTooltip("assessor3"));
        FormUtils.setTooltip(fieldAtsepIdAssessor1, Assessment.FIELDS_DATA.getTooltip("atsepIdAssessor1"));
        FormUtils.setTooltip(fieldAtsepIdAssessor2, Assessment.FIELDS_DATA.getTooltip("atsepIdAssessor2"));
        FormUtils.setTooltip(fieldAtsepIdAssessor3, Assessment.FIELDS_DATA.getTooltip("atsepIdAssessor3"));
        // The three assessment kind checkboxes get their tooltips first, and the listeners that
        // make them exclusive are added right after.
        FormUtils.setTooltip(fieldAssessmentCategory, Assessment.FIELDS_DATA.getTooltip("assessmentCategory"));
        FormUtils.setTooltip(fieldAssessmentStream, Assessment.FIELDS_DATA.getTooltip("assessmentStream"));
        FormUtils.setTooltip(fieldAssessmentTypeRating, Assessment.FIELDS_DATA.getTooltip("assessmentTypeRating"));
        // Μόνο ένα από τα πεδία αυτά να είναι True
        FieldBoolean[] fields = new FieldBoolean[] {fieldAssessmentCategory, fieldAssessmentStream, fieldAssessmentTypeRating};
        // One listener per kind checkbox. The fields array is effectively final, so each lambda
        // captures the whole array plus its own loop variable, and uses != to compare by identity
        // and skip itself.
        for (FieldBoolean field : fields) {
            // Listens on valueProperty, so it reacts to any change of the value, whether from a
            // click or from code. Boolean.TRUE.equals avoids unboxing a null value and treats null
            // like false.
            field.valueProperty().addListener((obs, oldVal, newVal) -> {
                // Only a change to true has an effect. A change to false or null leaves the other
                // two boxes alone, so all three may be unchecked at the same time.
                if (Boolean.TRUE.equals(newVal)) {
                    for (FieldBoolean other : fields) {
                        // Example: checking fieldAssessmentStream runs this loop with field equal
                        // to fieldAssessmentStream, which clears fieldAssessmentCategory and
                        // fieldAssessmentTypeRating. If clearing them changes their values, their
                        // own listeners see a value that is not true and return, so the boxes
                        // never trigger each other back and forth.
                        if (other != field) {
                            other.setSelected(false);
                            // setHideNull(true) is applied to each box that gets cleared, never to
                            // the box that has just become true.
                            other.setHideNull(true);
                        }
                    }
                }
            });
        }
        // Μόνο ένα από τα πεδία αυτά να είναι True
        fieldFinalResult.valueProperty().addListener((obs, oldVal, newVal) -> {
            // The same one-of-two rule for the final result boxes, written as two explicit
            // listeners because there are only two. Setting one to true unchecks the other, and
            // setting one to false leaves the other alone.
            if (Boolean.TRUE.equals(newVal)) {
                fieldFinalResult2.setSelected(false);
                fieldFinalResult2.setHideNull(true);
            }
        });
        // Mirror of the listener above. Each listener only reacts to true, so clearing the partner
        // box cannot bounce back to this one.
        fieldFinalResult2.valueProperty().addListener((obs, oldVal, newVal) -> {
            if (Boolean.TRUE.equals(newVal)) {
                fieldFinalResult.setSelected(false);
                fieldFinalResult.setHideNull(true);
            }
        });
        
        // Ανώτερης τεχνικής κατάσταση ATC
        FieldsData FD = Assessment.FIELDS_DATA;
        // From here on, FD names the same object as Assessment.FIELDS_DATA, so mixing the two
        // spellings below makes no difference.
        FormUtils.setTooltip(fieldTitle, FD.getTooltip("title"));

        // Ενότητα 1: Συνεργάζεται ...
        FormUtils.setLabelText(fieldCe1_1, FD.getHeader("ce1_1")); FormUtils.setTooltip(fieldCe1_1, FD.getTooltip("ce1_1"));
        // Unlike the text fields, each checkbox shows its own caption, taken from the header for
        // its key, and its tooltip comes from the same key. Every one of the 122 checkboxes gets
        // exactly one header lookup and one tooltip lookup.
        FormUtils.setLabelText(fieldCe1_2, FD.getHeader("ce1_2")); FormUtils.setTooltip(fieldCe1_2, FD.getTooltip("ce1_2"));
        FormUtils.setLabelText(fieldCe1_3, FD.getHeader("ce1_3")); FormUtils.setTooltip(fieldCe1_3, FD.getTooltip("ce1_3"));
        FormUtils.setLabelText(fieldCe1_4, FD.getHeader("ce1_4")); FormUtils.setTooltip(fieldCe1_4, FD.getTooltip("ce1_4"));
        FormUtils.setLabelText(fieldCe1_5, FD.getHeader("ce1_5")); FormUtils.setTooltip(fieldCe1_5, FD.getTooltip("ce1_5"));
        FormUtils.setLabelText(fieldCe1_6, FD.getHeader("ce1_6")); FormUtils.setTooltip(fieldCe1_6, FD.getTooltip("ce1_6"));
        FormUtils.setLabelText(fieldCe1_7, FD.getHeader("ce1_7")); FormUtils.setTooltip(fieldCe1_7, FD.getTooltip("ce1_7"));
        FormUtils.setLabelText(fieldCe1_8, FD.getHeader("ce1_8")); FormUtils.setTooltip(fieldCe1_8, FD.getTooltip("ce1_8"));
        // The pc keys come after the ce keys of the same section, in the same order as the field
        // declarations and as updateTextFields.
        FormUtils.setLabelText(fieldPc1_1, FD.getHeader("pc1_1")); FormUtils.setTooltip(fieldPc1_1, FD.getTooltip("pc1_1"));
        FormUtils.setLabelText(fieldPc1_2, FD.getHeader("pc1_2")); FormUtils.setTooltip(fieldPc1_2, FD.getTooltip("pc1_2"));
        FormUtils.setLabelText(fieldPc1_3, FD.getHeader("pc1_3")); FormUtils.setTooltip(fieldPc1_3, FD.getTooltip("pc1_3"));
        FormUtils.setLabelText(fieldPc1_4, FD.getHeader("pc1_4")); FormUtils.setTooltip(fieldPc1_4, FD.getTooltip("pc1_4"));
        FormUtils.setLabelText(fieldPc1_5, FD.getHeader("pc1_5")); FormUtils.setTooltip(fieldPc1_5, FD.getTooltip("pc1_5"));
        FormUtils.setLabelText(fieldPc1_6, FD.getHeader("pc1_6")); FormUtils.setTooltip(fieldPc1_6, FD.getTooltip("pc1_6"));
        FormUtils.setLabelText(fieldPc1_7, FD.getHeader("pc1_7")); FormUtils.setTooltip(fieldPc1_7, FD.getTooltip("pc1_7"));
        FormUtils.setLabelText(fieldPc1_8, FD.getHeader("pc1_8")); FormUtils.setTooltip(fieldPc1_8, FD.getTooltip("pc1_8"));
        FormUtils.setLabelText(fieldPc1_9, FD.getHeader("pc1_9")); FormUtils.setTooltip(fieldPc1_9, FD.getTooltip("pc1_9"));
        FormUtils.setLabelText(fieldPc1_10, FD.getHeader("pc1_10")); FormUtils.setTooltip(fieldPc1_10, FD.getTooltip("pc1_10"));
        FormUtils.setLabelText(fieldPc1_11, FD.getHeader("pc1_11")); FormUtils.setTooltip(fieldPc1_11, FD.getTooltip("pc1_11"));
        FormUtils.setLabelText(fieldPc1_12, FD.getHeader("pc1_12")); FormUtils.setTooltip(fieldPc1_12, FD.getTooltip("pc1_12"));
        FormUtils.setLabelText(fieldPc1_13, FD.getHeader("pc1_13")); FormUtils.setTooltip(fieldPc1_13, FD.getTooltip("pc1_13"));
        FormUtils.setLabelText(fieldPc1_14, FD.getHeader("pc1_14")); FormUtils.setTooltip(fieldPc1_14, FD.getTooltip("pc1_14"));
        FormUtils.setLabelText(fieldPc1_15, FD.getHeader("pc1_15")); FormUtils.setTooltip(fieldPc1_15, FD.getTooltip("pc1_15"));
        // Ενότητα 2: Κατανοεί ...
        FormUtils.setLabelText(fieldCe2_1, FD.getHeader("ce2_1")); FormUtils.setTooltip(fieldCe2_1, FD.getTooltip("ce2_1"));
        // Section 2 uses keys ce2_1 to ce2_5 and pc2_1 to pc2_9. A checkbox added to any section
        // needs a matching header and tooltip line here, or it shows no caption.
        FormUtils.setLabelText(fieldCe2_2, FD.getHeader("ce2_2")); FormUtils.setTooltip(fieldCe2_2, FD.getTooltip("ce2_2"));
        FormUtils.setLabelText(fieldCe2_3, FD.getHeader("ce2_3")); FormUtils.setTooltip(fieldCe2_3, FD.getTooltip("ce2_3"));
        FormUtils.setLabelText(fieldCe2_4, FD.getHeader("ce2_4")); FormUtils.setTooltip(fieldCe2_4, FD.getTooltip("ce2_4"));
        FormUtils.setLabelText(fieldCe2_5, FD.getHeader("ce2_5")); FormUtils.setTooltip(fieldCe2_5, FD.getTooltip("ce2_5"));
        FormUtils.setLabelText(fieldPc2_1, FD.getHeader("pc2_1")); FormUtils.setTooltip(fieldPc2_1, FD.getTooltip("pc2_1"));
        FormUtils.setLabelText(fieldPc2_2, FD.getHeader("pc2_2")); FormUtils.setTooltip(fieldPc2_2, FD.getTooltip("pc2_2"));
        FormUtils.setLabelText(fieldPc2_3, FD.getHeader("pc2_3")); FormUtils.setTooltip(fieldPc2_3, FD.getTooltip("pc2_3"));
        FormUtils.setLabelText(fieldPc2_4, FD.getHeader("pc2_4")); FormUtils.setTooltip(fieldPc2_4, FD.getTooltip("pc2_4"));
        FormUtils.setLabelText(fieldPc2_5, FD.getHeader("pc2_5")); FormUtils.setTooltip(fieldPc2_5, FD.getTooltip("pc2_5"));
        FormUtils.setLabelText(fieldPc2_6, FD.getHeader("pc2_6")); FormUtils.setTooltip(fieldPc2_6, FD.getTooltip("pc2_6"));
        FormUtils.setLabelText(fieldPc2_7, FD.getHeader("pc2_7")); FormUtils.setTooltip(fieldPc2_7, FD.getTooltip("pc2_7"));
        FormUtils.setLabelText(fieldPc2_8, FD.getHeader("pc2_8")); FormUtils.setTooltip(fieldPc2_8, FD.getTooltip("pc2_8"));
        FormUtils.setLabelText(fieldPc2_9, FD.getHeader("pc2_9")); FormUtils.setTooltip(fieldPc2_9, FD.getTooltip("pc2_9"));
        // Ενότητα 3: Διασφάλιση ...
        FormUtils.setLabelText(fieldCe3_1, FD.getHeader("ce3_1")); FormUtils.setTooltip(fieldCe3_1, FD.getTooltip("ce3_1"));
        FormUtils.setLabelText(fieldCe3_2, FD.getHeader("ce3_2")); FormUtils.setTooltip(fieldCe3_2, FD.getTooltip("ce3_2"));
        FormUtils.setLabelText(fieldCe3_3, FD.getHeader("ce3_3")); FormUtils.setTooltip(fieldCe3_3, FD.getTooltip("ce3_3"));
        FormUtils.setLabelText(fieldPc3_1, FD.getHeader("pc3_1")); FormUtils.setTooltip(fieldPc3_1, FD.getTooltip("pc3_1"));
        FormUtils.setLabelText(fieldPc3_2, FD.getHeader("pc3_2")); FormUtils.setTooltip(fieldPc3_2, FD.getTooltip("pc3_2"));
        FormUtils.setLabelText(fieldPc3_3, FD.getHeader("pc3_3")); FormUtils.setTooltip(fieldPc3_3, FD.getTooltip("pc3_3"));
        FormUtils.setLabelText(fieldPc3_4, FD.getHeader("pc3_4")); FormUtils.setTooltip(fieldPc3_4, FD.getTooltip("pc3_4"));
        FormUtils.setLabelText(fieldPc3_5, FD.getHeader("pc3_5")); FormUtils.setTooltip(fieldPc3_5, FD.getTooltip("pc3_5"));
        FormUtils.setLabelText(fieldPc3_6, FD.getHeader("pc3_6")); FormUtils.setTooltip(fieldPc3_6, FD.getTooltip("pc3_6"));
        FormUtils.setLabelText(fieldPc3_7, FD.getHeader("pc3_7")); FormUtils.setTooltip(fieldPc3_7, FD.getTooltip("pc3_7"));
        FormUtils.setLabelText(fieldPc3_8, FD.getHeader("pc3_8")); FormUtils.setTooltip(fieldPc3_8, FD.getTooltip("pc3_8"));
        // Ενότητα 4: Διαχειρίζεται ...
        FormUtils.setLabelText(fieldCe4_1, FD.getHeader("ce4_1")); FormUtils.setTooltip(fieldCe4_1, FD.getTooltip("ce4_1"));
        FormUtils.setLabelText(fieldCe4_2, FD.getHeader("ce4_2")); FormUtils.setTooltip(fieldCe4_2, FD.getTooltip("ce4_2"));
        FormUtils.setLabelText(fieldCe4_3, FD.getHeader("ce4_3")); FormUtils.setTooltip(fieldCe4_3, FD.getTooltip("ce4_3"));
        FormUtils.setLabelText(fieldCe4_4, FD.getHeader("ce4_4")); FormUtils.setTooltip(fieldCe4_4, FD.getTooltip("ce4_4"));
        FormUtils.setLabelText(fieldPc4_1, FD.getHeader("pc4_1")); FormUtils.setTooltip(fieldPc4_1, FD.getTooltip("pc4_1"));
        FormUtils.setLabelText(fieldPc4_2, FD.getHeader("pc4_2")); FormUtils.setTooltip(fieldPc4_2, FD.getTooltip("pc4_2"));
        FormUtils.setLabelText(fieldPc4_3, FD.getHeader("pc4_3")); FormUtils.setTooltip(fieldPc4_3, FD.getTooltip("pc4_3"));
        FormUtils.setLabelText(fieldPc4_4, FD.getHeader("pc4_4")); FormUtils.setTooltip(fieldPc4_4, FD.getTooltip("pc4_4"));
        FormUtils.setLabelText(fieldPc4_5, FD.getHeader("pc4_5")); FormUtils.setTooltip(fieldPc4_5, FD.getTooltip("pc4_5"));
        FormUtils.setLabelText(fieldPc4_6, FD.getHeader("pc4_6")); FormUtils.setTooltip(fieldPc4_6, FD.getTooltip("pc4_6"));
        // Ενότητα 5: Εντοπίζει ...
        FormUtils.setLabelText(fieldCe5_1, FD.getHeader("ce5_1")); FormUtils.setTooltip(fieldCe5_1, FD.getTooltip("ce5_1"));
        FormUtils.setLabelText(fieldCe5_2, FD.getHeader("ce5_2")); FormUtils.setTooltip(fieldCe5_2, FD.getTooltip("ce5_2"));
        FormUtils.setLabelText(fieldCe5_3, FD.getHeader("ce5_3")); FormUtils.setTooltip(fieldCe5_3, FD.getTooltip("ce5_3"));
        FormUtils.setLabelText(fieldCe5_4, FD.getHeader("ce5_4")); FormUtils.setTooltip(fieldCe5_4, FD.getTooltip("ce5_4"));
        FormUtils.setLabelText(fieldPc5_1, FD.getHeader("pc5_1")); FormUtils.setTooltip(fieldPc5_1, FD.getTooltip("pc5_1"));
        FormUtils.setLabelText(fieldPc5_2, FD.getHeader("pc5_2")); FormUtils.setTooltip(fieldPc5_2, FD.getTooltip("pc5_2"));
        FormUtils.setLabelText(fieldPc5_3, FD.getHeader("pc5_3")); FormUtils.setTooltip(fieldPc5_3, FD.getTooltip("pc5_3"));
        FormUtils.setLabelText(fieldPc5_4, FD.getHeader("pc5_4")); FormUtils.setTooltip(fieldPc5_4, FD.getTooltip("pc5_4"));
        FormUtils.setLabelText(fieldPc5_5, FD.getHeader("pc5_5")); FormUtils.setTooltip(fieldPc5_5, FD.getTooltip("pc5_5"));
        FormUtils.setLabelText(fieldPc5_6, FD.getHeader("pc5_6")); FormUtils.setTooltip(fieldPc5_6, FD.getTooltip("pc5_6"));
        FormUtils.setLabelText(fieldPc5_7, FD.getHeader("pc5_7")); FormUtils.setTooltip(fieldPc5_7, FD.getTooltip("pc5_7"));
        // Ενότητα 6: Βρίσκει ...
        FormUtils.setLabelText(fieldCe6_1, FD.getHeader("ce6_1")); FormUtils.setTooltip(fieldCe6_1, FD.getTooltip("ce6_1"));
        FormUtils.setLabelText(fieldCe6_2, FD.getHeader("ce6_2")); FormUtils.setTooltip(fieldCe6_2, FD.getTooltip("ce6_2"));
        FormUtils.setLabelText(fieldCe6_3, FD.getHeader("ce6_3")); FormUtils.setTooltip(fieldCe6_3, FD.getTooltip("ce6_3"));
        FormUtils.setLabelText(fieldPc6_1, FD.getHeader("pc6_1")); FormUtils.setTooltip(fieldPc6_1, FD.getTooltip("pc6_1"));
        FormUtils.setLabelText(fieldPc6_2, FD.getHeader("pc6_2")); FormUtils.setTooltip(fieldPc6_2, FD.getTooltip("pc6_2"));
        FormUtils.setLabelText(fieldPc6_3, FD.getHeader("pc6_3")); FormUtils.setTooltip(fieldPc6_3, FD.getTooltip("pc6_3"));
        FormUtils.setLabelText(fieldPc6_4, FD.getHeader("pc6_4")); FormUtils.setTooltip(fieldPc6_4, FD.getTooltip("pc6_4"));
        FormUtils.setLabelText(fieldPc6_5, FD.getHeader("pc6_5")); FormUtils.setTooltip(fieldPc6_5, FD.getTooltip("pc6_5"));
        FormUtils.setLabelText(fieldPc6_6, FD.getHeader("pc6_6")); FormUtils.setTooltip(fieldPc6_6, FD.getTooltip("pc6_6"));
        // Ενότητα 7: Επιδεικνύει ...
        FormUtils.setLabelText(fieldCe7_1, FD.getHeader("ce7_1")); FormUtils.setTooltip(fieldCe7_1, FD.getTooltip("ce7_1"));
        FormUtils.setLabelText(fieldCe7_2, FD.getHeader("ce7_2")); FormUtils.setTooltip(fieldCe7_2, FD.getTooltip("ce7_2"));
        FormUtils.setLabelText(fieldCe7_3, FD.getHeader("ce7_3")); FormUtils.setTooltip(fieldCe7_3, FD.getTooltip("ce7_3"));
        FormUtils.setLabelText(fieldCe7_4, FD.getHeader("ce7_4")); FormUtils.setTooltip(fieldCe7_4, FD.getTooltip("ce7_4"));
        FormUtils.setLabelText(fieldCe7_5, FD.getHeader("ce7_5")); FormUtils.setTooltip(fieldCe7_5, FD.getTooltip("ce7_5"));
        FormUtils.setLabelText(fieldPc7_1, FD.getHeader("pc7_1")); FormUtils.setTooltip(fieldPc7_1, FD.getTooltip("pc7_1"));
        FormUtils.setLabelText(fieldPc7_2, FD.getHeader("pc7_2")); FormUtils.setTooltip(fieldPc7_2, FD.getTooltip("pc7_2"));
        FormUtils.setLabelText(fieldPc7_3, FD.getHeader("pc7_3")); FormUtils.setTooltip(fieldPc7_3, FD.getTooltip("pc7_3"));
        FormUtils.setLabelText(fieldPc7_4, FD.getHeader("pc7_4")); FormUtils.setTooltip(fieldPc7_4, FD.getTooltip("pc7_4"));
        FormUtils.setLabelText(fieldPc7_5, FD.getHeader("pc7_5")); FormUtils.setTooltip(fieldPc7_5, FD.getTooltip("pc7_5"));
        FormUtils.setLabelText(fieldPc7_6, FD.getHeader("pc7_6")); FormUtils.setTooltip(fieldPc7_6, FD.getTooltip("pc7_6"));
        FormUtils.setLabelText(fieldPc7_7, FD.getHeader("pc7_7")); FormUtils.setTooltip(fieldPc7_7, FD.getTooltip("pc7_7"));
        // Ενότητα 8: Χρησιμοποιεί ...
        FormUtils.setLabelText(fieldCe8_1, FD.getHeader("ce8_1")); FormUtils.setTooltip(fieldCe8_1, FD.getTooltip("ce8_1"));
        FormUtils.setLabelText(fieldCe8_2, FD.getHeader("ce8_2")); FormUtils.setTooltip(fieldCe8_2, FD.getTooltip("ce8_2"));
        FormUtils.setLabelText(fieldCe8_3, FD.getHeader("ce8_3")); FormUtils.setTooltip(fieldCe8_3, FD.getTooltip("ce8_3"));
        FormUtils.setLabelText(fieldCe8_4, FD.getHeader("ce8_4")); FormUtils.setTooltip(fieldCe8_4, FD.getTooltip("ce8_4"));
        FormUtils.setLabelText(fieldCe8_5, FD.getHeader("ce8_5")); FormUtils.setTooltip(fieldCe8_5, FD.getTooltip("ce8_5"));
        FormUtils.setLabelText(fieldPc8_1, FD.getHeader("pc8_1")); FormUtils.setTooltip(fieldPc8_1, FD.getTooltip("pc8_1"));
        FormUtils.setLabelText(fieldPc8_2, FD.getHeader("pc8_2")); FormUtils.setTooltip(fieldPc8_2, FD.getTooltip("pc8_2"));
        FormUtils.setLabelText(fieldPc8_3, FD.getHeader("pc8_3")); FormUtils.setTooltip(fieldPc8_3, FD.getTooltip("pc8_3"));
        FormUtils.setLabelText(fieldPc8_4, FD.getHeader("pc8_4")); FormUtils.setTooltip(fieldPc8_4, FD.getTooltip("pc8_4"));
        FormUtils.setLabelText(fieldPc8_5, FD.getHeader("pc8_5")); FormUtils.setTooltip(fieldPc8_5, FD.getTooltip("pc8_5"));
        // Ενότητα 9: Λειτουργεί ...
        FormUtils.setLabelText(fieldCe9_1, FD.getHeader("ce9_1")); FormUtils.setTooltip(fieldCe9_1, FD.getTooltip("ce9_1"));
        FormUtils.setLabelText(fieldCe9_2, FD.getHeader("ce9_2")); FormUtils.setTooltip(fieldCe9_2, FD.getTooltip("ce9_2"));
        FormUtils.setLabelText(fieldCe9_3, FD.getHeader("ce9_3")); FormUtils.setTooltip(fieldCe9_3, FD.getTooltip("ce9_3"));
        FormUtils.setLabelText(fieldCe9_4, FD.getHeader("ce9_4")); FormUtils.setTooltip(fieldCe9_4, FD.getTooltip("ce9_4"));
        FormUtils.setLabelText(fieldPc9_1, FD.getHeader("pc9_1")); FormUtils.setTooltip(fieldPc9_1, FD.getTooltip("pc9_1"));
        FormUtils.setLabelText(fieldPc9_2, FD.getHeader("pc9_2")); FormUtils.setTooltip(fieldPc9_2, FD.getTooltip("pc9_2"));
        FormUtils.setLabelText(fieldPc9_3, FD.getHeader("pc9_3")); FormUtils.setTooltip(fieldPc9_3, FD.getTooltip("pc9_3"));
        FormUtils.setLabelText(fieldPc9_4, FD.getHeader("pc9_4")); FormUtils.setTooltip(fieldPc9_4, FD.getTooltip("pc9_4"));
        FormUtils.setLabelText(fieldPc9_5, FD.getHeader("pc9_5")); FormUtils.setTooltip(fieldPc9_5, FD.getTooltip("pc9_5"));
        FormUtils.setLabelText(fieldPc9_6, FD.getHeader("pc9_6")); FormUtils.setTooltip(fieldPc9_6, FD.getTooltip("pc9_6"));
        FormUtils.setLabelText(fieldPc9_7, FD.getHeader("pc9_7")); FormUtils.setTooltip(fieldPc9_7, FD.getTooltip("pc9_7"));
        // Ενότητα 10: Επικοινωνεί ...
        FormUtils.setLabelText(fieldCe10_1, FD.getHeader("ce10_1")); FormUtils.setTooltip(fieldCe10_1, FD.getTooltip("ce10_1"));
        FormUtils.setLabelText(fieldCe10_2, FD.getHeader("ce10_2")); FormUtils.setTooltip(fieldCe10_2, FD.getTooltip("ce10_2"));
        FormUtils.setLabelText(fieldCe10_3, FD.getHeader("ce10_3")); FormUtils.setTooltip(fieldCe10_3, FD.getTooltip("ce10_3"));
        FormUtils.setLabelText(fieldCe10_4, FD.getHeader("ce10_4")); FormUtils.setTooltip(fieldCe10_4, FD.getTooltip("ce10_4"));
        FormUtils.setLabelText(fieldPc10_1, FD.getHeader("pc10_1")); FormUtils.setTooltip(fieldPc10_1, FD.getTooltip("pc10_1"));
        FormUtils.setLabelText(fieldPc10_2, FD.getHeader("pc10_2")); FormUtils.setTooltip(fieldPc10_2, FD.getTooltip("pc10_2"));
        FormUtils.setLabelText(fieldPc10_3, FD.getHeader("pc10_3")); FormUtils.setTooltip(fieldPc10_3, FD.getTooltip("pc10_3"));
        FormUtils.setLabelText(fieldPc10_4, FD.getHeader("pc10_4")); FormUtils.setTooltip(fieldPc10_4, FD.getTooltip("pc10_4"));
        FormUtils.setLabelText(fieldPc10_5, FD.getHeader("pc10_5")); FormUtils.setTooltip(fieldPc10_5, FD.getTooltip("pc10_5"));
        FormUtils.setLabelText(fieldPc10_6, FD.getHeader("pc10_6")); FormUtils.setTooltip(fieldPc10_6, FD.getTooltip("pc10_6"));
        // Last checkbox set up. The section labels that follow get fixed Greek tooltips that are
        // written in this code, not looked up in FIELDS_DATA.
        FormUtils.setLabelText(fieldPc10_7, FD.getHeader("pc10_7")); FormUtils.setTooltip(fieldPc10_7, FD.getTooltip("pc10_7"));

        // Τεκμηρίωση Αποτέλεσμα Αξιολόγησης
        // Ενότητα 1: Συνεργάζεται ...
        FormUtils.setTooltipGreek(label1, "Συνεργάζεται για την ανάπτυξη, την τροποποίηση και την ενοποίηση των συστημάτων, δικτύων και εξοπλισμού");
        // Ενότητα 2: Κατανοεί ...
        FormUtils.setTooltipGreek(label2, "Κατανοεί την τρέχουσα κατάσταση του συστήματος ATM και προβλέπει μελλοντικές εκδηλώσεις του");
        // Ενότητα 3: Διασφάλιση ...
        FormUtils.setTooltipGreek(label3, "Διασφάλιση της διαθεσιμότητας και της αξιοπιστίας των συστημάτων CNS/ATM και των δυνατοτήτων τους");
        // Ενότητα 4: Διαχειρίζεται ...
        FormUtils.setTooltipGreek(label4, "Διαχειρίζεται τον συντονισμό με τους επιχειρησιακούς φορείς και με άλλα ενδιαφερόμενα μέρη που επηρεάζονται");
        // Ενότητα 5: Εντοπίζει ...
        FormUtils.setTooltipGreek(label5, "Εντοπίζει και ανταποκρίνεται σε έκτακτες και ασυνήθεις καταστάσεις που σχετίζονται με τη λειτουργία συστημάτων ATC και/ή CNS/ATM και των δυνατοτήτων τους");
        // Ενότητα 6: Βρίσκει ...
        FormUtils.setTooltipGreek(label6, "Βρίσκει και εφαρμόζει λύσεις για κινδύνους που έχουν εντοπιστεί και συνδέονται");
        // Ενότητα 7: Επιδεικνύει ...
        FormUtils.setTooltipGreek(label7, "Επιδεικνύει προσωπικά χαρακτηριστικά που βελτιώνουν την απόδοση ου και διατηρεί ενεργή συμμετοχή στην προσωπική εκπαίδευση κα βελτίωσή του.");
        // Ενότητα 8: Χρησιμοποιεί ...
        FormUtils.setTooltipGreek(label8, "Χρησιμοποιεί τους διαθέσιμους πόρους για να ιεραρχεί και να εκτελεί τα καθήκοντά του κατά τρόπο αποτελεσματικό και έγκαιρο");
        // Ενότητα 9: Λειτουργεί ...
        FormUtils.setTooltipGreek(label9, "Λειτουργεί ως μέλος μιας ομάδας");
        // Ενότητα 10: Επικοινωνεί ...
        FormUtils.setTooltipGreek(label10, "Επικοινωνεί αποτελεσματικά σε όλες τις καταστάσεις");

        // Σχόλια/Παρατηρήσεις ()
        FormUtils.setTooltip(fieldNotes1, Assessment.FIELDS_DATA.getTooltip("notes1"));
        // The ten notes fields get only tooltips, under keys notes1 to notes10, in section order.
        FormUtils.setTooltip(fieldNotes2, Assessment.FIELDS_DATA.getTooltip("notes2"));
        FormUtils.setTooltip(fieldNotes3, Assessment.FIELDS_DATA.getTooltip("notes3"));
        FormUtils.setTooltip(fieldNotes4, Assessment.FIELDS_DATA.getTooltip("notes4"));
        FormUtils.setTooltip(fieldNotes5, Assessment.FIELDS_DATA.getTooltip("notes5"));
        FormUtils.setTooltip(fieldNotes6, Assessment.FIELDS_DATA.getTooltip("notes6"));
        FormUtils.setTooltip(fieldNotes7, Assessment.FIELDS_DATA.getTooltip("notes7"));
        FormUtils.setTooltip(fieldNotes8, Assessment.FIELDS_DATA.getTooltip("notes8"));
        FormUtils.setTooltip(fieldNotes9, Assessment.FIELDS_DATA.getTooltip("notes9"));
        FormUtils.setTooltip(fieldNotes10, Assessment.FIELDS_DATA.getTooltip("notes10"));
        // Τελικό αποτέλεσμα EUAMC ()
        FormUtils.setTooltip(fieldFinalResult, Assessment.FIELDS_DATA.getTooltip("finalResult"));
        // Σχόλια/Παρατηρήσεις ()
        FormUtils.setTooltip(fieldFinalResultNotes, Assessment.FIELDS_DATA.getTooltip("finalResultNotes"));
        // Ημερομηνία υπογραφής
        FormUtils.setTooltip(fieldAssesedSignatureDate, Assessment.FIELDS_DATA.getTooltip("assesedSignatureDate"));
        // Signature date controls get tooltips only. Their values are LocalDate objects in both
        // directions.
        FormUtils.setTooltip(fieldAssessor1SignatureDate, Assessment.FIELDS_DATA.getTooltip("assessor1SignatureDate"));
        FormUtils.setTooltip(fieldAssessor2SignatureDate, Assessment.FIELDS_DATA.getTooltip("assessor2SignatureDate"));
        FormUtils.setTooltip(fieldAssessor3SignatureDate, Assessment.FIELDS_DATA.getTooltip("assessor3SignatureDate"));


        // One-way bindings make each assessor label follow its text field as the user types. In
        // JavaFX a bound property cannot be set directly, and setting it throws, so any later
        // caption change must go through the field or unbind first.
        labelAssessor1.textProperty().bind(fieldAssessor1.textProperty());
        labelAssessor2.textProperty().bind(fieldAssessor2.textProperty());
        labelAssessor3.textProperty().bind(fieldAssessor3.textProperty());
        // Bindings.concat rebuilds the label from first name, one space and surname whenever
        // either field changes. With name X and surname Y the label shows "X Y", and if both are
        // blank only the space remains.
        labelAtsepAssesed.textProperty().bind(Bindings.concat(fieldName.textProperty(), " ", fieldSurname.textProperty()));

        // The print button gets an icon and an English tooltip, and the OK and Cancel texts below
        // are fixed English words rather than values from the resource bundle.
        FormUtils.setIcon(btnPrintAssessment, "print", 22.0);
        FormUtils.setTooltip(btnPrintAssessment, "Create PDF document");

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // Reads the editable entity names of the current session user from the ClientManager
        // singleton. The chained call requires a session user to exist when the form opens.
        List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
        dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);

        // The record is loaded last, after every listener and binding is in place, so the first
        // load behaves like any later call to refresh.
        refresh();
    }

    /**
     * Closes the window without calling updateItem. The server is not changed, and edits typed
     * into the form are lost. Edits that printing wrote into the record are dropped by fetching
     * the presenter's list again from the server. The window position is saved under the key
     * "Assessments.editor".
     */
    public void btnCancelClicked() {
        // Uses the same preference key as btnOkClicked, so both ways of closing save the window
        // under one entry.
        ApplicationStarter.saveStagePreferences((Stage)btnCancel.getScene().getWindow(), "Assessments.editor");
        btnCancel.getScene().getWindow().hide();
        // Reload only when printing wrote into an existing record. Example: the user edits notes1,
        // prints, then cancels. item now holds the new notes but the server does not, and
        // getTableData fetches the list again so the unsaved text does not stay on screen. Without
        // a print, this form has not written into item, so nothing needs fetching.
        if (printedUnsaved) {
            AssessmentsPresenter.getInstance().getTableData();
        }
    }

    /**
     * Reads the record to edit again and redraws the form from it. Both flags are reset first, so
     * a print done on a previous record does not count as unsaved for the new one. A null editor
     * item selects add mode, with a blank Assessment.
     */
    public void refresh() {
        isNew = false;
        printedUnsaved = false;
        // Whatever object getEditorItem returns is the one that updateItem will later change in
        // place.
        item = AssessmentsPresenter.getInstance().getEditorItem();
        if (item == null) {
            // The blank record exists only in this controller until btnOkClicked passes it to
            // addItem.
            item = new Assessment();
            isNew = true;
        }
        // Runs on both paths, so every control loaded there shows the current record rather than
        // the previous one.
        updateTextFields();
    }
    
    /**
     * Copies each stored value of item into its control, in the same section order as the
     * declarations. Values go through setValue, so the exclusive-choice listeners can react during
     * loading. If a stored record has both fieldAssessmentCategory and fieldAssessmentStream true,
     * setting the stream box second can clear the category box in the form, and the next
     * updateItem would then see that as a change.
     */
    private void updateTextFields() {
        // The id is shown but disabled on every load, so both new and existing records keep
        // whatever id item carries.
        fieldId.setValue(item.getId()); fieldId.setDisable(true);
        // Αξιολογούμενος/η
        // ΕΠΩΝΥΜΟ, ΟΝΟΜΑ, ΠΑΤΡΩΝΥΜΟ
        fieldSurname.setValue(item.getSurname());
        fieldName.setValue(item.getName());
        fieldFatherName.setValue(item.getFatherName());
        // HASP
        fieldHaspId.setValue(item.getHaspId());
        // ΑΤΣΕΠ ΥΠΟΨΗΦΙΟΥ
        fieldAtsepId.setValue(item.getAtsepId());
        // Αξιολογητής/τρια 1
        fieldAssessor1.setValue(item.getAssessor1());
        // Αξιολογητής/τρια 2
        fieldAssessor2.setValue(item.getAssessor2());
        // Αξιολογητής/τρια 3
        fieldAssessor3.setValue(item.getAssessor3());
        // ΑΤΣΕΠ Αξιολογητής/τρια 1
        fieldAtsepIdAssessor1.setValue(item.getAtsepIdAssessor1());
        // ΑΤΣΕΠ Αξιολογητής/τρια 2
        fieldAtsepIdAssessor2.setValue(item.getAtsepIdAssessor2());
        // ΑΤΣΕΠ Αξιολογητής/τρια 3
        fieldAtsepIdAssessor3.setValue(item.getAtsepIdAssessor3());
        // Ενιαία
        fieldAssessmentCategory.setValue(item.getAssessmentCategory());
        // Ροή
        fieldAssessmentStream.setValue(item.getAssessmentStream());
        // Κατηγορία
        fieldAssessmentTypeRating.setValue(item.getAssessmentTypeRating());
        // Ανώτερης τεχνικής κατάσταση ATC
        fieldTitle.setValue(item.getTitle());
        // Ενότητα 1: Συνεργάζεται ...
        fieldCe1_1.setValue(item.getCe1_1());
        // Each checkbox takes its Boolean straight from the matching getter. A null stored value
        // is passed on as null, and how it is shown is up to FieldBoolean.
        fieldCe1_2.setValue(item.getCe1_2());
        fieldCe1_3.setValue(item.getCe1_3());
        fieldCe1_4.setValue(item.getCe1_4());
        fieldCe1_5.setValue(item.getCe1_5());
        fieldCe1_6.setValue(item.getCe1_6());
        fieldCe1_7.setValue(item.getCe1_7());
        fieldCe1_8.setValue(item.getCe1_8());
        fieldPc1_1.setValue(item.getPc1_1());
        fieldPc1_2.setValue(item.getPc1_2());
        fieldPc1_3.setValue(item.getPc1_3());
        fieldPc1_4.setValue(item.getPc1_4());
        fieldPc1_5.setValue(item.getPc1_5());
        fieldPc1_6.setValue(item.getPc1_6());
        fieldPc1_7.setValue(item.getPc1_7());
        fieldPc1_8.setValue(item.getPc1_8());
        fieldPc1_9.setValue(item.getPc1_9());
        fieldPc1_10.setValue(item.getPc1_10());
        fieldPc1_11.setValue(item.getPc1_11());
        fieldPc1_12.setValue(item.getPc1_12());
        fieldPc1_13.setValue(item.getPc1_13());
        fieldPc1_14.setValue(item.getPc1_14());
        // If a control is compared in updateItem but not loaded here, it keeps the previous
        // record's value, and the next save sees a difference in a field the user never touched.
        fieldPc1_15.setValue(item.getPc1_15());
        // Σημειώσεις
        fieldNotes1.setValue(item.getNotes1());
        // Ενότητα 2: Κατανοεί ...
        fieldCe2_1.setValue(item.getCe2_1());
        // Section 2 is loaded in the same order as it is declared: five ce, nine pc, then notes2.
        fieldCe2_2.setValue(item.getCe2_2());
        fieldCe2_3.setValue(item.getCe2_3());
        fieldCe2_4.setValue(item.getCe2_4());
        fieldCe2_5.setValue(item.getCe2_5());
        fieldPc2_1.setValue(item.getPc2_1());
        fieldPc2_2.setValue(item.getPc2_2());
        fieldPc2_3.setValue(item.getPc2_3());
        fieldPc2_4.setValue(item.getPc2_4());
        fieldPc2_5.setValue(item.getPc2_5());
        fieldPc2_6.setValue(item.getPc2_6());
        fieldPc2_7.setValue(item.getPc2_7());
        fieldPc2_8.setValue(item.getPc2_8());
        // Last section 2 checkbox. The section's notes are loaded right after, before section 3
        // starts.
        fieldPc2_9.setValue(item.getPc2_9());
        // Σημειώσεις
        fieldNotes2.setValue(item.getNotes2());
        // Ενότητα 3: Διασφάλιση ...
        fieldCe3_1.setValue(item.getCe3_1());
        fieldCe3_2.setValue(item.getCe3_2());
        fieldCe3_3.setValue(item.getCe3_3());
        fieldPc3_1.setValue(item.getPc3_1());
        fieldPc3_2.setValue(item.getPc3_2());
        fieldPc3_3.setValue(item.getPc3_3());
        fieldPc3_4.setValue(item.getPc3_4());
        fieldPc3_5.setValue(item.getPc3_5());
        fieldPc3_6.setValue(item.getPc3_6());
        fieldPc3_7.setValue(item.getPc3_7());
        // Section 3 ends with pc3_8, and notes3 follows.
        fieldPc3_8.setValue(item.getPc3_8());
        // Σημειώσεις
        fieldNotes3.setValue(item.getNotes3());
        // Ενότητα 4: Διαχειρίζεται ...
        fieldCe4_1.setValue(item.getCe4_1());
        fieldCe4_2.setValue(item.getCe4_2());
        fieldCe4_3.setValue(item.getCe4_3());
        fieldCe4_4.setValue(item.getCe4_4());
        fieldPc4_1.setValue(item.getPc4_1());
        fieldPc4_2.setValue(item.getPc4_2());
        fieldPc4_3.setValue(item.getPc4_3());
        fieldPc4_4.setValue(item.getPc4_4());
        fieldPc4_5.setValue(item.getPc4_5());
        // Section 4 ends with pc4_6, and notes4 follows.
        fieldPc4_6.setValue(item.getPc4_6());
        // Σημειώσεις
        fieldNotes4.setValue(item.getNotes4());
        // Ενότητα 5: Εντοπίζει ...
        fieldCe5_1.setValue(item.getCe5_1());
        fieldCe5_2.setValue(item.getCe5_2());
        fieldCe5_3.setValue(item.getCe5_3());
        fieldCe5_4.setValue(item.getCe5_4());
        fieldPc5_1.setValue(item.getPc5_1());
        fieldPc5_2.setValue(item.getPc5_2());
        fieldPc5_3.setValue(item.getPc5_3());
        fieldPc5_4.setValue(item.getPc5_4());
        fieldPc5_5.setValue(item.getPc5_5());
        fieldPc5_6.setValue(item.getPc5_6());
        // Section 5 ends with pc5_7, and notes5 follows.
        fieldPc5_7.setValue(item.getPc5_7());
        // Σημειώσεις
        fieldNotes5.setValue(item.getNotes5());
        // Ενότητα 6: Βρίσκει ...
        fieldCe6_1.setValue(item.getCe6_1());
        fieldCe6_2.setValue(item.getCe6_2());
        fieldCe6_3.setValue(item.getCe6_3());
        fieldPc6_1.setValue(item.getPc6_1());
        fieldPc6_2.setValue(item.getPc6_2());
        fieldPc6_3.setValue(item.getPc6_3());
        fieldPc6_4.setValue(item.getPc6_4());
        fieldPc6_5.setValue(item.getPc6_5());
        // Section 6 ends with pc6_6, and notes6 follows.
        fieldPc6_6.setValue(item.getPc6_6());
        // Σημειώσεις
        fieldNotes6.setValue(item.getNotes6());
        // Ενότητα 7: Επιδεικνύει ...
        fieldCe7_1.setValue(item.getCe7_1());
        fieldCe7_2.setValue(item.getCe7_2());
        fieldCe7_3.setValue(item.getCe7_3());
        fieldCe7_4.setValue(item.getCe7_4());
        fieldCe7_5.setValue(item.getCe7_5());
        fieldPc7_1.setValue(item.getPc7_1());
        fieldPc7_2.setValue(item.getPc7_2());
        fieldPc7_3.setValue(item.getPc7_3());
        fieldPc7_4.setValue(item.getPc7_4());
        fieldPc7_5.setValue(item.getPc7_5());
        fieldPc7_6.setValue(item.getPc7_6());
        // Section 7 ends with pc7_7, and notes7 follows.
        fieldPc7_7.setValue(item.getPc7_7());
        // Σημειώσεις
        fieldNotes7.setValue(item.getNotes7());
        // Ενότητα 8: Χρησιμοποιεί ...
        fieldCe8_1.setValue(item.getCe8_1());
        fieldCe8_2.setValue(item.getCe8_2());
        fieldCe8_3.setValue(item.getCe8_3());
        fieldCe8_4.setValue(item.getCe8_4());
        fieldCe8_5.setValue(item.getCe8_5());
        fieldPc8_1.setValue(item.getPc8_1());
        fieldPc8_2.setValue(item.getPc8_2());
        fieldPc8_3.setValue(item.getPc8_3());
        fieldPc8_4.setValue(item.getPc8_4());
        // Section 8 ends with pc8_5, and notes8 follows.
        fieldPc8_5.setValue(item.getPc8_5());
        // Σημειώσεις
        fieldNotes8.setValue(item.getNotes8());
        // Ενότητα 9: Λειτουργεί ...
        fieldCe9_1.setValue(item.getCe9_1());
        fieldCe9_2.setValue(item.getCe9_2());
        fieldCe9_3.setValue(item.getCe9_3());
        fieldCe9_4.setValue(item.getCe9_4());
        fieldPc9_1.setValue(item.getPc9_1());
        fieldPc9_2.setValue(item.getPc9_2());
        fieldPc9_3.setValue(item.getPc9_3());
        fieldPc9_4.setValue(item.getPc9_4());
        fieldPc9_5.setValue(item.getPc9_5());
        fieldPc9_6.setValue(item.getPc9_6());
        // Section 9 ends with pc9_7, and notes9 follows.
        fieldPc9_7.setValue(item.getPc9_7());
        // Σημειώσεις
        fieldNotes9.setValue(item.getNotes9());
        // Ενότητα 10: Επικοινωνεί ...
        fieldCe10_1.setValue(item.getCe10_1());
        fieldCe10_2.setValue(item.getCe10_2());
        fieldCe10_3.setValue(item.getCe10_3());
        fieldCe10_4.setValue(item.getCe10_4());
        fieldPc10_1.setValue(item.getPc10_1());
        fieldPc10_2.setValue(item.getPc10_2());
        fieldPc10_3.setValue(item.getPc10_3());
        fieldPc10_4.setValue(item.getPc10_4());
        fieldPc10_5.setValue(item.getPc10_5());
        fieldPc10_6.setValue(item.getPc10_6());
        // Section 10 ends with pc10_7, and notes10 follows. After that, only the final result, its
        // notes and the four dates remain.
        fieldPc10_7.setValue(item.getPc10_7());
        // Σημειώσεις
        fieldNotes10.setValue(item.getNotes10());
        // Τελικό αποτέλεσμα EUAMC
        fieldFinalResult.setValue(item.getFinalResult());
        // Σχόλια/Παρατηρήσεις
        fieldFinalResultNotes.setValue(item.getFinalResultNotes());
        // Ημερομηνία υπογραφής
        fieldAssesedSignatureDate.setValue(item.getAssesedSignatureDate());
        // Dates are set as LocalDate values taken straight from item.
        fieldAssessor1SignatureDate.setValue(item.getAssessor1SignatureDate());
        fieldAssessor2SignatureDate.setValue(item.getAssessor2SignatureDate());
        fieldAssessor3SignatureDate.setValue(item.getAssessor3SignatureDate());
    }
    
    // --------------------
    //  Assessment Fields
    // --------------------
    public boolean updateItem() { 

        // Moves the form into item and returns true if validation passes. Otherwise it leaves item
        // untouched and returns false. It first reads every control into locals, then builds a new
        // Validator and registers rules either for every field (new record) or only for fields
        // whose value differs from item (existing record, which also sets modified). It runs
        // validate once, and on success writes all the values it read, changed or not, into item.
        // Since the values are read before any rule is applied, the values written are the same
        // ones that were compared.
        Integer id = fieldId.getValue();
        // Αξιολογούμενος/η
        // ΕΠΩΝΥΜΟ, ΟΝΟΜΑ, ΠΑΤΡΩΝΥΜΟ
        String surname = fieldSurname.getControlValue();
        // getControlValue is used for every editable field. Only the disabled id above is read
        // with getValue.
        String name = fieldName.getControlValue();
        String fatherName = fieldFatherName.getControlValue();
        // HASP
        Integer haspId = fieldHaspId.getControlValue();
        // ΑΤΣΕΠ ΥΠΟΨΗΦΙΟΥ
        String atsepId = fieldAtsepId.getControlValue();
        // Αξιολογητής/τρια 1
        String assessor1 = fieldAssessor1.getControlValue();
        // Αξιολογητής/τρια 2
        String assessor2 = fieldAssessor2.getControlValue();
        // Αξιολογητής/τρια 3
        String assessor3 = fieldAssessor3.getControlValue();
        // ΑΤΣΕΠ Αξιολογητής/τρια 1
        String atsepIdAssessor1 = fieldAtsepIdAssessor1.getControlValue();
        // ΑΤΣΕΠ Αξιολογητής/τρια 2
        String atsepIdAssessor2 = fieldAtsepIdAssessor2.getControlValue();
        // ΑΤΣΕΠ Αξιολογητής/τρια 3
        String atsepIdAssessor3 = fieldAtsepIdAssessor3.getControlValue();
        // Ενιαία
        Boolean assessmentCategory = fieldAssessmentCategory.getControlValue();
        // Ροή
        Boolean assessmentStream = fieldAssessmentStream.getControlValue();
        // Κατηγορία
        Boolean assessmentTypeRating = fieldAssessmentTypeRating.getControlValue();
        // Ανώτερης τεχνικής κατάσταση ATC
        String title = fieldTitle.getControlValue();
        // Ενότητα 1: Συνεργάζεται ...
        Boolean ce1_1 = fieldCe1_1.getControlValue();
        // Checkbox values are Boolean objects, not primitives, so they can be null and are
        // compared later with Objects.equals without unboxing.
        Boolean ce1_2 = fieldCe1_2.getControlValue();
        Boolean ce1_3 = fieldCe1_3.getControlValue();
        Boolean ce1_4 = fieldCe1_4.getControlValue();
        Boolean ce1_5 = fieldCe1_5.getControlValue();
        Boolean ce1_6 = fieldCe1_6.getControlValue();
        Boolean ce1_7 = fieldCe1_7.getControlValue();
        Boolean ce1_8 = fieldCe1_8.getControlValue();
        Boolean pc1_1 = fieldPc1_1.getControlValue();
        Boolean pc1_2 = fieldPc1_2.getControlValue();
        Boolean pc1_3 = fieldPc1_3.getControlValue();
        Boolean pc1_4 = fieldPc1_4.getControlValue();
        Boolean pc1_5 = fieldPc1_5.getControlValue();
        Boolean pc1_6 = fieldPc1_6.getControlValue();
        Boolean pc1_7 = fieldPc1_7.getControlValue();
        Boolean pc1_8 = fieldPc1_8.getControlValue();
        Boolean pc1_9 = fieldPc1_9.getControlValue();
        Boolean pc1_10 = fieldPc1_10.getControlValue();
        Boolean pc1_11 = fieldPc1_11.getControlValue();
        Boolean pc1_12 = fieldPc1_12.getControlValue();
        Boolean pc1_13 = fieldPc1_13.getControlValue();
        Boolean pc1_14 = fieldPc1_14.getControlValue();
        Boolean pc1_15 = fieldPc1_15.getControlValue();
        // Σημειώσεις
        String notes1 = fieldNotes1.getControlValue();
        // Ενότητα 2: Κατανοεί ...
        Boolean ce2_1 = fieldCe2_1.getControlValue();
        Boolean ce2_2 = fieldCe2_2.getControlValue();
        Boolean ce2_3 = fieldCe2_3.getControlValue();
        Boolean ce2_4 = fieldCe2_4.getControlValue();
        Boolean ce2_5 = fieldCe2_5.getControlValue();
        Boolean pc2_1 = fieldPc2_1.getControlValue();
        Boolean pc2_2 = fieldPc2_2.getControlValue();
        Boolean pc2_3 = fieldPc2_3.getControlValue();
        Boolean pc2_4 = fieldPc2_4.getControlValue();
        Boolean pc2_5 = fieldPc2_5.getControlValue();
        Boolean pc2_6 = fieldPc2_6.getControlValue();
        Boolean pc2_7 = fieldPc2_7.getControlValue();
        Boolean pc2_8 = fieldPc2_8.getControlValue();
        // Every control read here needs a matching comparison in the edit branch, or changes to
        // that control alone leave modified false and OK sends nothing.
        Boolean pc2_9 = fieldPc2_9.getControlValue();
        // Σημειώσεις
        String notes2 = fieldNotes2.getControlValue();
        // Ενότητα 3: Διασφάλιση ...
        Boolean ce3_1 = fieldCe3_1.getControlValue();
        Boolean ce3_2 = fieldCe3_2.getControlValue();
        Boolean ce3_3 = fieldCe3_3.getControlValue();
        Boolean pc3_1 = fieldPc3_1.getControlValue();
        Boolean pc3_2 = fieldPc3_2.getControlValue();
        Boolean pc3_3 = fieldPc3_3.getControlValue();
        Boolean pc3_4 = fieldPc3_4.getControlValue();
        Boolean pc3_5 = fieldPc3_5.getControlValue();
        Boolean pc3_6 = fieldPc3_6.getControlValue();
        Boolean pc3_7 = fieldPc3_7.getControlValue();
        Boolean pc3_8 = fieldPc3_8.getControlValue();
        // Σημειώσεις
        String notes3 = fieldNotes3.getControlValue();
        // Ενότητα 4: Διαχειρίζεται ...
        Boolean ce4_1 = fieldCe4_1.getControlValue();
        Boolean ce4_2 = fieldCe4_2.getControlValue();
        Boolean ce4_3 = fieldCe4_3.getControlValue();
        Boolean ce4_4 = fieldCe4_4.getControlValue();
        Boolean pc4_1 = fieldPc4_1.getControlValue();
        Boolean pc4_2 = fieldPc4_2.getControlValue();
        Boolean pc4_3 = fieldPc4_3.getControlValue();
        Boolean pc4_4 = fieldPc4_4.getControlValue();
        Boolean pc4_5 = fieldPc4_5.getControlValue();
        Boolean pc4_6 = fieldPc4_6.getControlValue();
        // Σημειώσεις
        String notes4 = fieldNotes4.getControlValue();
        // Ενότητα 5: Εντοπίζει ...
        Boolean ce5_1 = fieldCe5_1.getControlValue();
        Boolean ce5_2 = fieldCe5_2.getControlValue();
        Boolean ce5_3 = fieldCe5_3.getControlValue();
        Boolean ce5_4 = fieldCe5_4.getControlValue();
        Boolean pc5_1 = fieldPc5_1.getControlValue();
        Boolean pc5_2 = fieldPc5_2.getControlValue();
        Boolean pc5_3 = fieldPc5_3.getControlValue();
        Boolean pc5_4 = fieldPc5_4.getControlValue();
        Boolean pc5_5 = fieldPc5_5.getControlValue();
        Boolean pc5_6 = fieldPc5_6.getControlValue();
        Boolean pc5_7 = fieldPc5_7.getControlValue();
        // Σημειώσεις
        String notes5 = fieldNotes5.getControlValue();
        // Ενότητα 6: Βρίσκει ...
        Boolean ce6_1 = fieldCe6_1.getControlValue();
        Boolean ce6_2 = fieldCe6_2.getControlValue();
        Boolean ce6_3 = fieldCe6_3.getControlValue();
        Boolean pc6_1 = fieldPc6_1.getControlValue();
        Boolean pc6_2 = fieldPc6_2.getControlValue();
        Boolean pc6_3 = fieldPc6_3.getControlValue();
        Boolean pc6_4 = fieldPc6_4.getControlValue();
        Boolean pc6_5 = fieldPc6_5.getControlValue();
        Boolean pc6_6 = fieldPc6_6.getControlValue();
        // Σημειώσεις
        String notes6 = fieldNotes6.getControlValue();
        // Ενότητα 7: Επιδεικνύει ...
        Boolean ce7_1 = fieldCe7_1.getControlValue();
        Boolean ce7_2 = fieldCe7_2.getControlValue();
        Boolean ce7_3 = fieldCe7_3.getControlValue();
        Boolean ce7_4 = fieldCe7_4.getControlValue();
        Boolean ce7_5 = fieldCe7_5.getControlValue();
        Boolean pc7_1 = fieldPc7_1.getControlValue();
        Boolean pc7_2 = fieldPc7_2.getControlValue();
        Boolean pc7_3 = fieldPc7_3.getControlValue();
        Boolean pc7_4 = fieldPc7_4.getControlValue();
        Boolean pc7_5 = fieldPc7_5.getControlValue();
        Boolean pc7_6 = fieldPc7_6.getControlValue();
        Boolean pc7_7 = fieldPc7_7.getControlValue();
        // Σημειώσεις
        String notes7 = fieldNotes7.getControlValue();
        // Ενότητα 8: Χρησιμοποιεί ...
        Boolean ce8_1 = fieldCe8_1.getControlValue();
        Boolean ce8_2 = fieldCe8_2.getControlValue();
        Boolean ce8_3 = fieldCe8_3.getControlValue();
        Boolean ce8_4 = fieldCe8_4.getControlValue();
        Boolean ce8_5 = fieldCe8_5.getControlValue();
        Boolean pc8_1 = fieldPc8_1.getControlValue();
        Boolean pc8_2 = fieldPc8_2.getControlValue();
        Boolean pc8_3 = fieldPc8_3.getControlValue();
        Boolean pc8_4 = fieldPc8_4.getControlValue();
        Boolean pc8_5 = fieldPc8_5.getControlValue();
        // Σημειώσεις
        String notes8 = fieldNotes8.getControlValue();
        // Ενότητα 9: Λειτουργεί ...
        Boolean ce9_1 = fieldCe9_1.getControlValue();
        Boolean ce9_2 = fieldCe9_2.getControlValue();
        Boolean ce9_3 = fieldCe9_3.getControlValue();
        Boolean ce9_4 = fieldCe9_4.getControlValue();
        Boolean pc9_1 = fieldPc9_1.getControlValue();
        Boolean pc9_2 = fieldPc9_2.getControlValue();
        Boolean pc9_3 = fieldPc9_3.getControlValue();
        Boolean pc9_4 = fieldPc9_4.getControlValue();
        Boolean pc9_5 = fieldPc9_5.getControlValue();
        Boolean pc9_6 = fieldPc9_6.getControlValue();
        Boolean pc9_7 = fieldPc9_7.getControlValue();
        // Σημειώσεις
        String notes9 = fieldNotes9.getControlValue();
        // Ενότητα 10: Επικοινωνεί ...
        Boolean ce10_1 = fieldCe10_1.getControlValue();
        Boolean ce10_2 = fieldCe10_2.getControlValue();
        Boolean ce10_3 = fieldCe10_3.getControlValue();
        Boolean ce10_4 = fieldCe10_4.getControlValue();
        Boolean pc10_1 = fieldPc10_1.getControlValue();
        Boolean pc10_2 = fieldPc10_2.getControlValue();
        Boolean pc10_3 = fieldPc10_3.getControlValue();
        Boolean pc10_4 = fieldPc10_4.getControlValue();
        Boolean pc10_5 = fieldPc10_5.getControlValue();
        Boolean pc10_6 = fieldPc10_6.getControlValue();
        Boolean pc10_7 = fieldPc10_7.getControlValue();
        // Σημειώσεις
        String notes10 = fieldNotes10.getControlValue();
        // Τελικό αποτέλεσμα EUAMC
        Boolean finalResult = fieldFinalResult.getControlValue();
        // Σχόλια/Παρατηρήσεις
        String finalResultNotes = fieldFinalResultNotes.getControlValue();
        // Ημερομηνία υπογραφής
        LocalDate assesedSignatureDate = fieldAssesedSignatureDate.getControlValue();
        // Dates are read as LocalDate, ready for the equality checks below.
        LocalDate assessor1SignatureDate = fieldAssessor1SignatureDate.getControlValue();
        LocalDate assessor2SignatureDate = fieldAssessor2SignatureDate.getControlValue();
        LocalDate assessor3SignatureDate = fieldAssessor3SignatureDate.getControlValue();
        
        
        // A new Validator on every call: a rule registered during an earlier attempt, for example
        // for a field the user has since changed back, is not checked again.
        validator = new Validator();
        // uniqueLists is attached before any field rules are registered on the new validator.
        validator.setUniqueLists(uniqueLists);
        // Same object as Assessment.FIELDS_DATA. getFieldData takes the same keys that initialize
        // used for headers and tooltips.
        FieldsData fieldsData = Assessment.FIELDS_DATA;
        
        // Reset before any comparison, so modified describes only this call. For a new record it
        // stays false throughout, which is why btnOkClicked checks isNew before looking at
        // modified.
        modified = false;

        // Add mode registers the rules of every field, whether or not the user touched it, so each
        // rule in FIELDS_DATA can reject the blank starting values. The edit branch registers
        // rules only for changed fields.
        if (isNew) {
            // Αξιολογούμενος/η
            // ΕΠΩΝΥΜΟ, ΟΝΟΜΑ, ΠΑΤΡΩΝΥΜΟ
            fieldsData.getFieldData("surname").applyValidationRules(validator, fieldSurname);
            fieldsData.getFieldData("name").applyValidationRules(validator, fieldName);
            fieldsData.getFieldData("fatherName").applyValidationRules(validator, fieldFatherName);
            // HASP
            fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
            // ΑΤΣΕΠ ΥΠΟΨΗΦΙΟΥ
            fieldsData.getFieldData("atsepId").applyValidationRules(validator, fieldAtsepId);
            // Αξιολογητής/τρια 1
            fieldsData.getFieldData("assessor1").applyValidationRules(validator, fieldAssessor1);
            // Αξιολογητής/τρια 2
            fieldsData.getFieldData("assessor2").applyValidationRules(validator, fieldAssessor2);
            // Αξιολογητής/τρια 3
            fieldsData.getFieldData("assessor3").applyValidationRules(validator, fieldAssessor3);
            // ΑΤΣΕΠ Αξιολογητής/τρια 1
            fieldsData.getFieldData("atsepIdAssessor1").applyValidationRules(validator, fieldAtsepIdAssessor1);
            // ΑΤΣΕΠ Αξιολογητής/τρια 2
            fieldsData.getFieldData("atsepIdAssessor2").applyValidationRules(validator, fieldAtsepIdAssessor2);
            // ΑΤΣΕΠ Αξιολογητής/τρια 3
            fieldsData.getFieldData("atsepIdAssessor3").applyValidationRules(validator, fieldAtsepIdAssessor3);
            // Ενιαία
            fieldsData.getFieldData("assessmentCategory").applyValidationRules(validator, fieldAssessmentCategory);
            // Ροή
            fieldsData.getFieldData("assessmentStream").applyValidationRules(validator, fieldAssessmentStream);
            // Κατηγορία
            fieldsData.getFieldData("assessmentTypeRating").applyValidationRules(validator, fieldAssessmentTypeRating);
            // Ανώτερης τεχνικής κατάσταση ATC
            fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
            // Ενότητα 1: Συνεργάζεται ...
            fieldsData.getFieldData("ce1_1").applyValidationRules(validator, fieldCe1_1);
            fieldsData.getFieldData("ce1_2").applyValidationRules(validator, fieldCe1_2);
            fieldsData.getFieldData("ce1_3").applyValidationRules(validator, fieldCe1_3);
            fieldsData.getFieldData("ce1_4").applyValidationRules(validator, fieldCe1_4);
            fieldsData.getFieldData("ce1_5").applyValidationRules(validator, fieldCe1_5);
            fieldsData.getFieldData("ce1_6").applyValidationRules(validator, fieldCe1_6);
            fieldsData.getFieldData("ce1_7").applyValidationRules(validator, fieldCe1_7);
            fieldsData.getFieldData("ce1_8").applyValidationRules(validator, fieldCe1_8);
            fieldsData.getFieldData("pc1_1").applyValidationRules(validator, fieldPc1_1);
            fieldsData.getFieldData("pc1_2").applyValidationRules(validator, fieldPc1_2);
            fieldsData.getFieldData("pc1_3").applyValidationRules(validator, fieldPc1_3);
            fieldsData.getFieldData("pc1_4").applyValidationRules(validator, fieldPc1_4);
            fieldsData.getFieldData("pc1_5").applyValidationRules(validator, fieldPc1_5);
            fieldsData.getFieldData("pc1_6").applyValidationRules(validator, fieldPc1_6);
            fieldsData.getFieldData("pc1_7").applyValidationRules(validator, fieldPc1_7);
            fieldsData.getFieldData("pc1_8").applyValidationRules(validator, fieldPc1_8);
            fieldsData.getFieldData("pc1_9").applyValidationRules(validator, fieldPc1_9);
            fieldsData.getFieldData("pc1_10").applyValidationRules(validator, fieldPc1_10);
            fieldsData.getFieldData("pc1_11").applyValidationRules(validator, fieldPc1_11);
            fieldsData.getFieldData("pc1_12").applyValidationRules(validator, fieldPc1_12);
            fieldsData.getFieldData("pc1_13").applyValidationRules(validator, fieldPc1_13);
            fieldsData.getFieldData("pc1_14").applyValidationRules(validator, fieldPc1_14);
            fieldsData.getFieldData("pc1_15").applyValidationRules(validator, fieldPc1_15);
            // Section notes are validated right after that section's checkboxes, in the same order
            // as on the form.
            fieldsData.getFieldData("notes1").applyValidationRules(validator, fieldNotes1);
            // Ενότητα 2: Κατανοεί ...
            fieldsData.getFieldData("ce2_1").applyValidationRules(validator, fieldCe2_1);
            fieldsData.getFieldData("ce2_2").applyValidationRules(validator, fieldCe2_2);
            fieldsData.getFieldData("ce2_3").applyValidationRules(validator, fieldCe2_3);
            fieldsData.getFieldData("ce2_4").applyValidationRules(validator, fieldCe2_4);
            fieldsData.getFieldData("ce2_5").applyValidationRules(validator, fieldCe2_5);
            fieldsData.getFieldData("pc2_1").applyValidationRules(validator, fieldPc2_1);
            fieldsData.getFieldData("pc2_2").applyValidationRules(validator, fieldPc2_2);
            fieldsData.getFieldData("pc2_3").applyValidationRules(validator, fieldPc2_3);
            fieldsData.getFieldData("pc2_4").applyValidationRules(validator, fieldPc2_4);
            fieldsData.getFieldData("pc2_5").applyValidationRules(validator, fieldPc2_5);
            fieldsData.getFieldData("pc2_6").applyValidationRules(validator, fieldPc2_6);
            fieldsData.getFieldData("pc2_7").applyValidationRules(validator, fieldPc2_7);
            fieldsData.getFieldData("pc2_8").applyValidationRules(validator, fieldPc2_8);
            fieldsData.getFieldData("pc2_9").applyValidationRules(validator, fieldPc2_9);
            fieldsData.getFieldData("notes2").applyValidationRules(validator, fieldNotes2);
            // Ενότητα 3: Διασφάλιση ...
            fieldsData.getFieldData("ce3_1").applyValidationRules(validator, fieldCe3_1);
            fieldsData.getFieldData("ce3_2").applyValidationRules(validator, fieldCe3_2);
            fieldsData.getFieldData("ce3_3").applyValidationRules(validator, fieldCe3_3);
            fieldsData.getFieldData("pc3_1").applyValidationRules(validator, fieldPc3_1);
            fieldsData.getFieldData("pc3_2").applyValidationRules(validator, fieldPc3_2);
            fieldsData.getFieldData("pc3_3").applyValidationRules(validator, fieldPc3_3);
            fieldsData.getFieldData("pc3_4").applyValidationRules(validator, fieldPc3_4);
            fieldsData.getFieldData("pc3_5").applyValidationRules(validator, fieldPc3_5);
            fieldsData.getFieldData("pc3_6").applyValidationRules(validator, fieldPc3_6);
            fieldsData.getFieldData("pc3_7").applyValidationRules(validator, fieldPc3_7);
            fieldsData.getFieldData("pc3_8").applyValidationRules(validator, fieldPc3_8);
            fieldsData.getFieldData("notes3").applyValidationRules(validator, fieldNotes3);
            // Ενότητα 4: Διαχειρίζεται ...
            fieldsData.getFieldData("ce4_1").applyValidationRules(validator, fieldCe4_1);
            fieldsData.getFieldData("ce4_2").applyValidationRules(validator, fieldCe4_2);
            fieldsData.getFieldData("ce4_3").applyValidationRules(validator, fieldCe4_3);
            fieldsData.getFieldData("ce4_4").applyValidationRules(validator, fieldCe4_4);
            fieldsData.getFieldData("pc4_1").applyValidationRules(validator, fieldPc4_1);
            fieldsData.getFieldData("pc4_2").applyValidationRules(validator, fieldPc4_2);
            fieldsData.getFieldData("pc4_3").applyValidationRules(validator, fieldPc4_3);
            fieldsData.getFieldData("pc4_4").applyValidationRules(validator, fieldPc4_4);
            fieldsData.getFieldData("pc4_5").applyValidationRules(validator, fieldPc4_5);
            fieldsData.getFieldData("pc4_6").applyValidationRules(validator, fieldPc4_6);
            fieldsData.getFieldData("notes4").applyValidationRules(validator, fieldNotes4);
            // Ενότητα 5: Εντοπίζει ...
            fieldsData.getFieldData("ce5_1").applyValidationRules(validator, fieldCe5_1);
            fieldsData.getFieldData("ce5_2").applyValidationRules(validator, fieldCe5_2);
            fieldsData.getFieldData("ce5_3").applyValidationRules(validator, fieldCe5_3);
            fieldsData.getFieldData("ce5_4").applyValidationRules(validator, fieldCe5_4);
            fieldsData.getFieldData("pc5_1").applyValidationRules(validator, fieldPc5_1);
            fieldsData.getFieldData("pc5_2").applyValidationRules(validator, fieldPc5_2);
            fieldsData.getFieldData("pc5_3").applyValidationRules(validator, fieldPc5_3);
            fieldsData.getFieldData("pc5_4").applyValidationRules(validator, fieldPc5_4);
            fieldsData.getFieldData("pc5_5").applyValidationRules(validator, fieldPc5_5);
            fieldsData.getFieldData("pc5_6").applyValidationRules(validator, fieldPc5_6);
            fieldsData.getFieldData("pc5_7").applyValidationRules(validator, fieldPc5_7);
            fieldsData.getFieldData("notes5").applyValidationRules(validator, fieldNotes5);
            // Ενότητα 6: Βρίσκει ...
            fieldsData.getFieldData("ce6_1").applyValidationRules(validator, fieldCe6_1);
            fieldsData.getFieldData("ce6_2").applyValidationRules(validator, fieldCe6_2);
            fieldsData.getFieldData("ce6_3").applyValidationRules(validator, fieldCe6_3);
            fieldsData.getFieldData("pc6_1").applyValidationRules(validator, fieldPc6_1);
            fieldsData.getFieldData("pc6_2").applyValidationRules(validator, fieldPc6_2);
            fieldsData.getFieldData("pc6_3").applyValidationRules(validator, fieldPc6_3);
            fieldsData.getFieldData("pc6_4").applyValidationRules(validator, fieldPc6_4);
            fieldsData.getFieldData("pc6_5").applyValidationRules(validator, fieldPc6_5);
            fieldsData.getFieldData("pc6_6").applyValidationRules(validator, fieldPc6_6);
            fieldsData.getFieldData("notes6").applyValidationRules(validator, fieldNotes6);
            // Ενότητα 7: Επιδεικνύει ...
            fieldsData.getFieldData("ce7_1").applyValidationRules(validator, fieldCe7_1);
            fieldsData.getFieldData("ce7_2").applyValidationRules(validator, fieldCe7_2);
            fieldsData.getFieldData("ce7_3").applyValidationRules(validator, fieldCe7_3);
            fieldsData.getFieldData("ce7_4").applyValidationRules(validator, fieldCe7_4);
            fieldsData.getFieldData("ce7_5").applyValidationRules(validator, fieldCe7_5);
            fieldsData.getFieldData("pc7_1").applyValidationRules(validator, fieldPc7_1);
            fieldsData.getFieldData("pc7_2").applyValidationRules(validator, fieldPc7_2);
            fieldsData.getFieldData("pc7_3").applyValidationRules(validator, fieldPc7_3);
            fieldsData.getFieldData("pc7_4").applyValidationRules(validator, fieldPc7_4);
            fieldsData.getFieldData("pc7_5").applyValidationRules(validator, fieldPc7_5);
            fieldsData.getFieldData("pc7_6").applyValidationRules(validator, fieldPc7_6);
            fieldsData.getFieldData("pc7_7").applyValidationRules(validator, fieldPc7_7);
            fieldsData.getFieldData("notes7").applyValidationRules(validator, fieldNotes7);
            // Ενότητα 8: Χρησιμοποιεί ...
            fieldsData.getFieldData("ce8_1").applyValidationRules(validator, fieldCe8_1);
            fieldsData.getFieldData("ce8_2").applyValidationRules(validator, fieldCe8_2);
            fieldsData.getFieldData("ce8_3").applyValidationRules(validator, fieldCe8_3);
            fieldsData.getFieldData("ce8_4").applyValidationRules(validator, fieldCe8_4);
            fieldsData.getFieldData("ce8_5").applyValidationRules(validator, fieldCe8_5);
            fieldsData.getFieldData("pc8_1").applyValidationRules(validator, fieldPc8_1);
            fieldsData.getFieldData("pc8_2").applyValidationRules(validator, fieldPc8_2);
            fieldsData.getFieldData("pc8_3").applyValidationRules(validator, fieldPc8_3);
            fieldsData.getFieldData("pc8_4").applyValidationRules(validator, fieldPc8_4);
            fieldsData.getFieldData("pc8_5").applyValidationRules(validator, fieldPc8_5);
            fieldsData.getFieldData("notes8").applyValidationRules(validator, fieldNotes8);
            // Ενότητα 9: Λειτουργεί ...
            fieldsData.getFieldData("ce9_1").applyValidationRules(validator, fieldCe9_1);
            fieldsData.getFieldData("ce9_2").applyValidationRules(validator, fieldCe9_2);
            fieldsData.getFieldData("ce9_3").applyValidationRules(validator, fieldCe9_3);
            fieldsData.getFieldData("ce9_4").applyValidationRules(validator, fieldCe9_4);
            fieldsData.getFieldData("pc9_1").applyValidationRules(validator, fieldPc9_1);
            fieldsData.getFieldData("pc9_2").applyValidationRules(validator, fieldPc9_2);
            fieldsData.getFieldData("pc9_3").applyValidationRules(validator, fieldPc9_3);
            fieldsData.getFieldData("pc9_4").applyValidationRules(validator, fieldPc9_4);
            fieldsData.getFieldData("pc9_5").applyValidationRules(validator, fieldPc9_5);
            fieldsData.getFieldData("pc9_6").applyValidationRules(validator, fieldPc9_6);
            fieldsData.getFieldData("pc9_7").applyValidationRules(validator, fieldPc9_7);
            fieldsData.getFieldData("notes9").applyValidationRules(validator, fieldNotes9);
            // Ενότητα 10: Επικοινωνεί ...
            fieldsData.getFieldData("ce10_1").applyValidationRules(validator, fieldCe10_1);
            fieldsData.getFieldData("ce10_2").applyValidationRules(validator, fieldCe10_2);
            fieldsData.getFieldData("ce10_3").applyValidationRules(validator, fieldCe10_3);
            fieldsData.getFieldData("ce10_4").applyValidationRules(validator, fieldCe10_4);
            fieldsData.getFieldData("pc10_1").applyValidationRules(validator, fieldPc10_1);
            fieldsData.getFieldData("pc10_2").applyValidationRules(validator, fieldPc10_2);
            fieldsData.getFieldData("pc10_3").applyValidationRules(validator, fieldPc10_3);
            fieldsData.getFieldData("pc10_4").applyValidationRules(validator, fieldPc10_4);
            fieldsData.getFieldData("pc10_5").applyValidationRules(validator, fieldPc10_5);
            fieldsData.getFieldData("pc10_6").applyValidationRules(validator, fieldPc10_6);
            fieldsData.getFieldData("pc10_7").applyValidationRules(validator, fieldPc10_7);
            fieldsData.getFieldData("notes10").applyValidationRules(validator, fieldNotes10);
            // Τελικό αποτέλεσμα EUAMC
            fieldsData.getFieldData("finalResult").applyValidationRules(validator, fieldFinalResult);
            // Σχόλια/Παρατηρήσεις
            fieldsData.getFieldData("finalResultNotes").applyValidationRules(validator, fieldFinalResultNotes);
            // Ημερομηνία υπογραφής
            fieldsData.getFieldData("assesedSignatureDate").applyValidationRules(validator, fieldAssesedSignatureDate);
            // Every signature date is validated in add mode, including assessor dates for
            // assessors left blank.
            fieldsData.getFieldData("assessor1SignatureDate").applyValidationRules(validator, fieldAssessor1SignatureDate);
            fieldsData.getFieldData("assessor2SignatureDate").applyValidationRules(validator, fieldAssessor2SignatureDate);
            fieldsData.getFieldData("assessor3SignatureDate").applyValidationRules(validator, fieldAssessor3SignatureDate);
        } else { // isNew                
            // Αξιολογούμενος/η
            // ΕΠΩΝΥΜΟ, ΟΝΟΜΑ, ΠΑΤΡΩΝΥΜΟ
            if (!Objects.equals(surname, item.getSurname())) {
                // Edit mode: a field's rules are registered only if its value differs from the
                // stored one, and each difference sets modified. Objects.equals treats two nulls
                // as equal and null against a value as different, so a stored null surname with a
                // non-null control value counts as a change. An unchanged field is not validated
                // again, even if its stored value would fail the current rules.
                fieldsData.getFieldData("surname").applyValidationRules(validator, fieldSurname); modified |= true;
            }
            // modified |= true has the same effect as assigning true, and once set it stays true
            // for the rest of this call.
            if (!Objects.equals(name, item.getName())) {
                fieldsData.getFieldData("name").applyValidationRules(validator, fieldName); modified |= true;
            }
            if (!Objects.equals(fatherName, item.getFatherName())) {
                fieldsData.getFieldData("fatherName").applyValidationRules(validator, fieldFatherName); modified |= true;
            }
            // HASP
            if (!Objects.equals(haspId, item.getHaspId())) {
                // Integer.equals compares by value, so the same HASP number counts as unchanged
                // even when the control and item hold different Integer objects.
                fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId); modified |= true;
            }
            // ΑΤΣΕΠ ΥΠΟΨΗΦΙΟΥ
            if (!Objects.equals(atsepId, item.getAtsepId())) {
                // String comparison is exact, so a change in letter case or spacing counts as a
                // change.
                fieldsData.getFieldData("atsepId").applyValidationRules(validator, fieldAtsepId); modified |= true;
            }
            // Αξιολογητής/τρια 1
            if (!Objects.equals(assessor1, item.getAssessor1())) {
                fieldsData.getFieldData("assessor1").applyValidationRules(validator, fieldAssessor1); modified |= true;
            }
            // Αξιολογητής/τρια 2
            if (!Objects.equals(assessor2, item.getAssessor2())) {
                fieldsData.getFieldData("assessor2").applyValidationRules(validator, fieldAssessor2); modified |= true;
            }
            // Αξιολογητής/τρια 3
            if (!Objects.equals(assessor3, item.getAssessor3())) {
                fieldsData.getFieldData("assessor3").applyValidationRules(validator, fieldAssessor3); modified |= true;
            }
            // ΑΤΣΕΠ Αξιολογητής/τρια 1
            if (!Objects.equals(atsepIdAssessor1, item.getAtsepIdAssessor1())) {
                fieldsData.getFieldData("atsepIdAssessor1").applyValidationRules(validator, fieldAtsepIdAssessor1); modified |= true;
            }
            // ΑΤΣΕΠ Αξιολογητής/τρια 2
            if (!Objects.equals(atsepIdAssessor2, item.getAtsepIdAssessor2())) {
                fieldsData.getFieldData("atsepIdAssessor2").applyValidationRules(validator, fieldAtsepIdAssessor2); modified |= true;
            }
            // ΑΤΣΕΠ Αξιολογητής/τρια 3
            if (!Objects.equals(atsepIdAssessor3, item.getAtsepIdAssessor3())) {
                fieldsData.getFieldData("atsepIdAssessor3").applyValidationRules(validator, fieldAtsepIdAssessor3); modified |= true;
            }
            // Ενιαία
            if (!Objects.equals(assessmentCategory, item.getAssessmentCategory())) {
                // The three kind flags are compared one by one. Switching from category to stream
                // gives two differences (category true to false, stream false to true), and
                // modified ends up true either way.
                fieldsData.getFieldData("assessmentCategory").applyValidationRules(validator, fieldAssessmentCategory); modified |= true;
            }
            // Ροή
            if (!Objects.equals(assessmentStream, item.getAssessmentStream())) {
                fieldsData.getFieldData("assessmentStream").applyValidationRules(validator, fieldAssessmentStream); modified |= true;
            }
            // Κατηγορία
            if (!Objects.equals(assessmentTypeRating, item.getAssessmentTypeRating())) {
                fieldsData.getFieldData("assessmentTypeRating").applyValidationRules(validator, fieldAssessmentTypeRating); modified |= true;
            }
            // Ανώτερης τεχνικής κατάσταση ATC
            if (!Objects.equals(title, item.getTitle())) {
                fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle); modified |= true;
            }
            // Ενότητα 1: Συνεργάζεται ...
            if (!Objects.equals(ce1_1, item.getCe1_1())) {
                // Section 1 comparisons follow the order of the reads above: eight ce, fifteen pc,
                // then notes1.
                fieldsData.getFieldData("ce1_1").applyValidationRules(validator, fieldCe1_1); modified |= true;
            }
            if (!Objects.equals(ce1_2, item.getCe1_2())) {
                fieldsData.getFieldData("ce1_2").applyValidationRules(validator, fieldCe1_2); modified |= true;
            }
            if (!Objects.equals(ce1_3, item.getCe1_3())) {
                fieldsData.getFieldData("ce1_3").applyValidationRules(validator, fieldCe1_3); modified |= true;
            }
            if (!Objects.equals(ce1_4, item.getCe1_4())) {
                fieldsData.getFieldData("ce1_4").applyValidationRules(validator, fieldCe1_4); modified |= true;
            }
            if (!Objects.equals(ce1_5, item.getCe1_5())) {
                fieldsData.getFieldData("ce1_5").applyValidationRules(validator, fieldCe1_5); modified |= true;
            }
            if (!Objects.equals(ce1_6, item.getCe1_6())) {
                fieldsData.getFieldData("ce1_6").applyValidationRules(validator, fieldCe1_6); modified |= true;
            }
            if (!Objects.equals(ce1_7, item.getCe1_7())) {
                fieldsData.getFieldData("ce1_7").applyValidationRules(validator, fieldCe1_7); modified |= true;
            }
            if (!Objects.equals(ce1_8, item.getCe1_8())) {
                fieldsData.getFieldData("ce1_8").applyValidationRules(validator, fieldCe1_8); modified |= true;
            }
            if (!Objects.equals(pc1_1, item.getPc1_1())) {
                fieldsData.getFieldData("pc1_1").applyValidationRules(validator, fieldPc1_1); modified |= true;
            }
            if (!Objects.equals(pc1_2, item.getPc1_2())) {
                fieldsData.getFieldData("pc1_2").applyValidationRules(validator, fieldPc1_2); modified |= true;
            }
            if (!Objects.equals(pc1_3, item.getPc1_3())) {
                fieldsData.getFieldData("pc1_3").applyValidationRules(validator, fieldPc1_3); modified |= true;
            }
            if (!Objects.equals(pc1_4, item.getPc1_4())) {
                fieldsData.getFieldData("pc1_4").applyValidationRules(validator, fieldPc1_4); modified |= true;
            }
            if (!Objects.equals(pc1_5, item.getPc1_5())) {
                fieldsData.getFieldData("pc1_5").applyValidationRules(validator, fieldPc1_5); modified |= true;
            }
            if (!Objects.equals(pc1_6, item.getPc1_6())) {
                fieldsData.getFieldData("pc1_6").applyValidationRules(validator, fieldPc1_6); modified |= true;
            }
            if (!Objects.equals(pc1_7, item.getPc1_7())) {
                fieldsData.getFieldData("pc1_7").applyValidationRules(validator, fieldPc1_7); modified |= true;
            }
            if (!Objects.equals(pc1_8, item.getPc1_8())) {
                fieldsData.getFieldData("pc1_8").applyValidationRules(validator, fieldPc1_8); modified |= true;
            }
            if (!Objects.equals(pc1_9, item.getPc1_9())) {
                fieldsData.getFieldData("pc1_9").applyValidationRules(validator, fieldPc1_9); modified |= true;
            }
            if (!Objects.equals(pc1_10, item.getPc1_10())) {
                fieldsData.getFieldData("pc1_10").applyValidationRules(validator, fieldPc1_10); modified |= true;
            }
            if (!Objects.equals(pc1_11, item.getPc1_11())) {
                fieldsData.getFieldData("pc1_11").applyValidationRules(validator, fieldPc1_11); modified |= true;
            }
            if (!Objects.equals(pc1_12, item.getPc1_12())) {
                fieldsData.getFieldData("pc1_12").applyValidationRules(validator, fieldPc1_12); modified |= true;
            }
            if (!Objects.equals(pc1_13, item.getPc1_13())) {
                fieldsData.getFieldData("pc1_13").applyValidationRules(validator, fieldPc1_13); modified |= true;
            }
            if (!Objects.equals(pc1_14, item.getPc1_14())) {
                fieldsData.getFieldData("pc1_14").applyValidationRules(validator, fieldPc1_14); modified |= true;
            }
            if (!Objects.equals(pc1_15, item.getPc1_15())) {
                fieldsData.getFieldData("pc1_15").applyValidationRules(validator, fieldPc1_15); modified |= true;
            }
            // A change made only to the section's notes is enough to set modified and send an
            // update.
            if (!Objects.equals(notes1, item.getNotes1())) {
                fieldsData.getFieldData("notes1").applyValidationRules(validator, fieldNotes1); modified |= true;
            }
            // Ενότητα 2: Κατανοεί ...
            if (!Objects.equals(ce2_1, item.getCe2_1())) {
                // Section 2 comparisons: five ce, nine pc, then notes2.
                fieldsData.getFieldData("ce2_1").applyValidationRules(validator, fieldCe2_1); modified |= true;
            }
            if (!Objects.equals(ce2_2, item.getCe2_2())) {
                fieldsData.getFieldData("ce2_2").applyValidationRules(validator, fieldCe2_2); modified |= true;
            }
            if (!Objects.equals(ce2_3, item.getCe2_3())) {
                fieldsData.getFieldData("ce2_3").applyValidationRules(validator, fieldCe2_3); modified |= true;
            }
            if (!Objects.equals(ce2_4, item.getCe2_4())) {
                fieldsData.getFieldData("ce2_4").applyValidationRules(validator, fieldCe2_4); modified |= true;
            }
            if (!Objects.equals(ce2_5, item.getCe2_5())) {
                fieldsData.getFieldData("ce2_5").applyValidationRules(validator, fieldCe2_5); modified |= true;
            }
            if (!Objects.equals(pc2_1, item.getPc2_1())) {
                fieldsData.getFieldData("pc2_1").applyValidationRules(validator, fieldPc2_1); modified |= true;
            }
            if (!Objects.equals(pc2_2, item.getPc2_2())) {
                fieldsData.getFieldData("pc2_2").applyValidationRules(validator, fieldPc2_2); modified |= true;
            }
            if (!Objects.equals(pc2_3, item.getPc2_3())) {
                fieldsData.getFieldData("pc2_3").applyValidationRules(validator, fieldPc2_3); modified |= true;
            }
            if (!Objects.equals(pc2_4, item.getPc2_4())) {
                fieldsData.getFieldData("pc2_4").applyValidationRules(validator, fieldPc2_4); modified |= true;
            }
            if (!Objects.equals(pc2_5, item.getPc2_5())) {
                fieldsData.getFieldData("pc2_5").applyValidationRules(validator, fieldPc2_5); modified |= true;
            }
            if (!Objects.equals(pc2_6, item.getPc2_6())) {
                fieldsData.getFieldData("pc2_6").applyValidationRules(validator, fieldPc2_6); modified |= true;
            }
            if (!Objects.equals(pc2_7, item.getPc2_7())) {
                fieldsData.getFieldData("pc2_7").applyValidationRules(validator, fieldPc2_7); modified |= true;
            }
            if (!Objects.equals(pc2_8, item.getPc2_8())) {
                fieldsData.getFieldData("pc2_8").applyValidationRules(validator, fieldPc2_8); modified |= true;
            }
            if (!Objects.equals(pc2_9, item.getPc2_9())) {
                fieldsData.getFieldData("pc2_9").applyValidationRules(validator, fieldPc2_9); modified |= true;
            }
            if (!Objects.equals(notes2, item.getNotes2())) {
                fieldsData.getFieldData("notes2").applyValidationRules(validator, fieldNotes2); modified |= true;
            }
            // Ενότητα 3: Διασφάλιση ...
            if (!Objects.equals(ce3_1, item.getCe3_1())) {
                fieldsData.getFieldData("ce3_1").applyValidationRules(validator, fieldCe3_1); modified |= true;
            }
            if (!Objects.equals(ce3_2, item.getCe3_2())) {
                fieldsData.getFieldData("ce3_2").applyValidationRules(validator, fieldCe3_2); modified |= true;
            }
            if (!Objects.equals(ce3_3, item.getCe3_3())) {
                fieldsData.getFieldData("ce3_3").applyValidationRules(validator, fieldCe3_3); modified |= true;
            }
            if (!Objects.equals(pc3_1, item.getPc3_1())) {
                fieldsData.getFieldData("pc3_1").applyValidationRules(validator, fieldPc3_1); modified |= true;
            }
            if (!Objects.equals(pc3_2, item.getPc3_2())) {
                fieldsData.getFieldData("pc3_2").applyValidationRules(validator, fieldPc3_2); modified |= true;
            }
            if (!Objects.equals(pc3_3, item.getPc3_3())) {
                fieldsData.getFieldData("pc3_3").applyValidationRules(validator, fieldPc3_3); modified |= true;
            }
            if (!Objects.equals(pc3_4, item.getPc3_4())) {
                fieldsData.getFieldData("pc3_4").applyValidationRules(validator, fieldPc3_4); modified |= true;
            }
            if (!Objects.equals(pc3_5, item.getPc3_5())) {
                fieldsData.getFieldData("pc3_5").applyValidationRules(validator, fieldPc3_5); modified |= true;
            }
            if (!Objects.equals(pc3_6, item.getPc3_6())) {
                fieldsData.getFieldData("pc3_6").applyValidationRules(validator, fieldPc3_6); modified |= true;
            }
            if (!Objects.equals(pc3_7, item.getPc3_7())) {
                fieldsData.getFieldData("pc3_7").applyValidationRules(validator, fieldPc3_7); modified |= true;
            }
            if (!Objects.equals(pc3_8, item.getPc3_8())) {
                fieldsData.getFieldData("pc3_8").applyValidationRules(validator, fieldPc3_8); modified |= true;
            }
            if (!Objects.equals(notes3, item.getNotes3())) {
                fieldsData.getFieldData("notes3").applyValidationRules(validator, fieldNotes3); modified |= true;
            }
            // Ενότητα 4: Διαχειρίζεται ...
            if (!Objects.equals(ce4_1, item.getCe4_1())) {
                fieldsData.getFieldData("ce4_1").applyValidationRules(validator, fieldCe4_1); modified |= true;
            }
            if (!Objects.equals(ce4_2, item.getCe4_2())) {
                fieldsData.getFieldData("ce4_2").applyValidationRules(validator, fieldCe4_2); modified |= true;
            }
            if (!Objects.equals(ce4_3, item.getCe4_3())) {
                fieldsData.getFieldData("ce4_3").applyValidationRules(validator, fieldCe4_3); modified |= true;
            }
            if (!Objects.equals(ce4_4, item.getCe4_4())) {
                fieldsData.getFieldData("ce4_4").applyValidationRules(validator, fieldCe4_4); modified |= true;
            }
            if (!Objects.equals(pc4_1, item.getPc4_1())) {
                fieldsData.getFieldData("pc4_1").applyValidationRules(validator, fieldPc4_1); modified |= true;
            }
            if (!Objects.equals(pc4_2, item.getPc4_2())) {
                fieldsData.getFieldData("pc4_2").applyValidationRules(validator, fieldPc4_2); modified |= true;
            }
            if (!Objects.equals(pc4_3, item.getPc4_3())) {
                fieldsData.getFieldData("pc4_3").applyValidationRules(validator, fieldPc4_3); modified |= true;
            }
            if (!Objects.equals(pc4_4, item.getPc4_4())) {
                fieldsData.getFieldData("pc4_4").applyValidationRules(validator, fieldPc4_4); modified |= true;
            }
            if (!Objects.equals(pc4_5, item.getPc4_5())) {
                fieldsData.getFieldData("pc4_5").applyValidationRules(validator, fieldPc4_5); modified |= true;
            }
            if (!Objects.equals(pc4_6, item.getPc4_6())) {
                fieldsData.getFieldData("pc4_6").applyValidationRules(validator, fieldPc4_6); modified |= true;
            }
            if (!Objects.equals(notes4, item.getNotes4())) {
                fieldsData.getFieldData("notes4").applyValidationRules(validator, fieldNotes4); modified |= true;
            }
            // Ενότητα 5: Εντοπίζει ...
            if (!Objects.equals(ce5_1, item.getCe5_1())) {
                fieldsData.getFieldData("ce5_1").applyValidationRules(validator, fieldCe5_1); modified |= true;
            }
            if (!Objects.equals(ce5_2, item.getCe5_2())) {
                fieldsData.getFieldData("ce5_2").applyValidationRules(validator, fieldCe5_2); modified |= true;
            }
            if (!Objects.equals(ce5_3, item.getCe5_3())) {
                fieldsData.getFieldData("ce5_3").applyValidationRules(validator, fieldCe5_3); modified |= true;
            }
            if (!Objects.equals(ce5_4, item.getCe5_4())) {
                fieldsData.getFieldData("ce5_4").applyValidationRules(validator, fieldCe5_4); modified |= true;
            }
            if (!Objects.equals(pc5_1, item.getPc5_1())) {
                fieldsData.getFieldData("pc5_1").applyValidationRules(validator, fieldPc5_1); modified |= true;
            }
            if (!Objects.equals(pc5_2, item.getPc5_2())) {
                fieldsData.getFieldData("pc5_2").applyValidationRules(validator, fieldPc5_2); modified |= true;
            }
            if (!Objects.equals(pc5_3, item.getPc5_3())) {
                fieldsData.getFieldData("pc5_3").applyValidationRules(validator, fieldPc5_3); modified |= true;
            }
            if (!Objects.equals(pc5_4, item.getPc5_4())) {
                fieldsData.getFieldData("pc5_4").applyValidationRules(validator, fieldPc5_4); modified |= true;
            }
            if (!Objects.equals(pc5_5, item.getPc5_5())) {
                fieldsData.getFieldData("pc5_5").applyValidationRules(validator, fieldPc5_5); modified |= true;
            }
            if (!Objects.equals(pc5_6, item.getPc5_6())) {
                fieldsData.getFieldData("pc5_6").applyValidationRules(validator, fieldPc5_6); modified |= true;
            }
            if (!Objects.equals(pc5_7, item.getPc5_7())) {
                fieldsData.getFieldData("pc5_7").applyValidationRules(validator, fieldPc5_7); modified |= true;
            }
            if (!Objects.equals(notes5, item.getNotes5())) {
                fieldsData.getFieldData("notes5").applyValidationRules(validator, fieldNotes5); modified |= true;
            }
            // Ενότητα 6: Βρίσκει ...
            if (!Objects.equals(ce6_1, item.getCe6_1())) {
                fieldsData.getFieldData("ce6_1").applyValidationRules(validator, fieldCe6_1); modified |= true;
            }
            if (!Objects.equals(ce6_2, item.getCe6_2())) {
                fieldsData.getFieldData("ce6_2").applyValidationRules(validator, fieldCe6_2); modified |= true;
            }
            if (!Objects.equals(ce6_3, item.getCe6_3())) {
                fieldsData.getFieldData("ce6_3").applyValidationRules(validator, fieldCe6_3); modified |= true;
            }
            if (!Objects.equals(pc6_1, item.getPc6_1())) {
                fieldsData.getFieldData("pc6_1").applyValidationRules(validator, fieldPc6_1); modified |= true;
            }
            if (!Objects.equals(pc6_2, item.getPc6_2())) {
                fieldsData.getFieldData("pc6_2").applyValidationRules(validator, fieldPc6_2); modified |= true;
            }
            if (!Objects.equals(pc6_3, item.getPc6_3())) {
                fieldsData.getFieldData("pc6_3").applyValidationRules(validator, fieldPc6_3); modified |= true;
            }
            if (!Objects.equals(pc6_4, item.getPc6_4())) {
                fieldsData.getFieldData("pc6_4").applyValidationRules(validator, fieldPc6_4); modified |= true;
            }
            if (!Objects.equals(pc6_5, item.getPc6_5())) {
                fieldsData.getFieldData("pc6_5").applyValidationRules(validator, fieldPc6_5); modified |= true;
            }
            if (!Objects.equals(pc6_6, item.getPc6_6())) {
                fieldsData.getFieldData("pc6_6").applyValidationRules(validator, fieldPc6_6); modified |= true;
            }
            if (!Objects.equals(notes6, item.getNotes6())) {
                fieldsData.getFieldData("notes6").applyValidationRules(validator, fieldNotes6); modified |= true;
            }
            // Ενότητα 7: Επιδεικνύει ...
            if (!Objects.equals(ce7_1, item.getCe7_1())) {
                fieldsData.getFieldData("ce7_1").applyValidationRules(validator, fieldCe7_1); modified |= true;
            }
            if (!Objects.equals(ce7_2, item.getCe7_2())) {
                fieldsData.getFieldData("ce7_2").applyValidationRules(validator, fieldCe7_2); modified |= true;
            }
            if (!Objects.equals(ce7_3, item.getCe7_3())) {
                fieldsData.getFieldData("ce7_3").applyValidationRules(validator, fieldCe7_3); modified |= true;
            }
            if (!Objects.equals(ce7_4, item.getCe7_4())) {
                fieldsData.getFieldData("ce7_4").applyValidationRules(validator, fieldCe7_4); modified |= true;
            }
            if (!Objects.equals(ce7_5, item.getCe7_5())) {
                fieldsData.getFieldData("ce7_5").applyValidationRules(validator, fieldCe7_5); modified |= true;
            }
            if (!Objects.equals(pc7_1, item.getPc7_1())) {
                fieldsData.getFieldData("pc7_1").applyValidationRules(validator, fieldPc7_1); modified |= true;
            }
            if (!Objects.equals(pc7_2, item.getPc7_2())) {
                fieldsData.getFieldData("pc7_2").applyValidationRules(validator, fieldPc7_2); modified |= true;
            }
            if (!Objects.equals(pc7_3, item.getPc7_3())) {
                fieldsData.getFieldData("pc7_3").applyValidationRules(validator, fieldPc7_3); modified |= true;
            }
            if (!Objects.equals(pc7_4, item.getPc7_4())) {
                fieldsData.getFieldData("pc7_4").applyValidationRules(validator, fieldPc7_4); modified |= true;
            }
            if (!Objects.equals(pc7_5, item.getPc7_5())) {
                fieldsData.getFieldData("pc7_5").applyValidationRules(validator, fieldPc7_5); modified |= true;
            }
            if (!Objects.equals(pc7_6, item.getPc7_6())) {
                fieldsData.getFieldData("pc7_6").applyValidationRules(validator, fieldPc7_6); modified |= true;
            }
            if (!Objects.equals(pc7_7, item.getPc7_7())) {
                fieldsData.getFieldData("pc7_7").applyValidationRules(validator, fieldPc7_7); modified |= true;
            }
            if (!Objects.equals(notes7, item.getNotes7())) {
                fieldsData.getFieldData("notes7").applyValidationRules(validator, fieldNotes7); modified |= true;
            }
            // Ενότητα 8: Χρησιμοποιεί ...
            if (!Objects.equals(ce8_1, item.getCe8_1())) {
                fieldsData.getFieldData("ce8_1").applyValidationRules(validator, fieldCe8_1); modified |= true;
            }
            if (!Objects.equals(ce8_2, item.getCe8_2())) {
                fieldsData.getFieldData("ce8_2").applyValidationRules(validator, fieldCe8_2); modified |= true;
            }
            if (!Objects.equals(ce8_3, item.getCe8_3())) {
                fieldsData.getFieldData("ce8_3").applyValidationRules(validator, fieldCe8_3); modified |= true;
            }
            if (!Objects.equals(ce8_4, item.getCe8_4())) {
                fieldsData.getFieldData("ce8_4").applyValidationRules(validator, fieldCe8_4); modified |= true;
            }
            if (!Objects.equals(ce8_5, item.getCe8_5())) {
                fieldsData.getFieldData("ce8_5").applyValidationRules(validator, fieldCe8_5); modified |= true;
            }
            if (!Objects.equals(pc8_1, item.getPc8_1())) {
                fieldsData.getFieldData("pc8_1").applyValidationRules(validator, fieldPc8_1); modified |= true;
            }
            if (!Objects.equals(pc8_2, item.getPc8_2())) {
                fieldsData.getFieldData("pc8_2").applyValidationRules(validator, fieldPc8_2); modified |= true;
            }
            if (!Objects.equals(pc8_3, item.getPc8_3())) {
                fieldsData.getFieldData("pc8_3").applyValidationRules(validator, fieldPc8_3); modified |= true;
            }
            if (!Objects.equals(pc8_4, item.getPc8_4())) {
                fieldsData.getFieldData("pc8_4").applyValidationRules(validator, fieldPc8_4); modified |= true;
            }
            if (!Objects.equals(pc8_5, item.getPc8_5())) {
                fieldsData.getFieldData("pc8_5").applyValidationRules(validator, fieldPc8_5); modified |= true;
            }
            if (!Objects.equals(notes8, item.getNotes8())) {
                fieldsData.getFieldData("notes8").applyValidationRules(validator, fieldNotes8); modified |= true;
            }
            // Ενότητα 9: Λειτουργεί ...
            if (!Objects.equals(ce9_1, item.getCe9_1())) {
                fieldsData.getFieldData("ce9_1").applyValidationRules(validator, fieldCe9_1); modified |= true;
            }
            if (!Objects.equals(ce9_2, item.getCe9_2())) {
                fieldsData.getFieldData("ce9_2").applyValidationRules(validator, fieldCe9_2); modified |= true;
            }
            if (!Objects.equals(ce9_3, item.getCe9_3())) {
                fieldsData.getFieldData("ce9_3").applyValidationRules(validator, fieldCe9_3); modified |= true;
            }
            if (!Objects.equals(ce9_4, item.getCe9_4())) {
                fieldsData.getFieldData("ce9_4").applyValidationRules(validator, fieldCe9_4); modified |= true;
            }
            if (!Objects.equals(pc9_1, item.getPc9_1())) {
                fieldsData.getFieldData("pc9_1").applyValidationRules(validator, fieldPc9_1); modified |= true;
            }
            if (!Objects.equals(pc9_2, item.getPc9_2())) {
                fieldsData.getFieldData("pc9_2").applyValidationRules(validator, fieldPc9_2); modified |= true;
            }
            if (!Objects.equals(pc9_3, item.getPc9_3())) {
                fieldsData.getFieldData("pc9_3").applyValidationRules(validator, fieldPc9_3); modified |= true;
            }
            if (!Objects.equals(pc9_4, item.getPc9_4())) {
                fieldsData.getFieldData("pc9_4").applyValidationRules(validator, fieldPc9_4); modified |= true;
            }
            if (!Objects.equals(pc9_5, item.getPc9_5())) {
                fieldsData.getFieldData("pc9_5").applyValidationRules(validator, fieldPc9_5); modified |= true;
            }
            if (!Objects.equals(pc9_6, item.getPc9_6())) {
                fieldsData.getFieldData("pc9_6").applyValidationRules(validator, fieldPc9_6); modified |= true;
            }
            if (!Objects.equals(pc9_7, item.getPc9_7())) {
                fieldsData.getFieldData("pc9_7").applyValidationRules(validator, fieldPc9_7); modified |= true;
            }
            if (!Objects.equals(notes9, item.getNotes9())) {
                fieldsData.getFieldData("notes9").applyValidationRules(validator, fieldNotes9); modified |= true;
            }
            // Ενότητα 10: Επικοινωνεί ...
            if (!Objects.equals(ce10_1, item.getCe10_1())) {
                fieldsData.getFieldData("ce10_1").applyValidationRules(validator, fieldCe10_1); modified |= true;
            }
            if (!Objects.equals(ce10_2, item.getCe10_2())) {
                fieldsData.getFieldData("ce10_2").applyValidationRules(validator, fieldCe10_2); modified |= true;
            }
            if (!Objects.equals(ce10_3, item.getCe10_3())) {
                fieldsData.getFieldData("ce10_3").applyValidationRules(validator, fieldCe10_3); modified |= true;
            }
            if (!Objects.equals(ce10_4, item.getCe10_4())) {
                fieldsData.getFieldData("ce10_4").applyValidationRules(validator, fieldCe10_4); modified |= true;
            }
            if (!Objects.equals(pc10_1, item.getPc10_1())) {
                fieldsData.getFieldData("pc10_1").applyValidationRules(validator, fieldPc10_1); modified |= true;
            }
            if (!Objects.equals(pc10_2, item.getPc10_2())) {
                fieldsData.getFieldData("pc10_2").applyValidationRules(validator, fieldPc10_2); modified |= true;
            }
            if (!Objects.equals(pc10_3, item.getPc10_3())) {
                fieldsData.getFieldData("pc10_3").applyValidationRules(validator, fieldPc10_3); modified |= true;
            }
            if (!Objects.equals(pc10_4, item.getPc10_4())) {
                fieldsData.getFieldData("pc10_4").applyValidationRules(validator, fieldPc10_4); modified |= true;
            }
            if (!Objects.equals(pc10_5, item.getPc10_5())) {
                fieldsData.getFieldData("pc10_5").applyValidationRules(validator, fieldPc10_5); modified |= true;
            }
            if (!Objects.equals(pc10_6, item.getPc10_6())) {
                fieldsData.getFieldData("pc10_6").applyValidationRules(validator, fieldPc10_6); modified |= true;
            }
            if (!Objects.equals(pc10_7, item.getPc10_7())) {
                fieldsData.getFieldData("pc10_7").applyValidationRules(validator, fieldPc10_7); modified |= true;
            }
            if (!Objects.equals(notes10, item.getNotes10())) {
                fieldsData.getFieldData("notes10").applyValidationRules(validator, fieldNotes10); modified |= true;
            }
            // Τελικό αποτέλεσμα EUAMC
            if (!Objects.equals(finalResult, item.getFinalResult())) {
                // Only fieldFinalResult is compared here, so a change on the form to
                // fieldFinalResult2 alone does not set modified.
                fieldsData.getFieldData("finalResult").applyValidationRules(validator, fieldFinalResult); modified |= true;
            }
            // Σχόλια/Παρατηρήσεις
            if (!Objects.equals(finalResultNotes, item.getFinalResultNotes())) {
                fieldsData.getFieldData("finalResultNotes").applyValidationRules(validator, fieldFinalResultNotes); modified |= true;
            }
            // Ημερομηνία υπογραφής
            if (!Objects.equals(assesedSignatureDate, item.getAssesedSignatureDate())) {
                // Dates are compared as LocalDate values, so picking the same day again counts as
                // unchanged.
                fieldsData.getFieldData("assesedSignatureDate").applyValidationRules(validator, fieldAssesedSignatureDate); modified |= true;
            }
            if (!Objects.equals(assessor1SignatureDate, item.getAssessor1SignatureDate())) {
                fieldsData.getFieldData("assessor1SignatureDate").applyValidationRules(validator, fieldAssessor1SignatureDate); modified |= true;
            }
            if (!Objects.equals(assessor2SignatureDate, item.getAssessor2SignatureDate())) {
                fieldsData.getFieldData("assessor2SignatureDate").applyValidationRules(validator, fieldAssessor2SignatureDate); modified |= true;
            }
            // Last comparison. If none of the comparisons above found a difference, modified is
            // still false, and btnOkClicked will skip the server call unless printedUnsaved is
            // set.
            if (!Objects.equals(assessor3SignatureDate, item.getAssessor3SignatureDate())) {
                fieldsData.getFieldData("assessor3SignatureDate").applyValidationRules(validator, fieldAssessor3SignatureDate); modified |= true;
            }
        } // isNew
        
        // ----------------
        // --- VALIDATE ---
        // ----------------
        if (validator.validate(null)) {
            
            // Reached only when validation passed. The id goes back into item as it was loaded,
            // because its field is disabled. From here on every value is written, not just the
            // changed ones, so unchanged fields get their current value again.
            item.setId(id);
            // Owner by (ID)
            item.setOwner(2);
            // Αξιολογούμενος/η
            // ΕΠΩΝΥΜΟ, ΟΝΟΜΑ, ΠΑΤΡΩΝΥΜΟ
            item.setSurname(surname);
            item.setName(name);
            item.setFatherName(fatherName);
            // HASP
            item.setHaspId(haspId);
            // ΑΤΣΕΠ ΥΠΟΨΗΦΙΟΥ
            item.setAtsepId(atsepId);
            // Αξιολογητής/τρια 1
            item.setAssessor1(assessor1);
            // Αξιολογητής/τρια 2
            item.setAssessor2(assessor2);
            // Αξιολογητής/τρια 3
            item.setAssessor3(assessor3);
            // ΑΤΣΕΠ Αξιολογητής/τρια 1
            item.setAtsepIdAssessor1(atsepIdAssessor1);
            // ΑΤΣΕΠ Αξιολογητής/τρια 2
            item.setAtsepIdAssessor2(atsepIdAssessor2);
            // ΑΤΣΕΠ Αξιολογητής/τρια 3
            item.setAtsepIdAssessor3(atsepIdAssessor3);
            // Ενιαία
            item.setAssessmentCategory(assessmentCategory);
            // Ροή
            item.setAssessmentStream(assessmentStream);
            // Κατηγορία
            item.setAssessmentTypeRating(assessmentTypeRating);
            // Ανώτερης τεχνικής κατάσταση ATC
            item.setTitle(title);
            // Ενότητα 1: Συνεργάζεται ...
            item.setCe1_1(ce1_1);
            // Section 1 values are written in the same order they were read, each from the local
            // taken before validation.
            item.setCe1_2(ce1_2);
            item.setCe1_3(ce1_3);
            item.setCe1_4(ce1_4);
            item.setCe1_5(ce1_5);
            item.setCe1_6(ce1_6);
            item.setCe1_7(ce1_7);
            item.setCe1_8(ce1_8);
            item.setPc1_1(pc1_1);
            item.setPc1_2(pc1_2);
            item.setPc1_3(pc1_3);
            item.setPc1_4(pc1_4);
            item.setPc1_5(pc1_5);
            item.setPc1_6(pc1_6);
            item.setPc1_7(pc1_7);
            item.setPc1_8(pc1_8);
            item.setPc1_9(pc1_9);
            item.setPc1_10(pc1_10);
            item.setPc1_11(pc1_11);
            item.setPc1_12(pc1_12);
            item.setPc1_13(pc1_13);
            item.setPc1_14(pc1_14);
            // Last section 1 checkbox written. The section's notes follow, then section 2.
            item.setPc1_15(pc1_15);
            // Σημειώσεις
            item.setNotes1(notes1);
            // Ενότητα 2: Κατανοεί ...
            item.setCe2_1(ce2_1);
            item.setCe2_2(ce2_2);
            item.setCe2_3(ce2_3);
            item.setCe2_4(ce2_4);
            item.setCe2_5(ce2_5);
            item.setPc2_1(pc2_1);
            item.setPc2_2(pc2_2);
            item.setPc2_3(pc2_3);
            item.setPc2_4(pc2_4);
            item.setPc2_5(pc2_5);
            item.setPc2_6(pc2_6);
            item.setPc2_7(pc2_7);
            item.setPc2_8(pc2_8);
            item.setPc2_9(pc2_9);
            // Σημειώσεις
            item.setNotes2(notes2);
            // Ενότητα 3: Διασφάλιση ...
            item.setCe3_1(ce3_1);
            item.setCe3_2(ce3_2);
            item.setCe3_3(ce3_3);
            item.setPc3_1(pc3_1);
            item.setPc3_2(pc3_2);
            item.setPc3_3(pc3_3);
            item.setPc3_4(pc3_4);
            item.setPc3_5(pc3_5);
            item.setPc3_6(pc3_6);
            item.setPc3_7(pc3_7);
            item.setPc3_8(pc3_8);
            // Σημειώσεις
            item.setNotes3(notes3);
            // Ενότητα 4: Διαχειρίζεται ...
            item.setCe4_1(ce4_1);
            item.setCe4_2(ce4_2);
            item.setCe4_3(ce4_3);
            item.setCe4_4(ce4_4);
            item.setPc4_1(pc4_1);
            item.setPc4_2(pc4_2);
            item.setPc4_3(pc4_3);
            item.setPc4_4(pc4_4);
            item.setPc4_5(pc4_5);
            item.setPc4_6(pc4_6);
            // Σημειώσεις
            item.setNotes4(notes4);
            // Ενότητα 5: Εντοπίζει ...
            item.setCe5_1(ce5_1);
            item.setCe5_2(ce5_2);
            item.setCe5_3(ce5_3);
            item.setCe5_4(ce5_4);
            item.setPc5_1(pc5_1);
            item.setPc5_2(pc5_2);
            item.setPc5_3(pc5_3);
            item.setPc5_4(pc5_4);
            item.setPc5_5(pc5_5);
            item.setPc5_6(pc5_6);
            item.setPc5_7(pc5_7);
            // Σημειώσεις
            item.setNotes5(notes5);
            // Ενότητα 6: Βρίσκει ...
            item.setCe6_1(ce6_1);
            item.setCe6_2(ce6_2);
            item.setCe6_3(ce6_3);
            item.setPc6_1(pc6_1);
            item.setPc6_2(pc6_2);
            item.setPc6_3(pc6_3);
            item.setPc6_4(pc6_4);
            item.setPc6_5(pc6_5);
            item.setPc6_6(pc6_6);
            // Σημειώσεις
            item.setNotes6(notes6);
            // Ενότητα 7: Επιδεικνύει ...
            item.setCe7_1(ce7_1);
            item.setCe7_2(ce7_2);
            item.setCe7_3(ce7_3);
            item.setCe7_4(ce7_4);
            item.setCe7_5(ce7_5);
            item.setPc7_1(pc7_1);
            item.setPc7_2(pc7_2);
            item.setPc7_3(pc7_3);
            item.setPc7_4(pc7_4);
            item.setPc7_5(pc7_5);
            item.setPc7_6(pc7_6);
            item.setPc7_7(pc7_7);
            // Σημειώσεις
            item.setNotes7(notes7);
            // Ενότητα 8: Χρησιμοποιεί ...
            item.setCe8_1(ce8_1);
            item.setCe8_2(ce8_2);
            item.setCe8_3(ce8_3);
            item.setCe8_4(ce8_4);
            item.setCe8_5(ce8_5);
            item.setPc8_1(pc8_1);
            item.setPc8_2(pc8_2);
            item.setPc8_3(pc8_3);
            item.setPc8_4(pc8_4);
            item.setPc8_5(pc8_5);
            // Σημειώσεις
            item.setNotes8(notes8);
            // Ενότητα 9: Λειτουργεί ...
            item.setCe9_1(ce9_1);
            item.setCe9_2(ce9_2);
            item.setCe9_3(ce9_3);
            item.setCe9_4(ce9_4);
            item.setPc9_1(pc9_1);
            item.setPc9_2(pc9_2);
            item.setPc9_3(pc9_3);
            item.setPc9_4(pc9_4);
            item.setPc9_5(pc9_5);
            item.setPc9_6(pc9_6);
            item.setPc9_7(pc9_7);
            // Σημειώσεις
            item.setNotes9(notes9);
            // Ενότητα 10: Επικοινωνεί ...
            item.setCe10_1(ce10_1);
            item.setCe10_2(ce10_2);
            item.setCe10_3(ce10_3);
            item.setCe10_4(ce10_4);
            item.setPc10_1(pc10_1);
            item.setPc10_2(pc10_2);
            item.setPc10_3(pc10_3);
            item.setPc10_4(pc10_4);
            item.setPc10_5(pc10_5);
            item.setPc10_6(pc10_6);
            item.setPc10_7(pc10_7);
            // Σημειώσεις
            item.setNotes10(notes10);
            // Τελικό αποτέλεσμα EUAMC
            item.setFinalResult(finalResult);
            // Σχόλια/Παρατηρήσεις
            item.setFinalResultNotes(finalResultNotes);
            // Ημερομηνία υπογραφής
            item.setAssesedSignatureDate(assesedSignatureDate);
            // Assessor signature dates are written last, just before the method reports success.
            item.setAssessor1SignatureDate(assessor1SignatureDate);
            item.setAssessor2SignatureDate(assessor2SignatureDate);
            item.setAssessor3SignatureDate(assessor3SignatureDate);
            
            // A true result tells the caller that item now matches the form. For a new record it
            // is ready for addItem, and for an existing one modified says whether anything
            // differed.
            return true;
        } // is validated
        
        // Validation failed: item keeps its previous values, but modified may already be true from
        // the comparisons. OK leaves the window open and print exports nothing.
        return false;
    }

    /**
     * Saves the form. New records are sent with addItem and existing ones with updateItem on
     * AssessmentsClientSide, each through a DataFetcher whose callback reports the outcome through
     * the presenter. If validation fails, nothing is sent and the window stays open. If it passes,
     * the window closes right away, whatever the server answers.
     */
    public void btnOkClicked() {
        boolean validated = updateItem();
        if (validated) {
            // isNew, not modified, chooses between add and update, because modified is never set
            // for a new record.
            if (isNew) {
                // The supplier given to fetchData captures item. The callback receives the
                // Assessment that the client side returned, and that object, not item, is what
                // goes to addNew.
                DataFetcher<Assessment> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> AssessmentsClientSide.getInstance().addItem(item), Assessment.class, new DataCallback<Assessment>() {
                    @Override
                    public void onSuccess(Assessment fetchedData) {
                        // A null result counts as failure: the message shows FAILURE and nothing
                        // is added to the presenter's list.
                        AssessmentsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null) {
                            AssessmentsPresenter.getInstance().addNew(fetchedData);
                        }
                    }
                });
            } else {
                // An existing record with no changed field and no unsaved printed changes sends
                // no request and shows no message, but the window still closes below.
                if (modified || printedUnsaved) {
                    // The update goes out if any field differed in this call or if an earlier
                    // print already wrote changes into item. Example: edit, print, then OK. The
                    // second updateItem finds no differences because item already holds them, so
                    // only printedUnsaved triggers the save.
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    // The request returns a Boolean. The callback shows SUCCESS for true and
                    // FAILURE for false.
                    dataFetcher.fetchData(() -> AssessmentsClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            AssessmentsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            // The presenter's refresh runs after the message in both outcomes.
                            AssessmentsPresenter.getInstance().refresh();
                        }
                    });
                }
            }
            // btnCancel's scene belongs to this editor window, the same one the cancel handler
            // hides.
            Stage stage = (Stage)btnCancel.getScene().getWindow();
            // Same preference key as the cancel path.
            ApplicationStarter.saveStagePreferences(stage, "Assessments.editor");
            // The window is hidden right after the request is handed to fetchData, for an add, an
            // update, or no request at all. A failed save shows up only in the presenter's
            // message.
            stage.hide();
        }
    }
    
    /**
     * Exports the current form as a PDF through AssessmentsPresenter.exportAssessmentPDF. The form
     * first goes through updateItem, so an invalid form exports nothing, and a valid one leaves
     * its values in item even if the window is cancelled later.
     */
    @FXML
    public void btnPrintAssessmentClicked() {
        // item is null only before refresh has run. Because && short-circuits, updateItem is not
        // called in that case.
        if (item != null && updateItem()) {
            // Combined with |=, so a later print with no new changes cannot clear the flag. For a
            // new record modified is false, so the flag stays false and cancel fetches nothing.
            // The printed values stay only in the blank record this controller created.
            printedUnsaved |= modified;
            // The export gets item itself, after updateItem has written the form into it, so the
            // PDF shows the validated form rather than the last saved version.
            AssessmentsPresenter.exportAssessmentPDF(item);
        }
    }
}
