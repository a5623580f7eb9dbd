/*
 * Holds the client process's single set of runtime state: encrypted local storage, open windows,
 * the clipboard, the network session and the logged-in user. init opens storage and starts a
 * persistent connection retry; on connection the host is authorized and login is offered,
 * otherwise offline mode starts. Login and password change read credentials from dialogs and hash
 * or encrypt them with values from the current session. handleMessage reacts to server change
 * notices by reloading the matching cached data a second later.
 */
package com.garvitor.client;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.SessionUser;
import com.garvitor.client.networking_client.ClientChannelManager;
import com.garvitor.client.networking_client.ClientChannelProxy;
import com.garvitor.client.offline.OfflineManager;
import com.garvitor.client_side.Auth;
import com.garvitor.client_side.CursorManager;
import com.garvitor.client_side.Login;
import com.garvitor.common.AuthData;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.CoreData;
import com.garvitor.common.dialogs.ChangePasswordDialog;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.LoginDialog;
import com.garvitor.common.jutils.EncryptedStorage;
import com.garvitor.common.jutils.IPWorks;
import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.MultiClipboard;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.start.ComponentManager;
import com.garvitor.start.mainform.MainFormPresenter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.Stage;

public class ClientManager {
    /**
     * Created eagerly when the class loads, so every caller shares one instance.
     */
    private static final ClientManager instance = new ClientManager();
    private EncryptedStorage userdata, appdata;
    private final MultiClipboard clipboard = new MultiClipboard();
    /**
     * Insertion order is kept, so closeAllWindows closes stages in the order they were added.
     */
    private final Map<String, Stage> stages = new LinkedHashMap<>();
    private final Map<String, String> registeredApps = new HashMap<>();
    private Stage mainStage;
    private Scene mainScene;
    private NetworkSession session;
    private SessionUser sessionUser;
    @SuppressWarnings("unused")
    private List<Integer> clientEntities;
    private ClientChannelManager clientChannelManager = ClientChannelManager.getInstance();
    /**
     * Set by authorizeClient when the server returns no token, and checked on the FX thread after
     * each connection.
     */
    private boolean clientAuthenticationError = false;

    private ClientManager() {
        // authorizeClient replaces this session with a fresh one on every attempt.
        session = new NetworkSession();
    }

    public static ClientManager getInstance() {
        return instance;
    }

    public void setMainScene(Scene scene) {
        mainScene = scene;
        CursorManager.registerScene(scene);
    }

    public Map<String, Stage> getStages() {
        return stages;
    }

    /**
     * Storage must exist before reconnect, because the connection callbacks lead to login and
     * offline code that may read it.
     */
    public void init() {
        String pcID = ComponentManager.getPcID();
        // Both storages are opened with this machine's PC id.
        userdata = new EncryptedStorage("userdata", pcID);
        appdata = new EncryptedStorage("appdata", pcID);
        reconnect();
    }

    /**
     * The first callback authorizes this host, reports the connection, then on the FX thread
     * restores the main window and opens login, exiting with an error dialog if authorization
     * failed; the second callback logs, starts offline mode and opens login.
     */
    public void reconnect() {
        clientChannelManager.startPersistentRetry(() -> {
            if (authorizeClient())
                ComponentManager.clientConnected();
            // Window and dialog work is posted to the JavaFX application thread.
            Platform.runLater(() -> {
                if (mainStage != null)
                    mainStage.setIconified(false);
                if (MainFormPresenter.getInstance() != null)
                    MainFormPresenter.getInstance().mnuLoginClicked();
                if (clientAuthenticationError) {
                    new ErrorDialog("Client authentication failed", "Contact administrator to enable client access!");
                    JSystem.exit(0);
                }
            });
        }, () -> {
            Logger.logInfo("Continuing offline...");
            OfflineManager.init();
            MainFormPresenter.getInstance().mnuLoginClicked();
        });
    }

    public Stage getMainStage() {
        return mainStage;
    }

    public void setMainStage(Stage mainStage) {
        this.mainStage = mainStage;
    }

    public EncryptedStorage getUserdata() {
        return userdata;
    }

    public EncryptedStorage getAppdata() {
        return appdata;
    }

    public void addStage(String application, Stage stage) {
        stages.put(application, stage);
    }

    public Stage getStage(String application) {
        return stages.get(application);
    }

    public void removeStage(String application) {
        stages.remove(application);
    }

