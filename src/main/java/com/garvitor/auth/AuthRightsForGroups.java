/*
 * Holds each group's rights per application in two forms: records in a nested map (group to
 * application to rights) and string rows per group. init builds both anew and swaps them in
 * through volatile fields, addOrUpdate replaces a single group's entries from delimited strings,
 * and deleteGroup drops them. Readers take no lock and build fresh AuthRightsForGroup or
 * RightsForGroups values on each call.
 */
package com.garvitor.auth;

import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthRightsForGroups {

    /**
     * Both fields are replaced whole by init, so a reader that fetched one sees a complete old or
     * new map, never a half-built one.
     */
    private volatile Map<Integer, ConcurrentHashMap<Integer, ApplicationRights>> groupsRights = new ConcurrentHashMap<>(64);
    private volatile Map<Integer, List<List<String>>> rightsListByGroup = new ConcurrentHashMap<>(64);

    private final Object WRITE_LOCK = new Object();

    public void init(List<List<String>> rows) {
        synchronized (WRITE_LOCK) {
            Map<Integer, ConcurrentHashMap<Integer, ApplicationRights>> newGroupRights = new ConcurrentHashMap<>(64);
            Map<Integer, List<List<String>>> newRowsByGroup = new ConcurrentHashMap<>(64);
            // A null row list installs empty maps.
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    List<String> row = rows.get(i);
                    // Columns are 0 group id, 1 application id, and 2 to 11 the ten flags in
                    // constructor order. A bad number throws before the swap, leaving the previous
                    // maps in force.
                    int groupId = Integer.parseInt(row.get(0));
                    int applicationId = Integer.parseInt(row.get(1));
                    boolean access = Utils.parseBoolean(row.get(2));
                    boolean add = Utils.parseBoolean(row.get(3));
                    boolean update = Utils.parseBoolean(row.get(4));
                    boolean delete = Utils.parseBoolean(row.get(5));
                    boolean select = Utils.parseBoolean(row.get(6));
                    boolean massUpdate = Utils.parseBoolean(row.get(7));
                    boolean exportPdf = Utils.parseBoolean(row.get(8));
                    boolean exportExcel = Utils.parseBoolean(row.get(9));
                    boolean importNew = Utils.parseBoolean(row.get(10));
                    boolean importUpdate = Utils.parseBoolean(row.get(11));
                    ApplicationRights rights = new ApplicationRights(
                            access, add, update, delete, select, massUpdate,
                            exportPdf, exportExcel, importNew, importUpdate);
                    ConcurrentHashMap<Integer, ApplicationRights> inner = newGroupRights.get(groupId);
                    if (inner == null) {
                        inner = new ConcurrentHashMap<>(4);
                        newGroupRights.put(groupId, inner);
                    }
                    inner.put(applicationId, rights);
                    // Cache as list<list<string>> rows
                    List<List<String>> listRows = newRowsByGroup.get(groupId);
                    if (listRows == null) {
                        listRows = new ArrayList<>(4);
                        newRowsByGroup.put(groupId, listRows);
                    }
                    // The cached row is rebuilt by toRow, so each flag is stored as true or false
                    // whatever the source text was.
                    listRows.add(toRow(groupId, applicationId, rights));
                }
            }
            groupsRights = newGroupRights;
            rightsListByGroup = newRowsByGroup;
        }
    }

    /**
     * Replaces all rights of one group. Each string holds the same twelve fields as an init row,
     * joined by the separator character. The group id comes from the first string only, so an
     * empty list throws from getFirst, and applications missing from the list lose their rights.
     */
    void addOrUpdate(List<String> rightsForGroup) {
        var first = rightsForGroup.getFirst();
        var firstSplit = Utils.splitFastToArray(first, '┋');
        int groupId = Utils.parseUnsignedInteger(firstSplit[0]);
        // new inner map and rows arrays
        ConcurrentHashMap<Integer, ApplicationRights> applicationRightsForGroup = new ConcurrentHashMap<>(rightsForGroup.size());
        List<List<String>> groupApplicationRights = new ArrayList<>(rightsForGroup.size());
        // Parsing finishes before the lock, so a malformed string throws without touching stored
        // rights. Unlike init, the stored rows are the split strings themselves, with the flags in
        // their original text.
        for (String appRights : rightsForGroup) {
            List<String> rights = Utils.splitFast(appRights, '┋');
            int applicationId = Utils.parseUnsignedInteger(rights.get(1));
            boolean access = Utils.parseBoolean(rights.get(2));
            boolean add = Utils.parseBoolean(rights.get(3));
            boolean update = Utils.parseBoolean(rights.get(4));
            boolean delete = Utils.parseBoolean(rights.get(5));
            boolean select = Utils.parseBoolean(rights.get(6));
            boolean massUpdate = Utils.parseBoolean(rights.get(7));
            boolean exportPdf = Utils.parseBoolean(rights.get(8));
            boolean exportExcel = Utils.parseBoolean(rights.get(9));
            boolean importNew = Utils.parseBoolean(rights.get(10));
            boolean importUpdate = Utils.parseBoolean(rights.get(11));

            // create record ApplicationRights inner map
            ApplicationRights applicationRights = new ApplicationRights(access, add, update, delete, select, massUpdate, exportPdf, exportExcel, importNew, importUpdate);
            applicationRightsForGroup.put(applicationId, applicationRights);

            // store original row list
            groupApplicationRights.add(rights);
        }
        // Only the two puts are locked, so they land in whichever maps init last installed.
        synchronized (WRITE_LOCK) {
            groupsRights.put(groupId, applicationRightsForGroup);
            rightsListByGroup.put(groupId, groupApplicationRights);
        }
    }

    /**
     * Returns whether the group had rights, and removes its row list only in that case.
     */
    public boolean deleteGroup(int groupId) {
        synchronized (WRITE_LOCK) {
            boolean had = groupsRights.remove(groupId) != null;
            if (had) rightsListByGroup.remove(groupId);
            return had;
        }
    }

    public List<AuthRightsForGroup> getRightsForGroup(int groupId) {
        ConcurrentHashMap<Integer, ApplicationRights> inner = groupsRights.get(groupId);
        // A missing or empty group yields a new empty list. Each call builds a fresh list in map
        // iteration order.
        if (inner == null || inner.isEmpty()) return new ArrayList<>(0);
        List<AuthRightsForGroup> list = new ArrayList<>(inner.size());
        for (Map.Entry<Integer, ApplicationRights> e : inner.entrySet()) {
            list.add(new AuthRightsForGroup(groupId, e.getKey(), e.getValue()));
        }
        return list;
    }

    /**
     * Returns null when either the group or the application has no entry.
     */
    public AuthRightsForGroup getRightsForGroupAndApp(int groupId, int applicationId) {
        ConcurrentHashMap<Integer, ApplicationRights> inner = groupsRights.get(groupId);
        if (inner == null) return null;
        ApplicationRights r = inner.get(applicationId);
        return r == null ? null : new AuthRightsForGroup(groupId, applicationId, r);
    }

    /**
     * Counts (group, application) pairs: a group with 3 applications and one with 2 give 5.
     */
    public int size() {
        int total = 0;
        for (Map<Integer, ApplicationRights> inner : groupsRights.values()) total += inner.size();
        return total;
    }

    /**
     * Returns the map current at call time. A later init installs a new map, and this reference
     * still points to the old one.
     */
    public Map<Integer, ConcurrentHashMap<Integer, ApplicationRights>> getAuthRightsForGroups() {
        return groupsRights;
    }

    /**
     * Flattens every pair into a map keyed by a running counter from 1, so keys mean nothing
     * beyond iteration order. Two groups with 3 and 2 applications give keys 1 to 5.
     */
    public Map<Integer, RightsForGroups> getRightsForGroups() {
        Map<Integer, RightsForGroups> result = new HashMap<>();
        int c = 1;
        for (Map.Entry<Integer, ConcurrentHashMap<Integer, ApplicationRights>> entry : groupsRights.entrySet()) {
            Integer grp = entry.getKey();
            ConcurrentHashMap<Integer,ApplicationRights> applicationRights = entry.getValue();
            for (Map.Entry<Integer, ApplicationRights> entry1 : applicationRights.entrySet()) {
                Integer app = entry1.getKey();
                ApplicationRights rights = entry1.getValue();
                result.put(c++, new RightsForGroups(grp,app,rights.access(),rights.add(),rights.modify(),rights.delete(),rights.select(),rights.massUpdate(),
                rights.exportPdf(),rights.exportExcel(),rights.importNew(),rights.importUpdate()));
            }
        }
        return result;
    }

    public Map<Integer, List<List<String>>> getRightsListByGroup() {
        return rightsListByGroup;
    }

    /**
     * Writes the twelve columns in the order init reads them. The third flag, passed in as update,
     * is read back through modify().
     */
    private static List<String> toRow(int groupId, int appId, ApplicationRights r) {
        List<String> row = new ArrayList<>(12);
        row.add(String.valueOf(groupId));
        row.add(String.valueOf(appId));
        row.add(Boolean.toString(r.access()));
        row.add(Boolean.toString(r.add()));
        row.add(Boolean.toString(r.modify()));
        row.add(Boolean.toString(r.delete()));
        row.add(Boolean.toString(r.select()));
        row.add(Boolean.toString(r.massUpdate()));
        row.add(Boolean.toString(r.exportPdf()));
        row.add(Boolean.toString(r.exportExcel()));
        row.add(Boolean.toString(r.importNew()));
        row.add(Boolean.toString(r.importUpdate()));
        return row;
    }
}
