/*
 * Main window controller: initialize sets up the status indicators, an on-screen logger, the theme
 * and log-level menus and four sidebar modules, then a repeating two-second Timeline refreshes the
 * server, database and memory indicators. loginUser loads the user's preferences, applies theme
 * and language, and rebuilds the application menus and shortcut tiles from SystemApplications,
 * filtered by the session user's read rights. It then refreshes the modules and checks the user's
 * personal data in the background; logoutUser undoes these steps. isLocked decides which controls
 * are enabled, and createdMenus records every menu added at runtime so clearMenus can take them
 * down. initialize also stores this object in a static field that getInstance returns.
 */
package com.garvitor.start.mainform;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.SessionUser;
import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.employeespersonal.EmployeesPersonalClientSide;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.dialogs.DialogFieldData;
import com.garvitor.common.dialogs.DynamicFormDialog;
import com.garvitor.common.dialogs.DynamicFormSize;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.TableDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.javafx.ApplicationButton;
import com.garvitor.common.javafx.BadgeButton;
import com.garvitor.common.javafx.FxTooltip;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.JProcess;
import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.UserPreferences;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.logger.VirtualLogger;
import com.garvitor.common.themes.Themes;
import com.garvitor.server.audit.AuditManager;
import com.garvitor.server.database.DatabaseFileManager;
import com.garvitor.server.database.DatabaseStatus;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.server.taskscheduler.TaskScheduler;
import com.garvitor.ss_common.sidebyside.NodeMode;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.Settings;
import com.garvitor.start.mainform.modules.ModuleAnnouncements;
import com.garvitor.start.mainform.modules.ModuleDocuments;
import com.garvitor.start.mainform.modules.ModuleMessages;
import com.garvitor.start.mainform.modules.ModulePersonal;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.SVGPath;
import javafx.util.Callback;
import javafx.util.Duration;

public class MainFormPresenter implements Initializable {

    @FXML
    AnchorPane root;

    @FXML
    Button btnLoginLock;
    @FXML
    Button btnSettings;

    @FXML
    Label statusServer;
    @FXML
    Label statusDB;
    @FXML
    Label statusMemory;
    @FXML
    Label statusText;

    @FXML
    MenuBar mnuBar;
    @FXML
    Menu mnuFile;
    @FXML
    MenuItem mnuLogin;
    @FXML
    MenuItem mnuLogout;
    @FXML
    MenuItem mnuClose;
    @FXML
    Menu mnuSystem;
    @FXML
    Menu mnuApplications;
    @FXML
    Menu mnuLogging;
    @FXML
    Menu mnuDisplayLog;
    @FXML
    RadioMenuItem mnuDisplayDebug;
    @FXML
    RadioMenuItem mnuDisplayInfo;
    @FXML
    RadioMenuItem mnuDisplayWarn;
    @FXML
    RadioMenuItem mnuDisplayError;
    @FXML
    Menu mnuFileLog;
    @FXML
    RadioMenuItem mnuWriteDebug;
    @FXML
    RadioMenuItem mnuWriteInfo;
    @FXML
    RadioMenuItem mnuWriteWarn;
    @FXML
    RadioMenuItem mnuWriteError;
    @FXML
    ListView<String> loggerList;
    @FXML
    SVGPath loggerIcon;
    @FXML
    Menu mnuAdministrator;
    @FXML
    MenuItem mnuDbBackup;
    @FXML
    MenuItem mnuBackupTables;
    @FXML
    MenuItem mnuScheduledTasks;
    @FXML
    MenuItem mnuRefreshSystemStatus;
    @FXML
    Menu mnuUser;
    @FXML
    MenuItem mnuChangePassword;
    @FXML
    Menu mnuLanguage;
    @FXML
    ToggleGroup tgLanguage;
    @FXML
    RadioMenuItem mnuLanguageEn;
    @FXML
    RadioMenuItem mnuLanguageGr;
    @FXML
    Menu mnuTheme;
    @FXML
    MenuItem mnuEmployeeData;
    @FXML
    Menu mnuHelp;
    @FXML
    MenuItem mnuAbout;

    @FXML
    BadgeButton badgeButton;

    @FXML
    TilePane shortcutTiles;

    @FXML
    SplitPane logSpliter;
    @FXML

    SplitPane sidebarSpliter;
    @FXML
    AnchorPane sideBarPane;

    @FXML
    TitledPane messagesTitledPane;
    @FXML
    VBox messagesBay;
    @FXML
    TitledPane announcementsTitledPane;
    @FXML
    VBox announcementsBay;
    @FXML
    TitledPane documentsTitledPane;
    @FXML
    VBox documentsBay;
    @FXML
    TitledPane personalDocumentsTitledPane;
    @FXML
    VBox personalDocumentsBay;

    /**
     * Shared client singleton; every login, logout, window and session-user call goes through it.
     */
    final static ClientManager clientManager = ClientManager.getInstance();
    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    /**
     * One radio item per available theme, in the order Themes returned them; selectThemeByName
     * searches this list.
     */
    private final List<RadioMenuItem> menuItemThemeList = new ArrayList<>();

    private final ToggleGroup tgThemes = new ToggleGroup();

    /**
     * True when the Greek item is selected; it is pushed to Translate and saved per user as
     * "Translate".
     */
    private boolean translateEnabled = false;
    private boolean loginInprogress = false;
    /**
     * Starts from the application-wide "theme" setting; at login it is replaced by the user's
     * preference, and the theme listener stores the lower-cased item text here.
     */
    private String selectedTheme = applicationSettings.getAsString("theme");

