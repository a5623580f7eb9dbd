/*
 * Serves cached authorization reference data to clients as string tables: entities, groups, rights
 * per group and users. Each set is read from CachedItems by its key and flattened with
 * Utils.mapToListsListString, so no database is touched and results are only as current as the
 * cache. The user list is filtered by the calling client's entities, except for a connection from
 * the address configured as serverIP2, which receives every user.
 */
package com.garvitor.server_side;

import com.garvitor.auth.AuthUser;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.NetworkSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientAuthDataSkeleton extends ServerSideSkeleton {

    private static class LazyHolder {

        private static final ClientAuthDataSkeleton INSTANCE
                = new ClientAuthDataSkeleton();
    }

    public static ClientAuthDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }

    private ClientAuthDataSkeleton() {
    }
    /* Client Auth - Get Auth Entities */
    public DTOTableData getAuthEntities() {
        // Reads whatever the ENTITIES cache holds at call time; the groups and rights getters
        // below follow the same two steps with their own keys.
        Map<Integer, String> entitiesMap = CachedItems.getInstance().
                <Integer, String>getCachedMap(CachedItems.MK.ENTITIES);
        List<List<String>> authEntities = Utils.<Integer, String>mapToListsListString(entitiesMap);
        DTOTableData tableData = new DTOTableData(authEntities);
        return tableData;
    }
    /* Client Auth - Get Auth Groups */
    public DTOTableData getAuthGroups() {
        Map<Integer, String> groupsMap = CachedItems.getInstance().
                <Integer, String>getCachedMap(CachedItems.MK.GROUPS);
        List<List<String>> authGroups = Utils.<Integer, String>mapToListsListString(groupsMap);
        DTOTableData tableData = new DTOTableData(authGroups);
        return tableData;
    }
    /* Client Auth - Get Auth Rights For Groups */
    public DTOTableData getAuthRightsForGroups() {
        Map<Integer, List<String>> rightsMap = CachedItems.getInstance().
                <Integer, List<String>>getCachedMap(CachedItems.MK.RIGHTS_FOR_GROUP);
        List<List<String>> authRightsForGroups = Utils.<Integer, List<String>>mapToListsListString(rightsMap);
        DTOTableData tableData = new DTOTableData(authRightsForGroups);
        return tableData;
    }
    /* Client Auth - Get Auth Users */
    public DTOTableData getAuthUsers() {
        // The address compared below comes from the session, not from data the client sent.
        NetworkSession sess = getSession();
        String connectedHostIP = sess.getHostIP();
        String otherServer = ApplicationSettings.getInstance().getAsString("serverIP2");
        Map<Integer, AuthUser> users = CachedItems.getInstance().
                <Integer, AuthUser>getCachedMap(CachedItems.MK.USERS);
        // The other server receives the whole user map without filtering.
        if(connectedHostIP.equals(otherServer)) {
            //If connected is the other System Server: Pass All Users
            List<List<String>> authUsers = Utils.<Integer, AuthUser>mapToListsListString(users);
            return new DTOTableData(authUsers);
        }
        // Get Calling Client Allowed Employee Entities
        List<Integer> clientEntities = getSession().getClient().entities();
        // Create new HashMap
        Map<Integer, AuthUser> filtered = new HashMap<>();
        // Iterate through Users and Filter by Allowed Entities
        for (Map.Entry<Integer, AuthUser> entry : users.entrySet()) {
            AuthUser user = entry.getValue();
            // A user is kept only when its main entity is one of the client's entities; no other
            // entity of the user is considered, and a client with no matching entity gets an empty
            // table.
            if(clientEntities.contains(user.mainEntityId())){
                filtered.put(entry.getKey(), user);
            }
            
        }
        List<List<String>> authUsers = Utils.<Integer, AuthUser>mapToListsListString(filtered);
        return new DTOTableData(authUsers);
    }
}
