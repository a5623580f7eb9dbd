package com.garvitor.start.mainform;

import com.garvitor.TestProgram;
import com.garvitor.apps.SessionUser;
import com.garvitor.apps.systemgroups.ApplicationRightsRow;
import com.garvitor.apps.systemgroups.Group;
import com.garvitor.apps.systemgroups.SystemGroupsClientSide;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.apps.systemusers.User;
import com.garvitor.client.ClientManager;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FileSettings;
import com.garvitor.common.jutils.SettingData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.logger.LoggerWriter;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.themes.Themes;
import com.garvitor.common.validator.ErrorPopUp;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Control;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.garvitor.TestProgram.fx;
import static com.garvitor.TestProgram.fxLater;
import static com.garvitor.TestProgram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the main window, driven through MainFormPresenter (its handlers and menu items) and
 * the classes it calls, on the shared test program. Jobs that end the JVM are in MainFormExitTest.
 */
class MainFormTest {

    private static final ClientManager CLIENT = ClientManager.getInstance();
    private static MainFormPresenter main;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        main = MainFormPresenter.getInstance();
    }

    @Test
    void mainWindowIsTitledWithTheVersionAndItsIndicatorsFollowTheServer() throws Exception {
        String version;
        try (var in = MainFormTest.class.getClassLoader().getResourceAsStream("version.txt")) {
            version = new String(in.readAllBytes(), StandardCharsets.UTF_8).strip();
        }
        assertEquals("HASP Tool Server v." + version, fx(() -> CLIENT.getMainStage().getTitle()));
        // Networking server running (status 1) and database connected are both shown as good.
        assertEquals(List.of("indicator-icon-good"), fx(() -> List.copyOf(main.statusServer.getStyleClass())));
        assertEquals(List.of("indicator-icon-good"), fx(() -> List.copyOf(main.statusDB.getStyleClass())));
        // The memory gauge follows the JVM's free memory on the 2 s refresh.
        ProgressIndicator gauge = fx(() -> (ProgressIndicator) main.statusMemory.getGraphic());
        waitFor(15, () -> {
            Runtime runtime = Runtime.getRuntime();
            double free = (runtime.freeMemory() + runtime.maxMemory() - runtime.totalMemory()) / (double) runtime.maxMemory();
            return Math.abs(gauge.getProgress() - free) < 0.02;
        });
        assertTrue(Set.of(List.of("indicator-icon-good"), List.of("indicator-icon-warning"), List.of("indicator-icon-error"))
                .contains(fx(() -> List.copyOf(main.statusMemory.getStyleClass()))));
    }

    @Test
    void lockRefusesAWrongPasswordWithItsMessageAndUnlocksWithTheRightOne() throws Exception {
        String wrong = "wrong" + System.nanoTime();
        try {
            fx(() -> {
                main.btnLoginLockClicked();
                return null;
            });
            assertNull(CLIENT.getSessionUser());
            assertTrue(fx(() -> !main.mnuLogin.isDisable() && main.mnuApplications.isDisable() && main.btnSettings.isDisable()));
            assertTrue(fx(() -> main.mnuApplications.getItems().isEmpty() && main.shortcutTiles.getChildren().isEmpty()));

            fxLater(main::btnLoginLockClicked);
            TestProgram.login(TestProgram.ADMIN, wrong);
            waitFor(20, () -> TestProgram.dialog("Enter your credentials") == null);
            waitFor(20, () -> logLines().contains("User 'admin' failed to connect!!!"));
            assertNull(CLIENT.getSessionUser());
            assertFalse(fx(() -> main.mnuLogin.isDisable()));

            fxLater(main::btnLoginLockClicked);
            TestProgram.login(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            waitFor(30, () -> CLIENT.getSessionUser() != null);
            assertTrue(fx(() -> main.mnuLogin.isDisable() && !main.mnuApplications.getItems().isEmpty()));
        } finally {
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        }
    }

    @Test
    void changedPasswordIsTheOneThatLogsIn() throws Exception {
        String newPassword = "Hasp" + (System.nanoTime() % 100000) + "!a";
        try {
            fxLater(main::mnuChangePasswordClicked);
            waitFor(20, () -> TestProgram.dialog("Update your credentials below") != null);
            fx(() -> {
                DialogPane pane = TestProgram.dialog("Update your credentials below");
                List<com.garvitor.common.javafx.FieldPassword> fields = new ArrayList<>();
                collect(pane.getContent(), com.garvitor.common.javafx.FieldPassword.class, fields);
                fields.get(0).setText(TestProgram.ADMIN_PASSWORD);
                fields.get(1).setText(newPassword);
                fields.get(2).setText(newPassword);
                TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            assertEquals("Password changed successfully!", TestProgram.answer("Success", ButtonBar.ButtonData.OK_DONE));
            assertEquals(Utils.passwd(TestProgram.ADMIN, newPassword), adminPasswordInDb());

            fx(() -> {
                main.mnuLogoutClicked();
                return null;
            });
            logInAs(TestProgram.ADMIN, newPassword);
            assertEquals(TestProgram.ADMIN, CLIENT.getSessionUser().getUsername());
        } finally {
            if (CLIENT.getSessionUser() == null) {
                logInAs(TestProgram.ADMIN, adminPasswordInDb().equals(Utils.passwd(TestProgram.ADMIN, newPassword))
                        ? newPassword : TestProgram.ADMIN_PASSWORD);
            }
            fx(() -> SystemUsersClientSide.getInstance().resetPassword(1, Utils.passwd(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD)));
        }
        assertEquals(Utils.passwd(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD), adminPasswordInDb());
    }

    @Test
    void aWrongCurrentPasswordLeavesThePasswordAsItWas() throws Exception {
        String before = adminPasswordInDb();
        fxLater(main::mnuChangePasswordClicked);
        waitFor(20, () -> TestProgram.dialog("Update your credentials below") != null);
        fx(() -> {
            DialogPane pane = TestProgram.dialog("Update your credentials below");
            List<com.garvitor.common.javafx.FieldPassword> fields = new ArrayList<>();
            collect(pane.getContent(), com.garvitor.common.javafx.FieldPassword.class, fields);
            fields.get(0).setText("not" + TestProgram.ADMIN_PASSWORD);
            fields.get(1).setText("Hasp123!x");
            fields.get(2).setText("Hasp123!x");
            TestProgram.press(pane, ButtonBar.ButtonData.OK_DONE);
            return null;
        });
        assertEquals("Old password did not match!\n\nPassword not changed!", TestProgram.answer("Failure", ButtonBar.ButtonData.OK_DONE));
        assertEquals(before, adminPasswordInDb());
    }

    @Test
    void anExpiredAccountIsRefusedAndDeactivated() throws Exception {
        String name = "mfx" + System.nanoTime();
        fx(() -> SystemUsersClientSide.getInstance().addItem(new User(List.of("0", "2", "8" + (System.nanoTime() % 10000), name,
                Utils.passwd(name, name), java.time.LocalDate.now().toString(), "1", "ALL", "", "1", "1", "true"))));
        int user = idOf("auth_users", "username", name);
        try {
            fx(() -> {
                main.mnuLogoutClicked();
                return null;
            });
            fxLater(main::mnuLoginClicked);
            TestProgram.login(name, name);
            waitFor(20, () -> TestProgram.dialog("Enter your credentials") == null);
            waitFor(20, () -> logLines().contains("User '" + name + "' failed to connect!!!"));
            assertNull(CLIENT.getSessionUser());
            try (Connection connection = TestProgram.db();
                 ResultSet rows = connection.createStatement().executeQuery("SELECT active FROM auth_users WHERE id = " + user)) {
                rows.next();
                assertFalse(rows.getBoolean(1));
            }
        } finally {
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            fx(() -> SystemUsersClientSide.getInstance().deleteItem(user));
        }
    }

    @Test
    void administratorsMenusAndTilesListEveryApplicationAndEachMenuItemOpensItsWindow() throws Exception {
        Map<String, Set<String>> menus = fx(MainFormTest::menuLeaves);
        assertEquals(Set.of("Contacts", "Contacts 2nd test", "Types Tests", "Assessments", "Logic Diagram", "Zones", "Instruments",
                "Maintenance Tasks", "Maintenance Actions", "Server Sessions", "Training Management", "Messages"), menus.get("Applications"));
        assertEquals(Set.of("Users", "Groups", "Entities", "Clients", "Audit", "Settings"), menus.get("System"));
        assertEquals(Set.of("Streams", "Systems", "Skills", "Employees"), menus.get("HASP"));
        Set<String> tiles = new HashSet<>(menus.get("Applications"));
        tiles.addAll(menus.get("System"));
        tiles.addAll(menus.get("HASP"));
        tiles.remove("Settings"); // ids below 10 get no tile
        assertEquals(tiles, fx(MainFormTest::tileTitles));
        try {
            opensEachMenuItem();
        } finally {
            fx(() -> {
                CLIENT.closeAllWindows();
                return null;
            });
        }
    }

    @Test
    void aUserSeesAndOpensOnlyWhatHisGroupAllows() throws Exception {
        String name = "mf" + System.nanoTime();
        String password = "Pass" + name;
        fx(() -> SystemGroupsClientSide.getInstance().addItem(new Group(List.of("0", "2", name, "A few rights", "true"))));
        int group = idOf("auth_groups", "name", name);
        List<String> rights = new ArrayList<>();
        for (int application : List.of(2, 100, 106, 54)) {
            rights.add(new ApplicationRightsRow(group, application, true, false, false, false, false, false, false, false, false,
                    false).serialize());
        }
        assertTrue(fx(() -> SystemGroupsClientSide.getInstance().updateApplicationRightsForGroup(new DTOStringList(rights))));
        fx(() -> SystemUsersClientSide.getInstance().addItem(new User(List.of("0", "2", "9" + (System.nanoTime() % 10000), name,
                Utils.passwd(name, password), "2099-12-31", "1", "ALL", "", "1", String.valueOf(group), "true"))));
        int user = idOf("auth_users", "username", name);
        try {
            fx(() -> {
                main.mnuLogoutClicked();
                return null;
            });
            logInAs(name, password);
            assertEquals(name, CLIENT.getSessionUser().getUsername());
            Map<String, Set<String>> menus = fx(MainFormTest::menuLeaves);
            assertEquals(Set.of("Contacts", "Maintenance Tasks"), menus.get("Applications"));
            assertEquals(Set.of("Settings"), menus.get("System"));
            assertEquals(Set.of("Employees"), menus.get("HASP"));
            assertEquals(Set.of("Contacts", "Maintenance Tasks", "Employees"), fx(MainFormTest::tileTitles));
            opensEachMenuItem();
        } finally {
            fx(() -> {
                CLIENT.closeAllWindows();
                return null;
            });
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            fx(() -> SystemUsersClientSide.getInstance().deleteItem(user));
            fx(() -> SystemGroupsClientSide.getInstance().deleteItem(group));
        }
    }

    /** A new user is in no group until one is ticked: he logs in to no application, and a group brings its own. */
    @Test
    void aUserWithoutGroupsLogsInToNoApplicationAndAGroupBringsItsApplications() throws Exception {
        String name = "ng" + System.nanoTime();
        String password = "Pass" + name;
        fx(() -> SystemUsersClientSide.getInstance().addItem(new User(List.of("0", "2", "7" + (System.nanoTime() % 10000), name,
                Utils.passwd(name, password), "2099-12-31", "1", "ALL", "", "1", "", "true"))));
        int user = idOf("auth_users", "username", name);
        try {
            logInAs(name, password);
            assertEquals(name, CLIENT.getSessionUser().getUsername());
            assertEquals(Set.of(), fx(MainFormTest::menuLeaves).get("Applications"));
            assertEquals(Set.of(), fx(MainFormTest::tileTitles));

            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            assertTrue(fx(() -> SystemUsersClientSide.getInstance().updateUser(user, "", "1", "1")));
            logInAs(name, password);
            assertTrue(fx(MainFormTest::tileTitles).contains("Contacts"));
        } finally {
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            fx(() -> SystemUsersClientSide.getInstance().deleteItem(user));
        }
    }

    @Test
    void aUserWhoseLanguageDiffersFromTheLastUsersGetsEachMenuItemOnce() throws Exception {
        String name = "lg" + System.nanoTime();
        String password = "Pass" + name;
        fx(() -> SystemUsersClientSide.getInstance().addItem(new User(List.of("0", "2", "6" + (System.nanoTime() % 10000), name,
                Utils.passwd(name, password), "2099-12-31", "1", "ALL", "", "1", "1", "true"))));
        int user = idOf("auth_users", "username", name);
        try {
            fx(() -> {
                main.mnuLanguageGr.setSelected(true);
                return null;
            });
            logInAs(name, password);
            assertEquals("File", fx(() -> main.mnuFile.getText()));
            List<String> items = fx(() -> {
                List<MenuItem> leaves = new ArrayList<>();
                leaves(main.mnuApplications, leaves);
                return leaves.stream().map(MenuItem::getText).toList();
            });
            assertEquals(Set.copyOf(items).size(), items.size(), items.toString());
        } finally {
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            fx(() -> {
                main.mnuLanguageEn.setSelected(true);
                // Logging out saves English as the administrator's language again.
                main.mnuLogoutClicked();
                return null;
            });
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            fx(() -> SystemUsersClientSide.getInstance().deleteItem(user));
        }
    }

    @Test
    void themeAndLanguageSwitchRestyleAndRelabelTheWindow() throws Exception {
        String firstTheme = Themes.getTheme();
        try {
            fx(() -> {
                themeItem("Dark").setSelected(true);
                return null;
            });
            assertEquals("dark", Themes.getTheme());
            assertEquals(List.of(Themes.getThemeCSS()), fx(() -> List.copyOf(main.root.getScene().getStylesheets())));
            assertTrue(Themes.getThemeCSS().endsWith("themes/dark/_theme.css"));

            fx(() -> {
                main.mnuLanguageGr.setSelected(true);
                return null;
            });
            assertEquals("Αρχείο", fx(() -> main.mnuFile.getText()));
            assertEquals("Εφαρμογές", fx(() -> main.mnuApplications.getText()));
            assertEquals("Ελληνικά", fx(() -> main.mnuLanguageGr.getText()));
        } finally {
            fx(() -> {
                main.mnuLanguageEn.setSelected(true);
                themeItem(firstTheme).setSelected(true);
                return null;
            });
        }
        assertEquals("File", fx(() -> main.mnuFile.getText()));
        assertTrue(Themes.getThemeCSS().endsWith("themes/" + firstTheme + "/_theme.css"));
    }

    @Test
    void theSidebarKeepsItsWidthThroughThemeChanges() throws Exception {
        String firstTheme = Themes.getTheme();
        fx(() -> {
            main.sidebarSpliter.setDividerPositions(0.8);
            return null;
        });
        for (String theme : List.of("Dark", "Light", firstTheme)) {
            fx(() -> {
                themeItem(theme).setSelected(true);
                return null;
            });
            Thread.sleep(500);
        }
        assertEquals(0.8, fx(() -> main.sidebarSpliter.getDividerPositions()[0]), 0.001);
    }

    @Test
    void everyThemeShowsReadableMenuAndContextMenuItems() throws Exception {
        String firstTheme = Themes.getTheme();
        TreeView<?> documents = (TreeView<?>) ((StackPane) ((VBox) main.root.getScene().lookup("#documentsBay"))
                .getChildren().get(0)).getChildren().get(0);
        fx(() -> {
            ((TitledPane) main.root.getScene().lookup("#documentsTitledPane")).setExpanded(true);
            return null;
        });
        waitFor(10, () -> documents.getContextMenu() != null);
        try {
            for (String theme : List.of("Blue", "Dark", "Light")) {
                fx(() -> {
                    themeItem(theme).setSelected(true);
                    main.mnuApplications.show();
                    return null;
                });
                assertTrue(fx(() -> lowestContrast()) >= 3, theme + " menu bar menu");
                fx(() -> {
                    main.mnuApplications.hide();
                    documents.getContextMenu().show(documents, Side.BOTTOM, 0, 0);
                    return null;
                });
                assertTrue(fx(() -> lowestContrast()) >= 3, theme + " context menu");
                fx(() -> {
                    documents.getContextMenu().hide();
                    return null;
                });
            }
        } finally {
            fx(() -> {
                themeItem(firstTheme).setSelected(true);
                return null;
            });
        }
    }

    /** The lowest contrast ratio (WCAG: 1 unreadable, 21 black on white) of an item text on its open menu. */
    private static double lowestContrast() {
        double lowest = 21;
        for (Window window : Window.getWindows()) {
            if (window instanceof ContextMenu menu && menu.isShowing()) {
                menu.getScene().getRoot().applyCss();
                for (Node label : menu.getScene().getRoot().lookupAll(".label")) {
                    if (label.getParent().getStyleClass().contains("menu-item")) {
                        lowest = Math.min(lowest, contrast((Color) ((Label) label).getTextFill(), background(label)));
                    }
                }
            }
        }
        return lowest;
    }

    /** The colour drawn behind the node: the top fill of its nearest ancestor that paints one. */
    private static Color background(Node node) {
        for (Node n = node.getParent(); n != null; n = n.getParent()) {
            if (n instanceof Region region && region.getBackground() != null) {
                for (BackgroundFill fill : region.getBackground().getFills().reversed()) {
                    if (fill.getFill() instanceof Color color && color.getOpacity() > 0) {
                        return color;
                    }
                }
            }
        }
        return Color.WHITE;
    }

    private static double contrast(Color a, Color b) {
        double la = luminance(a) + 0.05;
        double lb = luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static double luminance(Color c) {
        double[] rgb = {c.getRed(), c.getGreen(), c.getBlue()};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    @Test
    void theUsersThemeAndLanguageComeBackAtHisNextLogin() throws Exception {
        String firstTheme = Themes.getTheme();
        try {
            fx(() -> {
                themeItem("Light").setSelected(true);
                main.mnuLanguageGr.setSelected(true);
                main.mnuLogoutClicked();
                return null;
            });
            // Locked, the window falls back to the application's theme.
            assertEquals(ApplicationSettings.getInstance().getAsString("theme").toLowerCase(), Themes.getTheme());
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
            assertEquals("light", Themes.getTheme());
            assertEquals("Αρχείο", fx(() -> main.mnuFile.getText()));
        } finally {
            fx(() -> {
                main.mnuLanguageEn.setSelected(true);
                themeItem(firstTheme).setSelected(true);
                // Logging out saves the restored choice as the user's.
                main.mnuLogoutClicked();
                return null;
            });
            logInAs(TestProgram.ADMIN, TestProgram.ADMIN_PASSWORD);
        }
        assertEquals(firstTheme, Themes.getTheme());
        assertEquals("File", fx(() -> main.mnuFile.getText()));
    }

    @Test
    void logLevelsFilterTheDisplayAndTheFileAndAreSaved() throws Exception {
        String probe = "probe" + System.nanoTime();
        try {
            fx(() -> {
                main.mnuDisplayWarn.fire();
                main.mnuWriteError.fire();
                return null;
            });
            String cfg = Files.readString(Path.of("settings.cfg"));
            assertTrue(cfg.contains("loggingLevelDisplay:WARN\n") && cfg.contains("loggingLevelWrite:ERROR\n"), cfg);
            Logger.logInfo("info " + probe);
            Logger.logWarn("warn " + probe);
            Logger.logError("error " + probe);
            waitFor(10, () -> logLines().contains("error " + probe));
            waitFor(10, () -> logFile().contains("error " + probe));
            String shown = logLines();
            assertTrue(shown.contains("warn " + probe) && !shown.contains("info " + probe), shown);
            String written = logFile();
            assertFalse(written.contains("warn " + probe) || written.contains("info " + probe));
        } finally {
            fx(() -> {
                main.mnuDisplayDebug.fire();
                main.mnuWriteDebug.fire();
                return null;
            });
        }
        String cfg = Files.readString(Path.of("settings.cfg"));
        assertTrue(cfg.contains("loggingLevelDisplay:DEBUG\n") && cfg.contains("loggingLevelWrite:DEBUG\n"), cfg);
    }

    @Test
    void refreshSystemStatusRereadsSettingsCfg() throws Exception {
        Path cfg = Path.of("settings.cfg");
        String before = Files.readString(cfg);
        int lines = ApplicationSettings.getInstance().getAsInt("loggingDisplayLines");
        try {
            Files.writeString(cfg, before.replaceAll("(?m)^loggingDisplayLines:.*\\n", "") + "loggingDisplayLines:" + (lines + 7) + "\n");
            fx(() -> {
                main.mnuRefreshSystemStatus.fire();
                return null;
            });
            assertEquals(lines + 7, ApplicationSettings.getInstance().getAsInt("loggingDisplayLines"));
        } finally {
            Files.writeString(cfg, before.replaceAll("(?m)^loggingDisplayLines:.*\\n", "") + "loggingDisplayLines:" + lines + "\n");
            fx(() -> {
                main.mnuRefreshSystemStatus.fire();
                return null;
            });
        }
        assertEquals(lines, ApplicationSettings.getInstance().getAsInt("loggingDisplayLines"));
    }

    @Test
    void settingsShowEveryRegisteredSettingAndRefuseABadValueByItsRule() throws Exception {
        String cfgBefore = Files.readString(Path.of("settings.cfg"));
        fx(() -> {
            main.btnSettings.fire();
            return null;
        });
        waitFor(20, () -> CLIENT.getStage("Settings") != null);
        Stage stage = CLIENT.getStage("Settings");
        try {
            Map<String, Control> rows = fx(() -> settingRows(stage.getScene().getRoot()));
            Set<String> labels = ApplicationSettings.getInstance().getSettingsData().values().stream().map(SettingData::label)
                    .collect(Collectors.toSet());
            assertEquals(labels, rows.keySet());
            assertEquals(ApplicationSettings.getInstance().getSettingsData().size(), rows.size());
            assertEquals(String.valueOf(ApplicationSettings.getInstance().getAsInt("serverPort")),
                    fx(() -> ((TextField) rows.get("Server Port")).getText()));

            fx(() -> {
                ((TextField) rows.get("Server Port")).setText("80");
                ((Button) stage.getScene().lookup("#btnOk")).fire();
                return null;
            });
            ErrorPopUp popUp = fx(() -> Window.getWindows().stream().filter(w -> w instanceof ErrorPopUp && w.isShowing())
                    .map(ErrorPopUp.class::cast).findFirst().orElse(null));
            assertNotNull(popUp);
            assertEquals("Enter a value between 1024 and 65535.", fx(() -> popUp.messageProperty().get()));
            assertTrue(fx(stage::isShowing));
            assertEquals(cfgBefore, Files.readString(Path.of("settings.cfg")));
            fx(() -> {
                popUp.hide();
                return null;
            });
        } finally {
            fx(() -> {
                ((Button) stage.getScene().lookup("#btnCancel")).fire();
                return null;
            });
        }
        assertFalse(fx(stage::isShowing));
        assertNull(CLIENT.getStage("Settings"));
    }

    /** The Settings form gives null for a cleared optional field such as Other Server IP; saving keeps the rest of the file. */
    @Test
    void savingSettingsWithAClearedSettingStillWritesTheOtherSettingsToTheFile(@TempDir Path folder) throws Exception {
        Path cfg = folder.resolve("settings.cfg");
        Files.writeString(cfg, "serverIP2:10.0.0.2\nserverPort:16000\n");
        FileSettings settings = new FileSettings();
        settings.registerSetting(new SettingData("serverIP2", "Other Server IP", FieldType.STRING, null, ExternalData.NONE, null, null, "127.0.0.1"));
        settings.registerSetting(new SettingData("serverPort", "Server Port", FieldType.INTEGER, null, ExternalData.NONE, null, null, 16560));
        settings.loadSettings(cfg.toString());

        settings.setSetting("serverIP2", null);
        settings.saveSettings();

        assertEquals(List.of("serverPort:16000"), Files.readAllLines(cfg));
    }

    @Test
    void aboutShowsTheSystemInformation() throws Exception {
        fx(() -> {
            main.mnuAbout.fire();
            return null;
        });
        waitFor(20, () -> CLIENT.getStage("About") != null);
        Stage stage = CLIENT.getStage("About");
        try {
            Parent root = fx(() -> stage.getScene().getRoot());
            assertEquals(System.getProperty("java.runtime.version"), fx(() -> text(root, "#txtFldJavaVersion")));
            assertEquals(System.getProperty("javafx.runtime.version"), fx(() -> text(root, "#txtFldJavaFXVersion")));
            assertEquals(System.getProperty("os.name") + ", " + System.getProperty("os.version") + ", " + System.getProperty("os.arch"),
                    fx(() -> text(root, "#txtFldOS")));
            assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), fx(() -> text(root, "#txtFldProcessorsNumber")));
            assertEquals(Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB", fx(() -> text(root, "#txtFldJVMMaximum")));
            for (String field : List.of("#txtFldTotalSystemMemory", "#txtFldFreeSystemMemory", "#txtFldJVMHeap", "#txtFldJVMFreeHeap")) {
                assertTrue(fx(() -> text(root, field)).matches("\\d+ MB"), field);
            }
        } finally {
            fx(() -> {
                ((Button) stage.getScene().lookup("#btnCancel")).fire();
                return null;
            });
        }
        assertNull(CLIENT.getStage("About"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs out whoever is in and logs the given user in through File > Login. */
    static void logInAs(String user, String password) throws Exception {
        SessionUser current = CLIENT.getSessionUser();
        if (current != null && current.getUsername().equals(user)) {
            return;
        }
        if (current != null) {
            fx(() -> {
                main.mnuLogoutClicked();
                return null;
            });
        }
        if (TestProgram.dialog("Enter your credentials") == null) {
            fxLater(main::mnuLoginClicked);
        }
        TestProgram.login(user, password);
        waitFor(30, () -> CLIENT.getSessionUser() != null);
    }

    /** Fires every leaf of the Applications, System and created menus, waits for its window and closes it. */
    private static void opensEachMenuItem() throws Exception {
        List<MenuItem> items = fx(() -> {
            List<MenuItem> leaves = new ArrayList<>();
            for (Menu menu : main.mnuBar.getMenus()) {
                if (menu == main.mnuApplications || menu == main.mnuSystem || main.mnuBar.getMenus().indexOf(menu) == 3) {
                    leaves(menu, leaves);
                }
            }
            return leaves;
        });
        for (MenuItem item : items) {
            String title = fx(item::getText);
            fx(() -> {
                item.fire();
                return null;
            });
            waitFor(30, () -> {
                try {
                    return TestProgram.stage(title) != null;
                } catch (Exception e) {
                    return false;
                }
            });
            fx(() -> {
                CLIENT.closeAllWindows();
                return null;
            });
        }
    }

    /** Leaf item texts per top menu (Applications, System and the menus that buildMenu created). */
    private static Map<String, Set<String>> menuLeaves() {
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (Menu menu : main.mnuBar.getMenus()) {
            List<MenuItem> leaves = new ArrayList<>();
            leaves(menu, leaves);
            result.put(menu.getText(), leaves.stream().map(MenuItem::getText).collect(Collectors.toSet()));
        }
        return result;
    }

    private static void leaves(Menu menu, List<MenuItem> leaves) {
        for (MenuItem item : menu.getItems()) {
            if (item instanceof Menu sub) {
                leaves(sub, leaves);
            } else if (!(item instanceof SeparatorMenuItem)) {
                leaves.add(item);
            }
        }
    }

    private static Set<String> tileTitles() {
        Set<String> titles = new HashSet<>();
        for (Node tile : main.shortcutTiles.getChildren()) {
            HBox box = (HBox) ((Button) tile).getGraphic();
            titles.add(((Label) box.getChildren().get(1)).getText());
        }
        return titles;
    }

    private static RadioMenuItem themeItem(String name) {
        return (RadioMenuItem) main.mnuTheme.getItems().stream().filter(i -> i.getText().equalsIgnoreCase(name)).findFirst().orElseThrow();
    }

    /** The Settings form's rows: label text -> the control beside it. */
    private static Map<String, Control> settingRows(Parent root) {
        Map<String, Control> rows = new LinkedHashMap<>();
        List<HBox> boxes = new ArrayList<>();
        collect(root, HBox.class, boxes);
        for (HBox box : boxes) {
            if (box.getChildren().size() == 2 && box.getChildren().get(0) instanceof Label label
                    && box.getChildren().get(1) instanceof Control control) {
                rows.put(label.getText(), control);
            }
        }
        return rows;
    }

    static <T> void collect(Node node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node instanceof javafx.scene.control.ScrollPane scroll && scroll.getContent() != null) {
            collect(scroll.getContent(), type, found);
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                collect(child, type, found);
            }
        }
    }

    private static String text(Parent root, String id) {
        return ((TextField) root.lookup(id)).getText();
    }

    /** The lines the window's logger list holds. */
    private static String logLines() {
        try {
            return fx(() -> String.join("\n", main.loggerList.getItems()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String logFile() {
        LoggerWriter.flush();
        try {
            return Files.readString(Path.of(LoggerWriter.getLoggerFilename()));
        } catch (Exception e) {
            return "";
        }
    }

    private static int idOf(String table, String column, String value) throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement("SELECT id FROM " + table + " WHERE " + column + " = ?")) {
            statement.setString(1, value);
            try (ResultSet rows = statement.executeQuery()) {
                assertTrue(rows.next(), value + " not in " + table);
                return rows.getInt(1);
            }
        }
    }

    private static String adminPasswordInDb() throws Exception {
        try (Connection connection = TestProgram.db();
             PreparedStatement statement = connection.prepareStatement("SELECT password FROM auth_users WHERE username = ?")) {
            statement.setString(1, TestProgram.ADMIN);
            try (ResultSet rows = statement.executeQuery()) {
                rows.next();
                return rows.getString(1);
            }
        }
    }
}
