/*
 * Serves the messages table for the current session user. Listing reads message rows and rewrites
 * sender and recipient ids as "shortName➤id" labels using an id-to-name map from toEmployeeMap,
 * then puts a status tag in column 8. Per-recipient delivery and read state is kept in
 * messages_recipients: adding a message writes one row per recipient and notifies their sessions
 * through NetworkMessaging, and updating deletes and re-adds those rows. getMessageBayItems lists
 * the user's unread messages, and the acknowledge methods flip the read flag. Every per-user
 * decision reads the inherited sessionUser.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.messages.Message;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.Condition;
import com.garvitor.server.database.DBUtils;
import com.garvitor.server.database.Order;
import com.garvitor.server.database.PreparedQueryAndValues;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Messages class extends the TableApplicationServerSideSkeleton class and responsible for handling
 * server-side item management related to messages. This class manages messages in the database
 * and operations that deal with the tables.
 */
public class Messages extends TableApplicationServerSideSkeleton<Message> {

    /**
     * Resolved once at class initialisation from the application registry; getAID returns it so
     * canRead checks the permission for this application.
     */
    private static final int AID = SystemApplications.getApplicationId("Messages");

    /**
     * Lazy Holder class to hold the
     * singleton instance in a thread-safe manner
     */
    private static class LazyHolder {
        /**
         * Built on the first getInstance call; JVM class initialisation guarantees a single
         * instance without locking.
         */
        private static final Messages INSTANCE = new Messages();
    }

    /**
     * Returns the single instance of the Messages class.
     *
     * @return Messages instance
     */
    public static Messages getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() {
        return AID;
    }

    @Override
    protected String getTableName() {
        return "messages";
    }

    @Override
    protected boolean isSystemOwner(){
        return true;
    }

    @Override
    protected FieldsData getFieldsData() {
        return Message.FIELDS_DATA;
    }

    @Override
    protected String getLinkedColumn() {
        return Message.LINKED_COLUMN;
    }

    /**
     * Private constructor to prevent instantiation from outside the class
     */
    private Messages() {
        super(Message.class);
    }

    @Override
    protected PreparedQueryAndValues getItemsListQuery(String parameters){
        // parameters must be non-null because equals is called on it. Only the text "true"
        // combined with editable entity 2 selects every owner-2 message with no bound values;
        // otherwise the query is limited to messages whose sender is the session employee.
        if(parameters.equals("true") && sessionUser.getEditableEntities().contains(2)){
            String query = "SELECT * FROM `messages` WHERE `owner` = 2";
            return new PreparedQueryAndValues(query, null);
        } else{
            String query = "SELECT * FROM `messages` WHERE `owner` = 2 AND `sender` = ?;";
            return new PreparedQueryAndValues(query, sessionUser.getEmployeeId());
        }
    }

