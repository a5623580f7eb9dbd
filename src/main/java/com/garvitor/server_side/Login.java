/*
 * Handles sign-in, sign-out and password change for the current network session. loginUser first
 * checks the client's session id against the live session. authorizeLogin then finds the user in
 * the in-memory auth data, deactivates expired accounts, and compares a SHA-256 digest of the
 * session id, username and stored password with the value the client sent. A successful login
 * attaches the user and the cached employee data to the session. Logins, logouts and password
 * changes are audited, and every path that reaches authentication is logged.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SessionUser;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.auth.AuthUser;
import com.garvitor.auth.AuthUsers;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.coredata.DataEmployee;
import com.garvitor.server.audit.AuditManager;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class Login extends ServerSideSkeleton {

    private static class LazyHolder {

        /**
         * Built on the first getInstance call through the lazy holder idiom; the private
         * constructor below prevents any other instance.
         */
        private static final Login INSTANCE = new Login();
    }

    public static Login getInstance() {
        return Login.LazyHolder.INSTANCE;
    }

    private Login() {
    }

    /**
     * Returns null when there is no session, when the supplied session id differs from the live
     * session's id, or when authorisation fails. Only the last of these cases is logged and
     * audited.
     */
    public SessionUser loginUser( String SID, String username, String sessionPassword ) {
        NetworkSession tmp = getSession();
        if ( tmp == null )
            return null;

        if ( tmp.getSessionID().equals( SID ) ) {
            AuthUser user = authorizeLogin( SID, username, sessionPassword );
            if ( user != null ) {
                Logger.logInfo( "User '" + username + "' connected successfully" );
                tmp.setUser( user );
                AuditManager.logEvent( username, tmp.getHostIP(), AuditType.LOGIN, "auth_users", String.valueOf( user.id() ), "User login", "SUCCESS" );
                SessionUser result = tmp.getSessionUser();
                int haspId         = result.getHaspId();
                // Employee data comes from the cache map keyed by haspId and is cast to
                // DataEmployee.
                result.setEmployeeData( (DataEmployee) CachedItems.getInstance().getCachedMapItem( CachedItems.MK.EMPLOYEES_BY_HASP_ID, haspId ) );
                return result;
            }
            else {
                Logger.logError( "User '" + username + "' failed to connect!!!" );
                AuditManager.logEvent( username, tmp.getHostIP(), AuditType.FAILED_LOGIN_ATTEMPT, "auth_users", "", "User login failed", "FAIL" );
            }
        }
        return null;
    }

    public static AuthUser authorizeLogin( String sessionId, String username, String sessionPassword ) {
        AuthUser user = ComponentManager.getAuthData().getAuthUsers().getUserByUsername( username );
        if ( ( user != null ) && user.active() ) {
            // An account is rejected once its expireDate is today or earlier. For example, an
            // expireDate equal to today makes isAfter false. Only the database row is deactivated
            // here, and the login is refused even if that write fails.
            if ( !user.expireDate().isAfter( LocalDate.now() ) ) {
                // expired account: deactivate it and reject the login
                try {
                    QueryExecutor.executePreparedQuery( "UPDATE `auth_users` SET `active` = '0' WHERE `auth_users`.`id` = ?;", user.id() );
                }
                catch( SQLException ex ) {
                    Logger.logError( "SQLException: " + ex.getMessage() );
                }
                return null;
            }
            // The expected value is sha256(sessionId + username + ':' + storedPassword). For
            // session "S1", user "bob" and stored "pw" the digest input is "S1bob:pw", so the same
            // credentials give a different value in each session.
            if ( sessionPassword.equals( Utils.sha256( sessionId + user.username() + ':' + user.password() ) ) ) {
                try {
                    // Records the last login time. If this write fails, the error is logged and
                    // the login still succeeds.
                    String query = "INSERT INTO `auth_user_logins` (id, last_login) VALUES (?, NOW()) ON DUPLICATE KEY UPDATE last_login = NOW();";
                    QueryExecutor.executePreparedQuery( query, user.id() );
                }
                catch( SQLException ex ) {
                    Logger.logError( "SQLException: " + ex.getMessage() );
                }
                return user;
            }
        }
        return null;
    }

    /**
     * Returns false when there is no session or no signed-in user. Otherwise it audits the logout
     * under AuditType.LOGIN and then clears the session user.
     */
    public Boolean logoutUser() {
        NetworkSession tmp     = getSession();
        if ( ( tmp == null ) || ( tmp.getSessionUser() == null ) )
            return false;
        String username        = tmp.getSessionUser().getUsername();
        AuditManager.logEvent( username, tmp.getHostIP(), AuditType.LOGIN, "auth_users", username, "User logout", "SUCCESS" );
        tmp.setSessionUser( null );
        Logger.logInfo( "User '" + username + "' logged out" );
        return true;
    }

    /**
     * Both passwords arrive encrypted with the session password and are decrypted before use. The
     * session must already hold a signed-in user.
     */
    public Boolean changePassword( String oldPassword, String newPassword ) {
        String sessionPassword = session.getSessionPassword();
        String uname           = session.getSessionUser().getUsername();
        oldPassword            = Utils.dec( oldPassword, sessionPassword );
        newPassword            = Utils.dec( newPassword, sessionPassword );
        boolean result         = changePassword( uname, oldPassword, newPassword );
        if ( result ) {
            Logger.logInfo( "User '" + uname + "' password changed successfully" );
            AuditManager.logEvent( uname, session.getHostIP(), AuditType.PASSWORD_CHANGE, "auth_users", String.valueOf( session.getSessionUser().getId() ), "User password changed", "SUCCESS" );
            return true;
        }
        else {
            Logger.logError( "User '" + uname + "' failed to change password!!!" );
            AuditManager.logEvent( uname, session.getHostIP(), AuditType.PASSWORD_CHANGE, "auth_users", "", "User password change failed", "FAIL" );
            return false;
        }
    }

    /**
     * Compares oldPassword directly with the stored password of an active user. The database is
     * written first, and the in-memory user is replaced only when at least one row changed, so the
     * cache never gets ahead of the table. A null result, zero changed rows or an SQL error all
     * return false.
     */
    public boolean changePassword( String username, String oldPassword, String newPassword ) {
        AuthUsers authUsers = ComponentManager.getAuthData().getAuthUsers();
        AuthUser user       = authUsers.getUserByUsername( username );
        if ( ( user != null ) && user.active() ) {
            if ( oldPassword.equals( user.password() ) ) {
                try {
                    // withPassword yields a separate user value; the cached user stays unchanged
                    // until updateUser runs.
                    AuthUser newUser = user.withPassword( newPassword );
                    // SQL update
                    QueryResult result = QueryExecutor.executePreparedQuery( "UPDATE `auth_users` SET `password` = ? WHERE `auth_users`.`id` = ?;", List.of( newPassword, newUser.id() ) );
                    boolean updated    = ( result != null ) && ( result.getUpdateCount() != 0 );
                    if ( updated )
                        authUsers.updateUser( newUser );
                    return updated;
                }
                catch( SQLException ex ) {
                    Logger.logError( "SQLException: " + ex.getMessage() );
                }
            }
        }
        return false;
    }
}
