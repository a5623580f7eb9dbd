/*
 * Lists the server's current network sessions as table rows for the ServerSessions application. It
 * is a singleton built on the table skeleton, but getItemsList is overridden to read live sessions
 * from SessionManager instead of a database table, after a READ check on the caller's session
 * user. Each session becomes one row of seven strings. Any exception while building the rows is
 * audited and logged, and the caller gets an empty table with a FAILURE message.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SessionUser;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.serversessions.ServerSession;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.auth.AuthClient;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.StringHashMap;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.server.networking_server.SessionManager;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* Server Sessions Application - Server Side Skeleton
*/

public class ServerSessions extends TableApplicationServerSideSkeleton<ServerSession> {

    private static final int AID = SystemApplications.getApplicationId("ServerSessions");
    /**
     * Formats login timestamps to the minute, so seconds are dropped from the shown times.
     */
    private static final DateTimeFormatter DATETIME_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class LazyHolder {
        private static final ServerSessions INSTANCE = new ServerSessions();
    }

    public static ServerSessions getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }
    
    @Override
    protected String getTableName() {
        return "unavailable";
    }
    
    @Override
    protected boolean isSystemOwner() {
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return ServerSession.FIELDS_DATA;
    }
    
    @Override
    protected String getLinkedColumn() {
        return ServerSession.LINKED_COLUMN;
    }

    private ServerSessions() {
        super(ServerSession.class);
    }
    
    @Override
    public ItemBox<DTOTableData> getItemsList(String parameters) {
        
        // The check uses the session user set on this handler. A denied caller gets an audited
        // refusal and an empty table, not an exception.
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }
        
        try {
            StringHashMap<NetworkSession> sessions =  SessionManager.getInstance().getSessions();
            List<List<String>> result = new ArrayList<>(sessions.size());
            // The row counter starts at 1 and follows the iteration order of the sessions map, so
            // row numbers may differ between calls.
            int c = 1;
            for (Map.Entry<String, NetworkSession> entry : sessions.entrySet()) {
                // The map key is used as the row's IP column.
                String ip = entry.getKey();
                NetworkSession session = entry.getValue();
                AuthClient client = session.getClient();
                SessionUser user = session.getSessionUser();
                
                String username = "";
                String userLoginDateTime = "";
                // A session with no logged-in user still yields a row, with empty username and
                // user-login columns; only the client login time is always filled.
                if (user != null) {
                    username = user.getUsername();
                    userLoginDateTime = session.getUserLoginDateTime().format(DATETIME_FMT);
                }
                
                // Seven columns in this order: counter, a fixed "2", IP, client hostname, client
                // login time, username, user login time.
                List<String> row = new ArrayList<>(7);
                row.add(Integer.toString(c));
                row.add("2");
                row.add(ip);
                row.add(client.hostname());
                row.add(session.getClientLoginDateTime().format(DATETIME_FMT));
                row.add(username);
                row.add(userLoginDateTime);
                result.add(row);
                c++;
            }
            
            return new ItemBox<>(new DTOTableData(result), "SUCCESS");
            
        } catch (Exception ex) {
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("Exception: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }
}
