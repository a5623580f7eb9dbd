package com.garvitor.client_side;

import com.garvitor.apps.SessionUser;
import com.garvitor.common.networking.Command;

/**
 * Client-side Login manager (Singleton).
 *
 * Responsibilities:
 * - Provide authentication operations (login, logout, password change)
 * - Bridge UI calls to the corresponding server skeleton ("Login")
 * - Ensure a single shared client instance across the application
 */
public class Login extends ClientSideSkeleton {

    /**
     * Logical skeleton/module name used for network dispatching on the server.
     */
    private static final String SKELETON_CLASS = "Login";

    /* Singleton implementation                             */

    /**
     * Initialization-on-demand holder.
     *
     * Ensures lazy instantiation and thread safety.
     */
    private static class LazyHolder {
        /**
         * Created on the first getInstance call. JVM class initialization guarantees exactly one
         * instance across threads.
         */
        private static final Login INSTANCE = new Login();
    }

    /**
     * Returns the shared singleton instance.
     *
     * @return Login instance
     */
    public static Login getInstance() {
        return LazyHolder.INSTANCE;
    }

    private Login() {
        // Private constructor to enforce singleton usage
    }

    /* Authentication API (server calls)                    */

    /**
     * Performs user login.
     *
     * @param SID             session identifier
     * @param username        user name
     * @param sessionPassword password for the session
     *
     * @return the {@link SessionUser} returned by the server
     */
    public SessionUser loginUser(String SID, String username, String sessionPassword) {
        // Parameters are added as SID, username, sessionPassword. This order must match the
        // server-side loginUser.
        Command command = new Command(SKELETON_CLASS, "loginUser", false, getToken());
        command.addParameter(SID, String.class);
        command.addParameter(username, String.class);
        command.addParameter(sessionPassword, String.class);

        // The cast is checked at runtime, so a reply of another type throws ClassCastException
        // here.
        return (SessionUser) sendCommand(command);
    }

    /**
     * Performs user logout.
     *
     * @return true if logout successful, false otherwise
     */
    public Boolean logoutUser() {
        Command command = new Command(SKELETON_CLASS, "logoutUser", false, getToken());

        // A null reply casts to null, so callers that unbox the result must check for null first.
        return (Boolean) sendCommand(command);
    }

    /**
     * Changes the user's password.
     *
     * @param oldPassword current password
     * @param newPassword new password
     *
     * @return true if operation succeeded, false otherwise
     */
    public Boolean changePassword(String oldPassword, String newPassword) {
        Command command = new Command(SKELETON_CLASS, "changePassword", false, getToken());
        command.addParameter(oldPassword, String.class);
        command.addParameter(newPassword, String.class);

        return (Boolean) sendCommand(command);
    }

    /**
     * Returns the server-side skeleton module name.
     *
     * @return "Login"
     */
    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }
}
