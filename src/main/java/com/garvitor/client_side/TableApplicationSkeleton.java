package com.garvitor.client_side;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;

import java.util.List;

/**
 * Base client-side skeleton for table-based business applications.
 *
 * <p>
 * Extends {@link ClientSideSkeleton} and provides common CRUD,
 * metadata and import operations for typed {@link TableClass}
 * entities via network commands.
 * </p>
 *
 * <p>
 * This class:
 * <ul>
 *   <li>May run on background threads.</li>
 *   <li>Must not touch JavaFX UI components directly.</li>
 *   <li>Sends the session token with every command.</li>
 * </ul>
 * </p>
 *
 * @param <T> concrete table entity type
 */
public abstract class TableApplicationSkeleton<T extends TableClass> extends ClientSideSkeleton {

    /**
     * Retrieves a list of items based on the specified parameter.
     *
     * @param parameter A filter or identifier used to customize the items list
     *                  retrieval.
     * @return An {@code ItemBox<DTOTableData>} containing the list of items.
     */
    public ItemBox<DTOTableData> getItemsList(String parameter) {
        // The module comes from the subclass's getSkeletonClass(), and the command name must match
        // the server method name.
        Command command = new Command(this.getSkeletonClass(), "getItemsList", false, getToken());
        command.addParameter(parameter, String.class);

        // The generic cast is unchecked. A box holding another item type passes here and fails
        // only where its item is used.
        ItemBox<DTOTableData> tableData = (ItemBox<DTOTableData>) sendCommand(command);

        return tableData;
    }

    /**
     * Adds a new item to the system.
     *
     * @param item the item to be added
     * @return the result of the add item operation
     */
    public ItemBox<T> addItem(T item) {
        Command command = new Command(this.getSkeletonClass(), "addItem", false, getToken());
        // Sends item's runtime class rather than T, so subclasses are declared as themselves. A
        // null item throws NullPointerException here.
        command.addParameter(item, item.getClass());

        return (ItemBox<T>) sendCommand(command);
    }

    /**
     * Retrieves an item based on the provided ID.
     *
     * @param id the unique identifier of the item
     * @return an {@code ItemBox} holding the retrieved item
     */
    public ItemBox<T> getItem(Integer id) {
        Command command = new Command(this.getSkeletonClass(), "getItem", false, getToken());
        // id is boxed, so null is passed on as given.
        command.addParameter(id, Integer.class);

        return (ItemBox<T>) sendCommand(command);
    }

    /**
     * Updates an existing item in the system.
     *
     * @param item the item to be updated
     * @return an {@code ItemBox} holding the result of the update
     */
    public ItemBox<Boolean> updateItem(T item) {
        Command command = new Command(this.getSkeletonClass(), "updateItem", false, getToken());
        command.addParameter(item, item.getClass());

        return (ItemBox<Boolean>) sendCommand(command);
    }

    /**
     * Deletes an item from the system based on its ID.
     *
     * @param id the unique identifier of the item
     * @return an {@code ItemBox} holding the result of the deletion
     */
    public ItemBox<Boolean> deleteItem(int id) {
        Command command = new Command(this.getSkeletonClass(), "deleteItem", false, getToken());
        // The int is declared as Integer to match getItem's parameter type.
        command.addParameter(id, Integer.class);

        return (ItemBox<Boolean>) sendCommand(command);
    }

    /**
     * Performs a mass update operation on items.
     *
     * @param massUpdateData the data containing the mass update information
     * @return the result of the mass update operation
     */
    public ItemBox<Boolean> massUpdate(MassUpdateData massUpdateData) {
        Command command = new Command(this.getSkeletonClass(), "massUpdate", false, getToken());
        command.addParameter(massUpdateData, MassUpdateData.class);

        return (ItemBox<Boolean>) sendCommand(command);
    }

    /**
     * Inserts a list of items into the system.
     *
     * @param items A {@code DTOTableData} object containing the list of items to be inserted.
     * @return A {@code String} representing the result of the insert operation.
     */
    public String insertList(DTOTableData items) {
        // Unlike the CRUD methods, the result is a plain String, not wrapped in an ItemBox.
        Command command = new Command(this.getSkeletonClass(), "insertList", false, getToken());
        command.addParameter(items, DTOTableData.class);

        return (String) sendCommand(command);
    }

