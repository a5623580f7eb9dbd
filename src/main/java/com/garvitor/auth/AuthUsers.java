/*
 * Keeps an in-memory directory of authentication users indexed both by numeric id and by username,
 * filled either from string table rows or from User objects. Every writer takes WRITE_LOCK so the
 * two maps are changed as a pair. Readers go straight to the concurrent maps without locking, so
 * they may briefly see one map updated ahead of the other. Writers that change a user call
 * CacheNotifier.usersChanged() after releasing the lock, while the bulk hooks at the end reload
 * everything through AuthData.refreshAuthUsers().
 */
package com.garvitor.auth;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.systemusers.User;
import com.garvitor.common.AuthData;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.start.ComponentManager;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AuthUsers {
    /**
     * Both maps hold the same AuthUser instances, so every writer that replaces an entry in one
     * also replaces it in the other.
     */
    private final Map<Integer, AuthUser> byIds = new ConcurrentHashMap<>();
    private final Map<String, AuthUser> byUsernames = new ConcurrentHashMap<>();

    private final Object WRITE_LOCK = new Object();

    /**
     * Rebuilds both indexes from rows whose columns 0 to 11 are id, owner, a third id, username,
     * password, expiry date, main entity id, main entity name, write entities, read entities,
     * groups and active flag; no notification is sent.
     */
    public void init(List<List<String>> data) {
        synchronized (WRITE_LOCK) {
            Map<Integer, AuthUser> newByIds = new HashMap<>();
            Map<String, AuthUser> newByUsernames = new HashMap<>();
            for (int i = 0; i < data.size(); i++) {
                List<String> row = data.get(i);

                int id = Utils.parseUnsignedInteger(row.get(0));
                int owner = Utils.parseUnsignedInteger(row.get(1));
                Integer employeeId = Utils.parseUnsignedInteger(row.get(2));
                String username = row.get(3);
                String password = row.get(4);
                LocalDate expireDate = Utils.parseDate(row.get(5));
                Integer mainEntityId = Utils.parseUnsignedInteger(row.get(6));
                String mainEntityName = row.get(7);

                // Permission columns are parsed against the current entity and group sets from
                // ComponentManager.getAuthData(), so those tables determine what a row can resolve
                // to.
                Set<Integer> writeEntities = Utils.parseStringToSetSupportAll(
                        row.get(8), ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
                Set<Integer> readEntities = Utils.parseStringToSetSupportAll(
                        row.get(9), ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
                Set<Integer> groupList = Utils.parseStringToSetSupportAll(
                        row.get(10), ComponentManager.getAuthData().getAuthGroups().getGroupsSet());

                boolean active = Utils.parseBoolean(row.get(11));

                AuthUser user = new AuthUser(
                        id, owner, employeeId, username, password, expireDate,
                        mainEntityId, mainEntityName,
                        writeEntities, readEntities,
                        groupList, active);

                // A later row with the same id or username replaces an earlier one in the new
                // maps.
                newByIds.put(id, user);
                newByUsernames.put(username, user);
            }
            // New entries are merged in before stale keys are dropped, so concurrent lookups never
            // find the maps emptied mid-reload; only users missing from the new rows disappear.
            byIds.putAll(newByIds);
            byUsernames.putAll(newByUsernames);
            byUsernames.keySet().retainAll(newByUsernames.keySet());
            byIds.keySet().retainAll(newByIds.keySet());
        }
    }

    public void addUser(User u) {
        AuthUser nu = toAuthUser(u);
        synchronized (WRITE_LOCK) {
            byIds.put(nu.id(), nu);
            byUsernames.put(nu.username(), nu);
        }
        CacheNotifier.usersChanged();
    }

    /**
     * Null arguments or an unknown id leave both maps unchanged and send no notification; only the
     * password of the stored user is replaced.
     */
    public void updatePassword(Integer userId, String encPassword) {
        if (userId == null || encPassword == null)
            return;
        synchronized (WRITE_LOCK) {
            AuthUser old = byIds.get(userId);
            if (old == null)
                return;

            AuthUser nu = old.withPassword(encPassword);
            byIds.put(userId, nu);
            byUsernames.put(nu.username(), nu);
        }
        CacheNotifier.usersChanged();
    }

    /**
     * The three sets are parsed before taking the lock to keep the locked section short; an
     * unknown id returns from inside the lock and skips the notification.
     */
    public void updateUserPermissions(Integer userId,
            String writeEntities, String readEntities, String groupList) {

        if (userId == null)
            return;

        Set<Integer> w = Utils.parseStringToSetSupportAll(
                writeEntities, ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
        Set<Integer> r = Utils.parseStringToSetSupportAll(
                readEntities, ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
        Set<Integer> g = Utils.parseStringToSetSupportAll(
                groupList, ComponentManager.getAuthData().getAuthGroups().getGroupsSet());

        synchronized (WRITE_LOCK) {
            AuthUser old = byIds.get(userId);
            if (old == null)
                return;

            AuthUser nu = new AuthUser(
                    old.id(), old.owner(), old.haspId(),
                    old.username(), old.password(), old.expireDate(),
                    old.mainEntityId(), old.mainEntityName(),
                    w, r, g,
                    old.active());

            byIds.put(userId, nu);
            byUsernames.put(nu.username(), nu);
        }
        CacheNotifier.usersChanged();
    }

    /**
     * If the id already exists under a different username, the old name is unmapped first so the
     * user cannot be found under both names.
     */
    public void updateUser(User u) {
        AuthUser nu = toAuthUser(u);
        boolean invalidate = true;

        int id = nu.id();

        synchronized (WRITE_LOCK) {
            AuthUser old = byIds.get(id);
            if (old != null && !old.username().equals(nu.username())) {
                // The two-argument remove deletes the name only while it still points at the old
                // instance, so a name already taken over by another user is kept.
                byUsernames.remove(old.username(), old);
            }
            byIds.put(id, nu);
            byUsernames.put(nu.username(), nu);
        }

        if (invalidate)
            CacheNotifier.usersChanged();
    }

    /**
     * Sends a notification only when an entry was actually removed; an unknown id does nothing.
     */
    public void deleteUser(int userId) {
        AuthUser removed;
        synchronized (WRITE_LOCK) {
            removed = byIds.remove(userId);
            if (removed != null)
                byUsernames.remove(removed.username(), removed);
        }
        if (removed != null)
            CacheNotifier.usersChanged();
    }

    /**
     * Unlike the User overload, this one notifies only when the username, active flag or third id
     * differs from the stored user; a brand-new id leaves all three flags false, so adding through
     * here is silent, as is a password-only change.
     */
    public void updateUser(AuthUser newUser) {
        boolean usernameChanged = false;
        boolean activeChanged = false;
        boolean haspChanged = false;
        synchronized (WRITE_LOCK) {
            AuthUser old = byIds.get(newUser.id());
            if (old != null) {
                if (!old.username().equals(newUser.username())) {
                    usernameChanged = true;
                    byUsernames.remove(old.username(), old);
                }
                activeChanged = old.active() != newUser.active();
                haspChanged = old.haspId() != newUser.haspId();
            }
            byIds.put(newUser.id(), newUser);
            byUsernames.put(newUser.username(), newUser);
        }

        if (usernameChanged || activeChanged || haspChanged)
            CacheNotifier.usersChanged();
    }

    public int size() {
        return byIds.size();
    }

    public AuthUser getUserByUsername(String userName) {
        return byUsernames.get(userName);
    }

    /**
     * The argument is used as an id key into byIds, not as a position.
     */
    public AuthUser getUser(int index) {
        return byIds.get(index);
    }

    /**
     * Returns the backing map itself rather than a copy, so callers see later updates.
     */
    public Map<Integer, AuthUser> getUsers() {
        return byIds;
    }

    public Map<String, AuthUser> getUsersByUsername() {
        return byUsernames;
    }

    /**
     * Permission strings from the User are resolved against the same entity and group sets that
     * init uses.
     */
    private static AuthUser toAuthUser(User u) {
        Set<Integer> writeEntities = Utils.parseStringToSetSupportAll(
                u.getWriteEntities(), ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
        Set<Integer> readEntities = Utils.parseStringToSetSupportAll(
                u.getReadEntities(), ComponentManager.getAuthData().getAuthEntities().getEntitiesSet());
        Set<Integer> groupList = Utils.parseStringToSetSupportAll(
                u.getGroupList(), ComponentManager.getAuthData().getAuthGroups().getGroupsSet());

        return new AuthUser(
                u.getId(), u.getOwner(), u.getHaspId(),
                u.getUsername(), u.getPassword(), u.getExpireDate(),
                u.getMainEntityId(), u.getMainEntityName(),
                writeEntities,
                readEntities,
                groupList,
                u.getActive());
    }

    /**
     * The argument is ignored; all users are reloaded and listeners notified, and the two hooks
     * below do the same.
     */
    public void massUpdate(MassUpdateData discard) {
        AuthData.refreshAuthUsers();
        CacheNotifier.usersChanged();
    }

    public void updateItems(DTOTableData items) {
        AuthData.refreshAuthUsers();
        CacheNotifier.usersChanged();
    }

    public void insertItems(DTOTableData items) {
        AuthData.refreshAuthUsers();
        CacheNotifier.usersChanged();
    }
}