    public void closeAllWindows() {
        for (Stage stage : stages.values()) {
            if (stage != null)
                stage.close();
        }
        stages.clear();
    }

    /**
     * Keeps the list under its name in the internal clipboard and also puts a text form on the
     * system clipboard, one line per item: the item's public no-argument toClipBoardString()
     * result if it has one, else toString(). Example: items "a" and "b" without that method give
     * "a\nb\n". The JavaFX system clipboard must be used from the FX thread.
     */
    public void addToClipboard(String name, List<?> list) {
        clipboard.add(name, list);
        StringBuilder sb = new StringBuilder();
        for (Object object : list) {
            try {
                Method method = object.getClass().getMethod("toClipBoardString");
                sb.append(method.invoke(object));
            } catch (ReflectiveOperationException e) {
                sb.append(object.toString());
            }
            sb.append("\n");
        }
        final ClipboardContent content = new ClipboardContent();
        content.putString(sb.toString());
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        clipboard.setContent(content);
    }

    /**
     * False whenever no user is logged in.
     */
    public boolean authorizeUserForApplication(int applicationId) {
        return sessionUser != null && sessionUser.canRun(applicationId);
    }

    public SessionUser getSessionUser() {
        return sessionUser;
    }

    /**
     * Each call gets its own single-thread scheduler that runs the handler after 1000 ms and is
     * shut down in the finally block, so its thread does not linger. Auth and core data notices
     * are ignored on a master server; a standalone client also saves the reloaded data. Group,
     * rights and user changes recompute the logged-in user's application rights. Unknown messages
     * are logged as errors.
     */
    public void handleMessage(String msg) {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(() -> {
            try {
            switch (msg) {
                case "╬Changed:auth_entities" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing AuthEntities...");
                    AuthData.refreshAuthEntities();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        AuthData.saveAsync();
                    CacheNotifier.entitiesChanged();
                }
                case "╬Changed:auth_groups" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing AuthGroups...");
                    AuthData.refreshAuthGroups();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        AuthData.saveAsync();
                    CacheNotifier.groupsChanged();
                    if (sessionUser != null)
                        sessionUser.updateUserApplicationsRights();
                }
                case "╬Changed:auth_rightsforgroups" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing AuthRightsForGroups...");
                    AuthData.refreshAuthRightsForGroups();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        AuthData.saveAsync();
                    CacheNotifier.rightsForGroupChanged();
                    if (sessionUser != null)
                        sessionUser.updateUserApplicationsRights();
                }
                case "╬Changed:auth_users" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing AuthUsers...");
                    AuthData.refreshAuthUsers();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        AuthData.saveAsync();
                    CacheNotifier.usersChanged();
                    if (sessionUser != null)
                        sessionUser.updateUserApplicationsRights();
                }
                case "╬Changed:employees" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing DataEmployees...");
                    CoreData.refreshDataEmployees();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        CoreData.saveAsync();
                    CacheNotifier.employeesChanged();
                }
                case "╬Changed:skills" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing DataSkills...");
                    CoreData.refreshDataSkills();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        CoreData.saveAsync();
                    CacheNotifier.skillsChanged();
                }
                case "╬Changed:streams" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing DataStreams...");
                    CoreData.refreshDataStreams();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        CoreData.saveAsync();
                    CacheNotifier.streamsChanged();
                }
                case "╬Changed:systems" -> {
                    if (ComponentManager.getClientType() == ClientType.MASTER_SERVER)
                        return;
                    Logger.logDebug("Refreshing DataSystems...");
                    CoreData.refreshDataSystems();
                    if (ComponentManager.getClientType() == ClientType.STANDALONE)
                        CoreData.saveAsync();
                    CacheNotifier.systemsChanged();
                }
                // These two only refresh UI modules, on every client type, and only once the main
                // form exists.
                case "╬Changed:Messages" -> {
                    if (MainFormPresenter.getInstance() != null)
                        MainFormPresenter.getInstance().refreshMessagesModule();
                }
                case "╬Changed:Announcements" -> {
                    if (MainFormPresenter.getInstance() != null)
                        MainFormPresenter.getInstance().refreshAnnouncementsModule();
                }
                default ->
                    Logger.logError("Unknown message: " + msg);
            }
            } finally {
                scheduler.shutdown();
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    public String getSessionToken() {
        return session.getSessionToken();
    }

    public void clearSession() {
        sessionUser = null;
        session.setUser(null);
    }

    /**
     * The local session is cleared first in every case; the server is told only when the channel
     * is started and its proxy is available, and any exception while checking counts as offline.
     */
    public void logoutUser() {
        clearSession();
        boolean canCallServer = false;
        try {
            if (clientChannelManager.isStarted()) {
                ClientChannelProxy proxy = clientChannelManager.getChannelProxy();
                if (proxy != null && proxy.isAvailable()) {
                    canCallServer = true;
                }
            }
        } catch (Exception ignored) {
            // ignore, we'll treat it as offline
        }
        if (canCallServer) {
            Login.getInstance().logoutUser();
        } else {
            Logger.logInfo("Skipping remote logout: no available connection to server.");
        }
    }

    /**
     * The dialog result is expected as "username:password"; splitting with limit 2 lets the
     * password contain colons. The hash covers the session id plus the whole dialog string:
     * session id "S" and input "bob:pw" send sha256("Sbob:pw"). An empty session id, a cancelled
     * dialog or a thrown exception leaves the result false; success also requires a non-null user
     * back.
     */
    public boolean loginUser() {
        AtomicBoolean success = new AtomicBoolean(false);
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.showAndWait().ifPresent(loginPassword -> {
            if (!loginPassword.isEmpty()) {
                String[] credentials = loginPassword.split(":", 2);
                if (credentials.length == 2) {
                    final String username = credentials[0];
                    final String sessionID = session.getSessionID();
                    if (sessionID.isEmpty())
                        return;
                    try {
                        sessionUser = Login.getInstance().loginUser(sessionID, username,
                                Utils.sha256(sessionID + loginPassword));
                        session.setSessionUser(sessionUser);
                        success.set(sessionUser != null);
                    } catch (Exception e) {
                        Logger.logError("Login failed: " + e.getMessage());
                    }
                }
            }
        });
        return success.get();
    }

    /**
     * The dialog result is "old:new", split at the first colon, so only the new password may
     * contain colons. Each password is derived from the username with Utils.passwd and then
     * encrypted with the session password set by authorizeClient. A logged-in user is needed,
     * since its username is read.
     */
    public boolean changeUserPassword() {
        AtomicBoolean success = new AtomicBoolean(false);
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        dialog.showAndWait().ifPresent(changePassword -> {
            String[] parts = changePassword.split(":", 2);
            if (parts.length == 2) {
                String oldPassword = parts[0];
                String newPassword = parts[1];
                String username = sessionUser.getUsername();
                try {
                    boolean result = Login.getInstance().changePassword(
                            Utils.enc(Utils.passwd(username, oldPassword), session.getSessionPassword()),
                            Utils.enc(Utils.passwd(username, newPassword), session.getSessionPassword()));
                    success.set(result);
                } catch (Exception e) {
                    Logger.logError("Change password failed: " + e.getMessage());
                }
            }
        });
        return success.get();
    }

    /**
     * Starts a fresh session, then logs in as this machine: the password is "host:ip:mac", the
     * login string is "host:" plus passwd(host, password), and the server receives
     * sha256(sessionId + loginString). An empty token sets the error flag and returns false.
     * Otherwise sha256(sessionId + hostName) becomes the session password used to decrypt the
     * token and later to encrypt password changes.
     */
    public boolean authorizeClient() {
        session = new NetworkSession();
        final String sessionId = Auth.getInstance().init();
        session.setSessionID(sessionId);
        final String hostName = IPWorks.getHostName();
        final String hostIP = IPWorks.getHostIP();
        final String hostMAC = IPWorks.getHostMacAddress();
        final String password = hostName + ":" + hostIP + ":" + hostMAC;
        final String loginPassword = hostName + ":" + Utils.passwd(hostName, password);
        final String sessionToken = Auth.getInstance().loginClient(sessionId, hostName, hostIP, hostMAC,
                Utils.sha256(sessionId + loginPassword));
        if (sessionToken.isEmpty()) {
            clientAuthenticationError = true;
            return false;
        }
        final String sPassword = Utils.sha256(sessionId + hostName);
        session.setSessionPassword(sPassword);
        session.setToken(Utils.dec(sessionToken, sPassword));
        clientEntities = Auth.getInstance().getClientEntities().getData();
        return true;
    }

    public boolean getClientAuthenticationError() {
        return clientAuthenticationError;
    }

    public void openSettings() {
        ApplicationStarter.startApplication("Settings");
    }

    public void shutdown() {
        clientChannelManager.shutdown();
    }
}
