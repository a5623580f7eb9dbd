package com.garvitor.apps.assessments;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.client.ClientManager;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.jutils.Translate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An assessment goes round the server as a user takes it: created in the editor, listed, edited in
 * the editor, deleted from the list.
 */
class AssessmentsTest {

    private static final String SURNAME = "Παπαδοπούλου" + Long.toString(System.currentTimeMillis() % 1_000_000L, 36);

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @Test
    void assessmentIsCreatedListedEditedAndDeletedThroughTheServer() throws Exception {
        TestProgram.fx(() -> {
            ApplicationStarter.startApplication("Assessments");
            return null;
        });
        TestProgram.waitFor(20, () -> ClientManager.getInstance().getStage("Assessments") != null
                && ClientManager.getInstance().getStage("Assessments").isShowing());
        AssessmentsPresenter presenter = AssessmentsPresenter.getInstance();
        try {
            TableView<Assessment> table = node(ClientManager.getInstance().getStage("Assessments"), "#table");
            TestProgram.waitFor(20, () -> onFx(() -> table.getItems() instanceof SortedList));

            // Create: the editor's form goes to the server, and what comes back joins the list
            TestProgram.fx(() -> {
                presenter.btnAddClicked();
                return null;
            });
            Stage editor = editor(Translate.get("New Assessment"));
            TestProgram.fx(() -> {
                this.<FieldString>node(editor, "#fieldSurname").setValue(SURNAME);
                this.<FieldString>node(editor, "#fieldName").setValue("Ελένη");
                this.<FieldString>node(editor, "#fieldFatherName").setValue("Γεώργιος");
                this.<FieldInteger>node(editor, "#fieldHaspId").setValue(4711);
                this.<FieldString>node(editor, "#fieldAtsepId").setValue("Α1234");
                this.<FieldString>node(editor, "#fieldAssessor1").setValue("Νικολάου Μαρία");
                this.<FieldString>node(editor, "#fieldAtsepIdAssessor1").setValue("Β5678");
                this.<FieldString>node(editor, "#fieldTitle").setValue("ΑΤΣΕΠ Γ");
                this.<FieldBoolean>node(editor, "#fieldAssessmentStream").setValue(true);
                this.<FieldBoolean>node(editor, "#fieldCe1_2").setValue(true);
                this.<FieldBoolean>node(editor, "#fieldPc10_7").setValue(true);
                this.<FieldText>node(editor, "#fieldNotes1").setValue("Σημειώσεις\nδεύτερη γραμμή");
                this.<FieldBoolean>node(editor, "#fieldFinalResult").setValue(true);
                this.<FieldDate>node(editor, "#fieldAssessor3SignatureDate").setValue(LocalDate.of(2025, 3, 14));
                this.<Button>node(editor, "#btnOk").fire();
                return null;
            });
            Assessment created = waitForRow(table, a -> SURNAME.equals(a.getSurname()));
            try (Connection connection = TestProgram.db(); ResultSet row = connection.createStatement().executeQuery(
                    "SELECT haspId, title, assessmentStream, ce1_2, pc10_7, notes1, finalResult, assessor3SignatureDate "
                            + "FROM assessments WHERE id=" + created.getId())) {
                assertTrue(row.next());
                assertEquals(List.of("4711", "ΑΤΣΕΠ Γ", "1", "1", "1", "Σημειώσεις\nδεύτερη γραμμή", "1", "2025-03-14"),
                        List.of(row.getString(1), row.getString(2), row.getString(3), row.getString(4), row.getString(5),
                                row.getString(6), row.getString(7), row.getString(8)));
            }

            // List: the server's list gives every field back as the created item holds it
            List<String> createdData = created.getAllData();
            relist(presenter, table);
            assertEquals(createdData, waitForRow(table, a -> a.getId() == created.getId()).getAllData());

            // Edit: a double click opens the record in the editor; the change reaches the server
            click(table, created.getId(), 2);
            Stage edit = editor("Edit Assessment");
            TestProgram.fx(() -> {
                assertEquals(SURNAME, this.<FieldString>node(edit, "#fieldSurname").getValue());
                this.<FieldString>node(edit, "#fieldTitle").setValue("ΑΤΣΕΠ Δ");
                this.<FieldBoolean>node(edit, "#fieldCe1_2").setValue(false);
                this.<Button>node(edit, "#btnOk").fire();
                return null;
            });
            TestProgram.waitFor(20, () -> "ΑΤΣΕΠ Δ|0".equals(dbValue("CONCAT(title, '|', ce1_2)", created.getId())));
            relist(presenter, table);
            assertEquals("ΑΤΣΕΠ Δ", waitForRow(table, a -> a.getId() == created.getId()).getTitle());

            // Delete: confirmed from the list, the row leaves it and the server keeps it as deleted (owner 3)
            click(table, created.getId(), 1);
            TestProgram.fxLater(presenter::handleDeleteAction);
            TestProgram.answer(Translate.get("Delete confirmation"), ButtonBar.ButtonData.OK_DONE);
            TestProgram.waitFor(20, () -> "3".equals(dbValue("owner", created.getId())));
            relist(presenter, table);
            assertTrue(TestProgram.fx(() -> table.getItems().stream().noneMatch(a -> a.getId() == created.getId())));
        } finally {
            TestProgram.fx(() -> {
                presenter.btnCloseClicked();
                return null;
            });
        }
    }

