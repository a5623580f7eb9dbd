/*
 * Coordinates one server node from static state. The static initializer registers every
 * configurable setting, with its default and validation rules, and then loads them. init() copies
 * those settings into fields, configures logging, and brings up the database, replication, the
 * networking server and the SideBySide peer link; if any of these throws InitializationError, the
 * node is marked inhibited. startServer() installs server-side data providers and starts
 * networking and scheduled tasks, but only when nothing was inhibited. Peer events map onto
 * goMaster, goMasterAlone and goSlave, which switch nodeMode and clientType, promote or demote the
 * database, and start or stop the server. init() must run before startServer() or any mode change,
 * because it sets the ports, the peer IP and sideBySide.
 */
package com.garvitor.start;

import com.garvitor.client.ClientAuthDataProvider;
import com.garvitor.client.ClientCoreDataProvider;
import com.garvitor.client.ClientManager;
import com.garvitor.client.ClientType;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.AuthData;
import com.garvitor.common.CachedItems;
import com.garvitor.common.CoreData;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.WarningDialog;
import com.garvitor.common.exceptions.InitializationError;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.Networking;
import com.garvitor.common.jutils.SettingData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.logger.LoggerWriter;
import com.garvitor.common.themes.Themes;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.server.ServerAuthDataProvider;
import com.garvitor.server.ServerCoreDataProvider;
import com.garvitor.server.audit.AuditManager;
import com.garvitor.server.database.Database;
import com.garvitor.server.database.DatabaseStatus;
import com.garvitor.server.database.ReplicationManager;
import com.garvitor.server.networking_server.ServerNetworking;
import com.garvitor.server.taskscheduler.DBBackupTask;
import com.garvitor.server.taskscheduler.RunPendingTasks;
import com.garvitor.server.taskscheduler.TaskHaveANiceDay;
import com.garvitor.server.taskscheduler.TaskScheduler;
import com.garvitor.ss_common.email.Emailer;
import com.garvitor.ss_common.sidebyside.NodeMode;
import com.garvitor.ss_common.sidebyside.SideBySide;
import com.garvitor.start.mainform.MainFormPresenter;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.function.Consumer;

import javafx.stage.WindowEvent;

/**
 * Silences restricted-API warnings that the com.sun.management import would otherwise raise.
 */
@SuppressWarnings("restriction")
public class ComponentManager {

    /**
     * Static initializers run in textual order, so this constructor runs before every field below
     * it is assigned. The constructor only writes pcID and systemName. Both are declared without
     * initializers, so their values survive. A field used here that has an initializer further
     * down would still be null.
     */
    private static final ComponentManager instance = new ComponentManager();

    /*
     * COMPONENTS
     */
    // General Components
    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    /**
     * Each of these singleton references is returned as-is by the matching getter further down.
     */
    private static final AuthData authData = AuthData.getInstance();
    private static final CoreData coreData = CoreData.getInstance();
    private static final CachedItems cachedItems = CachedItems.getInstance();

    /**
     * Set once by the constructor from host name and MAC address, and never changed afterwards.
     */
    private static String pcID;
    private static String systemName;
    /**
     * Starts as STANDALONE. It becomes MASTER_SERVER in init(), and mode switches move it between
     * MASTER_SERVER and SLAVE_SERVER.
     */
    private static ClientType clientType = ClientType.STANDALONE;
    /**
     * Fixed at true and exposed only through isOfflineDisabled().
     */
    private static final boolean OFFLINE_DISABLED = true;

    // Component Properties
    private static boolean inhibited = false;
    /**
     * Stays null until the first goIdle, goMaster, goMasterAlone or goSlave call. getStatusDB and
     * sideBySideModeRecived compare against it.
     */
    private static NodeMode nodeMode = null;
    /**
     * Filled in by init() from the user.dir system property. Before init() runs,
     * getServerWorkingDir() returns null.
     */
    private static String serverWorkingDir = null;

