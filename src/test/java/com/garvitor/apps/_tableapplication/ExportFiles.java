package com.garvitor.apps._tableapplication;

import com.garvitor.TestProgram;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Test helper for the export, import and printed-report tests (not a test): drives the export dialog a table window
 * opens (TableApplication.btnExportClicked -> common/dialogs/ExportDialog) and reads the files the program writes.
 * PDFs are read with pdftotext (Debian package poppler-utils), as text in reading order.
 */
public final class ExportFiles {

    private ExportFiles() {
    }

    /**
     * The choices a user makes in the export dialog: columns are labels in the wanted order, an empty list chooses
     * All Columns, null keeps the dialog's own ticks; a null sortBy keeps the dialog's sort column.
     */
    public record Choices(String format, boolean allRows, List<String> columns, String sortBy, boolean ascending) {
    }

    /**
     * Presses the window's Export button, makes the choices in the dialog and presses OK. Returns the time just
     * before OK, for {@link #awaitFile}.
     */
    public static long export(TableApplication<?> presenter, Choices choices) throws Exception {
        TableWindows.pressLater(presenter, "btnExport");
        TestProgram.waitFor(20, () -> dialog() != null);
        long before = System.currentTimeMillis() - 1;
        TestProgram.fx(() -> {
            DialogPane pane = dialog();
            ((ComboBox<String>) pane.lookup("#cmbExportFormat")).setValue(choices.format());
            ((RadioButton) pane.lookup(choices.allRows() ? "#rdoAllData" : "#rdoSelectedData")).fire();
            if (choices.sortBy() != null) {
                ((ComboBox<String>) pane.lookup("#cmbSortBy")).setValue(choices.sortBy());
            }
            ((RadioButton) pane.lookup(choices.ascending() ? "#rdoSortAscending" : "#rdoSortDesending")).fire();
            if (choices.columns() != null && choices.columns().isEmpty()) {
                ((RadioButton) pane.lookup("#rdoAllColumns")).fire();
            } else if (choices.columns() != null) {
                ((RadioButton) pane.lookup("#rdoSelectedColumns")).fire();
                ListView<CheckBox> list = (ListView<CheckBox>) pane.lookup("#listView");
                CheckBox all = (CheckBox) pane.lookup("#chkSelect");
                all.setSelected(true);
                all.fire(); // untick every column
                // tick the wanted columns and move each, with the Up button, to its place in the wanted order
                for (int place = 0; place < choices.columns().size(); place++) {
                    String label = choices.columns().get(place);
                    int index = list.getItems().stream().map(CheckBox::getText).toList().indexOf(label);
                    if (index < 0) {
                        throw new IllegalArgumentException("No column " + label + " in " + list.getItems());
                    }
                    list.getItems().get(index).setSelected(true);
                    list.getSelectionModel().select(index);
                    for (int i = index; i > place; i--) {
                        ((javafx.scene.control.Button) pane.lookup("#btnMoveUp")).fire();
                    }
                }
            }
            TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
            return null;
        });
        return before;
    }

    /** The open export dialog, or null. */
    public static DialogPane dialog() {
        try {
            Stage stage = TestProgram.stage("Export Dialog");
            return stage == null ? null : (DialogPane) stage.getScene().getRoot();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Waits for a file in the working folder's sub-folder whose name starts with prefix and ends with suffix, written
     * at or after the given time, that the reader can read whole; gives back what the reader read.
     */
    public static <R> R awaitFile(String folder, String prefix, String suffix, long since, FileReader<R> reader)
            throws InterruptedException {
        AtomicReference<R> read = new AtomicReference<>();
        Map<Path, String> seen = new HashMap<>();
        TestProgram.waitFor(60, () -> {
            for (Path file : files(folder, prefix, suffix, since)) {
                // read only once the file has stopped growing (same size and time as at the last look)
                String state = file.toFile().length() + ":" + file.toFile().lastModified();
                if (!state.equals(seen.put(file, state))) {
                    continue;
                }
                try {
                    read.set(reader.read(file));
                    return true;
                } catch (Exception stillBeingWritten) {
                    // try again
                }
            }
            return false;
        });
        return read.get();
    }

    /** The files of the folder, newest first, named prefix...suffix and written at or after the given time. */
    public static List<Path> files(String folder, String prefix, String suffix, long since) {
        try (Stream<Path> list = Files.list(Path.of(folder))) {
            return list.filter(p -> p.getFileName().toString().startsWith(prefix) && p.getFileName().toString().endsWith(suffix))
                    .filter(p -> p.toFile().lastModified() >= since)
                    .sorted(Comparator.comparingLong((Path p) -> p.toFile().lastModified()).reversed())
                    .toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    @FunctionalInterface
    public interface FileReader<R> {
        R read(Path file) throws Exception;
    }

    /** The cells of a sheet as the user sees them, row by row. */
    public static List<List<String>> sheet(Path xlsx, String sheetName) throws IOException {
        try (InputStream in = Files.newInputStream(xlsx); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
            Sheet sheet = sheetName == null ? workbook.getSheetAt(0) : workbook.getSheet(sheetName);
            if (sheet == null) {
                return null;
            }
            DataFormatter formatter = new DataFormatter();
            List<List<String>> rows = new ArrayList<>();
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < row.getLastCellNum(); c++) {
                    Cell cell = row.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                    cells.add(formatter.formatCellValue(cell));
                }
                rows.add(cells);
            }
            return rows;
        }
    }

    /** The text of a PDF (pdftotext), pages separated by form feeds. Fails while the file is incomplete. */
    public static String pdfText(Path pdf) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("pdftotext", "-layout", pdf.toString(), "-").redirectErrorStream(false).start();
        String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.getErrorStream().readAllBytes();
        if (process.waitFor() != 0 || text.isBlank()) {
            throw new IOException("pdftotext failed on " + pdf);
        }
        // FOP sets "fi" and "fl" as ligatures; pdftotext gives them back as one character each
        return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFKC);
    }
}