    /**
     * Retrieves a list of items from the database with an optional filter parameter.
     *
     * @param parameters A filter parameter for querying the items. It's the flag for user type (admin/not).
     * @return An ItemBox that contains a DTOTableData object with the retrieved items,
     * along with an error message or a simple message indicating the outcome of the operation.
     */
    @Override
    public ItemBox<DTOTableData> getItemsList(String parameters) {
        // The permission check comes before any query; a denied read is audited and answered with
        // an empty table, not an exception.
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ attempt");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }

        // General path: outgoing and received messages for sessionUser

        int employeeId = sessionUser.getEmployeeId();
        String employeeShortName = sessionUser.getEmployeeShortName();

        try {
            List<List<String>> finalRows = new ArrayList<>();

            // Admin view: every message row, with no owner filter. Sender (column 2) and
            // recipients (column 6) become labels and each row is tagged "outgoing". The rows from
            // QueryResult are changed in place, so they must be mutable and have at least nine
            // columns.
            if (parameters.equals("true") && sessionUser.getEditableEntities().contains(2)) {
                QueryResult qr = QueryExecutor.executePreparedQuery("SELECT * FROM `messages`;", (Object[]) null);
                List<List<String>> tableRows = qr.getRows();
                
                QueryResult employeesQR = QueryExecutor.executeQueryEmptyNulls("SELECT id, shortName FROM employees;");
                Map<String, String> empNameById = toEmployeeMap(employeesQR.getRows());
                for (int i = 0; i < tableRows.size(); i++) {
                    List<String> row = tableRows.get(i);
                    String senderId = safeGet(row, 2);
                    row.set(2, formatEmployeeLabel(empNameById, senderId));
                    String recipients = safeGet(row, 6);
                    row.set(6, formatRecipients(empNameById, recipients));
                    row.set(8, "outgoing");
                    finalRows.add(row);
                }
                return new ItemBox<>(new DTOTableData(finalRows), "SUCCESS");
            }

            // Messages the session employee sent; these are shown with their full recipient list.
            QueryResult outgoingQR =
                    QueryExecutor.executePreparedQuery(
                            "SELECT * FROM `messages` WHERE `owner` = 2 AND `sender` = ?;",
                            employeeId
                    );
            List<List<String>> outgoingRows = outgoingQR.getRows();

            QueryResult employeesQR =
                    QueryExecutor.executePreparedQuery(
                            DBUtils.createSelectQuery("employees", List.of("id", "shortName"), null),
                            null
                    );
            Map<String, String> empNameById = toEmployeeMap(employeesQR.getRows());

            // One row per message addressed to this employee, carrying its acknowledge flag.
            QueryResult receivedQR =
                    QueryExecutor.executePreparedQuery(
                            "SELECT `messageId`, `acknowledge` FROM `messages_recipients` WHERE `employeeId` = ?;",
                            employeeId
                    );

            List<List<String>> receivedRows = receivedQR.getRows();

            ArrayList<Integer> messageIds = new ArrayList<>(receivedRows.size());
            HashMap<String, String> ackByMessageId = new HashMap<>(receivedRows.size() * 2 + 1);

            // Empty ids are skipped. A non-numeric id makes Integer.valueOf throw
            // NumberFormatException, which the SQLException handler does not catch. The flag map
            // is keyed by the id text so it can be matched against column 0 of the fetched message
            // rows. If an id is repeated, the last flag wins.
            for (int i = 0; i < receivedRows.size(); i++) {
                List<String> rr = receivedRows.get(i);
                String midStr = safeGet(rr, 0);
                if (midStr != null && midStr.length() > 0) {
                    messageIds.add(Integer.valueOf(midStr));
                    ackByMessageId.put(midStr, safeGet(rr, 1));
                }
            }

            // Values must follow placeholder order: first the owner value 2, then one per IN
            // placeholder. For example, received ids 5 and 9 give [2, 5, 9].
            List<Object> params = new ArrayList<>(1 + messageIds.size());
            params.add(2);
            for (int i = 0; i < messageIds.size(); i++) {
                params.add(messageIds.get(i));
            }

            // Nothing received: no query, since an IN of no ids is no valid SQL.
            QueryResult receivedMessagesQR = messageIds.isEmpty() ? new QueryResult(null, null, -1) :
                    QueryExecutor.executePreparedQuery(
                            DBUtils.createSelectQuery(
                                    "messages",
                                    List.of(),
                                    List.of(
                                            new Condition("owner", "="),
                                            new Condition("AND", "id", "IN", messageIds.size())
                                    )
                            ),
                            params
                    );
            List<List<String>> receivedMessages = receivedMessagesQR.getRows();

            // Outgoing rows are formatted the same way as in the admin branch.
            for (int i = 0; i < outgoingRows.size(); i++) {
                List<String> row = outgoingRows.get(i);
                String senderId = safeGet(row, 2);
                row.set(2, formatEmployeeLabel(empNameById, senderId));

                String recipients = safeGet(row, 6);
                row.set(6, formatRecipients(empNameById, recipients));

                row.set(8, "outgoing");
                finalRows.add(row);
            }

            // Received rows show only the viewer as recipient. A message the employee both sent
            // and received appears twice, once as outgoing and once as received.
            for (int i = 0; i < receivedMessages.size(); i++) {
                List<String> row = receivedMessages.get(i);
                String senderId = safeGet(row, 2);
                row.set(2, formatEmployeeLabel(empNameById, senderId));

                row.set(6, employeeShortName + "➤" + employeeId);

                String id = safeGet(row, 0);
                String ack = id != null ? ackByMessageId.get(id) : null;
                // Only the exact text "true" counts as read and gives "mailopen". Any other
                // non-null flag gives "mail", and a message with no matching recipient row gets an
                // empty tag.
                row.set(8, ack != null ? (ack.equals("true") ? "mailopen" : "mail") : "");

                finalRows.add(row);
            }

            return new ItemBox<>(new DTOTableData(finalRows), "SUCCESS");

        } catch (SQLException ex) {
            // An SQL failure is audited, logged and returned as an empty table with the driver
            // message after "FAILURE: ".
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }



    /**
     * Creates a map for employee id -> short name.
     *
     * @param employeesRows rows loaded from the "employees" table
     * @return map of employeeId -> shortName
     */
    private static Map<String, String> toEmployeeMap(List<List<String>> employeesRows) {
        // Rows without a first column are skipped. A missing name is stored as "", which
        // formatEmployeeLabel and formatRecipients treat like an unknown id. If an id is repeated,
        // the last row wins.
        Map<String, String> map = new HashMap<>(employeesRows.size() * 2 + 1);
        for (int i = 0; i < employeesRows.size(); i++) {
            List<String> r = employeesRows.get(i);
            String id = !r.isEmpty() ? r.get(0) : null;
            String name = r.size() > 1 ? r.get(1) : null;
            if (id != null) {
                map.put(id, (name != null ? name : ""));
            }
        }
        return map;
    }

    /**
     * Builds "shortName➤id" for a single employee id.
     *
     * @param empNameById employee id to short name map
     * @param id employee id
     * @return formatted label or only "➤id" if short name is missing
     */
    private static String formatEmployeeLabel(Map<String, String> empNameById, String id) {
        // With map {"7"→"JD"}: id "7" gives "JD➤7", id "8" gives "➤8", and null gives "➤". The id
        // is always kept, so a label stays usable when the name is unknown.
        if (id == null) return "➤";
        String name = empNameById.get(id);
        if (name == null || name.length() == 0) return "➤" + id;
        return name + "➤" + id;
    }

    /**
     * Builds a multivalue recipients string where each element is "shortName➤id",
     * joined by '¦'. Uses Utils.splitMultivalueToList for parsing.
     *
     * @param empNameById employee id to short name map
     * @param recipientsRaw raw recipients string
     * @return formatted recipients string
     */
    private static String formatRecipients(Map<String, String> empNameById, String recipientsRaw) {
        // Utils.splitMultivalueToList parses the raw value. For example, if it yields ids "7" and
        // "8" with map {"7"→"JD"}, the result is "JD➤7¦➤8". Null, empty or unparseable input gives
        // "".
        if (recipientsRaw == null || recipientsRaw.length() == 0) return "";

        List<String> ids = Utils.splitMultivalueToList(recipientsRaw);
        if (ids == null || ids.isEmpty()) return "";

        // Initial capacity is a size guess of about ten characters per recipient, at least 32; it
        // affects only allocation.
        StringBuilder sb = new StringBuilder(Math.max(32, ids.size() * 10));
        boolean first = true;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            String name = empNameById.get(id);

            if (!first) sb.append('¦');
            else first = false;

            if (name != null && name.length() != 0) {
                sb.append(name).append("➤").append(id);
            } else {
                sb.append("➤").append(id);
            }
        }
        return sb.toString();
    }

