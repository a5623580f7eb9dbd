/*
 * Handles the client handshake for a network session. init hands out the session id; loginClient
 * then checks it, authorizes the host through authorizeClient and, on success, stores a derived
 * session password, a fresh random token and the client on the session. It returns the token
 * encrypted with that password. authorizeClient looks the host name up in the cached AuthClients
 * and registers unknown hosts in auth_clients, where only server connections become usable at
 * once. Server connections are recognised from the session's connected IP: either the configured
 * serverIP2, or this machine's own host name arriving on a local address.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.auth.AuthClient;
import com.garvitor.auth.AuthClients;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.jutils.IPWorks;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOIntegerList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.server.audit.AuditManager;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Auth extends ServerSideSkeleton {

    private static final int AID = SystemApplications.getApplicationId("Auth");

    // Source of unpredictable data for session tokens
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
    
    private static class LazyHolder {

        private static final Auth INSTANCE
                = new Auth();
    }

    public static Auth getInstance() {
        return LazyHolder.INSTANCE;
    }

    private Auth() {
    }
    
    /* Auth - Init */
    public String init(String inputString) {
        // Only the literal "init" yields the session id, which the caller must send back to
        // loginClient; any other input gets an empty string.
        if (inputString.equals("init")) {
            return getSession().getSessionID();
        } else {
            return "";
        }
    }
    /* Auth - Login Client */
    public String loginClient(String sessionId, String hostName,
            String hostIP, String hostMAC, String sessionPassword)
    {
        NetworkSession tmp = getSession();
        // Without a session no login is possible; the empty string is the failure answer on every
        // failing path below.
        if (tmp == null) {
            return "";
        }

        // The id sent by the client must match this connection's session id; a mismatch returns
        // empty without any audit entry.
        if (tmp.getSessionID().equals(sessionId)) {
            AuthClient client = authorizeClient(sessionId, hostName, hostIP,
                    hostMAC, sessionPassword);
            if (client != null) {
                Logger.logInfo("Client '" + hostName + "' connected successfully");

                // Derived only from the session id and host name, both of which the client itself
                // sent.
                String sPassword = Utils.sha256(sessionId + hostName);

                tmp.setSessionPassword(sPassword);
                // The token md5-hashes the current time together with 130 random bits written in
                // base 32, so two logins never share the same input.
                tmp.setToken(Utils.md5("Session" + LocalDateTime.now().toString()
                        + new BigInteger(130, TOKEN_RANDOM).toString(32)));
                tmp.setClient(client);

                AuditManager.logEvent(hostName, tmp.getHostIP(),
                        AuditType.LOGIN, "auth_clients", hostName, "Client login",
                        "SUCCESS");

                return Utils.enc(tmp.getSessionToken(), sPassword);
            } else {
                Logger.logError("Client '" + hostName + "' failed to connect!!!");

                AuditManager.logEvent(hostName, tmp.getHostIP(),
                        AuditType.FAILED_LOGIN_ATTEMPT, "auth_clients", "", "Client login failed",
                        "FAIL");

                // Replacing the session id with "NOk" makes any retry with the old id fail the
                // equality check above.
                tmp.setSessionID("NOk");
            }
        }
        return "";
    }
    /* Auth - Get Client Entities */
    public DTOIntegerList getClientEntities() {
        NetworkSession tmp = getSession();
        // The client is put on the session by loginClient, so this needs a successful login first.
        return new DTOIntegerList(tmp.getClient().entities());
    }
    /* Auth - Get Auth Users */
    public DTOTableData getAuthUsers() {        
        NetworkSession sess = getSession();
        List<Integer> clientEntities = sess.getClient().entities();        
        //Only active users
        int active = 1;
        try {
            // Returns every auth_users row with active = 1, whatever entities the calling client
            // has.
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "SELECT * FROM `auth_users` WHERE `active`=?;", 
                    active
            );
            
            return new DTOTableData(result.getRows()
            );
        } catch (SQLException ex) {
            // Errors go to the platform System.Logger, and the caller gets an empty table.
            System.getLogger(Auth.class.getName()).log(System.Logger.Level.ERROR, 
                    (String) null, ex);
        }
        return new DTOTableData();
    }
    /* Auth - Register New Client */
    public AuthClient registerNewClient(String hostName,
            String hostIP, String hostMAC, LocalDateTime registrationDate,
            boolean isServer) {
        // The raw value joins host name, IP and MAC with colons ("host:ip:mac") before
        // Utils.passwd turns it, with the host name, into the stored password.
        String password = hostName + ":" + hostIP + ":" + hostMAC;
        password = Utils.passwd(hostName, password);
        int result = -1;
        try {
            // Owner is fixed at 2 and entities at NULL, and active is 1 only for server
            // connections; an SQL error ends registration with null.
            result = QueryExecutor.executeInsertAndGetGeneratedKey(
                    "INSERT INTO `auth_clients` (`id`, `owner`, `hostname`,"
                    + "`ipAddress`, `password`, `entities`, `registrationDate`,"
                    + " `active`) VALUES (NULL, '2', ?, ?, ?, NULL, ?, ?);",
                    List.of(hostName, hostIP,
                            password, registrationDate, isServer ? 1 : 0));
        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
            return null;
        }

        // Every new non-server host is audited as an unauthorized access attempt at the moment it
        // is registered.
        if (!isServer) {
            AuditManager.logEvent(hostName, this.hostIP,
                    AuditType.UNAUTHORIZED_ACCESS_ATTEMPT, 
                    "auth_clients", "", "Unauthorized Client Login",
                    "FAILURE");        
        }
        
        // Server clients get entity 2; all other clients get null entities.
        List<Integer> entities = null;
        if (isServer) entities = List.of(2);//Admin for serverClient
        return new AuthClient(
                result, 
                2,//and owner
                hostName, hostIP, password, 
                entities //entities
                , registrationDate, isServer
        );
    }
    /* Auth - Get Auth Applications */
    public DTOTableData getAuthApplications() {
        // Get some data
        List<SystemApplication> systemApps = SystemApplications.getAllSystemApplications();
        // One row per system application: its id as a string, then its name.
        DTOTableData tableData = new DTOTableData();
        // Fill it with data
        for(SystemApplication app: systemApps) {
          List<String> row = new ArrayList<>();
          row.add(String.valueOf(app.id()));
          row.add(app.applicationName());
          tableData.addRow(row);
        }
        // Return the data
        return tableData;
    }
    /* Auth - Authorize Client */
    public AuthClient authorizeClient(String sessionId, String hostName,
            String hostIP, String hostMAC, String sessionPassword)
    {
        // Lookup uses the host name alone, in the cached client list.
        AuthClient client = ComponentManager.getAuthData().getAuthClients()
                .getClientByHostname(hostName);
        if (client != null) {
            // A server connection is accepted before the active and password checks.
            if (isServerConnection(hostName)) {
                return client;
            }

            if (!client.active()) {
                return null;
            }
            // fails if the session password doesn't match the stored client password
            if (!sessionPassword.equals(
                    Utils.sha256(sessionId + client.hostname() + ":"
                            + client.password()))) {
                // Reached when the sent password differs from sha256 of the session id, the host
                // name, ":" and the stored client password.
                return null;
            }

            return client;
        } else {
            // Unknown host: it is registered and added to the cache, but only a server connection
            // gets the new client back, so a first-time ordinary client always fails this login.
            LocalDateTime now = LocalDateTime.now();

            AuthClients authClients = ComponentManager.getAuthData()
                    .getAuthClients();

            if (isServerConnection(hostName)) {
                AuthClient authClient = registerNewClient(hostName, hostIP, hostMAC,
                        now, true);
                if (authClient != null) {
                    authClients.add(authClient);
                }
                return authClient;
            }
            else {
                AuthClient authClient = registerNewClient(hostName, hostIP, hostMAC,
                        now, false);
                if (authClient != null) {
                    authClients.add(authClient);
                }
            }
        }
        return null;
    }

    // Server connections are recognised by the address of the actual connection
    private boolean isServerConnection(String hostName) {
        // Uses the address of the real connection from the session, not the hostIP the client
        // reported.
        NetworkSession session = getSession();
        String connectedIP = session != null ? session.getHostIP() : null;
        if (connectedIP == null) {
            return false;
        }
        if (connectedIP.equals(ApplicationSettings.getInstance()
                .getAsString("serverIP2"))) {
            return true;
        }
        // Otherwise the claimed host name must equal this machine's name and the connection must
        // come from a local address.
        return hostName != null && hostName.equals(IPWorks.getHostName())
                && isLocalAddress(connectedIP);
    }

    private static boolean isLocalAddress(String ip) {
        try {
            // Loopback, or an address bound to one of this machine's network interfaces, counts as
            // local; a failed lookup counts as not local.
            InetAddress address = InetAddress.getByName(ip);
            return address.isLoopbackAddress()
                    || NetworkInterface.getByInetAddress(address) != null;
        } catch (UnknownHostException | SocketException ex) {
            return false;
        }
    }
}