    // UI REFRESH
    private static final double UI_REFRESH = 2000;
    /**
     * Top-level menus and submenus built by buildMenu, so clearMenus can empty them and take them
     * off the menu bar before a rebuild.
     */
    private final List<Menu> createdMenus = new ArrayList<>();

    /**
     * Starts true, so the window opens with only Login enabled; loginUser clears it and logoutUser
     * sets it again.
     */
    private boolean isLocked = true;

    private static MainFormPresenter instance;
    /**
     * Last values drawn by refreshUI, compared on each tick so a widget is only restyled when its
     * value changes; the null and -1 starting values force a draw on the first pass.
     */
    private NodeMode lastServerMode = null;
    private int lastServerStatus = -1;
    private DatabaseStatus lastDBStatus = null;
    /**
     * Free-memory percentage last shown; starting at 0 means the first reading above 0.5 percent
     * is drawn.
     */
    private double lastMemoryUsage = 0;
    private final ProgressIndicator memoryIndicator = new ProgressIndicator();

    private ModuleMessages moduleMessages;
    private ModuleAnnouncements moduleAnnouncements;
    private ModuleDocuments moduleDocuments;
    private ModulePersonal modulePersonal;

    public MainFormPresenter() {
    }

    public static MainFormPresenter getInstance() {
        return instance;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Set first so code reached through getInstance during the rest of initialize already sees
        // this presenter.
        instance = this;

        statusText.setText("Application Starting");
        FormUtils.setLargeIcon(btnSettings, "settings");
        FormUtils.setLargeIcon(btnLoginLock, "login");

        FormUtils.setIndicatorIcon(statusServer, "server_single");
        FormUtils.setIndicatorIcon(statusDB, "database");

        statusServer.getStyleClass().add("indicator-icon");
        statusDB.getStyleClass().add("indicator-icon");
        statusMemory.getStyleClass().add("indicator-icon");
        statusMemory.setGraphic(memoryIndicator);
        memoryIndicator.setMinSize(60, 60);

        // Add click handler
        memoryIndicator.setOnMouseClicked(event -> showMemoryStats());
        statusMemory.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        // create a Virtual Logger
        VirtualLogger virtualLogger = new VirtualLogger(loggerList, 100);
        virtualLogger.setOverlayIcon(loggerIcon);
        virtualLogger.start();

        // check for Inhibition
        if (ComponentManager.isInhibited()) {
            new ErrorDialog("A problem occurred during startup!",
                    "The application cannot start because a serious problem occurred. Please fix the issue and restart the application!");
        }
        // With isLocked still true, this leaves only the Login item enabled.
        updateDisable();
        initializeDefaultMenu();
        setLabelsAndTooltips();
        // Run once now so the indicators are filled in before the first Timeline tick two seconds
        // later.
        refreshUI();
        startUIRefresh();
        // Each module is built with its titled pane and content box, then init is called; the
        // login, logout, theme and language handlers use all four, so they must exist before any
        // of those can run.
        moduleMessages = new ModuleMessages(messagesTitledPane, messagesBay);
        moduleMessages.init();
        moduleAnnouncements = new ModuleAnnouncements(announcementsTitledPane, announcementsBay);
        moduleAnnouncements.init();
        moduleDocuments = new ModuleDocuments(documentsTitledPane, documentsBay);
        moduleDocuments.init();
        modulePersonal = new ModulePersonal(personalDocumentsTitledPane, personalDocumentsBay);
        modulePersonal.init();

        FxTooltip.getInstance().setLabel(statusText);

        // Queued on the FX event thread, so this runs after initialize has returned and the stage
        // is available from clientManager.
        Platform.runLater(() -> {
            clientManager.getMainStage().setIconified(false);
            messagesTitledPane.setExpanded(true);

        }
        );
    }

    /**
     * Called by mnuLoginClicked after ClientManager accepted the login. The order matters:
     * isLocked is cleared before updateDisable and setLabelsAndTooltips so they show the unlocked
     * state. loadUserSettings fills selectedTheme before the theme is applied. Selecting the theme
     * item can fire the theme listener, which reapplies the theme and rebuilds the shortcut tiles.
     */
    public void loginUser() {
        loginInprogress = true;
        isLocked = false;
        loadUserSettings();
        Themes.setTheme(selectedTheme);
        selectThemeByName(selectedTheme);
        applyTheme();
        setLabelsAndTooltips();
        updateDisable();
        // A language item selected above may already have built the menus, so they are cleared
        // first.
        clearMenus();
        buildMenu();
        updateApplicationButtons();
        // Modules receive false here and true in logoutUser, matching the new value of isLocked.
        moduleMessages.onLoginStateChanged(false);
        moduleMessages.refresh();
        moduleAnnouncements.onLoginStateChanged(false);
        moduleAnnouncements.refresh();
        moduleDocuments.onLoginStateChanged(false);
        moduleDocuments.refresh();
        modulePersonal.onLoginStateChanged(false);
        modulePersonal.refresh();
        // Starts the asynchronous personal-data check; the badge is set later on the FX thread.
        checkUserData();
        // Set last, because applyTheme above also sets this icon.
        FormUtils.setLargeIcon(btnLoginLock, "lock");
        loginInprogress = false;
    }

