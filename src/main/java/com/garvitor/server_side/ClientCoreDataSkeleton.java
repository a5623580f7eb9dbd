/*
 * Exposes four cached core data sets (skills, streams, systems and employees) to clients as string
 * tables. Each getter reads a map from CachedItems by its key and flattens it with
 * Utils.mapToListsListString. Nothing here queries the database, so results reflect the cache at
 * the moment of the call.
 */
package com.garvitor.server_side;

import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.util.List;
import java.util.Map;

public class ClientCoreDataSkeleton extends ServerSideSkeleton {

    private static class LazyHolder {

        private static final ClientCoreDataSkeleton INSTANCE
                = new ClientCoreDataSkeleton();
    }

    public static ClientCoreDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }

    private ClientCoreDataSkeleton() {
    }
    /* Core Data - Get Data Skills */
    public DTOTableData getDataSkills() {
        // The map is read with Object values, and the same two steps serve all four getters, which
        // differ only in the cache key.
        Map<Integer, Object> cachedMap = CachedItems.getInstance().getCachedMap(CachedItems.MK.SKILLS);
        List<List<String>> data = Utils.mapToListsListString(cachedMap);
        return new DTOTableData(data);
    }
    /* Core Data - Get Data Streams */
    public DTOTableData getDataStreams() {
        Map<Integer, Object> cachedMap = CachedItems.getInstance().getCachedMap(CachedItems.MK.STREAMS);
        List<List<String>> data = Utils.mapToListsListString(cachedMap);
        return new DTOTableData(data);
    }
    /* Core Data - Get Data Systems */
    public DTOTableData getDataSystems() {
        Map<Integer, Object> cachedMap = CachedItems.getInstance().getCachedMap(CachedItems.MK.SYSTEMS);
        List<List<String>> data = Utils.mapToListsListString(cachedMap);
        return new DTOTableData(data);
    }
    /* Core Data - Get Data Employees */
    public DTOTableData getDataEmployees() {
        Map<Integer, Object> cachedMap = CachedItems.getInstance().getCachedMap(CachedItems.MK.EMPLOYEES);
        List<List<String>> data = Utils.mapToListsListString(cachedMap);
        return new DTOTableData(data);
    }
    
}
