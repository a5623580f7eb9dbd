package com.garvitor.apps.instruments.editor;

import com.garvitor.TestProgram;
import com.garvitor.apps.EditorsTest;
import com.garvitor.common.javafx.ListString;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;

import static com.garvitor.apps.EditorsTest.RUN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The calibrations pane of the Instruments editor: send an instrument for calibration, receive it back. */
class InstrumentsEditorTest {

    static final String IN_SERVICE = "ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ";
    static final String TO_CALIBRATION = "ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ";

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    /**
     * Send opens the calibration details dialog and logs the sending; Received takes a return date
     * and closes the log entry. The pane's table, the status field and the database follow each
     * step, and OK leaves the instrument in service.
     */
    @Test
    void sendForCalibrationThenReceiveBack() throws Exception {
        EditorsTest.openApplication("Instruments");
        try {
            String description = "Cal" + RUN;
            Stage editor = EditorsTest.openAddEditor("Instruments");
            EditorsTest.fill(editor, EditorsTest.fields("fieldDescription", description, "fieldType", EditorsTest.FIRST,
                    "fieldStatus", IN_SERVICE, "fieldCalibration", true));
            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("Instruments");
            TestProgram.waitFor(20, () -> EditorsTest.listItem("Instruments", "description", description) != null);
            int id = EditorsTest.listItem("Instruments", "description", description).getId();

            editor = EditorsTest.openEditEditor("Instruments", EditorsTest.listItem("Instruments", "id", id));
            TableView<?> log = (TableView<?>) editor.getScene().lookup("#tblCalibrations");
            Button send = (Button) editor.getScene().lookup("#btnSend");
            Button received = (Button) editor.getScene().lookup("#btnReceived");
            TestProgram.waitFor(20, () -> received.isDisabled() && !send.isDisabled());
            assertFalse(editor.getScene().lookup("#calibrationsPane").isDisabled());

            TestProgram.fxLater(send::fire);
            confirm("Calibration Details");
            TestProgram.waitFor(20, () -> log.getItems().size() == 1 && send.isDisabled() && !received.isDisabled());
            assertEquals(TO_CALIBRATION, status(editor));
            assertNull(logReturnDate(id));
            assertEquals(TO_CALIBRATION, EditorsTest.dbValue("instruments", id, "status"));

            TestProgram.fxLater(received::fire);
            confirm("Enter return date");
            TestProgram.waitFor(20, () -> received.isDisabled() && !send.isDisabled());
            assertEquals(IN_SERVICE, status(editor));
            assertEquals(LocalDate.now(), logReturnDate(id));
            assertEquals(IN_SERVICE, EditorsTest.dbValue("instruments", id, "status"));

            EditorsTest.press(editor, "#btnOk");
            EditorsTest.waitClosed("Instruments");
            TestProgram.waitFor(20, () -> EditorsTest.listItem("Instruments", "id", id) != null
                    && IN_SERVICE.equals(EditorsTest.listItem("Instruments", "id", id).getFields("status").getFirst()));
        } finally {
            EditorsTest.closeApplication("Instruments");
        }
    }

    static String status(Stage editor) throws Exception {
        return TestProgram.fx(() -> ((ListString) editor.getScene().lookup("#fieldStatus")).getValue());
    }

    /** Presses OK of the dynamic form dialog with that title, keeping the values it proposes. */
    static void confirm(String title) throws Exception {
        TestProgram.waitFor(20, () -> {
            try {
                return TestProgram.stage(title) != null;
            } catch (Exception ex) {
                return false;
            }
        });
        Stage dialog = TestProgram.stage(title);
        TestProgram.fx(() -> {
            for (Node node : dialog.getScene().getRoot().lookupAll(".button")) {
                if (node instanceof Button button && button.isDefaultButton()) {
                    button.fire();
                    return null;
                }
            }
            throw new AssertionError("No OK in " + title);
        });
        TestProgram.waitFor(20, () -> !dialog.isShowing());
    }

    static LocalDate logReturnDate(int instrument) throws Exception {
        try (Connection db = TestProgram.db();
                PreparedStatement query = db.prepareStatement("SELECT returnDate FROM instruments_log WHERE instrument = ?")) {
            query.setInt(1, instrument);
            ResultSet rows = query.executeQuery();
            assertTrue(rows.next(), "log entry");
            return rows.getObject(1, LocalDate.class);
        }
    }
}