    /**
     * Safe index access for row list.
     *
     * @param row row values
     * @param idx index
     * @return value or null
     */
    private static String safeGet(List<String> row, int idx) {
        // Returns null instead of throwing for a null row or an out-of-range index, so callers can
        // test short rows with a null check.
        return (row != null && idx >= 0 && idx < row.size()) ? row.get(idx) : null;
    }



    /**
     * Lists the session user's unacknowledged received messages for the message bay. The
     * permission check and audit match getItemsList.
     */
    public ItemBox<DTOTableData> getMessageBayItems() {
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ attempt");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }

        // Unacknowledged messages received by sessionUser

        int employeeId = sessionUser.getEmployeeId();
        String employeeShortName = sessionUser.getEmployeeShortName();

        sessionUser.getVisibleEntities();

        List<List<String>> finalRows = new ArrayList<>();

        try{
            QueryResult receivedQR = QueryExecutor.executePreparedQuery("SELECT `messageId`, `acknowledge` FROM `messages_recipients` WHERE `employeeId` = ? AND `acknowledge`= 0;", employeeId);

            // Returning early when nothing is unread also keeps the IN condition below from being
            // built with zero placeholders.
            if(receivedQR.getRowsCount() == 0) return new ItemBox<>(new DTOTableData(), "SUCCESS");
            List<List<String>> receivedRows = receivedQR.getRows();

            QueryResult employeesQR = QueryExecutor.executePreparedQuery(DBUtils.createSelectQuery("employees", List.of("id", "shortName"), null), null);
            Map<String, String> empNameById = toEmployeeMap(employeesQR.getRows());

            ArrayList<Integer> messageIds = new ArrayList<>(receivedRows.size());
            HashMap<String, String> ackByMessageId = new HashMap<>(receivedRows.size() * 2 + 1);

            for (int i = 0; i < receivedRows.size(); i++) {
                List<String> rr = receivedRows.get(i);
                String midStr = safeGet(rr, 0);
                if (midStr != null && midStr.length() > 0) {
                    messageIds.add(Integer.valueOf(midStr));
                    ackByMessageId.put(midStr, safeGet(rr, 1));
                }
            }

            List<Object> params = new ArrayList<>(1 + messageIds.size());
            params.add(2);
            for (int i = 0; i < messageIds.size(); i++) {
                params.add(messageIds.get(i));
            }

            // Value order is the same as in getItemsList: owner 2 first, then the message ids.
            // Results are sorted on the send column as given by Order("send", false).
            QueryResult receivedMessagesQR = QueryExecutor.executePreparedQuery(DBUtils.createAdvancedSelectQuery("messages", List.of(), false, null, List.of(new Condition("owner", "="), new Condition("AND", "id", "IN", messageIds.size())), null, List.of(new Order("send", false))), params
            );
            List<List<String>> receivedMessages = receivedMessagesQR.getRows();

            for (int i = 0; i < receivedMessages.size(); i++) {
                List<String> row = receivedMessages.get(i);
                String senderId = safeGet(row, 2);
                row.set(2, formatEmployeeLabel(empNameById, senderId));

                // Received-message rows are formatted exactly as in getItemsList, so the client
                // can handle both lists the same way.
                row.set(6, employeeShortName + "➤" + employeeId);

                String id = safeGet(row, 0);
                String ack = id != null ? ackByMessageId.get(id) : null;
                row.set(8, ack != null ? (ack.equals("true") ? "mailopen" : "mail") : "");

                finalRows.add(row);
            }

            return new ItemBox<>(new DTOTableData(finalRows), "SUCCESS");
        } catch (SQLException ex) {
            // Failures are audited under the same "Get items list" label as the full listing.
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }

    /**
     * Each recipient record is split into value and key, and parts[1] is taken as the employee id;
     * records with fewer than two parts are dropped. item.getId() must already hold the stored
     * message id. All recipient rows go in one batch with acknowledge 0.
     */
    @Override
    protected boolean additionalAddItemActions(Message item) throws SQLException {
        List<List<Object>> batch = new ArrayList<>();
        String[] records = Utils.splitMultivalue(item.getRecipients());
        for(String record : records){
            String[] parts = Utils.splitValueKey(record);
            if(parts != null && parts.length >= 2){
                String employeeId = parts[1];

                batch.add(List.of(item.getId(), employeeId, 0));
            }
        }
        if(!batch.isEmpty()){
            QueryExecutor.batchExecute(
                    "INSERT INTO messages_recipients (messageId, employeeId, acknowledge) VALUES (?, ?, ?)",
                    batch);
            // Recipients' sessions are notified only after the batch succeeds. When no recipient
            // parses, nothing is written, nobody is notified and false is returned.
            NetworkMessaging.getInstance().userMessageSent(item);
            return true;
        }
        return false;
    }

    @Override
    protected boolean additionalUpdateItemActions(Message item) throws SQLException {
        // Recipient rows are replaced, not merged. Every recipient's read flag resets to 0 and all
        // recipients are notified again. The method returns true even when the re-add found no
        // recipients.
        additionalDeleteItemActions(item.getId());
        additionalAddItemActions(item);
        return true;
    }

    @Override
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        // Removes every recipient row of the message, whichever employee it belongs to.
        QueryExecutor.executePreparedQuery("DELETE FROM `messages_recipients` WHERE `messageId` = ?;", id);
        return true;
    }