    /**
     * Returns at once when already locked, so the call from a failed login, or a second logout,
     * does nothing.
     */
    public void logoutUser() {
        if (isLocked) {
            return;
        }
        // Modules save pending work while the session user still exists; any exception is
        // swallowed so logout goes on regardless.
        try {
            if (moduleDocuments != null) {
                moduleDocuments.saveNowOnExit();
            }
            if (modulePersonal != null) {
                modulePersonal.saveNowOnExit();
            }
        } catch (Exception e) {
            // Ignore if module closing fails
        }
        isLocked = true;
        // Must run before clientManager.logoutUser, because it reads preferences from the current
        // session user.
        saveUserSettings();
        clientManager.logoutUser();
        clientManager.closeAllWindows();
        // Goes back to the application-wide theme for the locked screen; the user's theme is
        // stored in their preferences.
        selectedTheme = applicationSettings.getAsString("theme");
        applyTheme();
        updateDisable();
        clearMenus();
        clearShortcuts();
        clearSideBar();
        moduleMessages.onLoginStateChanged(true);
        moduleAnnouncements.onLoginStateChanged(true);
        moduleDocuments.onLoginStateChanged(true);
        modulePersonal.onLoginStateChanged(true);
        hideBadge();
        // Must come after applyTheme, which sets this button to the lock icon.
        FormUtils.setLargeIcon(btnLoginLock, "login");
    }

    /**
     * Called by the theme listener after applyTheme; rebuilds the shortcut tiles and lets each
     * module react.
     */
    private void themeChanged() {
        updateApplicationButtons();
        moduleMessages.onThemeChanged();
        moduleAnnouncements.onThemeChanged();
        moduleDocuments.onThemeChanged();
        modulePersonal.onThemeChanged();
    }

    /**
     * Called by the language listener after Translate has been switched. Labels, tooltips, menus
     * and tiles are all rebuilt so their texts are produced again under the new setting.
     */
    private void languageChanged() {
        updateApplicationButtons();
        setLabelsAndTooltips();
        clearMenus();
        buildMenu();
        moduleMessages.onLanguageChanged();
        moduleAnnouncements.onLanguageChanged();
        moduleDocuments.onLanguageChanged();
        modulePersonal.onLanguageChanged();
    }

    private void applyTheme() {
        // Updates the global theme first, so getThemeCSS below returns the new stylesheet.
        Themes.setTheme(selectedTheme);

        // The scene is null until the root has been attached to one; in that case only the global
        // theme changes.
        Scene scene = root.getScene();
        if (scene != null) {
            // All stylesheets are replaced by the single theme stylesheet.
            scene.getStylesheets().clear();
            scene.getStylesheets().add(Themes.getThemeCSS());
        }

        FormUtils.setLargeIcon(btnSettings, "settings");
        FormUtils.setLargeIcon(btnLoginLock, "lock");
    }

    private void updateDisable() {
        // Login is enabled only while locked; every other listed control only while unlocked.
        boolean locked = isLocked;

        mnuLogin.setDisable(!locked);
        mnuLogout.setDisable(locked);
        mnuClose.setDisable(locked);
        mnuSystem.setDisable(locked);
        mnuApplications.setDisable(locked);
        mnuUser.setDisable(locked);
        sideBarPane.setDisable(locked);
        mnuLogging.setDisable(locked);
        btnSettings.setDisable(locked);
    }

    /**
     * mnuApplications and mnuSystem come from FXML, so they are only emptied; menus in
     * createdMenus are emptied and also removed from the menu bar.
     */
    private void clearMenus() {
        clearMenu(mnuApplications);
        clearMenu(mnuSystem);
        for (Menu createdMenu : createdMenus) {
            clearMenu(createdMenu);
            mnuBar.getMenus().remove(createdMenu);
        }
    }

    private void clearShortcuts() {
        shortcutTiles.getChildren().clear();
    }

    /**
     * Builds menus in two passes over SystemApplications.getApplications. In the first pass,
     * entries with menuPath "/" declare top-level menus, stored in menuMap under keys such as
     * "/Reports/". In the second pass each readable entry becomes a separator, a submenu or an
     * item under the menu whose key matches its path. An entry whose parent key is missing is
     * dropped without notice.
     */
    private void buildMenu() {
        List<SystemApplication> applications = SystemApplications.getApplications();
        Map<String, Menu> menuMap = new HashMap<>();
        for (SystemApplication app : applications) {
            String menuPath = app.menuPath();
            // An empty menuPath keeps an application out of the menus.
            if (menuPath.isEmpty()) {
                continue;
            }
            String title = app.menuTitle();

            if (menuPath.equals("/")) {
                switch (title) {
                    // These two titles reuse the FXML menus instead of creating new ones.
                    case "Applications" -> menuMap.put("/Applications/", mnuApplications);
                    case "System" -> menuMap.put("/System/", mnuSystem);
                    default -> {
                        Menu topMenu = new Menu();
                        createdMenus.add(topMenu);
                        FormUtils.setLabelText(topMenu, app.menuTitle());
                        menuMap.put("/" + title + "/", topMenu);
                        // Index 3 places the menu after the first three menus on the bar. Each
                        // later menu is inserted at the same index, so such menus appear in
                        // reverse list order.
                        mnuBar.getMenus().add(3, topMenu);
                    }
                }

            }
        }

        for (SystemApplication app : applications) {
            // Applications with id 0 are shown to every user; all others need read access.
            if (app.id() != 0 && !clientManager.getSessionUser().canRead(app.id())) {
                continue;
            }
            if (app.menuPath().isEmpty()) {
                continue;
            }
            String title = app.menuTitle();
            // A title of "-" is a separator in the menu named by its path.
            if (title.equals("-")) {

                Menu parentMenu = findParentMenu(menuMap, app.menuPath());
                MenuItem separatorMenuItem = new SeparatorMenuItem();
                if (parentMenu != null) {
                    parentMenu.getItems().add(separatorMenuItem);
                }
            } else {
                // Top-level declarations with path "/" are skipped here, because menuMap has no
                // "/" key.
                Menu parentMenu = findParentMenu(menuMap, app.menuPath());
                if (parentMenu != null) {
                    // A category is registered in menuMap so its children can find it. This only
                    // works if the category comes before its children in the list; otherwise the
                    // children find no parent and are dropped.
                    if (isMenuCategory(app, applications)) {
                        Menu submenu = new Menu();
                        createdMenus.add(submenu);
                        FormUtils.setLabelText(submenu, app.menuTitle());
                        menuMap.put(app.menuPath() + app.menuTitle() + "/", submenu);
                        parentMenu.getItems().add(submenu);
                    } else {
                        MenuItem menuItem = new MenuItem();
                        FormUtils.setLabelText(menuItem, app.menuTitle());
                        // The application is captured per item; clicking starts it by its
                        // applicationName.
                        menuItem.setOnAction(event -> ApplicationStarter.startApplication(app.applicationName()));
                        parentMenu.getItems().add(menuItem);
                    }
                }
            }
        }
    }

