/*
 * Holds a fixed, in-memory registry of application entries, built once in a static initializer,
 * and answers lookups against it by name or by numeric id. Every lookup is a linear scan in
 * insertion order that returns the first match. When several entries share a name or id, as the
 * "-" rows and id 0 do, only the earliest one is ever reported. A miss is signalled differently
 * per method: "0", "", null, or -1 together with a critical log entry. getMenusList and
 * getAllSystemApplications build new lists from the registry, while getApplications hands out the
 * registry list itself.
 */
package com.garvitor.apps;

import com.garvitor.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only static members; all methods read the single static list, which the static block fills when
 * the class is initialized, before any method can run.
 */
public class SystemApplications {

    // <editor-fold defaultstate="collapsed" desc="application_id, application_name, application_title, short_description, version, menu_path;">
    private static final List<SystemApplication> applications = new ArrayList<>();
    static {
        // Insertion order matters: getApplications and getApplicationsList return entries in this
        // order, and every name or id lookup stops at the first match. Following the column order
        // in the fold header above, the id-0 entries carry either a section title such as System
        // or Applications, or "-" in every text column. Server, Auth and Params have an empty menu
        // path.
        applications.add(new SystemApplication(1,
                "Server",
                "-",
                "-",
                "-",
                ""));
        applications.add(new SystemApplication(3,
                "Auth",
                "-",
                "-",
                "-",
                ""));
        applications.add(new SystemApplication(4,
                "Params",
                "-",
                "-",
                "-",
                ""));

        // System section
        applications.add(new SystemApplication(0, 
                "-", 
                "System", 
                "-", 
                "-", 
                "/"));
        
        // Administration system section
        applications.add(new SystemApplication(0, 
                "-", 
                "Administration", 
                "-", 
                "-", 
                "/System/"));
        applications.add(new SystemApplication(10,
                "SystemUsers",
                "Users",
                "User management",
                "0.1",
                "/System/Administration/"));
        applications.add(new SystemApplication(11,
                "SystemGroups",
                "Groups",
                "Manage User Groups",
                "0.1",
                "/System/Administration/"));
        applications.add(new SystemApplication(12,
                "SystemEntities",
                "Entities",
                "Manage System Entities",
                "0.3",
                "/System/Administration/"));
        applications.add(new SystemApplication(14,
                "SystemClients",
                "Clients",
                "Manage System Clients",
                "0.2",
                "/System/Administration/"));
        // An id-0 row with "-" as both name and title inside the Administration path;
        // getAllSystemApplications drops it because of its id, and getApplicationName(0) or
        // getApplicationId("-") never reach it because the System section row earlier in the list
        // matches first.
        applications.add(new SystemApplication(0, 
                "-", 
                "-", 
                "-", 
                "-", 
                "/System/Administration/"));
        applications.add(new SystemApplication(13,
                "SystemAudit",
                "Audit",
                "View System Audit Events",
                "0.1",
                "/System/Administration/"));

        // Same pattern one level up, under "/System/"; getMenusList renders it as "/System/ - -".
        applications.add(new SystemApplication(0, 
                "-", 
                "-", 
                "-", 
                "-", 
                "/System/"));
        // Settings has id 2, below the cutoff of 10 in getAllSystemApplications, so it appears in
        // menus and name lookups but not in that method's result.
        applications.add(new SystemApplication(2,
                "Settings",
                "Settings",
                "Server settings",
                "0.1",
                "/System/"));

        // Applications section
        applications.add(new SystemApplication(0, 
                "-", 
                "Applications", 
                "-", 
                "-", 
                "/"));
        applications.add(new SystemApplication(100,
                "Contacts",
                "Contacts",
                "Contacts Application",
                "0.5",
                "/Applications/"));
        applications.add(new SystemApplication(101,
                "Contacts2",
                "Contacts 2nd test",
                "Contacts2 Application",
                "0.1",
                "/Applications/"));
        applications.add(new SystemApplication(102,
                "TypesTests",
                "Types Tests",
                "Testing all data types",
                "0.1",
                "/Applications/"));
        applications.add(new SystemApplication(0, 
                "-", 
                "-", 
                "-", 
                "-", 
                "/Applications/"));
        applications.add(new SystemApplication(103,
                "Assessments",
                "Assessments",
                "Assessments Application",
                "0.1",
                "/Applications/"));
        applications.add(new SystemApplication(104,
                "LogicDiagram",
                "Logic Diagram",
                "Relations Logic Diagram",
                "0.1",
                "/Applications/"));
        applications.add(new SystemApplication(105,
                "Zones",
                "Zones",
                "Zones Application",
                "0.2",
                "/Applications/"));
        applications.add(new SystemApplication(0, 
                "-", 
                "-", 
                "-", 
                "-", 
                "/Applications/"));
        applications.add(new SystemApplication(108,
                "Instruments",
                "Instruments",
                "Instrument Managment",
                "0.2",
                "/Applications/"));
        // Maintenance
        applications.add(new SystemApplication(0, 
                "-", 
                "Maintenance", 
                "-", 
                "-", 
                "/Applications/"));
        applications.add(new SystemApplication(106,
                "MaintenanceTasks",
                "Maintenance Tasks",
                "Maintenance Tasks Mangement",
                "0.1",
                "/Applications/Maintenance/"));
        applications.add(new SystemApplication(107,
                "MaintenanceActions",
                "Maintenance Actions",
                "Maintenance Actions Application",
                "0.1",
                "/Applications/Maintenance/"));
        applications.add(new SystemApplication(109,
                "ServerSessions",
                "Server Sessions",
                "View current server sessions",
                "0.1",
                "/Applications/"));

        // HASP applications
        applications.add(new SystemApplication(0, 
                "-", 
                "HASP", 
                "-", 
                "-", 
                "/"));
        applications.add(new SystemApplication(50,
                "Streams",
                "Streams",
                "Stream management",
                "0.1",
                "/HASP/"));
        applications.add(new SystemApplication(51,
                "Systems",
                "Systems",
                "System management",
                "0.1",
                "/HASP/"));
        applications.add(new SystemApplication(52,
                "Skills",
                "Skills",
                "Skill management",
                "0.1",
                "/HASP/"));
        applications.add(new SystemApplication(54,
                "Employees",
                "Employees",
                "Employees mangement",
                "0.1",
                "/HASP/"));
        // The empty menu path makes getMenusList render this as " - EmployeesPersonal". A leading
        // space sorts before "/", so such entries come first in that sorted list rather than under
        // "/HASP/".
        applications.add(new SystemApplication(55,
                "EmployeesPersonal",
                "Employees Personal Data",
                "Employees Personal Data mangement",
                "0.1",
                ""));

        // Placed after the HASP entries but given the path "/Applications/", so getMenusList sorts
        // it among the Applications entries rather than by its position here.
        applications.add(new SystemApplication(56,
                "Trainings",
                "Training Management",
                "Manage Trainings",
                "0.1",
                "/Applications/"));

        // Internal Communications
        applications.add(new SystemApplication(120,
                "Messages",
                "Messages",
                "Messages",
                "0.1",
                "/Applications/"));
        // Announcements, Documents and Personal, like Server and Auth, have empty paths and land
        // at the start of getMenusList output.
        applications.add(new SystemApplication(121,
                "Announcements",
                "Announcements",
                "Announcements",
                "0.1",
                ""));
        applications.add(new SystemApplication(122,
                "Documents",
                "Documents",
                "Documents",
                "0.1",
                ""));
        applications.add(new SystemApplication(123,
                "Personal",
                "Personal",
                "Personal",
                "0.1",
                ""));
    }
    //</editor-fold>

