/*
 * Carries a numbered command, where fixed ids 0 to 3, together with a matching method name, mark
 * heartbeat, init, login and getUser requests.
 */
package com.garvitor.common.networking;

public class Request {
	
	public static final Request HEARTBEAT = new Request(0L, null);
	
	private final Long id;
	private final Command command;
	
	public Request(Long id, Command command) {
		this.id = id;
		this.command = command;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public Command getCommand() {
		return this.command;
	}
	
	public boolean isHeartbeat() {
		return this.id == 0;
	}
	
	public boolean isInit() {
		// The id test runs first, so HEARTBEAT with its null command returns false here instead of
		// reaching getMethod.
		return this.id == 1 && this.command.getMethod().equals("init");
	}
	
	public boolean isLogin() {
		return this.id == 2 && this.command.getMethod().equals("login");
	}
	
	public boolean isGetUser() {
		return this.id == 3 && this.command.getMethod().equals("getUser");
	}

	@Override
	public String toString() {
		return String.format("Request-%d", id);
	}

}