    /**
     * Adds a trailing slash when one is missing, so "/Applications" and "/Applications/" both find
     * the menu stored under "/Applications/".
     */
    private Menu findParentMenu(Map<String, Menu> menuMap, String menuPath) {
        String normalizedPath = menuPath.endsWith("/") ? menuPath : menuPath + "/";
        return menuMap.get(normalizedPath);
    }

    /**
     * An entry is a category when any application's menuPath starts with its own path plus title.
     * Example: path "/Applications/" with title "HR" gives "/Applications/HR/", which matches an
     * entry whose path is "/Applications/HR/Leave/".
     */
    private boolean isMenuCategory(SystemApplication app, List<SystemApplication> applications) {
        String path = app.menuPath() + app.menuTitle() + "/";
        return applications.stream().anyMatch(a -> a.menuPath().startsWith(path));
    }

    /**
     * Called at startup, at login and on language change, so every fixed label is set again
     * through FormUtils each time.
     */
    private void setLabelsAndTooltips() {
        FormUtils.setLabelText(mnuFile, "File");
        FormUtils.setLabelText(mnuLogin, "Login");
        FormUtils.setLabelText(mnuLogout, "Logout");
        FormUtils.setLabelText(mnuClose, "Shutdown");
        FormUtils.setLabelText(mnuSystem, "System");
        FormUtils.setLabelText(mnuApplications, "Applications");
        FormUtils.setLabelText(mnuAdministrator, "Administrator");
        FormUtils.setLabelText(mnuDbBackup, "Db Backup");
        FormUtils.setLabelText(mnuBackupTables, "Backup tables");
        FormUtils.setLabelText(mnuScheduledTasks, "Scheduled Tasks");
        FormUtils.setLabelText(mnuRefreshSystemStatus, "Refresh System Status");
        FormUtils.setLabelText(mnuUser, "User");
        FormUtils.setLabelText(mnuChangePassword, "Change Password");
        FormUtils.setLabelText(mnuLanguage, "Language");
        FormUtils.setLabelText(mnuLanguageEn, "English");
        FormUtils.setLabelText(mnuLanguageGr, "Greek");
        FormUtils.setLabelText(mnuTheme, "Theme");
        FormUtils.setLabelText(mnuEmployeeData, "Emploee Personal Data");
        FormUtils.setLabelText(mnuHelp, "Help");
        FormUtils.setLabelText(mnuAbout, "About");
        FormUtils.setLabelText(mnuLogging, "Logging");
        FormUtils.setLabelText(mnuDisplayLog, "Display log level");
        FormUtils.setLabelText(mnuDisplayDebug, "Debug events");
        FormUtils.setLabelText(mnuDisplayInfo, "Information events");
        FormUtils.setLabelText(mnuDisplayWarn, "Warning events");
        FormUtils.setLabelText(mnuDisplayError, "Error events");
        FormUtils.setLabelText(mnuFileLog, "File log level");
        FormUtils.setLabelText(mnuWriteDebug, "Debug events");
        FormUtils.setLabelText(mnuWriteInfo, "Information events");
        FormUtils.setLabelText(mnuWriteWarn, "Warning events");
        FormUtils.setLabelText(mnuWriteError, "Error events");

        // The login button tooltip reflects isLocked at the moment of the call.
        if (isLocked) {
            FormUtils.setTooltip(btnLoginLock, "Admin Login");
        } else {
            FormUtils.setTooltip(btnLoginLock, "Lock Server");
        }
        FormUtils.setTooltip(statusServer, "Server Status");
        FormUtils.setTooltip(statusDB, "Database Status");
        FormUtils.setTooltip(statusMemory, "Free Memory Status");
        FormUtils.setTooltip(btnSettings, "Server Settings");

    }

