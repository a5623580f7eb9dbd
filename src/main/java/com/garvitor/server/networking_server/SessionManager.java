/*
 * Keeps one process-wide map from a client IP string to its NetworkSession, so callers can
 * register, look up and update sessions by IP. setToken and setPassword change a session only when
 * its session ID is the literal "Ok". Any other ID removes that IP's entry instead, and an unknown
 * IP is ignored.
 */
package com.garvitor.server.networking_server;

import com.garvitor.common.jutils.StringHashMap;
import com.garvitor.common.networking.NetworkSession;

public class SessionManager {
     
    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * built once and only when first needed.
     */
    private static class LazyHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }
    
    public static SessionManager getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    private final StringHashMap<NetworkSession> sessions;
    
    private SessionManager() {
        sessions = new StringHashMap<>();
    }
    
    public void registerSession(String IP, NetworkSession session) {
        sessions.add(IP, session);
    }
    public void setToken(String IP, String token) {
        if (sessions.keyExists(IP)) {
            NetworkSession tmp = sessions.get(IP);
            if (tmp.getSessionID().equals("Ok"))
                tmp.setToken(token);
            else
                sessions.remove(IP);
        }
    }
    public void setPassword(String IP, String password) {
        if (sessions.keyExists(IP)) {
            NetworkSession tmp = sessions.get(IP);
            if (tmp.getSessionID().equals("Ok"))
                tmp.setSessionPassword(password);
            else
                sessions.remove(IP);
        }
    }
    /**
     * Returns null when no session is stored for the IP.
     */
    public NetworkSession getSession(String ip) {
        NetworkSession tmp = null;
        if (sessions.keyExists(ip))
            tmp = sessions.get(ip);
        return tmp;
    }
    
    /**
     * Returns the live map, not a copy, so changes made through it affect this manager.
     */
    public StringHashMap<NetworkSession> getSessions() {
        return sessions;
    }
}
