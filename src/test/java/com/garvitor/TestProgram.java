package com.garvitor;

import com.garvitor.apps.employees.Employee;
import com.garvitor.apps.employees.EmployeesClientSide;
import com.garvitor.apps.employeespersonal.EmployeePersonal;
import com.garvitor.apps.employeespersonal.EmployeesPersonalClientSide;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.apps.systemusers.User;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Server;
import com.garvitor.start.mainform.MainFormPresenter;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the whole program once per test run, as scripts/start.sh does, on its own database
 * (hasp_test, made afresh by scripts/setup-db.sh) and ports, in the working folder target/test-work
 * (Surefire's working directory). Tests then drive it through its own classes and windows.
 */
public final class TestProgram {

    /** Database and first port may be set apart (-Dtest.db, -Dtest.port) so several runs can share a machine. */
    public static final String DB = System.getProperty("test.db", "hasp_test");
    private static final int PORT = Integer.getInteger("test.port", 16560);
    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "admin";
    private static boolean started;

    private TestProgram() {
    }

    /** Starts the program (once) and logs the administrator in. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Path project = Path.of(System.getProperty("user.dir")).getParent().getParent();
        run(project, "bash", "scripts/setup-db.sh", DB, "--reset", "--no-settings");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Connection connection = db()) {
                connection.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            } catch (SQLException ignored) {
            }
        }));
        Path work = Path.of(System.getProperty("user.dir"));
        link(work.resolve("mysql"), project.resolve("stubs/mysql"));
        link(work.resolve("fonts"), project.resolve("fonts"));
        Files.copy(project.resolve("run/services.txt"), work.resolve("services.txt"),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(work.resolve("settings.cfg"), String.join("\n",
                "dbServerProcessName:mariadbd", "dbServerIP:127.0.0.1", "dbName:" + DB, "dbUsername:hasp",
                "dbPassword:hasp_pass", "serverIP2:255.255.255.255", "serverPort:" + PORT, "sideBySidePort:" + (PORT + 1), ""));
        for (String folder : List.of("temp", "pdf", "appdata", "userdata", "exports", "backups", "cache/icons",
                "shared/logs/zips", "shared/db_backups/zips", "shared/audit/zips")) {
            Files.createDirectories(work.resolve(folder));
        }
        Thread fx = new Thread(() -> Server.run(new String[0]), "test-program");
        fx.setDaemon(true);
        fx.start();
        waitFor(120, () -> MainFormPresenter.getInstance() != null && loginDialog() != null);
        login(ADMIN, ADMIN_PASSWORD);
        waitFor(30, () -> ClientManager.getInstance().getSessionUser() != null);
        started = true;
    }

    /** A JDBC connection to the test database, for checking what the program wrote. */
    public static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB, "hasp", "hasp_pass");
    }

    /** Fills the open login dialog and presses Login. */
    public static void login(String user, String password) throws Exception {
        waitFor(30, () -> loginDialog() != null);
        fx(() -> {
            DialogPane pane = loginDialog();
            List<TextField> fields = pane.lookupAll(".text-field").stream()
                    .filter(TextField.class::isInstance).map(TextField.class::cast).toList();
            fields.get(0).setText(user);
            fields.get(1).setText(password);
            press(pane, ButtonBar.ButtonData.OK_DONE);
            return null;
        });
    }

    private static DialogPane loginDialog() {
        return dialog("Enter your credentials");
    }

    /** The open dialog whose header starts with the given text, or null. */
    public static DialogPane dialog(String header) {
        try {
            return fx(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window.getScene() != null
                            && window.getScene().getRoot() instanceof DialogPane pane
                            && pane.getHeaderText() != null && pane.getHeaderText().startsWith(header)) {
                        return pane;
                    }
                }
                return null;
            });
        } catch (Exception e) {
            return null;
        }
    }

    /** Presses the dialog's button of the given kind (OK_DONE, CANCEL_CLOSE, ...). Call on the FX thread. */
    public static void press(DialogPane pane, ButtonBar.ButtonData data) {
        for (ButtonType type : pane.getButtonTypes()) {
            if (type.getButtonData() == data) {
                ((Button) pane.lookupButton(type)).fire();
                return;
            }
        }
        throw new IllegalStateException("No button " + data);
    }

    /** Waits for a dialog with that header, presses its button, and gives back its content text. */
    public static String answer(String header, ButtonBar.ButtonData data) throws Exception {
        waitFor(20, () -> dialog(header) != null);
        return fx(() -> {
            DialogPane pane = dialog(header);
            String text = pane.getContentText();
            press(pane, data);
            return text;
        });
    }

    /** The open window with that title, or null. */
    public static Stage stage(String title) throws Exception {
        return fx(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Stage stage && stage.isShowing() && title.equals(stage.getTitle())) {
                    return stage;
                }
            }
            return null;
        });
    }

    /** Runs the call through DataFetcher, as presenters and editors do, and waits for its item. */
    public static <T> T fetch(Callable<?> call, Class<T> type) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        new DataFetcher<T>().fetchData(call, type, new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.complete(data);
            }

            @Override
            public void onFailure(String message) {
                result.completeExceptionally(new AssertionError(message));
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Runs the call on the JavaFX thread and waits for its result. */
    public static <T> T fx(Callable<T> call) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return call.call();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    /** Runs the action later on the JavaFX thread without waiting (for actions that open a modal window). */
    public static void fxLater(Runnable action) {
        Platform.runLater(action);
    }

    public static Node lookup(Node root, String selector) throws Exception {
        return fx(() -> root.lookup(selector));
    }

    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + seconds + " s");
            }
            Thread.sleep(100);
        }
    }

    /** Whether a label or text field inside the node shows that text. Call on the FX thread. */
    public static boolean shows(Node node, String text) {
        if (node instanceof Labeled l && text.equals(l.getText())
                || node instanceof TextInputControl t && text.equals(t.getText())) {
            return true;
        }
        return node instanceof Parent p && p.getChildrenUnmodifiable().stream().anyMatch(c -> shows(c, text));
    }

    /** Picks the item with that text from the main window's menus (on the FX thread, later). */
    public static void menu(String text) {
        fxLater(() -> {
            MenuBar bar = (MenuBar) ClientManager.getInstance().getMainStage().getScene().lookup("#mnuBar");
            bar.getMenus().stream().map(m -> menuItem(m, text)).filter(java.util.Objects::nonNull).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No menu item " + text)).fire();
        });
    }

    private static MenuItem menuItem(MenuItem item, String text) {
        if (!(item instanceof Menu) && text.equals(item.getText())) {
            return item;
        }
        if (item instanceof Menu menu) {
            return menu.getItems().stream().map(i -> menuItem(i, text)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        }
        return null;
    }

    /** Logs the session user out through the main window's menu and logs the given user in. */
    public static void relogin(String user, String password) throws Exception {
        fx(() -> {
            MainFormPresenter.getInstance().mnuLogoutClicked();
            return null;
        });
        fxLater(() -> MainFormPresenter.getInstance().mnuLoginClicked());
        login(user, password);
        waitFor(30, () -> ClientManager.getInstance().getSessionUser() != null
                && user.equals(ClientManager.getInstance().getSessionUser().getUsername()));
    }

    /**
     * Makes, as the administrator does in Employees, System Users and Employees Personal Data, a new
     * employee of entity COMMON with a user account of group Administrators and complete personal data.
     * Gives back the employee id.
     */
    public static int createEmployeeUser(String username, String password) throws Exception {
        int haspId = 10000 + (int) (System.nanoTime() % 80000);
        Employee employee = new Employee();
        employee.setOwner(2);
        employee.setHaspId(haspId);
        employee.setFullname("Test " + username);
        employee.setShortName(username);
        employee.setEntity("COMMON\u27a42");
        employee.setCurrentEntity("COMMON\u27a42");
        employee.setIsSupervisor(false);
        employee.setIsAssessor(false);
        employee.setIsPermanent(false);
        succeeded(EmployeesClientSide.getInstance().addItem(employee));
        User account = new User();
        account.setOwner(2);
        account.setHaspId(haspId);
        account.setUsername(username);
        account.setPassword(Utils.passwd(username, password));
        account.setExpireDate(LocalDate.of(2099, 12, 31));
        account.setMainEntityId(2);
        account.setMainEntityName("COMMON");
        account.setWriteEntities("2");
        account.setReadEntities("1");
        account.setGroupList("1");
        account.setActive(true);
        succeeded(SystemUsersClientSide.getInstance().addItem(account));
        EmployeePersonal personal = new EmployeePersonal();
        personal.setOwner(2);
        personal.setHaspId(haspId);
        personal.setFirstName("Test");
        personal.setSurname(username);
        personal.setFatherName("Father");
        personal.setDateOfBirth(LocalDate.of(1980, 1, 1));
        personal.setEmail(username + "@example.com");
        personal.setHomePhone("2100000000");
        personal.setMobilePhone("6900000000");
        personal.setEmergencyPhone("6900000001");
        personal.setEmergencyContact("Contact");
        personal.setSex("Αρσενικό");
        personal.setTaxnumber("123456789");
        personal.setIdentity("AB123456");
        personal.setIban("GR0000000000000000000000000");
        try (Connection connection = db()) {
            // the server made the employee's personal-data row; it is filled as the user's editor saves it
            var row = connection.prepareStatement("SELECT id FROM employees_personal WHERE haspId = ?");
            row.setInt(1, haspId);
            var ids = row.executeQuery();
            ids.next();
            personal.setId(ids.getInt(1));
            succeeded(EmployeesPersonalClientSide.getInstance().updateItem(personal));
            var statement = connection.prepareStatement("SELECT id FROM employees WHERE haspId = ?");
            statement.setInt(1, haspId);
            var rows = statement.executeQuery();
            rows.next();
            return rows.getInt(1);
        }
    }

    private static void succeeded(ItemBox<?> box) {
        if (box == null || !"SUCCESS".equals(box.message())) {
            throw new IllegalStateException("Not added: " + (box == null ? "no answer" : box.message()));
        }
    }

    public static boolean isMasterAlone() {
        return ComponentManager.getMode() != null && ComponentManager.getMode().name().equals("MASTER_ALONE");
    }

    private static void link(Path link, Path target) throws IOException {
        if (!Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(link, target);
        }
    }

    private static void run(Path dir, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("Failed: " + String.join(" ", command));
        }
    }
}
