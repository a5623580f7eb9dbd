package com.garvitor.server_side;

import com.garvitor.apps.announcements.Announcement;
import com.garvitor.apps.messages.Message;
import com.garvitor.common.jutils.StringHashMap;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.NetworkSession;
import com.garvitor.server.networking_server.ServerChannelManager;
import com.garvitor.server.networking_server.SessionManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The NetworkMessaging class is a singleton that
 * handles broadcasting messages to connected clients
 */
public class NetworkMessaging {

	/**
	 * Executor service responsible for scheduling broadcast tasks with a delay to all clients
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	// Singleton pattern
	private static final NetworkMessaging instance = new NetworkMessaging();

	/**
	 * Retrieves the singleton instance of NetworkMessaging.
	 * @return The singleton instance.
	 */
	public static NetworkMessaging getInstance() {
		// Created eagerly when the class loads, so the scheduler thread exists from first use.
		return instance;
	}

	/**
	 * Private constructor for NetworkMessaging.
	 * Prevents instantiation outside the class.
	 */
	private NetworkMessaging() {}

	/**
	 * Broadcast message to other clients.
	 * @param session The session representing the sender.
	 * @param msg The message being sent.
	 */
	private void broadcastToOtherClients(NetworkSession session, String msg) {

		// The single scheduler thread runs sends one at a time, each about 1 second after it is
		// queued.
		scheduler.schedule(() -> {
			ServerChannelManager.getInstance().broadcastMessageToOthers(session, msg);
		}, 1, TimeUnit.SECONDS);
	}

	/**
	 * Broadcast a message to all connected clients.
	 * @param msg The message being broadcasted.
	 */
	private void broadcastToAllClients(String msg) {

		scheduler.schedule(() -> {
			ServerChannelManager.getInstance().broadcastMessageToAll(msg);
		}, 1, TimeUnit.SECONDS);
	}

	/**
	 * Broadcast a message to client
	 * @param sess The NetworkSession representing the target session.
	 * @param changedMessages The changed messages being broadcasted.
	 */
	private void broadcastToClient(NetworkSession sess, String changedMessages) {

		scheduler.schedule(() -> {
			// Send message to session
			ServerChannelManager.getInstance().sendMessageToClient(sess, changedMessages);
		}, 1, TimeUnit.SECONDS);
	}

	/**
	 * Broadcast that a table has changed to all clients.
	 * @param session The session representing the sender.
	 * @param tableName The name of the changed table.
	 */
	public void tableChanged(NetworkSession session, String tableName) {
		// The switch runs about 1 second after this call, and the broadcast it queues waits
		// another second, so clients are notified after roughly 2 seconds.
		scheduler.schedule(() -> {

			// Only the listed tables are broadcast; any other name is only logged. A null name
			// throws inside the task, where the exception stays in the unread future.
			switch (tableName) {
				case "auth_entities":
				case "auth_groups":
				case "auth_rightsforgroups":
				case "auth_users":
				case "employees":
				case "skills":
				case "streams":
				case "systems":

					// Broadcast a message indicating the table has changed
					Logger.logDebug(tableName + " changed broadcast");
					broadcastToAllClients("\u256cChanged:" + tableName);
					break;
				default:
					Logger.logWarn(tableName + " changed, no broadcast.");
					break;
			}

		}, 1, TimeUnit.SECONDS);
	}

	/**
	 * Notifies the sessions of the message recipients that a new message was sent.
	 * @param item The message being sent.
	 */
	public void userMessageSent(Message item) {
		// Recipients are reduced to their keys and parsed to integers, then matched against each
		// session's employee id.
		String recipients = Utils.convertMultivalueKeyValueToMultivalueKeys(item.getRecipients());
		List<Integer> recip = Utils.parseMultivalueToIntegers(recipients);
		StringHashMap<NetworkSession> sessions = SessionManager.getInstance().getSessions();

		for(Map.Entry<String, NetworkSession> entry : sessions.entrySet()) {
			NetworkSession sess = entry.getValue();
			int seesEmployeId = sess.getSessionUser().getEmployeeData().id();
			// Every open session of a recipient is notified, and sessions of non-recipients are
			// not.
			if(recip.contains(seesEmployeId)){
				broadcastToClient(sess, "\u256cChanged:Messages");
			}
		}
	}

	/**
	 * Notifies the other sessions whose current entity is the announcement's owner
	 * that a new announcement was sent.
	 * @param session The session representing the sender.
	 * @param item The announcement being sent.
	 */
	void userAnnouncementSent(NetworkSession session, Announcement item) {
		Integer entity = item.getOwner();

		StringHashMap<NetworkSession> sessions = SessionManager.getInstance().getSessions();

		for(Map.Entry<String, NetworkSession> entry : sessions.entrySet()) {
			NetworkSession sess = entry.getValue();
			// The sender's own session is skipped.
			if(sess.equals(session)){
				continue;
			}
			// A non-numeric currentEntity throws NumberFormatException and ends the loop for the
			// remaining sessions.
			int currentEntity = Integer.parseInt(sess.getSessionUser().getEmployeeData().currentEntity());
			// Unboxes the owner, so a null owner throws NullPointerException.
			if(entity == currentEntity){
				broadcastToClient(sess, "\u256cChanged:Announcements");
			}
		}
	}

}
