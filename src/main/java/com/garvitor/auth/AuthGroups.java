/*
 * Caches active groups by id and maps each group name to its id. init refills both maps from
 * string rows, while addGroup, updateGroup and deleteGroup change them under one lock and then
 * send a change notice. Bulk operations reload everything through AuthData. Rights changes for a
 * group are passed on to the rights store held by the shared AuthData component.
 */
package com.garvitor.auth;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.systemgroups.Group;
import com.garvitor.common.AuthData;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.start.ComponentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthGroups {

    private final Map<Integer, AuthGroup> groups = new ConcurrentHashMap<>();
    private final Map<String, Integer> namesToIds = new ConcurrentHashMap<>();

    private final Object WRITE_LOCK = new Object();

    public void init(List<List<String>> rows) {
        synchronized (WRITE_LOCK) {
            Map<Integer, AuthGroup> newGroups = new HashMap<>();
            Map<String, Integer> newNamesToIds = new HashMap<>();
            for (int i = 0; i < rows.size(); i++) {
                List<String> row = rows.get(i);
                // Column 4 is the active flag, and columns 0 to 3 are id, owner, name and
                // description. If a name repeats, the id from its last row wins.
                boolean active = Utils.parseBoolean(row.get(4));
                if (active) {
                    // A malformed number throws here, before the maps are touched, leaving them
                    // with their previous contents.
                    int id = Integer.parseInt(row.get(0));
                    int owner = Integer.parseInt(row.get(1));
                    String name = row.get(2);
                    String description = row.get(3);
                    AuthGroup group = new AuthGroup(id, owner, name, description, active);
                    newGroups.put(id, group);
                    newNamesToIds.put(name, id);
                }
            }
            // The new contents are merged over the live maps and only then pruned, so readers
            // never see them empty mid-load. Example: live ids {1, 2} and loaded ids {2, 3}
            // briefly give {1, 2, 3}, then {2, 3}.
            groups.putAll(newGroups);
            namesToIds.putAll(newNamesToIds);
            namesToIds.keySet().retainAll(newNamesToIds.keySet());
            groups.keySet().retainAll(newGroups.keySet());
        }
    }

    public int size() {
        return groups.size();
    }

    public Map<Integer, AuthGroup> getGroups() {
        return groups;
    }

    public Map<String, Integer> getGroupNamesToIds() {
        return namesToIds;
    }

    public Set<Integer> getGroupsSet() {
        return groups.keySet();
    }

    /**
     * Unboxes the looked-up id, so an unknown name throws NullPointerException.
     */
    public int getGroupId(String name) {
        return namesToIds.get(name);
    }

    public void addGroup(Group group) {
        AuthGroup authGroup = toAuthGroup(group);
        synchronized (WRITE_LOCK) {
            groups.put(authGroup.id(), authGroup);
            namesToIds.put(authGroup.name(), authGroup.id());
        }
        CacheNotifier.groupsChanged();
    }

    public void updateGroup(Group group) {
        AuthGroup authGroup = toAuthGroup(group);
        boolean invalidate = true;
        synchronized (WRITE_LOCK) {
            AuthGroup old = groups.get(authGroup.id());
            // The old name is removed only on a rename, and only while it still maps to this
            // group.
            if (old != null && !old.name().equals(authGroup.name())) namesToIds.remove(old.name(), old.id());
            groups.put(authGroup.id(), authGroup);
            namesToIds.put(authGroup.name(), authGroup.id());
        }
        if (invalidate) CacheNotifier.groupsChanged();
    }

    public void deleteGroup(int id) {
        AuthGroup removed;
        synchronized (WRITE_LOCK) {
            removed = groups.remove(id);
            // The name key is removed by key alone. A notice goes out only when a group existed.
            if (removed != null) namesToIds.remove(removed.name());
        }
        if (removed != null) CacheNotifier.groupsChanged();
    }

    private AuthGroup toAuthGroup(Group group) {
        return new AuthGroup(group.getId(), group.getOwner(), group.getName(), group.getDescription(), group.getActive());
    }

    /**
     * Hands one group's raw delimited rows to the rights store, which replaces all of that group's
     * rights, and then notifies.
     */
    public void updatedRightsForGroup(List<String> rightsForGroup) {
        ComponentManager.getAuthData().getAuthRightsForGroups().addOrUpdate(rightsForGroup);
        CacheNotifier.rightsForGroupChanged();
    }

    /**
     * The argument is ignored and groups are fully reloaded, as in updateItems and insertItems.
     */
    public void massUpdate(MassUpdateData data) {
        AuthData.refreshAuthGroups();
        CacheNotifier.groupsChanged();
    }

    public void updateItems(DTOTableData items) {
        AuthData.refreshAuthGroups();
        CacheNotifier.groupsChanged();
    }

    public void insertItems(DTOTableData items) {
        AuthData.refreshAuthGroups();
        CacheNotifier.groupsChanged();
    }
}
