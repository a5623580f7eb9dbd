/*
 * Client-side stub for the remote "ClientCoreDataSkeleton", fetching skills, streams, systems and
 * employees as table data. Each call carries the token ClientManager holds at the time of the call
 * and blocks until sendCommand returns or throws.
 */
package com.garvitor.client_side;

import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOTableData;

public class ClientCoreDataSkeleton extends ClientSideSkeleton {

    private static final String SKELETON_CLASS = "ClientCoreDataSkeleton";
    
    /**
     * Created lazily on the first getInstance call; all callers share this one stub.
     */
    private static class LazyHolder {
        private static final ClientCoreDataSkeleton INSTANCE = new ClientCoreDataSkeleton();
    }
    
    public static ClientCoreDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * Failures in the round trip arrive as exceptions from sendCommand, not as an empty table.
     */
    public DTOTableData getDataSkills() {
        Command command = new Command(SKELETON_CLASS, "getDataSkills", false, getToken());
        return (DTOTableData) sendCommand(command);
    }

    public DTOTableData getDataStreams() {
        Command command = new Command(SKELETON_CLASS, "getDataStreams", false, getToken());
        return (DTOTableData) sendCommand(command);
    }

    public DTOTableData getDataSystems() {
        Command command = new Command(SKELETON_CLASS, "getDataSystems", false, getToken());
        return (DTOTableData) sendCommand(command);
    }

    public DTOTableData getDataEmployees() {
        Command command = new Command(SKELETON_CLASS, "getDataEmployees", false, getToken());
        return (DTOTableData) sendCommand(command);
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

}