    /**
     * Inserts a tree of items into the system.
     *
     * @param items A {@code DTOTableData} object containing the tree structure of items to be inserted.
     * @return A {@code String} representing the result of the tree insertion operation.
     */
    public String insertTree(DTOTableData items) {
        // Same command shape as insertList; only the server command name differs.
        Command command = new Command(this.getSkeletonClass(), "insertTree", false, getToken());
        command.addParameter(items, DTOTableData.class);

        return (String) sendCommand(command);
    }

    /**
     * Updates a list of items in the system.
     *
     * @param items A {@code DTOTableData} object containing the list of items to be updated.
     * @return A {@code String} representing the result of the update operation.
     */
    public String updateList(DTOTableData items) {
        Command command = new Command(this.getSkeletonClass(), "updateList", false, getToken());
        command.addParameter(items, DTOTableData.class);

        return (String) sendCommand(command);
    }

    /**
     * Checks the provided IDs on the server.
     *
     * @param ids      A list of Integer IDs to be checked.
     * @param ouList   A list of Integer values sent along with the IDs.
     * @return         A {@code DTOStringList} containing the check results.
     */
    private DTOStringList checkIdsa(List<Integer> ids, List<Integer> ouList) {
        // The server command is "checkIds", independent of this method's name. ids is added before
        // ouList.
        Command command = new Command(this.getSkeletonClass(), "checkIds", false, getToken());
        command.addParameter(ids, DTOStringList.class);
        command.addParameter(ouList, DTOStringList.class);

        return (DTOStringList) sendCommand(command);
    }

    /**
     * Retrieves backup data.
     *
     * @return A {@code DTOTableData} object containing all the backup data.
     */
    public DTOTableData getBackupData() {

        Command command = new Command(this.getSkeletonClass(), "getBackupData", false, getToken());

        // The reply is cast directly to DTOTableData, not unwrapped from an ItemBox.
        return (DTOTableData) sendCommand(command);
    }

    /**
     * Retrieves the distinct values of a column.
     *
     * @param table The name of the table.
     * @param column The column name.
     * @return A {@code DTOStringList} containing the distinct values.
     */
    public DTOStringList getDistinctValues(String table, String column) {
        // table is added before column; the server reads them in this order.
        Command command = new Command(this.getSkeletonClass(), "getDistinctValues", false, getToken());
        command.addParameter(table, String.class);
        command.addParameter(column, String.class);
        return (DTOStringList) sendCommand(command);
    }

    /**
     * Retrieves the related values of a column.
     *
     * @param table The name of the table.
     * @param column The column name.
     * @return A {@code DTOStringList} containing the related values.
     */
    public DTOStringList getRelatedValues(String table, String column) {
        Command command = new Command(this.getSkeletonClass(), "getRelatedValues", false, getToken());
        command.addParameter(table, String.class);
        command.addParameter(column, String.class);
        return (DTOStringList) sendCommand(command);
    }
    
    /**
     * Retrieves the values of a table column per entity.
     *
     * @param table The name of the table.
     * @param column The column name.
     * @return A {@code DTOTableData} containing the records from the specified table.
     */
    public DTOTableData getTableColumnPerEntity(String table, String column) {
        // Returns DTOTableData rather than a string list, one record per entity.
        Command command = new Command(this.getSkeletonClass(), "getTableColumnPerEntity", false, getToken());
        command.addParameter(table, String.class);
        command.addParameter(column, String.class);

        return (DTOTableData) sendCommand(command);
    }

    /**
     * Retrieves unique values from any table based on the specified column.
     *
     * @param field the column name
     * @return a list of unique values as strings
     */
    public DTOStringList getUniqueColumnValuesAll(String field) {
        // Only the column name is sent, with no table.
        Command command = new Command(this.getSkeletonClass(), "getUniqueColumnValuesAll", false, getToken());
        command.addParameter(field, String.class);

        return (DTOStringList) sendCommand(command);
    }
}