    /**
     * Runs once from initialize. All initial selections are made before the two listeners are
     * attached at the end, so setting up the menus triggers no theme or language change.
     */
    private void initializeDefaultMenu() {
        List<String> themes = Themes.getAvailableThemes();
        menuItemThemeList.clear();
        for (String theme : themes) {
            RadioMenuItem themeItem = new RadioMenuItem(theme);
            themeItem.setToggleGroup(tgThemes);
            menuItemThemeList.add(themeItem);
            mnuTheme.getItems().add(themeItem);
        }
        // The first theme is the fallback; selectThemeByName then replaces it when the saved name
        // matches an item.
        if (!menuItemThemeList.isEmpty()) {
            menuItemThemeList.get(0).setSelected(true);
        }
        selectThemeByName(applicationSettings.getAsString("theme"));
        String loggingLevelDisplay = applicationSettings.getAsString("loggingLevelDisplay");
        // A stored level other than the four known names leaves no display-level item selected.
        switch (loggingLevelDisplay) {
            case "DEBUG" ->
                mnuDisplayDebug.setSelected(true);
            case "INFO" ->
                mnuDisplayInfo.setSelected(true);
            case "WARN" ->
                mnuDisplayWarn.setSelected(true);
            case "ERROR" ->
                mnuDisplayError.setSelected(true);
            default -> {
            }
        }
        String loggingLevelWrite = applicationSettings.getAsString("loggingLevelWrite");
        switch (loggingLevelWrite) {
            case "DEBUG" ->
                mnuWriteDebug.setSelected(true);
            case "INFO" ->
                mnuWriteInfo.setSelected(true);
            case "WARN" ->
                mnuWriteWarn.setSelected(true);
            case "ERROR" ->
                mnuWriteError.setSelected(true);
            default -> {
            }
        }

        mnuLanguageEn.setSelected(!translateEnabled);
        mnuLanguageGr.setSelected(translateEnabled);

        // The toggle can become null during a switch, so only a non-null toggle is handled. The
        // new language is read from the Greek item's state and not from the toggle's text.
        tgLanguage.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (newToggle != null) {
                RadioMenuItem selectedItem = (RadioMenuItem) newToggle;
                selectedItem.getText();
                translateEnabled = mnuLanguageGr.isSelected();
                Translate.setEnabled(translateEnabled);
                languageChanged();
                // Forms that are already open are not rebuilt, so the user is told to reopen them.
                if (!clientManager.getStages().isEmpty()) {
                    new WarningDialog("Language Changed", "Reopen forms to apply changes.");
                }
            }
        });
        tgThemes.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (newToggle != null) {
                RadioMenuItem selectedItem = (RadioMenuItem) newToggle;
                // Item text is lower-cased, so selectedTheme and the saved "Theme" preference are
                // always lower case.
                selectedTheme = selectedItem.getText().toLowerCase();
                applyTheme();
                themeChanged();
                if (!clientManager.getStages().isEmpty()) {
                    new WarningDialog("Theme Changed", "Reopen forms to apply changes.");
                }
            }
        });
    }

    /**
     * Defaults apply when a preference is missing: divider positions 0.5 and 0.8, theme "blue",
     * translation off. Selecting a language item here fires the language listener only when the
     * selection actually changes.
     */
    private void loadUserSettings() {
        UserPreferences userPrefs = clientManager.getSessionUser().getUserPreferences();
        logSpliter.setDividerPositions(new double[]{userPrefs.getSettingAsDouble("LogSpliter", 0.5)});
        sidebarSpliter.setDividerPositions(new double[]{userPrefs.getSettingAsDouble("SidebarSpliter", 0.8)});
        selectedTheme = userPrefs.getSetting("Theme", "blue");
        translateEnabled = userPrefs.getSettingAsBoolean("Translate", false);
        Translate.setEnabled(translateEnabled);
        if (translateEnabled) {
            mnuLanguageGr.setSelected(true);
        } else {
            mnuLanguageEn.setSelected(true);
        }
    }

    /**
     * Does nothing without a session user. Only the first divider of each split pane is saved,
     * which assumes each pane has at least one divider.
     */
    private void saveUserSettings() {
        SessionUser user = clientManager.getSessionUser();
        if (user != null) {
            UserPreferences userPrefs = clientManager.getSessionUser().getUserPreferences();
            userPrefs.setSetting("Translate", translateEnabled);
            userPrefs.setSetting("Theme", selectedTheme);
            userPrefs.setSetting("LogSpliter", logSpliter.getDividerPositions()[0]);
            userPrefs.setSetting("SidebarSpliter", sidebarSpliter.getDividerPositions()[0]);
            userPrefs.save();
        }
    }

    /**
     * Rebuilds every shortcut tile from getAllSystemApplications. Unlike buildMenu, id 0 gets no
     * exception here, and an empty menuPath still skips the application.
     */
    private void updateApplicationButtons() {
        shortcutTiles.getChildren().clear();

        List<SystemApplication> allSystemApplications = SystemApplications.getAllSystemApplications();
        for (SystemApplication app : allSystemApplications) {
            if (!clientManager.getSessionUser().canRead(app.id())) {
                continue;
            }
            String menuPath = app.menuPath();
            if (menuPath.isEmpty()) {
                continue;
            }
            ApplicationButton button = new ApplicationButton(app.applicationName(), app.menuTitle(), app.shortDescripion(),
                    menuPath, SystemApplications.getApplicationPath(app.applicationName()).toLowerCase().startsWith("/system"));
            button.setOnAction(event -> {
                String applicationName = app.applicationName();
                ApplicationStarter.startApplication(applicationName);
            });

            shortcutTiles.getChildren().add(button);
        }
    }

    /**
     * Case-insensitive match; only the first matching item is selected. Selecting it fires the
     * theme listener once listeners are attached and the selection changes.
     */
    private void selectThemeByName(String themeName) {
        for (RadioMenuItem themeItem : menuItemThemeList) {
            if (themeItem.getText().toLowerCase().equals(themeName.toLowerCase())) {
                themeItem.setSelected(true);
                break;
            }
        }
    }

    /**
     * Enables controls by reflection. For each application name X the user may access, the field
     * mnuX is enabled, then the field btnX. For example, "System" enables mnuSystem, which is a
     * Menu and so a MenuItem; the lookup of btnSystem then fails and is ignored. If the mnu field
     * is missing, the exception also skips the btn field, so "Settings" enables neither
     * mnuSettings nor btnSettings.
     */
    public void updateAuthState() {
        if (clientManager.getSessionUser() != null) {
            List<String> apps = clientManager.getSessionUser().getApplicationAccess();
            for (String app : apps) {
                try {
                    String menuName = app;

                    Field menuField = this.getClass().getDeclaredField("mnu" + menuName);
                    MenuItem inst = (MenuItem) menuField.get(this);
                    inst.setDisable(false);

                    Field btnField = this.getClass().getDeclaredField("btn" + menuName);
                    Button inst2 = (Button) btnField.get(this);
                    inst2.setDisable(false);

                } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ignored) {
                }
            }
        }
    }

    /**
     * One button serves both login and logout, depending on isLocked.
     */
    @FXML
    public void btnLoginLockClicked() {
        if (isLocked) {
            mnuLoginClicked();
        } else {
            mnuLogoutClicked();
        }
    }

    @FXML
    public void mnuLoginClicked() {
        // On a failed login logoutUser is called, and it returns at once while the window is still
        // locked.
        if (ClientManager.getInstance().loginUser()) {
            loginUser();
        } else {
            logoutUser();
        }
    }

    @FXML
    public void mnuLogoutClicked() {
        logoutUser();
    }

    @FXML
    public void mnuCloseClicked() {
        JSystem.exit(0);
    }

    @FXML
    public void mnuChangePasswordClicked() {
        // A false result is always reported as a wrong old password.
        if (ClientManager.getInstance().changeUserPassword()) {
            new WarningDialog(Translate.get("Success"), Translate.get("Password changed successfully!"));
        } else {
            new WarningDialog(Translate.get("Failure"), Translate.get("Old password did not match!") + "\n\n" + Translate.get("Password not changed!"));
        }
    }

    @FXML
    public void btnSettingsClicked() {
        mnuSettingsClicked();
    }

    @FXML
    public void mnuSettingsClicked() {
        ApplicationStarter.startApplication("Settings");
    }

    @FXML
    public void mnuAboutClicked() {
        ApplicationStarter.startApplication("About");
    }

    // UTILITIES 
    public void clearMenu(Menu menu) {

        // Iterates over a copy so items can be removed from the live list; submenus are emptied
        // recursively before they are removed.
        for (MenuItem item : new ArrayList<>(menu.getItems())) {
            if (item instanceof Menu) {
                clearMenu((Menu) item);
            }
            menu.getItems().remove(item);
        }
    }

    /**
     * Only the displayed nodes are removed; the modules themselves are told about the logout
     * through onLoginStateChanged.
     */
    private void clearSideBar() {
        messagesBay.getChildren().clear();
        announcementsBay.getChildren().clear();
        documentsBay.getChildren().clear();
        personalDocumentsBay.getChildren().clear();
    }

    /**
     * Asks in the background whether the session user's personal data is complete, using their
     * haspId. The answer is applied on the FX thread: false shows a warning badge that opens the
     * personal data editor, true hides the badge, and null leaves the badge as it is.
     */
    public void checkUserData() {
        // check user data presence
        EmployeesPersonalClientSide employeesPersonalClientSide = EmployeesPersonalClientSide.getInstance();
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
                () -> {
                    // Define the asynchronous task to perform
                    return employeesPersonalClientSide.isDataOk(clientManager.getSessionUser().getHaspId());
                },
                Boolean.class,
                new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean fetchedData) {
                        // The callback may arrive on a background thread, and the badge is a
                        // JavaFX control, so the update is queued on the FX thread.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (fetchedData != null) {
                                    // false: missing data
                                    if (!fetchedData) {
                                        showBadge("warn", "Please update your data", (Void unused) -> {
                                            ApplicationStarter.startApplicationEditor("EmployeesPersonal", Translate.get("Edit Personal data"), clientManager.getSessionUser().getHaspId());
                                            return null;
                                        });
                                    } else {
                                        hideBadge();
                                    }
                                }
                            }
                        });
                    }

                }
        );
    }

    /**
     * The null check covers calls made before initialize has created the module.
     */
    public void refreshMessagesModule() {
        if (moduleMessages != null) {
            moduleMessages.refresh();
        }
    }

    public void refreshAnnouncementsModule() {
        if (moduleAnnouncements != null) {
            moduleAnnouncements.refresh();
        }
    }

    // UI REFRESH
    private void startUIRefresh() {
        // The Timeline fires on the FX thread every UI_REFRESH (2000 ms) and repeats indefinitely,
        // so refreshUI may touch controls directly.
        Timeline timeline = new Timeline(
                new KeyFrame(Duration.millis(UI_REFRESH), event -> refreshUI())
        );
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();
    }

    /**
     * Polls ComponentManager and the JVM runtime, and restyles each indicator only when its value
     * differs from the last one drawn.
     */
    private void refreshUI() {
        NodeMode currentServerMode = ComponentManager.getMode();
        if (currentServerMode != lastServerMode) {
            String icon = switch (currentServerMode) {
                case MASTER ->
                    "server_master";
                case SLAVE ->
                    "server_slave";
                default ->
                    "server_single";
            };
            FormUtils.setIndicatorIcon(statusServer, icon);
            lastServerMode = currentServerMode;
        }

        // Update status server
        int currentServerStatus = ComponentManager.getStatusServer();
        if (currentServerStatus != lastServerStatus) {
            setStatusStyle(statusServer, currentServerStatus);
            lastServerStatus = currentServerStatus;
        }

        // Update status DB
        DatabaseStatus dbStatus = ComponentManager.getStatusDB();
        // A null status never counts as unchanged, so it is redrawn on every tick with status 0,
        // which is the plain indicator style.
        if (dbStatus != null && dbStatus == lastDBStatus) {
            // No change    
        } else {
            // Status codes for setStatusStyle: 1 good, 2 warning, 3 error, 4 special. Connected or
            // replicating is good; high usage or restore in progress is special; not started,
            // replication error or failed is error.
            int statusColor = 0;
            if (dbStatus != null) {
                switch (dbStatus) {
                    case NOT_STARTED ->
                        statusColor = 3;
                    case MYSQL_RUNNING ->
                        statusColor = 2;
                    case CONNECTED ->
                        statusColor = 1;
                    case HIGHUSAGE ->
                        statusColor = 4;
                    case REPLICATING ->
                        statusColor = 1;
                    case REPLICATING_ERROR ->
                        statusColor = 3;
                    case RESTORE_IN_PROGRESS ->
                        statusColor = 4;
                    case FAILED ->
                        statusColor = 3;
                }
            }

            setStatusStyle(statusDB, statusColor);
            String icon = "database";
            // On a slave node that is replicating or restoring, the database icon is replaced by
            // the replica icon.
            if (ComponentManager.getMode() == NodeMode.SLAVE) {
                if (dbStatus == DatabaseStatus.REPLICATING || dbStatus == DatabaseStatus.RESTORE_IN_PROGRESS) {
                    icon = "replica";
                }
            }
            FormUtils.setIndicatorIcon(statusDB, icon);
            lastDBStatus = dbStatus;
        }

        Runtime runtime = Runtime.getRuntime();
        double max = runtime.maxMemory();
        double total = runtime.totalMemory();
        double free = runtime.freeMemory();

        // Heap that has not been allocated yet (max minus total) counts as free. Example: max 1000
        // MB, total 400 MB, free 100 MB gives 700 MB free, which is 70 percent.
        double actualFree = free + (max - total);
        double percent = (actualFree / max) * 100;
        // A change of 0.5 percentage points or less is ignored, to avoid redrawing the indicator
        // every two seconds.
        if (Math.abs(percent - lastMemoryUsage) > 0.5) {
            lastMemoryUsage = percent;

            int status = 1;
            // At 20 percent and above the status stays good. Within the low ranges, a warning or
            // error is logged each time the value moves by more than 0.5 points.
            if (percent > 5 && percent < 20) {
                Logger.logWarn(String.format("Free Memory getting low (%,.0f%%).", percent));
                status = 2;
            } else if (percent < 5) {
                Logger.logError(String.format("Low Memory (%,.0f%%).", percent));
                status = 3;
            }

            // The indicator shows the free share, so a full ring means mostly free memory.
            memoryIndicator.setProgress(percent / 100);
            setStatusStyle(statusMemory, status);
        }
    }

    private void setStatusStyle(Node node, int status) {
        String style = switch (status) {
            case 1 ->
                "indicator-icon-good";
            case 2 ->
                "indicator-icon-warning";
            case 3 ->
                "indicator-icon-error";
            case 4 ->
                "indicator-icon-special";
            default ->
                "indicator-icon";
        };
        // All style classes are cleared, including the "indicator-icon" class added in initialize;
        // the default case adds it back.
        node.getStyleClass().clear();
        node.getStyleClass().add(style);
    }

    // LOG DISPLAY
    private void updateLogDisplaySettings(String level) {
        // Logged before the level changes, so whether this line is displayed depends on the old
        // level.
        Logger.logWarn("Logging Display level changed to " + level);
        Logger.setLogLevelDisplay(level);
        // Saved so that initializeDefaultMenu selects this level on the next start. The audit
        // entry needs a session user, and the Logging menu is only enabled while unlocked.
        applicationSettings.setSetting("loggingLevelDisplay", level);
        applicationSettings.saveSettings();
        AuditManager.logEvent(clientManager.getSessionUser().getUsername(), ComponentManager.getPcID(),
                AuditType.CONFIGURATION_UPDATE, "Logging Display", "",
                "Logging Display level changed to " + level, "SUCCESS");
    }

    @FXML
    public void mnuDisplayDebugClicked() {
        updateLogDisplaySettings("DEBUG");
    }

    @FXML
    public void mnuDisplayInfoClicked() {
        updateLogDisplaySettings("INFO");
    }

    @FXML
    public void mnuDisplayWarnClicked() {
        updateLogDisplaySettings("WARN");
    }

    @FXML
    public void mnuDisplayErrorClicked() {
        updateLogDisplaySettings("ERROR");
    }

    // LOG WRITE
    private void updateLogWriteSettings(String level) {
        // Same steps as the display level, applied to the level written to file and saved as
        // "loggingLevelWrite".
        Logger.logWarn("Logging Write level changed to " + level);
        Logger.setLogLevelWrite(level);
        applicationSettings.setSetting("loggingLevelWrite", level);
        applicationSettings.saveSettings();
        AuditManager.logEvent(clientManager.getSessionUser().getUsername(), ComponentManager.getPcID(),
                AuditType.CONFIGURATION_UPDATE, "Logging Write", "",
                "Logging Write level changed to " + level, "SUCCESS");
    }

    @FXML
    public void mnuWriteDebugClicked() {
        updateLogWriteSettings("DEBUG");
    }

    @FXML
    public void mnuWriteInfoClicked() {
        updateLogWriteSettings("INFO");
    }

    @FXML
    public void mnuWriteWarnClicked() {
        updateLogWriteSettings("WARN");
    }

    @FXML
    public void mnuWriteErrorClicked() {
        updateLogWriteSettings("ERROR");
    }

    @FXML
    public void mnuEmployeeDataClicked(ActionEvent event) {
        // Opens the same editor as the missing-data badge, for the session user's haspId.
        ApplicationStarter.startApplicationEditor("EmployeesPersonal", Translate.get("Edit Personal data"), clientManager.getSessionUser().getHaspId());
    }

    // BADGE
    public void showBadge(String type, String titleText, Callback<Void, Void> action) {
        // The badge button invokes action when clicked; checkUserData passes one that opens the
        // personal data editor.
        badgeButton.showBadge(type, titleText, action);
    }

    public void hideBadge() {
        badgeButton.hideBadge();
    }

    private void showMemoryStats() {
        Runtime runtime = Runtime.getRuntime();
        // 1_048_576 bytes is one mebibyte; integer division drops the fraction.
        Logger.logInfo("JVM Maximum memory:   " + runtime.maxMemory() / 1_048_576L + " MB");
        Logger.logInfo("JVM Heap memory:      " + runtime.totalMemory() / 1_048_576L + " MB");
        Logger.logInfo("JVM Free Heap memory: " + runtime.freeMemory() / 1_048_576L + " MB");
        // Thread summaries, state breakdowns and deadlock reports are logged only in debugging
        // mode.
        if (ComponentManager.isDebugging()) {
            JProcess.logThreadSummary();
            JProcess.logThreadStateBreakdown();
            JProcess.logDeadlocks();
        }
    }

    @FXML
    public void mnuDbBackupClicked() {
        // The dump runs on its own thread so the FX thread is not blocked. The file goes under
        // ./backups relative to the working directory, with a time-stamped name.
        new Thread(() -> {
            String filename = "./backups/DBdump_" + Settings.DATE_TIME_NAMING_FORMATTER.format(LocalDateTime.now()) + ".sql";
            DatabaseFileManager.createBackup(filename, true);
        }).start();
    }

    @FXML
    public void mnuRefreshSystemStatusClicked() {
        ComponentManager.refreshSystemStatus();
    }

    @FXML
    public void mnuScheduledTasksClicked() {

        // Each registered task is a row of strings that fills the five columns defined below.
        List<List<String>> registeredTasks = TaskScheduler.getInstance().getRegistered();

        List<DialogFieldData> cols = new ArrayList<>();
        cols.add(new DialogFieldData("name", "Name", FieldType.STRING, "Task name", null, false));
        cols.add(new DialogFieldData("cronExpression", "Cron Expression", FieldType.STRING, "Task crone expresion", null, false));
        cols.add(new DialogFieldData("previousRun", "Previous Run", FieldType.DATETIME, "Last time task run", null, false));
        cols.add(new DialogFieldData("nextRun", "Next Run", FieldType.DATETIME, "Next time the task will run", null, false));
        cols.add(new DialogFieldData("status", "Status", FieldType.STRING, "Task status", null, false));

        // Column 0, the task name, is the unique key passed to the run handler and to the enable
        // check.
        final int keyColIndex = 0;

        // Row-level action: run now
        TableDialog.ActionSpec action = new TableDialog.ActionSpec(
                "run",
                "Run now",
                new TableDialog.RowActionHandler() {
                    @Override
                    public CompletableFuture<Boolean> run(String uniqueKey) {
                        return TaskScheduler.getInstance().executeNow(uniqueKey);
                    }
                },
                new TableDialog.EnablePredicate() {
                    @Override
                    public boolean isEnabled(String uniqueKey) {
                        // Run now is offered only for tasks that allow manual runs and are not
                        // already running.
                        TaskScheduler ts = TaskScheduler.getInstance();
                        return ts.isManualAllowed(uniqueKey) && !ts.isRunning(uniqueKey);
                    }
                },
                null
        );

        TableDialog.show("Scheduled Tasks", cols,
                registeredTasks,
                DynamicFormSize.fixed(800, 600), true,
                action,
                keyColIndex);
    }

    /**
     * Lists the database tables with SHOW TABLES, lets the user pick some, and passes the names to
     * createTableBackup. Unlike the full dump, this runs on the calling thread.
     */
    @FXML
    public void mnuBackupTablesClicked() {
        List<DialogFieldData> fields = List.of(
                new DialogFieldData("tables", "Tables", FieldType.MULTIVALUE, "Select tables for exporting", null, false)
        );
        List<String> availableTables = new ArrayList<>();
        QueryResult executeQuery = QueryExecutor.executeQueryEmptyNulls("SHOW TABLES");
        for (List<String> row : executeQuery.getRows()) {
            // SHOW TABLES returns the table name in the first column of each row.
            availableTables.add(row.getFirst());
        }

        Map<String, List<String>> listOptions = new HashMap<>();
        listOptions.put("tables", availableTables);
        Map<String, Object> result = DynamicFormDialog.showDynamicDialog("Select tables to export", fields, listOptions, DynamicFormSize.resizable(600, 500));
        // A null result means the dialog was cancelled, so nothing is exported.
        if (result == null) {
            return;
        }
        String tables = (String) result.get("tables");
        List<String> tableNames = new ArrayList<>();
        // The multi-value field returns one string with the names separated by '¦'; an empty
        // selection yields an empty list.
        if (!tables.isEmpty()) {
            tableNames = Utils.splitFast(tables, '¦');
        }

        DatabaseFileManager.createTableBackup(tableNames);

    }

}