    public static List<SystemApplication> getApplications(){
        // Hands out the static list itself, so any change a caller makes to it is seen by every
        // lookup in this class.
        return applications;
    }
    
    /**
     * Get version of an application
     * @param applicationName application short name
     * @return version or "0" when application does not exist
     */
    public static String getApplicationVersion(String applicationName) {
        // Compares against the stored name, so a null argument matches nothing and yields "0". A
        // name of "-" returns the version column of the first "-" row, which is "-".
        for (SystemApplication app : applications){
            if (app.applicationName().equals(applicationName)){
                return app.version();
            }
        }
        return "0";
    }
    
    
    /**
     * Get list of all applications
     * @return list of application names
     */
    public static List<String> getApplicationsList(){
        // Adds one name per entry in list order, including the repeated "-" names of the id-0
        // rows, so the result contains duplicates.
        List<String> appNames = new ArrayList<>();
        for(SystemApplication app : applications){
            appNames.add(app.applicationName());
        }
        return appNames;
    }

    /**
     * Creates sorted list of menu entries, each formatted as
     * menu path + " - " + application name.
     *
     * @return List of menu paths
     */
    public static List<String> getMenusList() {
        List<String> menuList = new ArrayList<>();
        // Every entry, id-0 rows included, produces a line; for example SystemUsers becomes
        // "/System/Administration/ - SystemUsers".
        for (SystemApplication app : applications) {
            menuList.add(app.menuPath() + " - " + app.applicationName());
        }
        // Uses natural String order, so lines group by path prefix: "/ - -" sorts before
        // "/Applications/ - Assessments" because a space precedes "A", and empty-path entries,
        // which start with a space, precede all of them.
        Collections.sort(menuList);
        return menuList;
    }
    
