package com.garvitor.server_side;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.common.validator.ValidationError;
import com.garvitor.common.validator.Validator;
import com.garvitor.common.xlsl_utils.XLSXFile;
import com.garvitor.server.audit.AuditManager;
import com.garvitor.server.database.Condition;
import com.garvitor.server.database.DBUtils;
import com.garvitor.server.database.PreparedQueryAndValues;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;
import com.garvitor.start.ComponentManager;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.DecoderException;

/**
 * T is the row type. The clazz field lets getItemsList fetch T's field metadata from
 * ClassRegistry, while the subclass's getFieldsData() supplies the metadata used for column-name
 * checks and imports.
 */
public abstract class TableApplicationServerSideSkeleton<T extends TableClass> extends ServerSideSkeleton {

    private final Class<T> clazz;

    /**
     * Application id passed to every permission check in this class: canRead, canCreate,
     * canUpdate, canDelete, canMassUpdate, canImportNew and canImportUpdate.
     */
    protected abstract int getAID();

    /**
     * Field metadata whose order and size define the row layout. Imports reject any row whose size
     * differs from size(), and column names sent by clients are accepted only if getFieldIndex
     * finds them here.
     */
    protected abstract FieldsData getFieldsData();

    /**
     * Name of the column holding a parent id in the same table, or null. The imports treat a link
     * column as present only when its index is above 0, because index 0 holds the id.
     */
    protected abstract String getLinkedColumn();

    /**
     * Table name pasted, inside backticks, into every SQL string built in this class, so it is not
     * bound as a parameter.
     */
    protected abstract String getTableName();

    /**
     * When true, the list query reads only rows with owner 2. The entity checks in addItem,
     * getItem and updateItem are then skipped, but deleteItem and massUpdate still check
     * ownership.
     */
    protected abstract boolean isSystemOwner();

    /**
     * Class.forName loads and initializes T, running its static initializers, before any request
     * is served. A failure is only logged, and construction still completes.
     */
    protected TableApplicationServerSideSkeleton(Class<T> clazz) {
        this.clazz = clazz;
        try {
            Class.forName(clazz.getName());
        } catch (ClassNotFoundException ex) {
            Logger.logError("Class not found for registering: " + clazz.getSimpleName());
        }
    }

    /**
     * Writes a SUCCESS audit row for this table with the session's username and host. dataIds is
     * one id, a comma-separated list as built by massUpdate, or empty.
     */
    protected void auditSuccess(AuditType type, String dataIds, String description) {
        AuditManager.logEvent(
                username,
                hostIP,
                type,
                getTableName(),
                dataIds,
                description,
                "SUCCESS"
        );
    }

    /**
     * Same as auditSuccess but recorded as FAILURE, and the description is also written to the
     * error log.
     */
    protected void auditFailure(AuditType type, String dataIds, String description) {
        Logger.logError(description);
        AuditManager.logEvent(
                username,
                hostIP,
                type,
                getTableName(),
                dataIds,
                description,
                "FAILURE"
        );
    }

    /**
     * Logs the attempt with user and ids, then audits it as UNAUTHORIZED_ACCESS_ATTEMPT with
     * FAILURE. Callers use it both for missing permissions and for owner checks that fail.
     */
    protected void auditUnauthorized(String dataIds, String description) {
        Logger.logError(description + " by " + username + " id(s): " + dataIds);
        AuditManager.logEvent(
                username,
                hostIP,
                AuditType.UNAUTHORIZED_ACCESS_ATTEMPT,
                getTableName(),
                dataIds,
                description,
                "FAILURE"
        );
    }

    /**
     * Builds the SELECT behind getItemsList. The parameters argument is not read here, so
     * overrides may use it. System-owned tables select owner 2 with a single bound value. Others
     * get an owner IN condition with one placeholder per visible entity: entities [4, 9] give two
     * placeholders bound to 4 and 9.
     */
    protected PreparedQueryAndValues getItemsListQuery(String parameters) {
        if (isSystemOwner()) {
            return new PreparedQueryAndValues(
                    "SELECT * FROM `" + getTableName() + "` WHERE `owner`= ? ",
                    2
            );
        } else {
            List<Integer> visibleEntities = sessionUser.getVisibleEntities();
            List<Condition> whereConditions = List.of(new Condition("owner", "IN", visibleEntities.size()));
            String query = DBUtils.createSelectQuery(
                    getTableName(),
                    List.of(),
                    whereConditions
            );
            return new PreparedQueryAndValues(query, visibleEntities);
        }
    }

    /**
     * Overload that passes an empty parameter string to the public variant.
     */
    protected ItemBox<DTOTableData> getItemsList() {
        return getItemsList("");
    }

