package com.garvitor.start.mainform;

import com.garvitor.TestProgram;
import com.garvitor.apps.ApplicationStarter;
import com.garvitor.client.ClientManager;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.start.Starter;

import javafx.collections.ListChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.garvitor.TestProgram.fx;
import static com.garvitor.TestProgram.fxLater;
import static com.garvitor.TestProgram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs that end the program (File > Shutdown, closing the window, saving Settings) and the
 * error at start-up. Each runs a second program in a child JVM (com.garvitor.start.Starter, in a
 * working folder of its own), so the shared test program is never ended; the child reports what
 * it saw on its output and the test checks that and how the child ended.
 */
class MainFormExitTest {

    private static Path project;
    private static int port;
    private static final Map<String, Process> CHILDREN = new HashMap<>();
    private static final Map<String, Path> FOLDERS = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        project = Path.of(System.getProperty("user.dir")).getParent().getParent();
        Matcher matcher = Pattern.compile("(?m)^serverPort:(\\d+)$").matcher(Files.readString(Path.of("settings.cfg")));
        assertTrue(matcher.find());
        port = Integer.parseInt(matcher.group(1));
        // The three children are independent (own folders and ports), so they run side by side.
        startChild(shutdownFolder(), "shutdown");
        startChild(inhibitedFolder("startup", true), "startup-error");
        startChild(inhibitedFolder("settings", false), "settings");
    }

    @AfterAll
    static void stopChildren() {
        CHILDREN.values().stream().filter(Process::isAlive).forEach(Process::destroyForcibly);
    }

    @Test
    void closingTheWindowOutsideDebuggingIsRefusedAndFileShutdownEndsTheProgram() throws Exception {
        Path dir = FOLDERS.get("shutdown");
        String out = result("shutdown");
        assertTrue(out.contains("CLOSE-REFUSED Only Administrators can terminate Server from the menu 'File' showing=true"), out);
        assertTrue(out.contains("SHUTDOWN-ENABLED true"), out);
        assertFalse(out.contains("STILL-RUNNING"), out);
        // Starter's pid file receives the exit code when the program ends.
        assertEquals("0", Files.readString(dir.resolve(".pid")).trim());
    }

    @Test
    void anErrorAtStartUpIsShownAndClosingTheWindowWhileDebuggingEndsTheProgram() throws Exception {
        String out = result("startup-error");
        assertTrue(out.contains("STARTUP-ERROR A problem occurred during startup!|The application cannot start because a serious "
                + "problem occurred. Please fix the issue and restart the application!"), out);
        // Shown over the main window, not hidden behind it.
        assertTrue(out.contains("ERROR-OVER-MAIN true"), out);
        assertFalse(out.contains("STILL-RUNNING"), out);
        assertFalse(out.contains("Uncaught exception"), out);
    }

    @Test
    void aGoodSettingIsSavedToSettingsCfgAndTheProgramEnds() throws Exception {
        Path dir = FOLDERS.get("settings");
        String out = result("settings");
        assertTrue(out.contains("CONFIRM Are you sure you want to continue?"), out);
        assertFalse(out.contains("STILL-RUNNING"), out);
        List<String> saved = Files.readAllLines(dir.resolve("settings.cfg"));
        assertTrue(saved.contains("loggingDisplayLines:321"), saved.toString());
        // Every registered setting is written, the ones not touched with the values they had.
        assertTrue(saved.contains("dbServerProcessName:nodbd-settings"), saved.toString());
        Set<String> keys = saved.stream().map(line -> line.split(":", 2)[0]).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(new TreeSet<>(ApplicationSettings.getInstance().getSettingsData().keySet()), keys);
    }

    /** A working folder where the database process is missing, so the program starts inhibited. */
    private static Path inhibitedFolder(String name, boolean debugging) throws Exception {
        Path dir = workFolder(name);
        Files.createDirectories(dir.resolve("mysql/bin"));
        Files.createDirectories(dir.resolve("fonts"));
        // The name differs per child: pgrep -f would otherwise find a sibling child's pgrep.
        Files.writeString(dir.resolve("settings.cfg"), String.join("\n", "dbServerProcessName:nodbd-" + name, "serverIP2:255.255.255.255",
                "serverPort:" + (port + 4), "sideBySidePort:" + (port + 5), "debugging:" + debugging, ""));
        return dir;
    }

    private static Path workFolder(String name) throws Exception {
        Path dir = Path.of("child-" + name + "-" + System.nanoTime()).toAbsolutePath();
        Files.createDirectories(dir);
        return dir;
    }

    /** A whole second node on the test database, on ports of its own, with debugging off. */
    private static Path shutdownFolder() throws Exception {
        Path dir = workFolder("shutdown");
        Files.createSymbolicLink(dir.resolve("mysql"), project.resolve("stubs/mysql"));
        Files.createSymbolicLink(dir.resolve("fonts"), project.resolve("fonts"));
        String cfg = Files.readString(Path.of("settings.cfg")).replaceAll("(?m)^(serverPort|sideBySidePort|debugging):.*\\n", "");
        Files.writeString(dir.resolve("settings.cfg"), cfg + "serverPort:" + (port + 2) + "\nsideBySidePort:" + (port + 3)
                + "\ndebugging:false\n");
        Files.copy(Path.of("services.txt"), dir.resolve("services.txt"));
        return dir;
    }

    /** Starts Child in its own JVM in the folder, its output going to child.out there. */
    private static void startChild(Path dir, String scenario) throws Exception {
        FOLDERS.put(scenario, dir);
        CHILDREN.put(scenario, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"), Child.class.getName(), scenario)
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("child.out").toFile()).start());
    }

    /** Waits for the child to end and gives back its output; it must end with code 0. */
    private static String result(String scenario) throws Exception {
        Process process = CHILDREN.get(scenario);
        Path output = FOLDERS.get(scenario).resolve("child.out");
        if (!process.waitFor(150, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
            throw new AssertionError("Child did not end: " + Files.readString(output));
        }
        String out = Files.readString(output);
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    /** The second program: started with Starter in the current folder, then one scenario. */
    public static final class Child {

        public static void main(String[] args) throws Exception {
            // Reports whether the main window is already up when the start-up error appears.
            Window.getWindows().addListener((ListChangeListener<Window>) change -> {
                while (change.next()) {
                    for (Window window : change.getAddedSubList()) {
                        if (window.getScene() != null && window.getScene().getRoot() instanceof DialogPane pane
                                && "A problem occurred during startup!".equals(pane.getHeaderText())) {
                            Stage main = ClientManager.getInstance().getMainStage();
                            say("ERROR-OVER-MAIN " + (main != null && main.isShowing()));
                        }
                    }
                }
            });
            Thread program = new Thread(() -> Starter.main(new String[0]), "child-program");
            program.setDaemon(true);
            program.start();
            waitFor(120, () -> MainFormPresenter.getInstance() != null && ClientManager.getInstance().getMainStage() != null
                    && ClientManager.getInstance().getMainStage().isShowing());
            MainFormPresenter main = MainFormPresenter.getInstance();
            Stage stage = ClientManager.getInstance().getMainStage();
            switch (args[0]) {
                case "shutdown" -> {
                    TestProgram.login(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
                    waitFor(30, () -> ClientManager.getInstance().getSessionUser() != null);
                    fxLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
                    String text = TestProgram.answer("System Information", ButtonBar.ButtonData.OK_DONE);
                    say("CLOSE-REFUSED " + text + " showing=" + fx(stage::isShowing));
                    say("SHUTDOWN-ENABLED " + !fx(() -> main.mnuClose.isDisable()));
                    fx(() -> {
                        main.mnuClose.fire();
                        return null;
                    });
                }
                case "startup-error" -> {
                    waitFor(30, () -> TestProgram.dialog("A problem occurred during startup!") != null);
                    DialogPane error = TestProgram.dialog("A problem occurred during startup!");
                    say("STARTUP-ERROR " + fx(() -> error.getHeaderText() + "|" + error.getContentText()));
                    fxLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
                }
                case "settings" -> {
                    ApplicationStarter.startApplication("Settings");
                    waitFor(30, () -> ClientManager.getInstance().getStage("Settings") != null);
                    Stage settings = ClientManager.getInstance().getStage("Settings");
                    fx(() -> {
                        List<HBox> rows = new ArrayList<>();
                        MainFormTest.collect(settings.getScene().getRoot(), HBox.class, rows);
                        for (HBox row : rows) {
                            if (!row.getChildren().isEmpty() && row.getChildren().getFirst() instanceof Label label
                                    && label.getText().equals("Display Lines")) {
                                ((TextField) row.getChildren().get(1)).setText("321");
                            }
                        }
                        return null;
                    });
                    fxLater(() -> ((Button) settings.getScene().lookup("#btnOk")).fire());
                    say("CONFIRM " + TestProgram.answer("Application will restart to apply new settings", ButtonBar.ButtonData.OK_DONE));
                }
                default -> throw new IllegalArgumentException(Arrays.toString(args));
            }
            Thread.sleep(20000);
            say("STILL-RUNNING");
            System.exit(3);
        }

        private static void say(String line) {
            System.out.println(line);
            System.out.flush();
        }
    }
}