    @Override
    public boolean isItemOwner(Integer id) {
        //admin is always owner
        boolean isAdmin = sessionUser.getEditableEntities().contains(2);

        // Editable entity 2 grants ownership of any message without a query. Otherwise ownership
        // needs a message with that id whose sender is the session employee. An SQL error denies
        // ownership.
        if (isAdmin) {
            return true;
        }else{
            try {
                int employeeId = sessionUser.getEmployeeId();
                // Matches the sender column against the session's employeeId. Exactly one row is
                // required.
                QueryResult result = QueryExecutor.executePreparedQuery("SELECT id FROM `" + getTableName() + "` WHERE `id` = ? AND `sender` = ?", List.of(id, (Object) employeeId));
                return result.getRowsCount() == 1;
            } catch (SQLException ex) {
                Logger.logError("SQLException: " + ex.getMessage());
                return false;
            }
        }
    }

    @Override
    protected String getInColumn() {
        return "currentEntity";
    }

    public ItemBox<Boolean> messageAcknowledge(Integer id) {
        try {
            // Only the session employee's own recipient row is changed. SUCCESS is returned even
            // if no row matched, because the affected count is not checked.
            QueryExecutor.executePreparedQuery("UPDATE `messages_recipients` SET `acknowledge`='1' WHERE `messageId` = ? AND `employeeId` = ?;", List.of(id, sessionUser.getEmployeeId()));
            return new ItemBox<>(true, "SUCCESS");
        } catch (SQLException ex) {
            return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
        }
    }

    public ItemBox<Boolean> messageMarkAsUnread(Integer id) {
        try {
            // Reverses messageAcknowledge for the same recipient row, with the same unchecked
            // result.
            QueryExecutor.executePreparedQuery("UPDATE `messages_recipients` SET `acknowledge`='0' WHERE `messageId` = ? AND `employeeId` = ?;", List.of(id, sessionUser.getEmployeeId()));
            return new ItemBox<>(true, "SUCCESS");
        } catch (SQLException ex) {
            return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
        }
    }
}
