/*
 * Manages the local MySQL server process and its connection pool as one process-wide instance
 * whose state lives in static fields. init first calls startMySQL, which launches the mysqld
 * executable found under the working directory if the configured process is absent and polls until
 * it appears. init then builds a ConnectionConfig from application settings, a connector pool, and
 * a separate health connector. getStatus recomputes the shared status on each call from process
 * presence, the health connector, replication state on slave nodes and pool usage. Callers borrow
 * connectors with getConnector and hand them back with releaseConnector; shutdown closes the pool
 * and marks the status FAILED.
 */
package com.garvitor.server.database;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.exceptions.InitializationError;
import com.garvitor.common.jutils.JProcess;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.ss_common.sidebyside.NodeMode;
import com.garvitor.start.ComponentManager;

import java.io.File;

public class Database {
    /**
     * Shared by every caller; init, startMySQL, getStatus and shutdown each overwrite it, so it
     * holds whatever the most recent of them set.
     */
    private static DatabaseStatus status = DatabaseStatus.NOT_STARTED;
    private static final Database instance = new Database();

    private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
    private static MySQLDBConnectorPool connectorPool;
    private static ConnectionConfig config;
    /**
     * Kept outside the pool and used only by init and getStatus to test connectivity, so health
     * checks never take a pooled connector.
     */
    private static MySQLDBConnector healthConnector;

    private Database() {
    }

    public static Database getInstance() {
        return instance;
    }

    public void init() throws InitializationError {
        // startMySQL either leaves status at MYSQL_RUNNING or throws InitializationError, which
        // propagates out of init without passing through the catch below.
        startMySQL();
        if (status == DatabaseStatus.MYSQL_RUNNING) {
            config = new ConnectionConfig(applicationSettings.getAsString("dbServerIP"),
                    applicationSettings.getAsInt("dbServerPort"),
                    applicationSettings.getAsString("dbName"),
                    applicationSettings.getAsString("dbUsername"),
                    applicationSettings.getAsString("dbPassword"));
            try {
                connectorPool = new MySQLDBConnectorPool(config);
                healthConnector = new MySQLDBConnector(config);
                if (healthConnector == null || !healthConnector.isConnected()) {
                    status = DatabaseStatus.FAILED;
                    throw new InitializationError("Database Module Failed: Cannot obtain a connector");
                }
                Logger.logInfo("Module ready");
                status = DatabaseStatus.CONNECTED;
            } catch (Exception e) {
                status = DatabaseStatus.FAILED;
                throw new InitializationError("Database Module Failed: " + e.getMessage());
            }
        }
    }

    public static void startMySQL() throws InitializationError {
        if (!JProcess.isProcessRunning(applicationSettings.getAsString("dbServerProcessName"))) {
            String sp = "mysql/bin/mysqld.exe";
            File f = new File(sp);
            if (f.exists()) {
                JProcess.runProcess(sp);
                boolean started = false;
                // 100 polls of 200 ms each give the server about 20 seconds to show up as a
                // running process.
                for (int i = 0; i < 100; i++) {
                    Utils.sleep(200L);
                    if (JProcess.isProcessRunning(applicationSettings.getAsString("dbServerProcessName"))) {
                        Logger.logInfo("MySQL started");
                        status = DatabaseStatus.MYSQL_RUNNING;
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    throw new InitializationError("MySQL did not start in time");
                }
            } else {
                status = DatabaseStatus.FAILED;
                throw new InitializationError("Error MySQL executable not found");
            }
        } else {
            Logger.logInfo("MySQL already running");
            status = DatabaseStatus.MYSQL_RUNNING;
        }
    }

    public DatabaseStatus getStatus() {
        String processName = applicationSettings.getAsString("dbServerProcessName");
        // Process presence is checked first; the critical log fires only on a drop from CONNECTED,
        // so later polls that already read FAILED log nothing.
        if (!JProcess.isProcessRunning(processName)) {
            if (status == DatabaseStatus.CONNECTED) {
                Logger.logErrorCritical("Database not running...", 0);
            }
            status = DatabaseStatus.FAILED;
            return status;
        }
        // Test Database connection
        if (healthConnector == null || !healthConnector.isConnected()) {
            status = DatabaseStatus.MYSQL_RUNNING;
            Logger.logErrorCritical("Unable to connect to Database...", 1);
        } else {
            status = DatabaseStatus.CONNECTED;
        }

        //Test in replicating status
        if (ComponentManager.getMode() == NodeMode.SLAVE) {
            if (ReplicationManager.getRestoreProgressStatus()) {
                status = DatabaseStatus.RESTORE_IN_PROGRESS;
                return status;
            } else if (ReplicationManager.getLastReplicaStatus()) {
                status = DatabaseStatus.REPLICATING;
                return status;
            } else {
                status = DatabaseStatus.REPLICATING_ERROR;
                return status;
            }
        }

        //Test in Connections Available
        if (connectorPool != null && connectorPool.getUsage() > 90.0) {
            Logger.logError("Available connections running low");
            status = DatabaseStatus.HIGHUSAGE;
            return status;
        }
        return status;
    }

    public MySQLDBConnector getConnector() {
        // The pool exists only after init has passed the connection step, so before that callers
        // get null.
        if (connectorPool == null) return null;
        return connectorPool.borrow();
    }

    public void releaseConnector(MySQLDBConnector connector) {
        if (connectorPool != null && connector != null) {
            connectorPool.release(connector);
        }
    }

    public void shutdown() {
        if (connectorPool != null) {
            connectorPool.shutdown();
        }
        // A later getStatus call recomputes the status from the process and the health connector.
        status = DatabaseStatus.FAILED;
    }

    /**
     * Null until init has read the settings; DatabaseFileManager takes its host and credentials
     * from here.
     */
    public ConnectionConfig getConnectionConfig() {
        return config;
    }

}
