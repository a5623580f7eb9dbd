package com.garvitor.apps._tableapplication;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.client.ClientManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

/**
 * Test helper for the table application tests (not a test): opens a table window as the main window's menu does,
 * waits until its table is loaded from the server, and reads what the window shows.
 */
public final class TableWindows {

    private TableWindows() {
    }

    /** Opens the application (ApplicationStarter) and gives its presenter once the table shows the server's rows. */
    @SuppressWarnings("unchecked")
    public static <P extends TableApplication<?>> P open(String app) throws Exception {
        ApplicationStarter.startApplication(app);
        TestProgram.waitFor(30, () -> ClientManager.getInstance().getStage(app) != null);
        Class<?> type = Class.forName("com.garvitor.apps." + app.toLowerCase() + "." + app + "Presenter");
        P presenter = (P) type.getMethod("getInstance").invoke(null);
        TestProgram.waitFor(30, () -> presenter.dbdata != null && !presenter.table.getColumns().isEmpty());
        waitShown(presenter);
        return presenter;
    }

    /** Fetches the table again (TableApplication.getTableData) and waits for the new rows. */
    public static void reload(TableApplication<?> presenter) throws Exception {
        Object before = TestProgram.fx(() -> {
            Object old = presenter.dbdata;
            presenter.getTableData();
            return old;
        });
        TestProgram.waitFor(30, () -> presenter.dbdata != before);
        waitShown(presenter);
    }

    /** Closes the window with its Close button (preferences saved, stage unregistered). */
    public static void close(TableApplication<?> presenter) throws Exception {
        TestProgram.fx(() -> {
            presenter.btnCloseClicked();
            return null;
        });
    }

    private static void waitShown(TableApplication<?> presenter) throws InterruptedException {
        TestProgram.waitFor(30, () -> {
            try {
                return TestProgram.fx(() -> presenter.dbdata != null
                        && ("Showing: " + presenter.table.getItems().size() + " of " + presenter.dbdata.size()).equals(counter(presenter)));
            } catch (Exception e) {
                return false;
            }
        });
    }

    public static TableView<? extends TableClass> table(TableApplication<?> presenter) {
        return presenter.table;
    }

    /** Ids of all rows loaded from the server. */
    public static List<Integer> loadedIds(TableApplication<?> presenter) throws Exception {
        return TestProgram.fx(() -> presenter.dbdata.stream().map(TableClass::getId).toList());
    }

    /** Ids of the rows the table shows (after filters). */
    public static List<Integer> shownIds(TableApplication<?> presenter) throws Exception {
        return TestProgram.fx(() -> presenter.table.getItems().stream().map(TableClass::getId).toList());
    }

    /** The loaded row with that id, or null. */
    public static <T extends TableClass> T row(TableApplication<T> presenter, int id) throws Exception {
        return TestProgram.fx(() -> presenter.dbdata.stream().filter(item -> item.getId() == id).findFirst().orElse(null));
    }

    public static String counter(TableApplication<?> presenter) {
        return ((Label) presenter.table.getScene().lookup("#lblCounter")).getText();
    }

    /** A node of the window by its fx:id. */
    public static Node node(TableApplication<?> presenter, String fxId) throws Exception {
        return TestProgram.fx(() -> presenter.table.getScene().lookup("#" + fxId));
    }

    /** Fires a button of the window and waits for its handler (not for buttons that open a modal window). */
    public static void press(TableApplication<?> presenter, String fxId) throws Exception {
        TestProgram.fx(() -> {
            ((Button) presenter.table.getScene().lookup("#" + fxId)).fire();
            return null;
        });
    }

    /** Fires a button that opens a modal window; returns at once. */
    public static void pressLater(TableApplication<?> presenter, String fxId) throws Exception {
        Button button = (Button) node(presenter, fxId);
        TestProgram.fxLater(button::fire);
    }

    /** The window of the application. */
    public static Stage stage(TableApplication<?> presenter) throws Exception {
        return TestProgram.fx(() -> (Stage) presenter.table.getScene().getWindow());
    }

    /** Inserts a row with SQL (for preconditions the program itself would not make) and gives its id. */
    public static int insert(String sql, Object... values) throws Exception {
        try (Connection db = TestProgram.db();
                PreparedStatement statement = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            keys.next();
            return keys.getInt(1);
        }
    }

    /** The first column of the first row of a query, or null. */
    public static Object query(String sql, Object... values) throws Exception {
        try (Connection db = TestProgram.db(); PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            ResultSet result = statement.executeQuery();
            return result.next() ? result.getObject(1) : null;
        }
    }

    /** A value no other test uses. */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }
}
