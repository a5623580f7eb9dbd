/*
 * Client-side proxy for the SystemGroups server application: each call wraps its arguments in a
 * Command tagged with the skeleton class, method name and session token, sends it, and casts the
 * reply.
 */
package com.garvitor.apps.systemgroups;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;

public class SystemGroupsClientSide extends TableApplicationSkeleton<Group> {

    private static final String SKELETON_CLASS = "SystemGroups";

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * creates the single instance once.
     */
    private static class LazyHolder {

        private static final SystemGroupsClientSide INSTANCE = new SystemGroupsClientSide();
    }

    public static SystemGroupsClientSide getInstance() {
        return SystemGroupsClientSide.LazyHolder.INSTANCE;
    }

    public DTOTableData getRightsForGroup(Integer group) {
        // The group id is added as an Integer-typed parameter, and the reply is cast to
        // DTOTableData.
        Command command = new Command(SKELETON_CLASS, "getRightsForGroup", false, getToken());
        command.addParameter(group, Integer.class);
        return ((DTOTableData) sendCommand(command));
    }

    public Boolean updateApplicationRightsForGroup(DTOStringList data) {
        Command command = new Command(SKELETON_CLASS, "updateApplicationRightsForGroup", false, getToken());
        command.addParameter(data, DTOStringList.class);
        // The reply is expected to be a Boolean; any other type throws ClassCastException.
        return ((Boolean) sendCommand(command));
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

}
