/*
 * Builds the logged-in user's access view once, at construction. From the AuthUser and the shared
 * entity tree it derives the entities the user may edit, those only readable, and their union,
 * each with a sorted list of names. Application rights are read from CachedItems by user id and
 * refreshed only through updateUserApplicationsRights. Every can* check looks up an application id
 * there and returns false when it is absent. The class also owns the user's UserPreferences and an
 * employee record that is set later.
 */
package com.garvitor.apps;

import com.garvitor.auth.ApplicationRights;
import com.garvitor.auth.AuthUser;
import com.garvitor.client.ClientManager;
import com.garvitor.common.AuthData;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.UserPreferences;
import com.garvitor.common.jutils.Utils;
import com.garvitor.coredata.DataEmployee;
import com.garvitor.start.ComponentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SessionUser {

    private final int id;
    private final int haspId;
    private final String username;
    private final int mainEntityId;
    /**
     * Not final because updateUserApplicationsRights replaces the whole map.
     */
    private Map<Integer, ApplicationRights> applicationsRights;
    private final String mainEntityName;

    private final Set<Integer> writeEntities;
    private final Set<Integer> readEntities;
    private List<Integer> readOnlyEntities = new ArrayList<>();

    private List<Integer> editableEntities = new ArrayList<>();
    private final List<Integer> visibleEntities = new ArrayList<>();

    private final List<String> editableEntitiesNames = new ArrayList<>();
    private final List<String> visibleEntitiesNames = new ArrayList<>();

    /**
     * Stays null until setEmployeeData is called; the employee getters below dereference it.
     */
    private DataEmployee employeeData = null;

    private final UserPreferences userPreferences;

    public SessionUser(AuthUser user) {

        AuthData auth = ComponentManager.getAuthData();

        this.id = user.id();
        this.haspId = user.haspId();
        this.username = user.username();
        this.mainEntityId = user.mainEntityId();
        this.mainEntityName = auth.getAuthEntities().getEntityName(user.mainEntityId());
        this.writeEntities = user.writeEntities();
        this.readEntities = user.readEntities();

        // získat seznam entit s oprávněním modifikovat
        editableEntities.add(mainEntityId);
        // The main entity is always editable; a null or empty write set leaves it as the only one.
        if (writeEntities != null && !writeEntities.isEmpty()) {
            editableEntities.addAll(writeEntities);
        }
        // odstranit duplicity
        editableEntities = new ArrayList<>(new LinkedHashSet<>(editableEntities));
        // The LinkedHashSet keeps first occurrences and the sort then orders by id, e.g. main 5
        // with write {3, 5} gives [5, 3, 5], then [5, 3], then [3, 5].
        Collections.sort(editableEntities);
        // získat názvy (editableEntities)
        for (Integer Entity : editableEntities) {
            // názvy (editableEntitiesNames)
            editableEntitiesNames.add(auth.getAuthEntities().getEntityName(Entity));
            // podřízené (readOnlyEntities)
            Set<Integer> tmpEntities = auth.getAuthEntities().getChildrenSet(Entity);
            if (tmpEntities != null && !tmpEntities.isEmpty()) {
                for (Integer tmpEntity : tmpEntities) {
                    // Children of an editable entity become read-only only when they are not
                    // editable themselves.
                    if (!editableEntities.contains(tmpEntity)) {
                        readOnlyEntities.add(tmpEntity);
                    }
                }
            }
        }

        // zpracování readOnlyEntities a kontrola duplicity
        for (Integer readEntity : readEntities) {
            // Read entities that are already editable are skipped, so no id ends up both editable
            // and read-only.
            if (!editableEntities.contains(readEntity)) {
                if (!readOnlyEntities.contains(readEntity)) {
                    readOnlyEntities.add(readEntity);
                }
            }
        }

        Utils.sort(editableEntitiesNames);

        // entita 1 je vždy alespoň ke čtení
        if (!editableEntities.contains(1)) {
            readOnlyEntities.add(1);
        }

        // odstranit duplicity
        readOnlyEntities = new ArrayList<>(new LinkedHashSet<>(readOnlyEntities));
        Collections.sort(readOnlyEntities);

        // viditelné entity
        visibleEntities.addAll(editableEntities);
        visibleEntities.addAll(readOnlyEntities);
        Collections.sort(visibleEntities);
        for (Integer visibleEntity : visibleEntities) {
            visibleEntitiesNames.add(auth.getAuthEntities().getEntityName(visibleEntity));
        }
        // Name lists are sorted apart from their id lists, so position i in a name list need not
        // match position i in the matching id list.
        Collections.sort(visibleEntitiesNames);

        // Unchecked cast. Rights stay as loaded until updateUserApplicationsRights is called; a user
        // without groups has no entry, so no rights.
        this.applicationsRights = Objects.requireNonNullElse(
                (Map<Integer, ApplicationRights>) CachedItems.getInstance().getCachedMapItem(CachedItems.MK.USER_APPLICATIONS_RIGHTS, id), Map.of());
        // Preferences are keyed by id followed directly by username, e.g. 7 and "user" give
        // "7user".
        userPreferences = new UserPreferences(ClientManager.getInstance().getUserdata(), id + username);
    }

    public boolean isAdmin() {
        // True only when entity id 2 is editable, whether as the main entity or a write entity.
        return editableEntities.contains(2);
    }

    public void updateUserApplicationsRights() {
        // Falls back to an empty map when nothing is cached, so every can* check then returns
        // false.
        this.applicationsRights = Objects.requireNonNullElse(
                (Map<Integer, ApplicationRights>) CachedItems.getInstance().getCachedMapItem(CachedItems.MK.USER_APPLICATIONS_RIGHTS, id), Map.of());
    }

    /**
     * Collects the names of applications whose access flag is set, in the rights map's iteration
     * order.
     */
    public List<String> getApplicationAccess() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<Integer, ApplicationRights> entry : applicationsRights.entrySet()) {
            Integer key = entry.getKey();
            ApplicationRights val = entry.getValue();
            if (val.access()) {
                result.add(SystemApplications.getApplicationName(key));
            }
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public int getHaspId() {
        return haspId;
    }

    public int getMainEntityId() {
        return mainEntityId;
    }

    /**
     * The getters return the internal mutable lists, so a caller's changes alter this session's
     * state.
     */
    public List<String> getEditableEntitiesNames() {
        return editableEntitiesNames;
    }

    public List<String> getVisibleEntitiesNames() {
        return visibleEntitiesNames;
    }

    public List<Integer> getEditableEntities() {
        return editableEntities;
    }

    public List<Integer> getVisibleEntities() {
        return visibleEntities;
    }

    public String getMainEntityName() {
        return mainEntityName;
    }

    public String getUsername() {
        return username;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public Map<Integer, ApplicationRights> getApplicationsRights() {
        return applicationsRights;
    }

    /**
     * canRun and canRead both report the same access flag as canAccess.
     */
    public boolean canRun(int applicationId) {
        return canAccess(applicationId);
    }

    public boolean canRead(int applicationId) {
        return canAccess(applicationId);
    }

    public boolean canAccess(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.access();
        }
        return false;
    }

    /**
     * Same lookup as canAccess but reads the add flag; the checks below repeat the pattern with
     * their own flags.
     */
    public boolean canAdd(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.add();
        }
        return false;
    }

    public boolean canModify(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.modify();
        }
        return false;
    }

    public boolean canDelete(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.delete();
        }
        return false;
    }

    public boolean canSelect(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.select();
        }
        return false;
    }

    public boolean canMassUpdate(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.massUpdate();
        }
        return false;
    }

    public boolean canExportPdf(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.exportPdf();
        }
        return false;
    }

    public boolean canExportExcel(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.exportExcel();
        }
        return false;
    }

    public boolean canImportNew(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.importNew();
        }
        return false;
    }

    public boolean canImportUpdate(int applicationId) {
        if (applicationsRights.containsKey(applicationId)) {
            ApplicationRights value = applicationsRights.get(applicationId);
            return value.importUpdate();
        }
        return false;
    }

    public DataEmployee getEmployeeData() {
        return employeeData;
    }

    public void setEmployeeData(DataEmployee employeeData) {
        this.employeeData = employeeData;
    }

    /**
     * Throws NullPointerException if setEmployeeData has not been called with a record.
     */
    public int getEmployeeId() {
        return employeeData.id();
    }

    public String getEmployeeShortName() {
        return employeeData.shortName();
    }

    public String getEmployeeCodeId() {
        // For example short name "ABC" and id 42 give "ABC➤42".
        return employeeData.shortName() + "➤" + employeeData.id();
    }

}