    /**
     * Builds a new list on each call, so callers may change it without touching the registry.
     */
    public static List<SystemApplication> getAllSystemApplications(){
        List<SystemApplication> apps = new ArrayList<>();
        for (SystemApplication application : applications) {
            // The id cutoff removes Server (1), Settings (2), Auth (3), Params (4) and every id-0
            // row. The title test then drops any remaining entry titled "-", which none of the
            // current entries with id 10 or more are.
            if (application.id() >= 10 && !application.menuTitle().equals("-")){
                apps.add(application);
            }
        }
        return apps;
    }
   
    /**
     * Package-private. Id 0 returns "-" from the first id-0 row, and an unknown id returns an
     * empty string.
     */
    static String getApplicationName(Integer id){
        for (SystemApplication app : applications) {
            if (app.id() == id){
                return app.applicationName();
            }
        }
        return "";
    }
    
    /**
     * Get Application ID for Application Name
     * @param name Application Name
     * @return Application ID
     */
    public static int getApplicationId(String name){
        // Unlike the other name lookups, a miss is logged as a critical error before returning -1,
        // so callers see -1 for any unregistered name.
        for (SystemApplication app : applications) {
            if (app.applicationName().equals(name)){
                return app.id();
            }
        }
        Logger.logErrorCritical("Application with name '" + name + "' does not exist", 0);
        return -1;
    }

    /**
     * Get Application Title (if exists) from given name
     * @param name Aplication Name
     * @return Application Title or "" when application does not exist
     */
    public static String getApplicationTitle(String name) {
        // Returns the title column. By name "-", only the first such row, titled "System", can be
        // found.
        for (SystemApplication app : applications) {
            if (app.applicationName().equals(name)) {
                return app.menuTitle();
            }
        }
        return "";
    }
    
    /**
     * Get Application Path (if exists) from given name
     * @param name Aplication Name
     * @return Application Path or "" when application does not exist
     */
    public static String getApplicationPath(String name) {
        for (SystemApplication app : applications) {
            if (app.applicationName().equals(name)) {
                return app.menuPath();
            }
        }
        return "";
    }
    
    /**
     * Get Application Description (if exists) from given name
     * @param name Aplication Name
     * @return Application Description or "" when application does not exist
     */
    public static String getApplicationDesctription(String name) {
        // Returns "-" for id-0 rows and an empty string when no entry has this name.
        for (SystemApplication app : applications) {
            if (app.applicationName().equals(name)) {
                return app.shortDescripion();
            }
        }
        return "";
    }
    
    /**
     * Get Title for given application id
     * @param application_id Application ID
     * @return Application Title or null when application does not exist
     */
    public static String getApplicationTitle(int application_id) {
        // This overload is chosen for int arguments. Unlike the name variant it returns null on a
        // miss, and 0 yields "System" from the first id-0 row.
        for (SystemApplication app : applications) {
            if (app.id() == (application_id)) {
                return app.menuTitle();
            }
        }
        return null;
    }
    
    /**
     * Get Path for given application id
     * @param application_id Application ID
     * @return Application Path or null when application does not exist
     */
    public static String getApplicationPath(int application_id) {
        // Returns null on a miss. Id 0 gives "/" from the System section row, and ids 1, 3 and 4
        // give an empty path rather than null.
        for (SystemApplication app : applications) {
            if (app.id() == (application_id)) {
                return app.menuPath();
            }
        }
        return null;
    }
    
}
