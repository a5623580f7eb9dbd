/*
 * Keeps the known applications keyed by id in a concurrent map. init rebuilds the map from
 * SystemApplications under a write lock, while size and getApplications read it without locking.
 */
package com.garvitor.auth;

import com.garvitor.apps.SystemApplication;
import com.garvitor.apps.SystemApplications;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthApplications {
    private final Map<Integer, AuthApplication> applications = new ConcurrentHashMap<>();
    
    private final Object WRITE_LOCK = new Object();
    
    public void init() {
        synchronized (WRITE_LOCK) {
            // The map is cleared before refilling, and readers take no lock, so a read during init
            // can see an empty or partly filled map. When two apps share an id, the later one in
            // the list wins.
            this.applications.clear();
            List<SystemApplication> systemApps = SystemApplications.getAllSystemApplications();
            
            for (SystemApplication app : systemApps) {
                int id = app.id();
                String name = app.applicationName();
            
                this.applications.put(id, new AuthApplication(id, name));
            }
        }
    }
    
    public int size() {
        return applications.size();
    }
    
    
    /**
     * Returns the live map, so callers see later init rebuilds and can also change it directly.
     */
    public Map<Integer, AuthApplication> getApplications() {
        return this.applications;
    }
}
