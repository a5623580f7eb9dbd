/*
 * Client-side stub for the remote "ClientAuthDataSkeleton". Each getter sends a parameterless
 * Command carrying the current session token and casts the reply to DTOTableData, so a reply of
 * any other type surfaces as a ClassCastException.
 */
package com.garvitor.client_side;

import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOTableData;

public class ClientAuthDataSkeleton extends ClientSideSkeleton{

    private static final String SKELETON_CLASS = "ClientAuthDataSkeleton";
    
    private static class LazyHolder {
        private static final ClientAuthDataSkeleton INSTANCE = new ClientAuthDataSkeleton();
    }
    
    public static ClientAuthDataSkeleton getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * The method name string is how the receiver picks the call, so it must match the remote
     * method exactly; the same holds for the three getters below.
     */
    public DTOTableData getAuthEntities() {
        Command command = new Command(SKELETON_CLASS, "getAuthEntities", false, getToken());
        return (DTOTableData) sendCommand(command);
    }
    
    public DTOTableData getAuthGroups() {
        Command command = new Command(SKELETON_CLASS, "getAuthGroups", false, getToken());
        return (DTOTableData) sendCommand(command);
    }
    
    public DTOTableData getAuthRightsForGroups() {
        Command command = new Command(SKELETON_CLASS, "getAuthRightsForGroups", false, getToken());
        return (DTOTableData) sendCommand(command);
    }
    
    public DTOTableData getAuthUsers() {
        Command command = new Command(SKELETON_CLASS, "getAuthUsers", false, getToken());
        return (DTOTableData) sendCommand(command);
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
