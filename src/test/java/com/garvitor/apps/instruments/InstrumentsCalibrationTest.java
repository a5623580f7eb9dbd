package com.garvitor.apps.instruments;

import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.ExportFiles;
import com.garvitor.apps._tableapplication.ExportFiles.Choices;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.apps._tableapplication.TableWindows;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.apps.systementities.SystemEntitiesClientSide;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.start.Settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Instruments' calibration round: checked instruments sent for calibration (log entry, protocol number of the owner's
 * entity, calibration form PDF), received back (return date, back in service), and the calibration form as a
 * report of the export dialog.
 */
class InstrumentsCalibrationTest {

    private static final String TAG = TableWindows.unique("Ins");
    private static final String IN_SERVICE = "ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ";
    private static final String TO_CALIBRATION = "ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ";
    private static final String HEAD = "Διεύθυνση " + TAG;
    private static List<String> adminEntity;
    private static InstrumentsPresenter instruments;

    /**
     * The form names the department of the instrument's owner and the department above it: the administrator's
     * entity (2, a top entity in the first rows) is put under a head entity for this class, through the Entities
     * application's server calls, and put back afterwards.
     */
    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        Entity head = new Entity(Arrays.asList("0", "2", "H" + TAG.substring(3, 9), HEAD, "ΔΙΕΥΘΥΝΣΗ", "", "-1", "1", "true"));
        SystemEntitiesClientSide.getInstance().addItem(head);
        Object headId = TableWindows.query("SELECT id FROM auth_entities WHERE description = ?", HEAD);
        adminEntity = row("SELECT * FROM auth_entities WHERE id = 2");
        adminEntity.set(5, adminEntity.get(5) == null ? "" : adminEntity.get(5));
        adminEntity.set(8, String.valueOf(!"0".equals(adminEntity.get(8))));
        List<String> under = new ArrayList<>(adminEntity);
        under.set(6, String.valueOf(headId));
        under.set(7, "2");
        assertTrue(SystemEntitiesClientSide.getInstance().updateItem(new Entity(under)).item());
        instruments = TableWindows.open("Instruments");
    }

    @AfterAll
    static void close() throws Exception {
        TableWindows.close(instruments);
        SystemEntitiesClientSide.getInstance().updateItem(new Entity(adminEntity));
    }

    /** An instrument of the administrator's entity, entered through the Instruments server calls. */
    private static int instrument(String serial, String status) throws Exception {
        Instrument instrument = new Instrument(Arrays.asList("0", "2", "ΑΝΑΛΥΤΗΣ ΦΑΣΜΑΤΟΣ", "Rohde " + TAG, "FSH8",
                serial, "Καλώδια, θήκη", "2019", status, "", "true", "C1"));
        InstrumentsClientSide.getInstance().addItem(instrument);
        int id = ((Number) TableWindows.query("SELECT id FROM instruments WHERE serial = ?", serial)).intValue();
        TableWindows.reload(instruments);
        return id;
    }

    /** Shows the checkbox column and checks only the instrument with that id. */
    private static void check(int id) throws Exception {
        TestProgram.fx(() -> {
            if (instruments.btnSend.isDisabled()) {
                instruments.btnEnableSelection.fire();
            }
            for (TableClass instrument : TableWindows.table(instruments).getItems()) {
                instrument.setSelected(instrument.getId() == id);
            }
            return null;
        });
    }

    @Test
    void sendingForCalibrationLogsItUnderANewProtocolNumberAndPrintsTheForm() throws Exception {
        int id = instrument("SN" + TAG, IN_SERVICE);
        check(id);
        Object current = TableWindows.query("SELECT current_value FROM instruments_protocol WHERE entity = 2");
        int protocol = (current == null ? 0 : ((Number) current).intValue()) + 7;
        long since = System.currentTimeMillis() - 1;
        TestProgram.fxLater(() -> instruments.btnSend.fire());
        Stage form = awaitStage("Calibration Details");
        TestProgram.fx(() -> {
            first(form, FieldInteger.class).setValue(protocol);
            List<FieldText> texts = all(form, FieldText.class);
            texts.get(0).setValue("Πιστοποιητικό " + TAG);
            texts.get(1).setValue("Απόκλιση συχνότητας " + TAG);
            okButton(form).fire();
            return null;
        });
        String pdf = ExportFiles.awaitFile("pdf", "admin_Instrument_ID_" + id + "_", ".pdf", since, ExportFiles::pdfText);
        assertEquals("All instruments updated successfully!",
                TestProgram.answer("Instruments", ButtonBar.ButtonData.OK_DONE));

        List<String> log = row("SELECT * FROM instruments_log WHERE instrument = " + id);
        assertEquals(List.of(String.valueOf(id), "2", String.valueOf(protocol), "1", LocalDate.now().toString()), log.subList(0, 5));
        assertNull(log.get(5));
        assertEquals("Πιστοποιητικό " + TAG, log.get(6));
        assertEquals(protocol, ((Number) TableWindows.query("SELECT current_value FROM instruments_protocol WHERE entity = 2")).intValue());
        assertEquals(TO_CALIBRATION, TableWindows.query("SELECT status FROM instruments WHERE id = ?", id));

        for (String expected : List.of(HEAD, "System administration", "Protocol: COMMON/" + protocol,
                "Date: " + LocalDate.now().format(Settings.GREEK_DATE_FORMATTER), "Administrator", "ΑΝΑΛΥΤΗΣ ΦΑΣΜΑΤΟΣ",
                "Rohde " + TAG, "FSH8", "SN" + TAG, "Καλώδια, θήκη", "Πιστοποιητικό " + TAG, "Απόκλιση συχνότητας " + TAG)) {
            assertTrue(pdf.contains(expected), expected + " missing in\n" + pdf);
        }
    }

    @Test
    void receivedBackSetsTheReturnDateAndPutsTheInstrumentBackInService() throws Exception {
        int id = instrument("RB" + TAG, IN_SERVICE);
        // sent as the Send button does it (its server call), on a date of its own
        LocalDate sent = LocalDate.now().minusDays(20);
        assertTrue(InstrumentsClientSide.getInstance().addOrUpdateLogEntry(
                new InstrumentsLogEntry(id, sent, 900, 2, 1, null, "", "")).item());
        TableWindows.reload(instruments);
        check(id);
        TestProgram.fxLater(() -> instruments.btnReceived.fire());
        Stage form = awaitStage("Enter return date");
        TestProgram.fx(() -> {
            okButton(form).fire(); // today, as the form proposes
            return null;
        });
        TestProgram.answer("Instruments", ButtonBar.ButtonData.OK_DONE);
        TestProgram.waitFor(20, () -> IN_SERVICE.equals(query("SELECT status FROM instruments WHERE id = ?", id)));
        assertEquals(java.sql.Date.valueOf(LocalDate.now()),
                TableWindows.query("SELECT returnDate FROM instruments_log WHERE instrument = ? AND sentDate = ?", id, sent));
    }

    @Test
    void onlyInstrumentsInServiceCanBeSent() throws Exception {
        int id = instrument("NS" + TAG, TO_CALIBRATION);
        check(id);
        TestProgram.fxLater(() -> instruments.btnSend.fire());
        String error = TestProgram.answer("Selection error", ButtonBar.ButtonData.OK_DONE);
        assertTrue(error.startsWith("Selected items are not '" + IN_SERVICE + "'!") && error.contains("Rohde " + TAG), error);
        assertNull(TableWindows.query("SELECT protocolNo FROM instruments_log WHERE instrument = ?", id));
    }

    @Test
    void calibrationFormReportPrintsTheLatestSendOfTheCheckedInstrument() throws Exception {
        int id = instrument("CF" + TAG, IN_SERVICE);
        assertTrue(InstrumentsClientSide.getInstance().addOrUpdateLogEntry(
                new InstrumentsLogEntry(id, LocalDate.now().minusDays(40), 901, 2, 1, null, "old", "")).item());
        assertTrue(InstrumentsClientSide.getInstance().addOrUpdateLogEntry(
                new InstrumentsLogEntry(id, LocalDate.now().minusDays(2), 902, 2, 1, null, "latest " + TAG, "")).item());
        check(id);
        long since = ExportFiles.export(instruments,
                new Choices("Export Calibration Form PDF", false, null, null, true));
        String pdf = ExportFiles.awaitFile("pdf", "admin_Instrument_ID_" + id + "_", ".pdf", since, ExportFiles::pdfText);
        assertTrue(pdf.contains("Protocol: COMMON/902") && pdf.contains("latest " + TAG) && pdf.contains("CF" + TAG), pdf);
        // with all rows chosen there is no form, only the error
        ExportFiles.export(instruments, new Choices("Export Calibration Form PDF", true, null, null, true));
        assertEquals("No instruments are selected", TestProgram.answer("Instrument Export Error", ButtonBar.ButtonData.OK_DONE));
    }

    // ------------------------------------------------------------------ helpers

    private static Stage awaitStage(String title) throws Exception {
        TestProgram.waitFor(20, () -> {
            try {
                return TestProgram.stage(title) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return TestProgram.stage(title);
    }

    private static <N extends Node> N first(Stage stage, Class<N> type) {
        return all(stage, type).get(0);
    }

    private static <N extends Node> List<N> all(Stage stage, Class<N> type) {
        List<N> found = new ArrayList<>();
        collect(stage.getScene().getRoot(), type, found);
        return found;
    }

    private static <N extends Node> void collect(Node node, Class<N> type, List<N> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
            return;
        }
        if (node instanceof javafx.scene.control.ScrollPane scroll && scroll.getContent() != null) {
            collect(scroll.getContent(), type, found);
        }
        if (node instanceof javafx.scene.Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                collect(child, type, found);
            }
        }
    }

    private static Button okButton(Stage stage) {
        return all(stage, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().orElseThrow();
    }

    private static Object query(String sql, Object... values) {
        try {
            return TableWindows.query(sql, values);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first row of a query, as text. */
    private static List<String> row(String sql) throws Exception {
        try (Connection db = TestProgram.db(); PreparedStatement statement = db.prepareStatement(sql)) {
            ResultSet result = statement.executeQuery();
            assertTrue(result.next(), sql);
            List<String> values = new ArrayList<>();
            for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                values.add(result.getString(i));
            }
            return values;
        }
    }
}
