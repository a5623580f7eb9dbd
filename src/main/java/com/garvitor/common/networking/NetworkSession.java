/*
 * Keeps the state of one network session: its id, token, host, password, the authenticated client
 * and the current user, with a timestamp taken when the client or user is set. String fields start
 * as empty strings, while client, user and both timestamps stay null until their setters run.
 */
package com.garvitor.common.networking;

import com.garvitor.apps.SessionUser;
import com.garvitor.auth.AuthClient;
import com.garvitor.auth.AuthUser;

import java.time.LocalDateTime;

public class NetworkSession {
	private String sessionID = "";
	private String sessionToken = "";
	private String hostIP = "";
	private String password = "";

	private SessionUser sessionUser = null;

	private AuthClient client = null;

	private LocalDateTime clientLoginDateTime;
	private LocalDateTime userLoginDateTime;

	public NetworkSession() {
		this.sessionID = "";
		this.sessionToken = "";
		this.hostIP = "";
		this.password = "";
	}

	public NetworkSession(String SID) {
		this.sessionID = SID;
		this.sessionToken = "";
		this.hostIP = "";
		this.password = "";
	}

	public AuthClient getClient() {
		return client;
	}

	public void setClient(AuthClient aClient) {
		client = aClient;
		clientLoginDateTime = LocalDateTime.now();
	}

	/**
	 * Has the same effect as setSessionID.
	 */
	public void newSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setSessionID(String id) {
		sessionID = id;
	}

	public void setToken(String token) {
		sessionToken = token;
	}

	public void setHost(String ip) {
		hostIP = ip;
	}

	public void setSessionPassword(String pass) {
		password = pass;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getHostIP() {
		return hostIP;
	}

	public String getSessionPassword() {
		return password;
	}

	public SessionUser getSessionUser() {
		return sessionUser;
	}

	public void setUser(AuthUser aUser) {
		if (aUser == null) {
			// Clearing the user leaves userLoginDateTime at its previous value.
			sessionUser = null;
			return;
		}
		// create a SessionUser from the given user
		sessionUser = new SessionUser(aUser);

		userLoginDateTime = LocalDateTime.now();
	}

	public void setSessionUser(SessionUser aUser) {
		// Unlike setUser, a null here still stamps a new login time.
		sessionUser = aUser;

		userLoginDateTime = LocalDateTime.now();
	}

	@Override
	public String toString() {
		// The host, id and username are joined by " : "; with no user the string ends in " : ".
		String tmp = hostIP + " : " + sessionID + " : ";
		if (sessionUser != null) {
			tmp += sessionUser.getUsername();
		}
		return tmp;
	}

	public LocalDateTime getUserLoginDateTime() {
		return userLoginDateTime;
	}

	public LocalDateTime getClientLoginDateTime() {
		return clientLoginDateTime;
	}
}
