package com.garvitor.common;

/**
 * Utilities and helpers for cache.
 */
public class CacheNotifier {
    //for write auth data fucntions call corresponding changed method
    public static void applicationsChanged(){
        // Each method only forwards to the same-named method on the CachedItems singleton, so code
        // that writes data needs no reference to the cache itself.
        CachedItems.getInstance().applicationsChanged();
    }
    public static void entitiesChanged(){
        CachedItems.getInstance().entitiesChanged();
    }
    public static void groupsChanged(){
        CachedItems.getInstance().groupsChanged();
    }
    public static void rightsForGroupChanged(){
        CachedItems.getInstance().rightsForGroupChanged();
    }
    public static void usersChanged(){
        CachedItems.getInstance().usersChanged();
    }
    
    //for write core data fucntions call corresponding changed method
    public static void employeesChanged() {
        // Core data notifications follow the same one-line forwarding pattern.
        CachedItems.getInstance().employeesChanged();
    }

    public static void skillsChanged() {
        CachedItems.getInstance().skillsChanged();
    }

    public static void streamsChanged() {
        CachedItems.getInstance().streamsChanged();
    }

    public static void systemsChanged() {
        CachedItems.getInstance().systemsChanged();
    }
    
    
}
