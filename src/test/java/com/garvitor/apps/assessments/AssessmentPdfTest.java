package com.garvitor.apps.assessments;

import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.ExportFiles;
import com.garvitor.apps._tableapplication.ExportFiles.Choices;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.apps._tableapplication.TableWindows;
import com.garvitor.common.javafx.FieldString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The assessment form as a PDF (templates/Assessment.pdt): from the Assessments window's export dialog for the
 * checked assessments, and from the editor's print button for the form as edited.
 */
class AssessmentPdfTest {

    private static final String TAG = TableWindows.unique("Asm");
    private static final String SURNAME = "Γεωργίου" + TAG;
    private static AssessmentsPresenter assessments;
    private static int id;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        id = addAssessment(SURNAME, "Μαρία");
        assessments = TableWindows.open("Assessments");
    }

    /** Adds a filled-in assessment through the Assessments client side (RPC addItem) and gives its id. */
    private static int addAssessment(String surname, String name) throws Exception {
        List<String> row = new ArrayList<>(Collections.nCopies(Assessment.FIELDS_DATA.size(), ""));
        String[][] values = {{"id", "0"}, {"ownerName", "2"}, {"surname", surname}, {"name", name},
                {"fatherName", "Νικόλαος"}, {"haspId", "4242"}, {"atsepId", "Α9876"}, {"assessor1", "Κωστόπουλος Ιωάννης"},
                {"atsepIdAssessor1", "Β1111"}, {"title", "ΑΤΣΕΠ " + TAG.substring(3, 7)}, {"ce1_1", "true"},
                {"pc1_2", "false"}, {"notes1", "Σημείωση μηχανικού " + TAG}, {"finalResult", "true"},
                {"assessor1SignatureDate", "2026-02-03"}};
        for (String[] value : values) {
            row.set(Assessment.FIELDS_DATA.getFieldIndex(value[0]), value[1]);
        }
        AssessmentsClientSide.getInstance().addItem(new Assessment(row));
        return ((Number) TableWindows.query("SELECT id FROM assessments WHERE surname = ?", surname)).intValue();
    }

    @AfterAll
    static void close() throws Exception {
        TableWindows.close(assessments);
    }

    @Test
    void exportDialogReportPrintsTheFormOfTheCheckedAssessment() throws Exception {
        TestProgram.fx(() -> {
            assessments.btnEnableSelection.fire();
            for (TableClass assessment : TableWindows.table(assessments).getItems()) {
                assessment.setSelected(assessment.getId() == id);
            }
            return null;
        });
        long since = ExportFiles.export(assessments, new Choices("Export Assessment PDF", false, null, null, true));
        String pdf = ExportFiles.awaitFile("pdf", "admin_Assessment_ID_" + id + "_", ".pdf", since, ExportFiles::pdfText);
        for (String expected : List.of("Assessment ID: " + id, SURNAME, "Μαρία", "Νικόλαος", "4242", "Α9876",
                "ΑΤΣΕΠ " + TAG.substring(3, 7), "Κωστόπουλος Ιωάννης", "Β1111", "Αναπτύσσει προδιαγραφές",
                "Σημείωση μηχανικού " + TAG, "03/02/2026", "page 1 of ")) {
            assertTrue(pdf.contains(expected), expected + " missing in\n" + pdf);
        }
        // every section of the form is printed, on more than one page
        assertTrue(pdf.contains("Section 10") && pdf.contains("Signatures") && pdf.split("\f").length > 1, pdf);

        // with all rows chosen the report refuses
        ExportFiles.export(assessments, new Choices("Export Assessment PDF", true, null, null, true));
        assertEquals("No assessments are selected",
                TestProgram.answer("Assessment Export Error", ButtonBar.ButtonData.OK_DONE));
    }

    @Test
    void editorPrintsTheFormAsEditedWithoutSavingIt() throws Exception {
        Stage editor = openEditor(id);
        long since = System.currentTimeMillis() - 1;
        TestProgram.fx(() -> {
            ((FieldString) editor.getScene().lookup("#fieldName")).setValue("Ελένη" + TAG);
            ((Button) editor.getScene().lookup("#btnPrintAssessment")).fire();
            return null;
        });
        String pdf = ExportFiles.awaitFile("pdf", "admin_Assessment_ID_" + id + "_", ".pdf", since, ExportFiles::pdfText);
        assertTrue(pdf.contains("Ελένη" + TAG) && pdf.contains(SURNAME) && !pdf.contains("Μαρία"), pdf);
        assertEquals("Μαρία", TableWindows.query("SELECT name FROM assessments WHERE id = ?", id));
        TestProgram.fx(() -> {
            ((Button) editor.getScene().lookup("#btnCancel")).fire();
            return null;
        });
    }

    @Test
    void editorSavesTheEditsOfAnAssessmentPrintedBeforeOkIsPressed() throws Exception {
        int printed = addAssessment("Δημητρίου" + TAG, "Άννα");
        TableWindows.reload(assessments);
        TestProgram.waitFor(20, () -> shown(printed));
        Stage editor = openEditor(printed);
        long since = System.currentTimeMillis() - 1;
        TestProgram.fx(() -> {
            ((FieldString) editor.getScene().lookup("#fieldName")).setValue("Σοφία" + TAG);
            ((Button) editor.getScene().lookup("#btnPrintAssessment")).fire();
            return null;
        });
        String pdf = ExportFiles.awaitFile("pdf", "admin_Assessment_ID_" + printed + "_", ".pdf", since, ExportFiles::pdfText);
        assertTrue(pdf.contains("Σοφία" + TAG), pdf);
        assertEquals("Άννα", name(printed));
        TestProgram.fx(() -> {
            ((Button) editor.getScene().lookup("#btnOk")).fire();
            return null;
        });
        TestProgram.waitFor(20, () -> ("Σοφία" + TAG).equals(name(printed)));
    }

    /** Double-clicks the assessment's row, as a user does, and gives the editor window it opens. */
    private static Stage openEditor(int assessment) throws Exception {
        TableView<? extends TableClass> table = TableWindows.table(assessments);
        TestProgram.fx(() -> {
            TableClass item = table.getItems().stream().filter(a -> a.getId() == assessment).findFirst().orElseThrow();
            table.scrollTo(table.getItems().indexOf(item));
            table.layout();
            TableRow<?> row = table.lookupAll(".table-row-cell").stream().map(TableRow.class::cast)
                    .filter(r -> r.getItem() == item).findFirst().orElseThrow();
            row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
        TestProgram.waitFor(20, () -> stage("Edit Assessment") != null);
        return stage("Edit Assessment");
    }

    private static boolean shown(int assessment) {
        try {
            return TableWindows.shownIds(assessments).contains(assessment);
        } catch (Exception e) {
            return false;
        }
    }

    private static Object name(int assessment) {
        try {
            return TableWindows.query("SELECT name FROM assessments WHERE id = ?", assessment);
        } catch (Exception e) {
            return null;
        }
    }

    private static Stage stage(String title) {
        try {
            return TestProgram.stage(title);
        } catch (Exception e) {
            return null;
        }
    }
}
