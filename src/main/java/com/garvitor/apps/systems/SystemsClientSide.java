package com.garvitor.apps.systems;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;

public class SystemsClientSide extends TableApplicationSkeleton<System> {

    private static final String SKELETON_CLASS = "Systems";

    /**
     * LazyHolder is loaded on the first execution of SystemsClientSide.getInstance() or the
     * first access to LazyHolder.INSTANCE, not before.
     */
    private static class LazyHolder {

        private static final SystemsClientSide INSTANCE = new SystemsClientSide();
    }

    public static SystemsClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * Asks the server to update the skills from the systems.
     * @return whether the update succeeded.
     */
    public Boolean updateSkills() {
        // The command carries the session token. A null reply becomes a null Boolean, so callers
        // must not unbox the result directly.
        Command command = new Command(SKELETON_CLASS, "updateSkills", false, getToken());
        return (Boolean) sendCommand(command);
    }

    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