    /**
     * Returns the rows of getItemsListQuery with lookup columns turned into display text. Any
     * unresolved key, missing lookup map or forbidden character in a MULTIVALUE cell aborts the
     * whole read. It then returns an empty table with a FAILURE message and an audit entry, never
     * partial data.
     */
    public ItemBox<DTOTableData> getItemsList(String parameters) {
        if (!canRead(getAID())) {
            auditUnauthorized("", "Unauthorized READ attempt");
            return new ItemBox<>(new DTOTableData(), "Unauthorized READ");
        }

        try {
            // The field list from T's registration is paired by index with the SELECT * row below
            // (row.get(i) with fieldDataList.get(i)), so its order must match the table's column
            // order.
            FieldsData fieldsData = ClassRegistry.getFields(clazz);
            List<FieldData> fieldDataList = fieldsData.getFieldDataList();
            Map<String, FieldData> tableLookupFields = new HashMap<>();
            Map<String, FieldData> cachedFields = new HashMap<>();
            // Sorts lookup fields by source: TABLE_VALUE_KEY fields read another database table,
            // and CACHE_MAP fields read a map held by CachedItems. Fields of the same name
            // overwrite each other in these maps.
            for (FieldData fieldData : fieldDataList) {
                String field = fieldData.field();
                if (fieldData.externalData() == ExternalData.TABLE_VALUE_KEY) {
                    tableLookupFields.put(field, fieldData);
                } else if (fieldData.externalData() == ExternalData.CACHE_MAP) {
                    cachedFields.put(field, fieldData);
                }
            }
            QueryResult baseResult = QueryExecutor.executePreparedQuery(getItemsListQuery(parameters));
            List<List<String>> rows = baseResult.getRows();
            Map<String, Map<String, String>> fkLookups = new HashMap<>();
            for (FieldData relatedField : tableLookupFields.values()) {
                List<String> additionalData = relatedField.additionalData();
                String externalTable = additionalData.get(0);
                String displayColumn = additionalData.get(1);
                String externalQuery = DBUtils.createSelectQuery(
                        externalTable,
                        List.of("id", displayColumn),
                        null
                );
                QueryResult extResult = QueryExecutor.executeQueryEmptyNulls(externalQuery);
                Map<String, String> map = new HashMap<>();
                for (List<String> row : extResult.getRows()) {
                    String id = row.get(0);
                    String displayValue = row.get(1);
                    map.put(id, displayValue + "\u27a4" + id);
                }
                fkLookups.put(relatedField.field(), map);
            }

            // For a cache lookup, additionalData[0] must be the exact name of a CachedItems.MK
            // constant, since MK.valueOf resolves it. The cached map is used as the lookup table
            // without change.
            for (FieldData relatedField : cachedFields.values()) {
                List<String> additionalData = relatedField.additionalData();
                String cacheName = additionalData.get(0);
                Map<String, String> map = CachedItems.getInstance().
                        getCachedMap(CachedItems.MK.valueOf(cacheName));
                fkLookups.put(relatedField.field(), map);
            }

            List<List<String>> finalRows = new ArrayList<>();
            // Each output row is rebuilt cell by cell, so it keeps the input's column count and
            // order, with only lookup and multivalue cells transformed.
            for (List<String> row : rows) {
                List<String> newRow = new ArrayList<>();

                for (int i = 0; i < fieldDataList.size(); i++) {
                    FieldData fieldData = fieldDataList.get(i);
                    String rawValue = row.get(i);

                    String fieldName = fieldData.field();
                    ExternalData externalType = fieldData.externalData();
                    FieldType fieldType = fieldData.type();

                    // Lookup cells: an empty key stays empty, and non-empty keys are resolved
                    // strictly for VALUE_KEY and MULTIVALUE_VALUE_KEY and leniently for other
                    // types.
                    if (externalType == ExternalData.TABLE_VALUE_KEY || externalType == ExternalData.CACHE_MAP) {

                        Map<String, String> map = fkLookups.get(fieldName);
                        // A null map, for example when the cache lookup returned nothing, cannot
                        // resolve any key, so the read stops here instead of returning unresolved
                        // ids.
                        if (map == null) {
                            String msg = "Missing lookup map for field: " + fieldName
                                    + " (table=" + getTableName() + ")";
                            Logger.logError(msg);
                            auditFailure(AuditType.READ, "", "Get items list: " + msg);
                            return new ItemBox<>(new DTOTableData(), "FAILURE: " + msg);
                        }

                        // Null or empty keys are valid and show as empty cells without consulting
                        // the map.
                        if (rawValue == null || rawValue.isEmpty()) {
                            newRow.add("");
                        } else {
                            // A single key must resolve to non-empty text. One unknown key in any
                            // row fails the entire list.
                            if (fieldType == FieldType.VALUE_KEY) {
                                String display = map.get(rawValue);
                                if (display == null || display.isEmpty()) {
                                    String msg = "Unresolved VALUE_KEY: field=" + fieldName + " key=" + rawValue;
                                    Logger.logError(msg);
                                    auditFailure(AuditType.READ, "", "Get items list: " + msg);
                                    return new ItemBox<>(new DTOTableData(),
                                            "FAILURE: " + msg);
                                }
                                newRow.add(display);
                            } else if (fieldType == FieldType.MULTIVALUE_VALUE_KEY) {
                                String[] ids = Utils.splitMultivalue(rawValue);
                                StringBuilder sb = new StringBuilder();

                                for (int mv_i = 0; mv_i < ids.length; mv_i++) {
                                    String key = ids[mv_i];
                                    if (key == null || key.isEmpty()) {
                                        continue;
                                    }
                                    String display = map.get(key);
                                    if (display == null || display.isEmpty()) {
                                        String msg = "Unresolved MULTIVALUE_VALUE_KEY: field=" + fieldName + " key=" + key;
                                        Logger.logError(msg);
                                        auditFailure(AuditType.READ, "", "Get items list: " + msg);

                                        return new ItemBox<>(new DTOTableData(), "FAILURE: " + msg);
                                    }
                                    sb.append(display);
                                    if (mv_i < ids.length - 1) {
                                        sb.append('\u00a6');
                                    }
                                }
                                newRow.add(sb.toString());
                            } else {
                                // Other field types that carry lookup data go through
                                // resolveMultivalueCell, which never fails and keeps unknown ids
                                // as they are.
                                newRow.add(resolveMultivalueCell(rawValue, map));
                            }
                        }

                    } else {
                        if (fieldType == FieldType.MULTIVALUE) {
                            if (rawValue != null && rawValue.indexOf('\u27a4') >= 0) {
                                String msg = "Invalid MULTIVALUE content (contains '\u27a4'): field=" + fieldName;
                                Logger.logError(msg);
                                auditFailure(AuditType.READ, "", "Get items list: " + msg);
                                return new ItemBox<>(new DTOTableData(), "FAILURE: " + msg);
                            }
                            newRow.add(rawValue);
                        } else {
                            newRow.add(rawValue);
                        }
                    }
                }

                finalRows.add(newRow);
            }

            return new ItemBox<>(new DTOTableData(finalRows), "SUCCESS");

        } catch (SQLException ex) {
            auditFailure(AuditType.READ, "", "Get items list");
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOTableData(), "FAILURE: " + ex.getMessage());
        }
    }

    public static String resolveMultivalueCell(String raw, Map<String, String> map) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }
        String[] ids = Utils.splitMultivalue(raw);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];

            String display = map.getOrDefault(id, "");
            sb.append(!display.isEmpty() ? display : id);

            if (i < ids.length - 1) {
                sb.append('\u00a6');
            }
        }

        return sb.toString();
    }

    /**
     * Reads one column across the whole table, every owner included and duplicates kept. The
     * uniqueness checks of the imports use this list. The column name is accepted only if
     * getFieldsData knows it, because it is pasted into the SQL, and unknown or null names give an
     * empty list.
     */
    public DTOStringList getUniqueColumnValuesAll(String column) {
        DTOStringList result = new DTOStringList();
        if (column == null || getFieldsData().getFieldIndex(column) < 0) {
            Logger.logError("Unknown column requested: " + column);
            return result;
        }
        QueryResult queryResult = QueryExecutor.executeQueryEmptyNulls("SELECT `" + column + "` FROM `" + getTableName() + "`");
        if (queryResult != null) {
            for (List<String> row : queryResult.getRows()) {
                result.add(row.get(0));
            }
        }
        return result;
    }

    /**
     * Hook run after the insert, with item already holding its generated id. Returning false makes
     * addItem answer with the unknown-error response, though the inserted row is not removed by
     * addItem.
     */
    protected boolean additionalAddItemActions(T item) throws SQLException {
        return true;
    }

    /**
     * Hook run after an UPDATE that changed at least one row. Returning false turns the response
     * into FAILURE and records a failure audit.
     */
    protected boolean additionalUpdateItemActions(T item) throws SQLException {
        return true;
    }

    /**
     * Hook run after the soft delete changed a row. Returning false makes deleteItem fall through
     * to the unknown-error response.
     */
    protected boolean additionalDeleteItemActions(int id) throws SQLException {
        return true;
    }

    /**
     * Hook run once after every selected row was written. Returning false ends massUpdate with the
     * unknown-error audit and response.
     */
    protected boolean additionalMassUpdateActions(MassUpdateData data) {
        return true;
    }

    /**
     * Hook called after all rows of an update import were written. updateItemsList ignores its
     * return value.
     */
    protected boolean additionalUpdateItemsList(DTOTableData items) {
        return true;
    }

    /**
     * Hook called after all rows of an insert import, and after tree links, were written.
     * insertItemsList ignores its return value.
     */
    protected boolean additionalInsertItemsList(DTOTableData items) {
        return true;
    }

    /**
     * Inserts one new row. It checks create permission and, for non-system tables, that the item's
     * owner is an editable entity. It then stores the generated key in item and returns the item.
     * A non-positive key or a false hook result only logs the item and ends in the Unknown Error
     * response.
     */
    public ItemBox<T> addItem(T item) {

        if (!canCreate(getAID())) {
            auditUnauthorized("", "Unauthorized INSERT");
            return new ItemBox<>(null, "Unauthorized INSERT");
        }
        if (!isSystemOwner()) {
            int owner = item.getOwner();
            if (!sessionUser.getEditableEntities().contains(owner)) {
                auditUnauthorized("", "Unauthorized INSERT in wrong Entity");
                return new ItemBox<>(null, "Unauthorized INSERT in wrong Entity");
            }
        }

        try {
            int newID = QueryExecutor.executeInsertAndGetGeneratedKey(
                    DBUtils.insertQuery4TableClass(getTableName(), item.getFieldsData(), item));
            // executeInsertAndGetGeneratedKey must return a positive key for the insert to count
            // as done. Only then is the id written back into item before the hook runs.
            if (newID > 0) {
                item.setId(newID);
                boolean result = additionalAddItemActions(item);
                if (result) {
                    auditSuccess(AuditType.CREATE, String.valueOf(newID), "Create New");
                    NetworkMessaging.getInstance().tableChanged(session, getTableName());
                    return new ItemBox<>(item, "SUCCESS");
                }

            }
            Logger.logError("Error creating new item : " + item.toString());

        } catch (SQLException ex) {
            auditFailure(AuditType.CREATE, "new", "Create New Item SQL error");
            return new ItemBox<>(null, "FAILURE: " + ex.getMessage());
        }
        return new ItemBox<>(null, "FAILURE: Unknown Error!");
    }

    /**
     * Reads one row by id as raw strings in table column order. Column 1 is parsed as the owner
     * id, and for non-system tables a row outside the visible entities is refused. An id with no
     * row gives an empty list with a not-found message.
     */
    public ItemBox<DTOStringList> getItem(Integer id) {
        if (!canRead(getAID())) {
            auditUnauthorized(String.valueOf(id), "Unauthorized READ attempt");
            return new ItemBox<>(new DTOStringList(), "Unauthorized READ");
        }

        try {
            QueryResult qr = QueryExecutor.executePreparedQuery("SELECT * FROM `" + getTableName() + "` WHERE id=?", id);
            if (qr.getRowsCount() > 0) {
                if (!isSystemOwner()
                        && !sessionUser.getVisibleEntities().contains(Integer.valueOf(qr.getRow(0).get(1)))) {
                    auditUnauthorized(String.valueOf(id), "Unauthorized READ in wrong Entity");
                    return new ItemBox<>(new DTOStringList(), "Unauthorized READ");
                }
                return new ItemBox<>(new DTOStringList(qr.getRow(0)), "SUCCESS");
            }
            return new ItemBox<>(new DTOStringList(), "Item id: " + id + " not found!");

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
            return new ItemBox<>(new DTOStringList(), "FAILURE: " + ex.getMessage());
        }
    }

    /**
     * For non-system tables, both the new owner carried by item and the owner currently stored for
     * that id must be editable (via isItemOwner). A row can therefore neither be moved into a
     * foreign entity nor edited there. Success needs at least one updated row and a true hook
     * result.
     */
    public ItemBox<Boolean> updateItem(T item) {
        if (!canUpdate(getAID())) {
            auditUnauthorized(String.valueOf(item.getId()), "Unauthorized UPDATE attempt");
            return new ItemBox<>(false, "Unauthorized UPDATE");
        }
        if (!isSystemOwner()) {
            int owner = item.getOwner();
            if (!sessionUser.getEditableEntities().contains(owner) || !isItemOwner(item.getId())) {
                auditUnauthorized("", "Unauthorized UPDATE in wrong Entity");
                return new ItemBox<>(null, "Unauthorized UPDATE in wrong Entity");
            }
        }

        try {
            QueryResult result = QueryExecutor.executePreparedQuery(
                    DBUtils.updateQuery4TableClass(getTableName(), item.getFieldsData(), item));
            boolean success = (result != null && result.getUpdateCount() > 0);
            if (success) {
                success = additionalUpdateItemActions(item);
            }
            if (success) {
                auditSuccess(AuditType.UPDATE, String.valueOf(item.getId()), "Update item");
                NetworkMessaging.getInstance().tableChanged(session, getTableName());
                return new ItemBox<>(true, "SUCCESS");
            } else {
                auditFailure(AuditType.UPDATE, String.valueOf(item.getId()), "Update item");
                return new ItemBox<>(false, "FAILURE");
            }

        } catch (SQLException ex) {
            auditFailure(AuditType.UPDATE, String.valueOf(item.getId()), "Update item  SQL error");
            return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
        }
    }

    /**
     * Ownership is checked for every table here, system-owned ones included, together with delete
     * permission. Both failures give the same unauthorized response.
     */
    public ItemBox<Boolean> deleteItem(Integer id) {
        if (!canDelete(getAID()) || !isItemOwner(id)) {
            auditUnauthorized(id.toString(), "Unauthorized DELETE in wrong Entity");
            return new ItemBox<>(false, "Unauthorized DELETE");
        }
        try {
            // Soft delete: the row is kept and moved to owner 3
            QueryResult result = QueryExecutor.executePreparedQuery(
                    "UPDATE `" + getTableName() + "` SET `owner`='3' WHERE id=?",
                    id);
            // A zero update count, such as an id with no row, or a false hook result falls through
            // to the unknown-error response, without a failure audit.
            boolean success = (result != null && result.getUpdateCount() > 0);
            if (success) {
                success = additionalDeleteItemActions(id);
            }
            if (success) {
                auditSuccess(AuditType.DELETE, id.toString(), "Delete item");
                NetworkMessaging.getInstance().tableChanged(session, getTableName());
                return new ItemBox<>(true, "SUCCESS");
            }
        } catch (SQLException ex) {
            auditFailure(AuditType.DELETE, id.toString(), "Delete item exception");
            return new ItemBox<>(false, "FAILURE: " + ex.getMessage());
        }
        return new ItemBox<>(false, "FAILURE: Unknown error");
    }

    /**
     * Writes one client value into one column for many ids, one prepared UPDATE per id. Checks run
     * in this order: permission, known column, owner rule when the column is owner, ownership of
     * every id, then per-row conversion and write.
     */
    public ItemBox<Boolean> massUpdate(MassUpdateData data) {
        if (!canMassUpdate(getAID())) {
            auditUnauthorized("", "Unauthorized MASSUPDATE");
            return new ItemBox<>(false, "Unauthorized MASSUPDATE");
        }

        List<Integer> ids = data.selectedItems();
        String field = data.field();
        Object value = data.value();

        FieldsData fd = getFieldsData();
        // The column name must be known to getFieldsData, because it is concatenated into the
        // UPDATE text.
        if (field == null || fd.getFieldIndex(field) < 0) {
            auditFailure(AuditType.MASS_UPDATE, "", "Mass Update unknown field: " + field);
            return new ItemBox<>(false, "Mass Update unknown field: " + field);
        }
        FieldType type = fd.getType(field);
        fd.getExternalData(field);

        // Comma-joined ids used only as dataIds in audit entries, so [3, 8, 11] becomes 3, 8, 11.
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                idBuilder.append(", ");
            }
            idBuilder.append(ids.get(i));
        }
        String itemsList = idBuilder.toString();

        // An owner value must arrive as a Double and is truncated to int, so 5.0 becomes 5. The
        // write then uses the INTEGER branch, and the new owner has to be one of the user's
        // editable entities.
        if ("owner".equals(field)) {
            int newOwner = ((Double) value).intValue();
            type = FieldType.INTEGER;
            if (!sessionUser.getEditableEntities().contains(newOwner)) {
                auditUnauthorized(itemsList, "Mass Update invalid owner: " + newOwner);
                return new ItemBox<>(false, "Mass Update invalid owner: " + newOwner);
            }
        } else if (type == FieldType.INTEGER && value instanceof Double) {
            value = ((Double) value).intValue();
        }

        // All selected ids must currently belong to editable entities before any row is touched.
        // One foreign id rejects the whole request.
        if (!isItemsOwner(ids)) {
            auditUnauthorized(itemsList, "Mass Update unauthorized modification of items");
            return new ItemBox<>(false, "Mass Update unauthorized modification of items");
        }

        // The same statement text is reused for every id, with only the value and id bound.
        String q = "UPDATE `" + getTableName() + "` SET `" + field + "` = ? WHERE `id` = ?;";

        boolean success = true;

        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            try {
                Object valToSet = value;

                // Converts the value by column type. BOOLEAN becomes 1 or 0. VALUE_KEY,
                // MULTIVALUE_VALUE_KEY and MULTIVALUE must be Strings accepted by their DBUtils
                // normaliser. A null value clears the column in all four cases. Because value is
                // the same for every id, any conversion error surfaces on the first id, before a
                // row is written.
                switch (type) {
                    case BOOLEAN:
                        valToSet = (value == null) ? null : Integer.valueOf(((Boolean) value) ? 1 : 0);
                        break;

                    case VALUE_KEY: {
                        if (value == null) {
                            valToSet = null;
                            break;
                        }

                        if (value instanceof String) {
                            try {
                                valToSet = DBUtils.normalizeForDb_VALUE_KEY((String) value);
                            } catch (IllegalArgumentException iae) {
                                String msg = "Invalid VALUE_KEY format for id " + id + ": " + iae.getMessage();
                                auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                                return new ItemBox<>(false, msg);
                            }
                        } else {
                            String msg = "Invalid VALUE_KEY payload type for id " + id;
                            auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                            return new ItemBox<>(false, msg);
                        }
                        break;
                    }

                    case MULTIVALUE_VALUE_KEY: {
                        if (value == null) {
                            valToSet = null;
                            break;
                        }

                        if (value instanceof String) {
                            try {
                                valToSet = DBUtils.normalizeForDb_MULTIVALUE_VALUE_KEY((String) value);
                            } catch (IllegalArgumentException iae) {
                                String msg = "Invalid MULTIVALUE_VALUE_KEY format for id " + id + ": " + iae.getMessage();
                                auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                                return new ItemBox<>(false, msg);
                            }
                        } else {
                            String msg = "Invalid MULTIVALUE_VALUE_KEY payload type for id " + id;
                            auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                            return new ItemBox<>(false, msg);
                        }
                        break;
                    }

                    case MULTIVALUE: {
                        if (value == null) {
                            valToSet = null;
                            break;
                        }

                        if (value instanceof String) {
                            try {
                                valToSet = DBUtils.normalizeForDb_MULTIVALUE((String) value);
                            } catch (IllegalArgumentException iae) {
                                String msg = "Invalid MULTIVALUE format for id " + id + ": " + iae.getMessage();
                                auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                                return new ItemBox<>(false, msg);
                            }
                        } else {
                            String msg = "Invalid MULTIVALUE payload type for id " + id;
                            auditFailure(AuditType.MASS_UPDATE, String.valueOf(id), msg);
                            return new ItemBox<>(false, msg);
                        }
                        break;
                    }

                    default: {
                        valToSet = value;
                        break;
                    }
                }

                List<Object> params = new ArrayList<>();
                params.add(valToSet);
                params.add(id);

                // Parameters are bound in placeholder order: the new value first, then the id.
                QueryResult qr = QueryExecutor.executePreparedQuery(q, params);
                // An UPDATE that changes no row stops the loop with success false. Rows written
                // for earlier ids are not reverted by this method.
                if (qr == null || qr.getUpdateCount() == 0) {
                    auditFailure(AuditType.MASS_UPDATE, id.toString(), "Mass update failed on item: " + id);
                    success = false;
                    break;
                }
            } catch (SQLException ex) {
                // A SQL error returns at once, naming the id it failed on. Rows already written
                // stay as they are.
                auditFailure(AuditType.MASS_UPDATE, id.toString(), "Mass Update SQL error");
                return new ItemBox<>(false, "Mass Update failed on item: " + id
                        + ": " + ex.getMessage());
            }
        }

        // The hook runs only when every row was written.
        if (success) {
            success = additionalMassUpdateActions(data);
        }

        if (success) {
            auditSuccess(AuditType.MASS_UPDATE, itemsList, "Mass Update");
            NetworkMessaging.getInstance().tableChanged(session, getTableName());
            return new ItemBox<>(true, "SUCCESS");
        }

        auditFailure(AuditType.MASS_UPDATE, itemsList, "Mass Update failed: Unknown Error");
        return new ItemBox<>(false, "Mass Update failed: Unknown Error");
    }

    /**
     * Lists the values of column in another table, limited through getInColumn() to the user's
     * editable entities with entity id 1 added when absent. SQL errors are only logged, so the
     * caller may get an empty or partial list.
     */
    public DTOStringList getDistinctValues(String table, String column) {
        DTOStringList result = new DTOStringList();

        try {
            List<Integer> editableEntities = sessionUser.getEditableEntities();
            if (!editableEntities.contains(1)) {
                editableEntities.add(Integer.valueOf(1));
            }

            QueryResult queryResult = QueryExecutor.executePreparedQuery(
                    DBUtils.getDistinctTableValuesWhereColumnIn(table, column, getInColumn(), editableEntities)
            );

            if (queryResult != null) {
                for (List<String> row : queryResult.getRows()) {
                    result.add(row.get(0));
                }
            }

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }

        return result;
    }

    public DTOStringList getRelatedValues(String table, String column) {
        DTOStringList result = new DTOStringList();

        try {
            List<Integer> visibleEntities = sessionUser.getVisibleEntities();
            if (!visibleEntities.contains(1)) {
                visibleEntities.add(Integer.valueOf(1));
            }

            QueryResult queryResult = QueryExecutor.executePreparedQuery(
                    DBUtils.getUserValuesFromRelatedTableWhereColumnIn(table, column, getInColumn(), visibleEntities)
            );

            if (queryResult != null) {
                for (List<String> row : queryResult.getRows()) {
                    result.add(row.get(1) + "\u27a4" + row.get(0));
                }
            }

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }

        return result;
    }

    public DTOTableData getTableColumnPerEntity(String table, String column) {
        DTOTableData result = new DTOTableData();

        try {
            List<Integer> visibleEntities = sessionUser.getVisibleEntities();
            List<String> columns = List.of("id", column, "owner");
            String query = DBUtils.createSelectQuery(
                    table,
                    columns,
                    List.of(new Condition("owner", "IN", visibleEntities.size()))
            );

            QueryResult queryResult = QueryExecutor.executePreparedQuery(query, visibleEntities);

            if (queryResult != null) {
                for (List<String> row : queryResult.getRows()) {
                    List<String> fixed = new ArrayList<>();
                    fixed.add(row.get(2));
                    fixed.add(row.get(1) + "\u27a4" + row.get(0));
                    result.addRow(fixed);
                }
            }

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }

        return result;
    }

    /**
     * Bulk import of new rows. It needs both import-new and create permission and runs
     * insertItemsList without parent-link remapping.
     */
    public String insertList(DTOTableData items) {
        if (canImportNew(getAID()) && canCreate(getAID())) {
            return insertItemsList(items, false);
        } else {
            auditUnauthorized("", "Unauthorized IMPORT");
            return "Unauthorized IMPORT attempt!";
        }
    }

    /**
     * Same path as insertList, but the parent column is validated and rewritten to the newly
     * generated ids after the inserts.
     */
    public String insertTree(DTOTableData items) {
        if (canImportNew(getAID()) && canCreate(getAID())) {
            return insertItemsList(items, true);
        } else {
            auditUnauthorized("", "Unauthorized IMPORT");
            return "Unauthorized IMPORT attempt!";
        }
    }

    /**
     * Bulk update of existing rows. It needs both import-update and update permission.
     */
    public String updateList(DTOTableData items) {
        if (canImportUpdate(getAID()) && canUpdate(getAID())) {
            return updateItemsList(items);
        } else {
            auditUnauthorized("", "Unauthorized UPDATE");
            return "Unauthorized UPDATE attempt!";
        }
    }

    /**
     * Builds the plain-text report returned instead of Ok. With 5 data rows of which 3 passed and
     * 2 errors found, lineNumber is 6, and the report shows 5 checked, 3 passed, 2 failed and 2
     * errors, followed by each error message.
     */
    private String createErrorReport(int linesChecked, int success, int totalItems, List<ValidationError> errorsList) {
        StringBuilder sb = new StringBuilder("Server side error report\n");
        sb.append("========================\n");
        sb.append("Date: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).append("\n");
        // Callers pass the sheet row of the last line (the header is row 1), as the client's report counts lines.
        sb.append("Lines checked: ").append(linesChecked - 1).append("\n");
        sb.append("Lines passed checks: ").append(success).append("\n");
        sb.append("Lines Failed: ").append(totalItems - success).append("\n");
        sb.append("Errors found: ").append(errorsList.size()).append("\n\n");
        for (ValidationError error : errorsList) {
            sb.append(error.getErrorMessage()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns, as strings, the first column of the rows that DBUtils.checkIfIdsAreEditable finds
     * for these ids among editableEntities. Ids that do not exist or belong elsewhere are absent.
     * Returns null if the query throws.
     */
    public List<String> checkItemsIdsIfEditable(List<Integer> itemsIds, List<Integer> editableEntities) {
        List<String> list = null;
        try {
            QueryResult result = QueryExecutor.executePreparedQuery(
                    DBUtils.checkIfIdsAreEditable(getTableName(), itemsIds, editableEntities)
            );
            List<List<String>> rows = result.getRows();
            list = new ArrayList<>();
            for (List<String> row : rows) {
                list.add(String.valueOf(row.get(0)));
            }
        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }
        return list;
    }

    /**
     * True only when exactly one row with this id is owned by an editable entity. A SQL error
     * answers false.
     */
    public boolean isItemOwner(Integer id) {
        try {
            List<Integer> editableEntities = sessionUser.getEditableEntities();
            QueryResult result = QueryExecutor.executePreparedQuery(
                    DBUtils.checkIfIdsAreEditable(getTableName(), List.of(id), editableEntities)
            );
            return (result.getRowsCount() == 1);

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }
        return false;
    }

    /**
     * All-or-nothing: the number of matching editable rows must equal the number of ids passed, so
     * one missing or foreign id fails the whole set. A SQL error answers false.
     */
    private boolean isItemsOwner(List<Integer> ids) {
        try {
            List<Integer> editableEntities = sessionUser.getEditableEntities();
            QueryResult result = QueryExecutor.executePreparedQuery(
                    DBUtils.checkIfIdsAreEditable(getTableName(), ids, editableEntities)
            );
            return (result.getRowsCount() == ids.size());

        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Reads every row owned by the user's editable entities and writes them to an xlsx file under
     * backups/, with table labels and types as headers, then returns the rows. A file error is
     * only logged, so the rows are still returned.
     */
    public DTOTableData getBackupData() {
        List<List<String>> rows = null;
        try {
            List<Integer> editableEntities = sessionUser.getEditableEntities();
            QueryResult result = QueryExecutor.executePreparedQuery(
                    DBUtils.getAllTableItemsWhereOwnerIn(getTableName(), editableEntities));
            rows = result.getRows();
            // Column 1 holds the owner id, which is replaced in place by the entity name from the
            // cache, so both the file and the returned rows show names.
            for (List<String> row : rows) {
                String entityName = (String) CachedItems.getInstance().
                        getCachedMapItem(CachedItems.MK.ENTITY_ID_TO_NAME, Integer.valueOf(row.get(1)));
                row.set(1, entityName);
            }
            XLSXFile xlsxFile = new XLSXFile();
            xlsxFile.setColumnLabels(List.of(getFieldsData().getLabels()));
            xlsxFile.setColumnTypes(List.of(getFieldsData().getTypes()));
            xlsxFile.addLines(rows);
            String filename = "backups/" + username + "_"
                    + getTableName() + "before_import_" + Utils.getNowString() + ".xlsx";
            try {
                xlsxFile.exportXLS(filename, getTableName());
            } catch (IOException | DecoderException ex) {
                Logger.logError(ex.getMessage());
            }
        } catch (SQLException ex) {
            Logger.logError("SQLException: " + ex.getMessage());
        }
        return new DTOTableData(rows);
    }

    /**
     * Update import, validate-then-write. It checks column counts, loads the existing ids and
     * unique values, and validates each row with uniqueness lists adjusted per row. It checks
     * owners and duplicate ids, confirms every id exists and is editable, and confirms parent
     * links. Only after all of that does it issue one UPDATE per row. No row is written while any
     * check has failed.
     */
    private String updateItemsList(DTOTableData items) {
        if (items == null || items.isEmpty()) {
            Logger.logError("Nothing to import");
            return "Nothing to import";
        }

        FieldsData fieldsData = getFieldsData();
        String linkedColumn = getLinkedColumn();
        String tableName = getTableName();
        int linkedIndex = -1;
        if (linkedColumn != null) {
            linkedIndex = fieldsData.getFieldIndex(linkedColumn);
        }
        List<Integer> editableEntities = sessionUser.getEditableEntities();

        // One row with the wrong number of columns rejects the whole file before any validation.
        for (int r = 0; r < items.getData().size(); r++) {
            List<String> item = items.getData().get(r);
            if (item.size() != fieldsData.size()) {
                return "Data import error! File must contain all columns";
            }
        }

        List<ValidationError> errorsList = new ArrayList<>();
        List<List<String>> checkedItems = new ArrayList<>();
        Map<String, String> idMap = new LinkedHashMap<>();
        List<Integer> parentList = new ArrayList<>();

        // Every id in the table, of any owner, becomes parentList for the validator. Values that
        // do not parse as int are skipped.
        QueryResult qr = QueryExecutor.executeQueryEmptyNulls("SELECT `id` FROM `" + tableName + "`");
        if (qr != null) {
            List<List<String>> rows = qr.getRows();
            for (int i = 0; i < rows.size(); i++) {
                List<String> row = rows.get(i);
                if (row.size() > 0) {
                    String idStr = row.get(0);
                    try {
                        parentList.add(Integer.parseInt(idStr));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        List<FieldData> fieldDataList = fieldsData.getFieldDataList();

        // Only fields flagged unique take part in the uniqueness bookkeeping below.
        List<FieldData> uniqueFields = new ArrayList<>();
        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fd = fieldDataList.get(i);
            if (fd.isUnique()) {
                uniqueFields.add(fd);
            }
        }

        // Current values of each unique column across the whole table, shared as the starting
        // point for every row's list.
        Map<String, List<Object>> baseUniqueList = new HashMap<>();
        for (int i = 0; i < uniqueFields.size(); i++) {
            FieldData fd = uniqueFields.get(i);
            DTOStringList existing = getUniqueColumnValuesAll(fd.field());
            List<Object> objects = new ArrayList<>(existing.size());
            for (int j = 0; j < existing.size(); j++) {
                objects.add(existing.get(j));
            }
            baseUniqueList.put(fd.field(), objects);
        }

        // Ids from column 0 of the file that parse as int, used to fetch each row's currently
        // stored unique values.
        List<Integer> importIds = new ArrayList<>();
        for (int r = 0; r < items.getData().size(); r++) {
            List<String> row = items.getData().get(r);
            if (row.size() > 0) {
                String idStr = row.get(0);
                try {
                    importIds.add(Integer.parseInt(idStr));
                } catch (NumberFormatException e) {
                }
            }
        }

        // Maps each unique column to id -> stored value, for the ids in the file only.
        Map<String, Map<Integer, Object>> currentValueById = loadCurrentUniqueValuesById(tableName, uniqueFields, importIds);

        // Unique values accepted so far in this import, so two rows of the file cannot take the
        // same value.
        Map<String, HashSet<Object>> batchSeen = new HashMap<>();
        for (int i = 0; i < uniqueFields.size(); i++) {
            batchSeen.put(uniqueFields.get(i).field(), new HashSet<>());
        }

        int lineNumber = 1;
        for (int r = 0; r < items.getData().size(); r++) {
            List<String> item = items.getData().get(r);
            lineNumber++;

            // A non-numeric id gives -1, which turns off the own-value exemption below for that
            // row.
            int currentId = -1;
            if (item.size() > 0) {
                try {
                    currentId = Integer.parseInt(item.get(0));
                } catch (NumberFormatException e) {
                    currentId = -1;
                }
            }

            // Unique values for this row: existing DB values minus the row's own current value, plus values already used in this batch
            Map<String, List<Object>> perRowUnique = new HashMap<>();
            // Example: the table holds codes A and B, row id 7 currently stores A, and an earlier
            // file row took C. Row 7 is then checked against [B, C], so it may keep A but may not
            // take B or C.
            for (int uf = 0; uf < uniqueFields.size(); uf++) {
                FieldData fd = uniqueFields.get(uf);
                String col = fd.field();

                List<Object> base = baseUniqueList.get(col);
                List<Object> copy = new ArrayList<>();
                if (base != null) {
                    for (int bi = 0; bi < base.size(); bi++) {
                        copy.add(base.get(bi));
                    }
                }
                Map<Integer, Object> perId = currentValueById.get(col);
                if (perId != null && currentId >= 0) {
                    Object currentDbVal = perId.get(currentId);
                    if (currentDbVal != null) {
                        // Only the first matching occurrence is removed. If A were stored twice,
                        // row 7 would still see one A.
                        for (int k = 0; k < copy.size(); k++) {
                            Object v = copy.get(k);
                            if ((v == null && currentDbVal == null) || (v != null && v.equals(currentDbVal))) {
                                copy.remove(k);
                                break;
                            }
                        }
                    }
                }

                HashSet<Object> seen = batchSeen.get(col);
                if (seen != null && !seen.isEmpty()) {
                    for (Object v : seen) {
                        copy.add(v);
                    }
                }

                perRowUnique.put(col, copy);
            }

            // The validator appends its own errors to errorsList. A false result skips the owner,
            // duplicate and unique bookkeeping for this row.
            boolean valid = Validator.validateTableClassDataList(
                    item, fieldsData, errorsList, perRowUnique, parentList, lineNumber);
            if (valid) {
                String id = item.get(0);
                String owner = item.get(1);
                // With linkedIndex 0 or -1 there is no parent column, and the empty linkedId marks
                // the row as having no parent.
                String linkedId = (linkedIndex > 0) ? item.get(linkedIndex) : "";
                // idMap keeps file order and the first row of each id. A repeated id becomes an
                // error on the later line.
                if (!idMap.containsKey(id)) {
                    idMap.put(id, linkedId);
                } else {
                    errorsList.add(new ValidationError(lineNumber, 0, Translate.get("Duplicate id: ") + id));
                }

                // Column 1 is the owner id. A row for a non-editable entity is audited, reported
                // with the entity's name and left out of checkedItems.
                int ownerId = Integer.parseInt(owner);
                if (editableEntities.contains(ownerId)) {
                    item.set(1, String.valueOf(owner));
                    checkedItems.add(item);

                    // Only rows that passed every check record their unique values, so a rejected
                    // row does not block values in later rows.
                    for (int uf = 0; uf < uniqueFields.size(); uf++) {
                        FieldData fd = uniqueFields.get(uf);
                        String col = fd.field();
                        int idx = fieldsData.getFieldIndex(col);
                        if (idx >= 0 && idx < item.size()) {
                            String newVal = item.get(idx);
                            HashSet<Object> seen = batchSeen.get(col);
                            if (seen != null) {
                                seen.add(newVal);
                            }
                        }
                    }
                } else {
                    auditUnauthorized(id, "Unauthorized IMPORT");
                    errorsList.add(new ValidationError(lineNumber, 1,
                            Translate.get("You are not allowed to import to: ")
                            + ComponentManager.getAuthData().getAuthEntities().getEntityName(ownerId)));
                }
            }
        }

        // After the validation pass, any error returns the report and nothing is written.
        if (!errorsList.isEmpty()) {
            return createErrorReport(lineNumber, checkedItems.size(), items.size(), errorsList);
        }
        if (items.size() != checkedItems.size()) {
            return Translate.get("Data import error! ") + Translate.get("Unexpected Error not all lines passed checks");
        }

        // Every id must already exist and be editable. At this point every row passed and the ids
        // are distinct, so position i in idMap is file line i + 2.
        List<Integer> lookupIdsInt = new ArrayList<>();
        for (String id : idMap.keySet()) {
            lookupIdsInt.add(Integer.valueOf(id));
        }
        List<String> existingIds = checkItemsIdsIfEditable(lookupIdsInt, editableEntities);
        for (int i = 0; i < lookupIdsInt.size(); i++) {
            String id = String.valueOf(lookupIdsInt.get(i));
            if (!existingIds.contains(id)) {
                errorsList.add(new ValidationError(i + 2, 1, Translate.get("Id is missing: ") + id));
            }
        }

        // Parent ids not found among the file's ids are looked up as editable rows of the table,
        // and those still missing become errors. temp is keyed by the parent id, so several rows
        // naming the same missing parent give one error, carrying the line of the last such row.
        if (linkedIndex > 0) {
            Map<String, ValidationError> temp = new LinkedHashMap<>();
            lineNumber = 1;
            for (Map.Entry<String, String> entry : idMap.entrySet()) {
                lineNumber++;
                String linkedId = entry.getValue();
                if (!linkedId.isEmpty() && !idMap.containsKey(linkedId)) {
                    temp.put(linkedId, new ValidationError(lineNumber, linkedIndex,
                            Translate.get("Related id not found: ") + linkedId));
                }
            }
            if (!temp.isEmpty()) {
                List<String> lookupIds = new ArrayList<>(temp.keySet());
                List<Integer> tempIds = new ArrayList<>();
                for (int i = 0; i < lookupIds.size(); i++) {
                    tempIds.add(Integer.valueOf(lookupIds.get(i)));
                }
                List<String> found = checkItemsIdsIfEditable(tempIds, editableEntities);
                for (int i = 0; i < found.size(); i++) {
                    temp.remove(found.get(i));
                }
                for (ValidationError ve : temp.values()) {
                    errorsList.add(ve);
                }
            }
        }
        if (!errorsList.isEmpty()) {
            return createErrorReport(lineNumber, checkedItems.size(), items.size(), errorsList);
        }

        // Write phase, one UPDATE per row in file order. The first failed or zero-count update
        // returns its line number, and rows before it stay updated.
        lineNumber = 1;
        for (int r = 0; r < items.getData().size(); r++) {
            List<String> item = items.getData().get(r);
            lineNumber++;
            try {
                QueryResult result = QueryExecutor.executePreparedQuery(
                        DBUtils.updateQuery4TableClass(tableName, fieldsData, item));
                if (result == null || result.getUpdateCount() == 0) {
                    Logger.logError("Failed to update an item!");
                    auditFailure(AuditType.UPDATE_XLSX, item.get(0), "Update item");
                    return Translate.get("Failed to update an item ") + lineNumber;
                }
                auditSuccess(AuditType.UPDATE_XLSX, item.get(0), "Update item");
            } catch (SQLException ex) {
                Logger.logError("SQLException: " + ex.getMessage());
                return Translate.get("SQL error on line ") + lineNumber + ": " + ex.getMessage();
            }
        }

        // The hook result is not consulted. The table-changed notice is sent and the import
        // answers Ok.
        additionalUpdateItemsList(items);
        NetworkMessaging.getInstance().tableChanged(session, getTableName());
        return "Ok";
    }

    /**
     * Insert import: it validates all rows as new items, inserts each one and records its
     * generated id. For trees it then rewrites the parent column from file ids to those generated
     * ids. File ids only link rows within the file, and no id check against the table is made for
     * the rows themselves.
     */
    private String insertItemsList(DTOTableData items, boolean isTree) {
        if (items == null || items.isEmpty()) {
            Logger.logError("Nothing to import");
            return "Nothing to import";
        }
        FieldsData fieldsData = getFieldsData();
        String linkedColumn = getLinkedColumn();
        String tableName = getTableName();
        int linkedIndex = -1;
        if (linkedColumn != null) {
            linkedIndex = fieldsData.getFieldIndex(linkedColumn);
        }
        List<Integer> editableEntities = sessionUser.getEditableEntities();
        for (List<String> item : items.getData()) {
            if (item.size() != fieldsData.size()) {
                return "Data import error! File must contain all columns";
            }
        }
        // Existing values of each unique column across the table are used as they are for every
        // row, and parentList is empty, unlike the per-row lists in updateItemsList.
        Map<String, List<Object>> uniqueList = new HashMap<>();
        List<FieldData> fieldDataList = fieldsData.getFieldDataList();
        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fd = fieldDataList.get(i);
            if (fd.isUnique()) {
                DTOStringList existing = getUniqueColumnValuesAll(fd.field());
                List<Object> objects = new ArrayList<>(existing.size());
                for (int j = 0; j < existing.size(); j++) {
                    objects.add(existing.get(j));
                }
                uniqueList.put(fd.field(), objects);
            }
        }
        List<ValidationError> errorsList = new ArrayList<>();
        List<List<String>> checkedItems = new ArrayList<>();
        Map<String, String> itemsList = new LinkedHashMap<>();
        int lineNumber = 1;
        for (List<String> item : items.getData()) {
            lineNumber++;
            boolean valid = Validator.validateTableClassDataList(item, fieldsData, errorsList, uniqueList, List.of(), lineNumber);
            if (valid) {
                String id = item.get(0);
                String owner = item.get(1);
                String linkedId = (linkedIndex > 0) ? item.get(linkedIndex) : "";
                if (!itemsList.containsKey(id)) {
                    itemsList.put(id, linkedId);
                } else {
                    errorsList.add(new ValidationError(lineNumber, 0, Translate.get("Duplicate id: ") + id));
                }

                int ownerId = Integer.parseInt(owner);
                if (editableEntities.contains(ownerId)) {
                    item.set(1, String.valueOf(owner));
                    checkedItems.add(item);
                } else {
                    auditUnauthorized(id, "Unauthorized IMPORT");
                    errorsList.add(new ValidationError(lineNumber, 1,
                            Translate.get("You are not allowed to import to: ")
                            + ComponentManager.getAuthData().getAuthEntities().getEntityName(ownerId)));
                }
            }
        }
        // Any validation, duplicate or owner error returns the report before any insert.
        if (!errorsList.isEmpty()) {
            return createErrorReport(lineNumber, checkedItems.size(), items.size(), errorsList);
        }
        if (items.size() != checkedItems.size()) {
            return Translate.get("Data import error! ") + Translate.get("Unexpected Error not all lines passed checks");
        }
        // Only tree imports check links. A parent id must be another row of the file or an
        // editable row already in the table. Several rows naming the same missing parent give one
        // error.
        if (isTree && linkedIndex > 0) {
            Map<String, ValidationError> temp = new LinkedHashMap<>();
            lineNumber = 1;
            for (Map.Entry<String, String> entry : itemsList.entrySet()) {
                lineNumber++;
                String linkedId = entry.getValue();
                if (!linkedId.isEmpty() && !itemsList.containsKey(linkedId)) {
                    int columnIndex = fieldsData.getFieldIndex(linkedColumn);
                    temp.put(linkedId, new ValidationError(lineNumber, columnIndex,
                            Translate.get("Related id not found: ") + linkedId));
                }
            }
            if (!temp.isEmpty()) {
                List<String> lookupIds = new ArrayList<>();
                for (String key : temp.keySet()) {
                    lookupIds.add(key);
                }

                List<Integer> lookupIdsInt = new ArrayList<>();
                for (int i = 0; i < lookupIds.size(); i++) {
                    lookupIdsInt.add(Integer.valueOf(lookupIds.get(i)));
                }
                List<String> found = checkItemsIdsIfEditable(lookupIdsInt, editableEntities);
                for (int i = 0; i < found.size(); i++) {
                    temp.remove(found.get(i));
                }
                for (ValidationError err : temp.values()) {
                    errorsList.add(err);
                }
                if (!errorsList.isEmpty()) {
                    return createErrorReport(lineNumber, checkedItems.size(), items.size(), errorsList);
                }
            }
        }
        // Insert phase: newIdMap records file id -> generated id, so file rows 100 and 101 might
        // become 57 and 58. A failed insert returns its line, and rows inserted before it remain.
        Map<String, String> newIdMap = new HashMap<>();
        lineNumber = 1;
        for (List<String> item : items.getData()) {
            lineNumber++;
            String oldId = item.get(0);
            try {
                int newId = QueryExecutor.executeInsertAndGetGeneratedKey(
                        DBUtils.insertQuery4TableClass(tableName, fieldsData, item));
                newIdMap.put(oldId, String.valueOf(newId));
                auditSuccess(AuditType.IMPORT_XLSX, String.valueOf(newId), "Imported new item");
            } catch (SQLException ex) {
                Logger.logError("Failed to create item ID=" + oldId);
                auditFailure(AuditType.IMPORT_XLSX, oldId, "Imported new item");
                return Translate.get("Failed to create item ") + lineNumber + ": " + ex.getMessage();
            }
        }
        if (isTree && linkedIndex > 0) {
            // Remap parent links from the imported ids to the newly generated ids
            String q = "UPDATE `" + tableName + "` SET `" + linkedColumn + "` = ? WHERE `id` = ?;";
            // Example: file row 101 with parent 100, inserted as 58 and 57, gets SET parent = 57
            // WHERE id = 58. Rows with no parent, or whose parent is not in the file, are skipped
            // and keep the value the insert wrote.
            for (List<String> item : items.getData()) {
                try {
                    String oldId = item.get(0);
                    String newId = newIdMap.get(oldId);
                    String linkedOldId = item.get(linkedIndex);
                    if (linkedOldId == null || linkedOldId.isEmpty()) {
                        continue;
                    }
                    String linkedNewId = newIdMap.get(linkedOldId);
                    if (linkedNewId == null) {
                        continue;
                    }

                    List<Object> params = new ArrayList<>(2);
                    params.add(linkedNewId);
                    params.add(newId);
                    QueryResult qr = QueryExecutor.executePreparedQuery(q, params);
                    // A link update that changes no row stops the remapping. Links already
                    // rewritten stay, and no hook or table-changed notice follows.
                    if (qr == null || qr.getUpdateCount() == 0) {
                        auditFailure(AuditType.IMPORT_XLSX, newId, "Relationship update");
                        return Translate.get("Failed to set relationships!");
                    }
                    auditSuccess(AuditType.IMPORT_XLSX, newId, "Relationship update");
                } catch (SQLException ex) {
                    Logger.logError("SQLException: " + ex.getMessage());
                    return Translate.get("Failed to update relationships: ") + ex.getMessage();
                }
            }
        }
        // The hook result is not consulted. The table-changed notice is sent and the import
        // answers Ok.
        additionalInsertItemsList(items);
        NetworkMessaging.getInstance().tableChanged(session, getTableName());
        return "Ok";
    }

    /**
     * Column that getDistinctValues and getRelatedValues use for the entity filter. Subclasses may
     * return a different column.
     */
    protected String getInColumn() {
        return "owner";
    }

    /**
     * For each unique column, maps id to stored value for the given ids only, with one query per
     * column using an IN list of placeholders, so three ids give IN (?,?,?). Empty ids give an
     * empty map. Ids without a row get no entry, and a column whose query throws is left out, so
     * its rows get no own-value exemption.
     */
    private Map<String, Map<Integer, Object>> loadCurrentUniqueValuesById(
            String tableName,
            List<FieldData> uniqueFields,
            List<Integer> ids) {

        Map<String, Map<Integer, Object>> result = new HashMap<>();
        if (ids.isEmpty()) {
            return result;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }

        String inList = sb.toString();
        for (int i = 0; i < uniqueFields.size(); i++) {
            FieldData fd = uniqueFields.get(i);
            String col = fd.field();

            String sql = "SELECT `id`, `" + col
                    + "` FROM `" + tableName + "` WHERE `id` IN (" + inList + ")";

            try {
                QueryResult qr = QueryExecutor.executePreparedQuery(sql, ids);
                Map<Integer, Object> perId = new HashMap<>();

                if (qr != null) {
                    List<List<String>> rows = qr.getRows();
                    for (int r = 0; r < rows.size(); r++) {
                        List<String> row = rows.get(r);
                        if (row.size() >= 2) {
                            String idStr = row.get(0);
                            String valStr = row.get(1);

                            try {
                                perId.put(Integer.parseInt(idStr), valStr);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }

                result.put(col, perId);

            } catch (SQLException e) {
            }
        }
        return result;
    }

    /**
     * Builds, for each field flagged unique, the list of all its current values in the table, the
     * same map insertItemsList and updateItemsList build inline with getUniqueColumnValuesAll.
     */
    private Map<String, List<Object>> buildBaseUniqueList(FieldsData fieldsData) {
        Map<String, List<Object>> uniqueList = new HashMap<>();

        List<FieldData> fieldDataList = fieldsData.getFieldDataList();
        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fd = fieldDataList.get(i);
            if (fd.isUnique()) {
                DTOStringList existing = getUniqueColumnValuesAll(fd.field());

                List<Object> objects = new ArrayList<>(existing.size());
                for (int j = 0; j < existing.size(); j++) {
                    objects.add(existing.get(j));
                }

                uniqueList.put(fd.field(), objects);
            }
        }

        return uniqueList;
    }
}