    // Properties
    private static String otherServerIp;
    /**
     * This field, sideBySidePort and otherServerIp are read from settings only in init().
     * Reloading settings later does not update them.
     */
    private static int serverPort;
    private static int sideBySidePort;
    /**
     * Defaults to false until init() reads the "debugging" setting, even though that setting's own
     * default is true.
     */
    private static boolean debugging = false;
    private static boolean logMySQL = false;

    // Themes
    private static List<String> availableThemes = Themes.getAvailableThemes();

    static {
        // This is the only registered setting without a REQUIRED rule. It must still pass the IP4
        // rule.
        applicationSettings.registerSetting(new SettingData("serverIP2",
                "Other Server IP",
                FieldType.STRING,
                "IP address of the other server for checking",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.IP4)
                ),
                "127.0.0.1"));

        // Every port setting is limited to 1024–65535. A value such as 80 fails validation.
        applicationSettings.registerSetting(new SettingData("serverPort",
                "Server Port",
                FieldType.INTEGER,
                "Port number for the server to listen on",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 1024, 65535)
                ),
                6560));

        applicationSettings.registerSetting(new SettingData("sideBySidePort",
                "SideBySide Port",
                FieldType.INTEGER,
                "Port number for side by side",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 1024, 65535)
                ),
                6561));

        // The name may be at most 20 characters.
        applicationSettings.registerSetting(new SettingData("dbName",
                "Database Name",
                FieldType.STRING,
                "The name of the database to connect to",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.MAXLENGTH, 20)
                ),
                "hasp"));

        // The password must be 3 to 20 characters long.
        applicationSettings.registerSetting(new SettingData("dbPassword",
                "Database Password",
                FieldType.PASSWORD,
                "Password used to authenticate the database user",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "toor"));

        applicationSettings.registerSetting(new SettingData("dbServerIP",
                "Database IP",
                FieldType.STRING,
                "IP address of the machine hosting the database server",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.IP4)
                ),
                "127.0.0.1"));

        // This process name is registered with a length of 2 to 20 characters.
        applicationSettings.registerSetting(new SettingData("dbServerProcessName",
                "Database Process Name",
                FieldType.STRING,
                "Name of the database server process",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 2, 20)
                ),
                "mysqld"));

        // The default port 3306 falls inside the 1024–65535 range.
        applicationSettings.registerSetting(new SettingData("dbServerPort",
                "Database Port",
                FieldType.INTEGER,
                "Network port used by the database server",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 1024, 65535)
                ),
                3306));

        // The database username must be 3 to 20 characters.
        applicationSettings.registerSetting(new SettingData("dbUsername",
                "Database Username",
                FieldType.STRING,
                "Username used to connect to the database",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "root"));

        // The replication user's credentials follow the same 3–20 length limits as the database
        // user's.
        applicationSettings.registerSetting(new SettingData("rplUsername",
                "Replicator Username",
                FieldType.STRING,
                "Username used to connect to the database for replication",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "repl"));

        applicationSettings.registerSetting(new SettingData("rplPassword",
                "Replica User Password",
                FieldType.PASSWORD,
                "Password used to authenticate the replicator user",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "replpass"));

        // This setting is read once in init(), where it turns on Logger's MySQL logging.
        applicationSettings.registerSetting(new SettingData("logMySQL",
                "Log MySQL statements",
                FieldType.BOOLEAN,
                "Enable/Disable MySQL statements log",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED)
                ),
                false));

        // ExternalData.LIST limits the choice to the four level names given in the list.
        applicationSettings.registerSetting(new SettingData("loggingLevelWrite",
                "Logging Write level",
                FieldType.STRING,
                "The minimum log level to write to disk",
                ExternalData.LIST,
                List.of("DEBUG", "INFO", "WARN", "ERROR"),
                List.of(
                        new SimpleRule(RuleType.REQUIRED)
                ),
                "DEBUG"));

        // The displayed level is chosen from the same four names. It also carries a RANGE_INT rule
        // of 0–3.
        applicationSettings.registerSetting(new SettingData("loggingLevelDisplay",
                "Logging Display level",
                FieldType.STRING,
                "The minimum log level to show in the UI logger",
                ExternalData.LIST,
                List.of("DEBUG", "INFO", "WARN", "ERROR"),
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 0, 3)
                ),
                "DEBUG"));

        // The UI keeps between 100 and 10000 lines. The default of 200 sits near the low end.
        applicationSettings.registerSetting(new SettingData("loggingDisplayLines",
                "Display Lines",
                FieldType.INTEGER,
                "Maximum number of log lines shown in the UI logger",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 100, 10000)
                ),
                200));

        // The list of choices comes from Themes.getAvailableThemes(). That call has already run
        // because availableThemes is declared above this block.
        applicationSettings.registerSetting(new SettingData("theme",
                "Theme",
                FieldType.STRING,
                "Selected visual style of the application",
                ExternalData.LIST,
                availableThemes,
                List.of(
                        new SimpleRule(RuleType.REQUIRED)
                ),
                "Blue"));

        // The executor pool size must be between 2 and 100 threads.
        applicationSettings.registerSetting(new SettingData("executorSize",
                "Executor Size",
                FieldType.INTEGER,
                "Number of threads for task execution outside of I/O threads",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 2, 100)
                ),
                20));

        // The I/O thread count uses the same 2–100 range as the executor size.
        applicationSettings.registerSetting(new SettingData("threadSize",
                "Thread Size",
                FieldType.INTEGER,
                "Number of I/O threads for handling network operations",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 2, 100)
                ),
                20));

        // The connection cap allows up to 500, a wider range than the thread settings.
        applicationSettings.registerSetting(new SettingData("channelSize",
                "Channel Size",
                FieldType.INTEGER,
                "The maximum number of concurrent connections allowed",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGE_INT, 2, 500)
                ),
                100));

        // When true, init() enables debug logging and console output. It also makes both the
        // uncaught-exception handler and the window close path exit with status 0.
        applicationSettings.registerSetting(new SettingData("debugging",
                "Debugging",
                FieldType.BOOLEAN,
                "Enable detailed debug logging and diagnostic output",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED)
                ),
                true));

        // The default "A:\\" is three characters in Java (A, colon, backslash), which meets the
        // minimum length of 3 exactly.
        applicationSettings.registerSetting(new SettingData("otherServeBackupDrive",
                "Other Serve Shared Folder",
                FieldType.STRING,
                "Remote directory for audit, db and logs backups",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "A:\\"));

        // This has the same length rule as the other backup drive. Its three-character default
        // "B:\\" is also at the minimum.
        applicationSettings.registerSetting(new SettingData("networkBackupDrive",
                "Network Backup Drive",
                FieldType.STRING,
                "Remote directory for audit, db and logs backups",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 20)
                ),
                "B:\\"));

        // The username allows up to 40 characters, twice the limit of the database credentials.
        applicationSettings.registerSetting(new SettingData("emailUsername",
                "E-mail Username",
                FieldType.STRING,
                "E-mail account Username to send emails from",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.RANGELENGTH, 3, 40)
                ),
                "mailer.account"));
        // Equal MINLENGTH and MAXLENGTH require exactly 19 characters. Four groups of four
        // characters joined by single spaces give 16 + 3 = 19.
        applicationSettings.registerSetting(new SettingData("emailPassword",
                "E-mail Password",
                FieldType.PASSWORD,
                "16 digit Application password",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.MINLENGTH, 19),
                        new SimpleRule(RuleType.MAXLENGTH, 19)
                ),
                "xxxx xxxx xxxx xxxx"));
        applicationSettings.registerSetting(new SettingData("emailRecipients",
                "Administators E-mails",
                FieldType.STRING,
                "Administators E-mails ';' seperated no spaces",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED),
                        new SimpleRule(RuleType.REGEX_WITH_MESSAGE, "^(?:[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,})(?:;[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,})*$", "Invalid E-mail")
                ),
                "admin@mail.example"));
        // init() reads this setting once and passes it to Emailer.setEnabled.
        applicationSettings.registerSetting(new SettingData("emailsEnabled",
                "Enable emails",
                FieldType.BOOLEAN,
                "Enable sending emails to administrators",
                ExternalData.NONE,
                null,
                List.of(
                        new SimpleRule(RuleType.REQUIRED)
                ),
                false));
        // Runs only after every setting above has been registered in this block.
        applicationSettings.loadSettings();
    }

    /*
     * COMPONENTS
     */
    //Components
    private final static ServerNetworking serverNetworking = ServerNetworking.getInstance();
    /**
     * These singletons are fetched after the static settings block, so the settings are already
     * loaded when their getInstance() calls run.
     */
    private final static TaskScheduler taskScheduler = TaskScheduler.getInstance();
    private final static Database database = Database.getInstance();
    /**
     * Created in init() only after the database and replication start cleanly and
     * serverNetworking.init succeeds. Otherwise it stays null.
     */
    private static SideBySide sideBySide = null;

    /*
     * CLIENT NETWORKING
     */
    private final static ClientManager clientManager = ClientManager.getInstance();

    // GUI

    public static void connectionWithServerLost() {
        // Triggers the same logout that mainFormStopping() does.
        MainFormPresenter.getInstance().logoutUser();
    }

    /**
     * Private, so the only instance is the one held in the instance field.
     */
    private ComponentManager() {
        systemName = Networking.getHostName();
        // Hashes the host name, a fixed literal separator and the MAC address together. The result
        // stays the same as long as both the host name and the MAC address stay the same.
        ComponentManager.pcID = Utils.md5(systemName + "!@#$%" + Networking.getMACAddress());
    }

    public static ComponentManager getInstance() {
        return instance;
    }

    public static boolean isDebugging() {
        return debugging;
    }

    public static String getSystemName() {
        return systemName;
    }

    public static String getPcID() {
        return pcID;
    }

    public static String getServerWorkingDir() {
        return serverWorkingDir;
    }

    private static void logSystemInformation() {
        Logger.logInfo("System Name:          " + systemName);
        Logger.logInfo("Java Version:         " + System.getProperty("java.runtime.version"));
        Logger.logInfo("JavaFX Version:       " + System.getProperty("javafx.runtime.version"));
        Logger.logInfo("OS:                   " + System.getProperty("os.name") + ", " + System.getProperty("os.version") + ", " + System.getProperty("os.arch"));
        // The cast to the com.sun.management interface gives access to total and free physical
        // memory sizes. The java.lang.management interface does not expose these.
        OperatingSystemMXBean osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Integer division by 1048576 converts bytes to whole megabytes, dropping the remainder.
        // For example, 17179869184 bytes logs as 16384 MB.
        Logger.logInfo("Total System Memory:  " + osBean.getTotalMemorySize() / (1024 * 1024) + " MB");
        Logger.logInfo("Free System Memory:   " + osBean.getFreeMemorySize() / (1024 * 1024) + " MB");
        Runtime runtime = Runtime.getRuntime();
        Logger.logInfo("JVM Maximum memory:   " + runtime.maxMemory() / (1024 * 1024) + " MB");
        Logger.logInfo("JVM Heap memory:      " + runtime.totalMemory() / (1024 * 1024) + " MB");
        Logger.logInfo("JVM Free Heap memory: " + runtime.freeMemory() / (1024 * 1024) + " MB");
        Logger.logInfo("Number of processors available: " + runtime.availableProcessors());
    }

    /**
     * Only reloads settings. Values that init() has already copied into fields, such as ports,
     * debugging and log levels, are not re-applied here.
     */
    public static void refreshSystemStatus() {
        Logger.logInfo("Refreshing System Status...");
        applicationSettings.loadSettings();
    }

    public static void init() {
        Logger.logInfo("Application is starting");

        // Properties
        debugging = applicationSettings.getAsBoolean("debugging");
        if (debugging) {
            Logger.enableDebugging();
            Logger.logWarn("Debugging is enabled!!!");
        }
        logMySQL = applicationSettings.getAsBoolean("logMySQL");
        if (logMySQL) {
            Logger.logWarn("MySQL logging is enabled!!!");
            Logger.enableLogMySQL();
        }
        boolean emailsEnabled = applicationSettings.getAsBoolean("emailsEnabled");
        Emailer.setEnabled(emailsEnabled);

        serverPort = applicationSettings.getAsInt("serverPort");
        otherServerIp = applicationSettings.getAsString("serverIP2");
        sideBySidePort = applicationSettings.getAsInt("sideBySidePort");

        Logger.setLogLevelWrite(applicationSettings.getAsString("loggingLevelWrite"));
        Logger.setLogLevelDisplay(applicationSettings.getAsString("loggingLevelDisplay"));
        Logger.setLogDisplayLines(applicationSettings.getAsInt("loggingDisplayLines"));

        // Console output from the log writer is active only while debugging is on.
        LoggerWriter.setConsoleOutEnable(debugging);

        ComponentManager.logSystemInformation();

        serverWorkingDir = System.getProperty("user.dir");

        // Every thread without its own handler ends the whole JVM after printing the stack trace.
        // The exit status is 0 when debugging and 1 otherwise.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.println("Uncaught exception in thread " + t.getName() + ": " + e.getMessage());
            e.printStackTrace();
            // Terminate the application
            if (debugging) {
                JSystem.exit(0);
            } else {
                JSystem.exit(1);
            }
        });

        // Registers the callback Logger uses for critical messages. It emails a crash report that
        // names the current log file.
        Logger.setCriticalCaller(new Consumer<String>() {
            @Override
            public void accept(String message) {
                Emailer.sendCrash("Critical Error on HASP-Tool-Server", message, LoggerWriter.getLoggerFilename());
            }
        });

        Themes.setTheme(applicationSettings.getAsString("theme"));

        // Set before the database starts, so the node begins as a master.
        clientType = ClientType.MASTER_SERVER;
        try {
            // If this or replication setup throws, the node is inhibited. In that case networking,
            // SideBySide and the shutdown hook below are all skipped.
            database.init();
            ReplicationManager.init();
        } catch (InitializationError ex) {
            Logger.logError("Error initializing Database: " + ex.getMessage());
            inhibited = true;
        }
        if (!inhibited) {
            try {
                // The networking port is bound before SideBySide starts. A throw from either
                // leaves the node inhibited.
                serverNetworking.init(serverPort);
                sideBySide = new SideBySide(sideBySidePort);
                sideBySide.initServer();
                // Both the client link to the other server's IP and the local SideBySide server
                // are started. startServer() stops the client later.
                sideBySide.initClient(otherServerIp);
                sideBySide.startSideBySideClient();
                sideBySide.startSideBySideServer();
            } catch (InitializationError ex) {
                Logger.logError("Error initializing Server or Monitoring: " + ex.getMessage());
                inhibited = true;
            }
        }

        if (!inhibited) {
            // The hook is added only for a node that started cleanly. An inhibited node does not
            // run terminateApplication() when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    terminateApplication();
                }
            });
        }
        // The pause and clientManager.init() run whether or not the node is inhibited.
        Utils.sleep(3000);
        clientManager.init();
    }

    public static void startServer() {
        // Skips all server startup if init() was inhibited.
        if (!inhibited) {
            AuditManager.init();
            // The server-side data providers replace whichever providers AuthData and CoreData
            // held before, and cachedItems is then initialized.
            clientType = ClientType.MASTER_SERVER;
            AuthData.init(new ServerAuthDataProvider());
            CoreData.init(new ServerCoreDataProvider());
            cachedItems.init();
            // On failure, shows an error dialog and logs a critical error instead of starting
            // networking.
            if (isInhibited()) {
                new ErrorDialog("Server initialization failed", "Fix error(s) and restart server application");
                Logger.logErrorCritical("Server initialization failed check startup", 0);
            } else {
                Logger.logInfo("Starting Networking Server");
                // After networking starts, the SideBySide client link is stopped, then the
                // recurring tasks are registered and the scheduler started.
                serverNetworking.start();
                sideBySide.stopSideBySideClient();
                registerTasks();
                taskScheduler.start();
            }
        }
    }

    /**
     * Stops the networking server and shuts down the task scheduler. goSlave calls this before
     * demoting the database.
     */
    public static void stopServer() {
        serverNetworking.stop();
        taskScheduler.shutdown();
    }

    public static void goIdle() {
        // The early return makes repeated IDLE requests no-ops. Apart from this check and the log
        // line, the method only records the mode.
        if (nodeMode != null && nodeMode == NodeMode.IDLE) {
            return;
        }
        Logger.logInfo("Switching to IDLE");
        nodeMode = NodeMode.IDLE;
    }

    public static void goMasterAlone() {
        // Returning when already MASTER_ALONE keeps repeated disconnect or unreachable events from
        // promoting the database and calling startServer() again.
        if (nodeMode != null && nodeMode == NodeMode.MASTER_ALONE) {
            return;
        }
        Logger.logInfo("Switching to Master Alone mode");
        nodeMode = NodeMode.MASTER_ALONE;
        clientType = ClientType.MASTER_SERVER;
        Logger.logDebug("Promoting DB To Source");
        // The database is promoted to source before startServer(), so the server starts against a
        // writable source.
        ReplicationManager.promoteDBToSource();
        Logger.logDebug("Promoting DB To Source completed");

        startServer();
    }

    public static void goMaster() {
        // Unlike goMasterAlone, this switch records the mode and client type only. It does not
        // touch the database or start the server.
        if (nodeMode == NodeMode.MASTER) {
            return;
        }
        Logger.logInfo("Switching to Master mode");
        nodeMode = NodeMode.MASTER;
        clientType = ClientType.MASTER_SERVER;
    }

    public static void goSlave() {
        // Skips the switch if the node is already a slave.
        if (nodeMode == NodeMode.SLAVE) {
            return;
        }
        Logger.logWarn("Switching to Slave mode");
        nodeMode = NodeMode.SLAVE;
        clientType = ClientType.SLAVE_SERVER;
        // Networking and the scheduler stop before the database is demoted, so no scheduled task,
        // such as the hourly backup, is left running on it.
        stopServer();
        Logger.logDebug("Demoting DB To Replica");
        ReplicationManager.demoteDBToReplica();
    }

    public static void sentinelConnected() {
        Logger.logInfo("Server is monitored by Sentinel");
    }

    public static void sentinelDisconnected() {
        Logger.logWarn("Server is NOT monitored by Sentinel");
    }

    /**
     * A peer link reported by SideBySide makes this node MASTER. A lost server link makes it
     * MASTER_ALONE.
     */
    public static void serverConnected() {
        goMaster();
    }

    public static void serverDisconnected() {
        goMasterAlone();
    }

    /**
     * Connecting as a SideBySide client means another server is the master, so this node becomes
     * SLAVE.
     */
    public static void sideBySideConnected() {
        goSlave();
    }

    public static void sideBySideDisconnected() {
        Logger.logInfo("Lost connection to Server");
        goMasterAlone();
    }

    public static void sideBySideModeRecived(NodeMode mode) {
        // The method only logs when both nodes report the same mode. It never changes this node's
        // mode.
        if (mode == nodeMode) {
            Logger.logError("Both server in the same mode: " + mode.name());
        }
    }

    /**
     * A peer that cannot be reached is handled like a lost connection: the node takes over as
     * MASTER_ALONE.
     */
    public static void sideBySideUnreachable() {
        goMasterAlone();
    }

    public static String getOtherServerIP() {
        return otherServerIp;
    }

    public static boolean isInhibited() {
        return inhibited;
    }

    public static NodeMode getMode() {
        return nodeMode;
    }

    public static boolean isRunning() {
        // status 1 means the networking server is running
        return serverNetworking.getStatus() == 1;
    }

    public static boolean isOfflineDisabled() {
        return OFFLINE_DISABLED;
    }

    /**
     * Outside SLAVE mode the database's own status is returned. In SLAVE mode it is replaced: a
     * restore in progress wins, then the last replica check picks REPLICATING or
     * REPLICATING_ERROR. For example, a slave with no restore and a failed last check reports
     * REPLICATING_ERROR whatever database.getStatus() said.
     */
    public static DatabaseStatus getStatusDB() {
        DatabaseStatus status = database.getStatus();
        if (getMode() == NodeMode.SLAVE) {
            if (ReplicationManager.getRestoreProgressStatus()) {
                status = DatabaseStatus.RESTORE_IN_PROGRESS;
            } else {
                if (ReplicationManager.getLastReplicaStatus()) {
                    status = DatabaseStatus.REPLICATING;
                } else {
                    status = DatabaseStatus.REPLICATING_ERROR;
                }
            }
        }
        return status;
    }

    /**
     * Returns the raw status code. isRunning() treats 1 as running.
     */
    public static int getStatusServer() {
        return serverNetworking.getStatus();
    }

    public static void clientConnected() {
        // Only a slave switches to the client-side data providers, refilling cachedItems through
        // them. Masters keep the server providers that startServer() installed.
        if (clientType == ClientType.SLAVE_SERVER) {
            AuthData.init(new ClientAuthDataProvider());
            CoreData.init(new ClientCoreDataProvider());
            cachedItems.init();
        }
    }

    public static AuthData getAuthData() {
        return authData;
    }

    public static CoreData getCoreData() {
        return coreData;
    }

    public static CachedItems getCachedItems() {
        return cachedItems;
    }

    public static ClientType getClientType() {
        return clientType;
    }

    public static void mainFormStopping() {
        MainFormPresenter.getInstance().logoutUser();
    }

    /**
     * When not debugging, consuming the JavaFX close event keeps the window open and shows a
     * warning. When debugging, the window close tears everything down and exits with status 0.
     */
    public static void getOnCloseRequest(WindowEvent event) {
        if (!isDebugging()) {
            new WarningDialog("System Information", "Only Administrators can terminate Server from the menu 'File'");
            event.consume();
        } else {
            terminateApplication();
            JSystem.exit(0);
        }
    }

    /**
     * The scheduler stops first, then SideBySide, the client manager, networking, auditing and
     * email.
     */
    private static void terminateApplication() {
        taskScheduler.shutdown();
        // sideBySide is not created when the database fails to initialize
        if (sideBySide != null) {
            sideBySide.shutdownAll();
        }
        clientManager.shutdown();
        serverNetworking.stop();
        AuditManager.shutdown();
        Emailer.shutdown();
    }

    private static void registerTasks() {
        // The cron strings have seven fields with seconds first. "0 0 * * * ? *" fires at minute 0
        // of every hour. "0 10 0/12 * * ? *" fires at minute 10 of hours 0 and 12. "0/5 * * * * ?
        // *" fires every 5 seconds.
        taskScheduler.register(new DBBackupTask("0 0 * * * ? *", "Hourly db backup"));
        taskScheduler.register(new RunPendingTasks("0 10 0/12 * * ? *", "Running pending tasks"));
        taskScheduler.register(new TaskHaveANiceDay("0/5 * * * * ? *", "Have A Nice Day"));
    }

}