    @Test
    void setFieldRefusesAnUnknownKey() {
        assertThrows(IllegalArgumentException.class, () -> new Assessment().setField("noSuchField", "x"));
    }

    @SuppressWarnings("unchecked")
    private <T extends Node> T node(Stage stage, String selector) throws Exception {
        return (T) TestProgram.lookup(stage.getScene().getRoot(), selector);
    }

    private static Stage editor(String title) throws Exception {
        TestProgram.waitFor(20, () -> onFx(() -> TestProgram.stage(title) != null));
        return TestProgram.stage(title);
    }

    /** Reloads the list from the server, as the presenter does on opening. */
    private static void relist(AssessmentsPresenter presenter, TableView<Assessment> table) throws Exception {
        Object before = TestProgram.fx(table::getItems);
        TestProgram.fx(() -> {
            presenter.getTableData();
            return null;
        });
        TestProgram.waitFor(20, () -> onFx(() -> table.getItems() != before));
    }

    private static Assessment waitForRow(TableView<Assessment> table, Predicate<Assessment> match) throws Exception {
        TestProgram.waitFor(20, () -> onFx(() -> table.getItems().stream().anyMatch(match)));
        return TestProgram.fx(() -> table.getItems().stream().filter(match).findFirst().orElseThrow());
    }

    /** Clicks the table row of the assessment as a user does (2 = double click). */
    private static void click(TableView<Assessment> table, int id, int clicks) throws Exception {
        TestProgram.fx(() -> {
            Assessment item = table.getItems().stream().filter(a -> a.getId() == id).findFirst().orElseThrow();
            table.scrollTo(item);
            table.layout();
            TableRow<?> row = table.lookupAll(".table-row-cell").stream().map(TableRow.class::cast)
                    .filter(r -> r.getItem() == item).findFirst().orElseThrow();
            row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, clicks,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    private static boolean onFx(Callable<Boolean> check) {
        try {
            return TestProgram.fx(check);
        } catch (Exception e) {
            return false;
        }
    }

    private static String dbValue(String column, int id) {
        try (Connection connection = TestProgram.db(); ResultSet row = connection.createStatement().executeQuery(
                "SELECT " + column + " FROM assessments WHERE id=" + id)) {
            return row.next() ? row.getString(1) : null;
        } catch (SQLException e) {
            return null;
        }
    }
}
