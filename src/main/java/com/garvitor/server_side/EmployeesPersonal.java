/*
 * Serves the employees_personal table for the signed-in user: it reads that user's record, updates
 * it, and checks whether a set of personal fields is filled in. Reads and updates first compare
 * the requested haspId with the session user's haspId and audit any refused attempt. An update
 * also checks in the database that the row id belongs to that user before it writes. After a
 * successful write it audits the change and announces the table change.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.employeespersonal.EmployeePersonal;
import com.garvitor.apps.systemaudit.AuditType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.DBUtils;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;

import java.sql.SQLException;
import java.util.List;

public class EmployeesPersonal extends TableApplicationServerSideSkeleton< EmployeePersonal > {

    /**
     * Resolved once, when the class loads, by looking up the application name; getAID returns this
     * value.
     */
    private static final int AID = SystemApplications.getApplicationId( "EmployeesPersonal" );

    /**
     * Lazy holder idiom: the JVM initialises this nested class on the first getInstance call, so
     * the instance is built once even under concurrent first calls.
     */
    private static class LazyHolder {

        private static final EmployeesPersonal INSTANCE = new EmployeesPersonal();
    }

    public static EmployeesPersonal getInstance() {
        return EmployeesPersonal.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() { return AID; }

    @Override
    protected String getTableName() { return "employees_personal"; }

    @Override
    protected boolean isSystemOwner() { return true; }

    @Override
    protected FieldsData getFieldsData() { return EmployeePersonal.FIELDS_DATA; }

    @Override
    protected String getLinkedColumn() { return EmployeePersonal.LINKED_COLUMN; }

    /**
     * Private, so getInstance is the only way to get an instance; it passes the item class to the
     * table skeleton.
     */
    private EmployeesPersonal() { super( EmployeePersonal.class ); }

    /**
     * Returns every column of the user's record as strings. On a refusal, a missing record or an
     * SQL error it returns an empty list, and the message tells which case occurred.
     */
    public ItemBox< DTOStringList > getEmployeePresonalData( Integer haspId ) {
        // A caller may read only the record whose haspId equals the session user's haspId.
        if ( haspId != sessionUser.getHaspId() ) {
            auditUnauthorized( String.valueOf( haspId ), "Unauthorized READ attempt" );
            return new ItemBox<>( new DTOStringList(), "Unauthorized READ" );
        }
        try {
            QueryResult qr = QueryExecutor.executePreparedQuery( "SELECT * FROM `employees_personal` WHERE `haspId`=?", haspId );

            // Only row 0 is used; any other rows with the same haspId are ignored.
            if ( qr.getRowsCount() > 0 )
                return new ItemBox<>( new DTOStringList( qr.getRow( 0 ) ), "SUCCESS" );
            else
                return new ItemBox<>( new DTOStringList(), "Item id: " + haspId + " not found!" );
        }
        catch( SQLException ex ) {
            Logger.logError( "SQLException: " + ex.getMessage() );
            return new ItemBox<>( new DTOStringList(), "FAILURE: " + ex.getMessage() );
        }
    }

    /**
     * Two ownership checks run in order. The item's own haspId must match the session, and then
     * the database must hold a row with this item's id and the session's haspId. An item that
     * carries a matching haspId but the id of someone else's row is refused at the second check.
     */
    public ItemBox<Boolean> updateEmployeePresonalData( EmployeePersonal item ) {
        if ( item.getHaspId() != sessionUser.getHaspId() ) {
            auditUnauthorized( String.valueOf( item.getId() ), "Unauthorized UPDATE attempt" );
            return new ItemBox<>( false, "Unauthorized UPDATE" );
        }
        else {
            try {
                QueryResult owner = QueryExecutor.executePreparedQuery( "SELECT `id` FROM `employees_personal` WHERE `id`=? AND `haspId`=?", List.of( item.getId(), sessionUser.getHaspId() ) );
                if ( owner == null || owner.getRowsCount() == 0 ) {
                    auditUnauthorized( String.valueOf( item.getId() ), "Unauthorized UPDATE attempt" );
                    return new ItemBox<>( false, "Unauthorized UPDATE" );
                }
                // The UPDATE statement is built from the item's field description. The write
                // counts as successful only if the result is non-null and at least one row was
                // affected.
                QueryResult result = QueryExecutor.executePreparedQuery( DBUtils.updateQuery4TableClass( getTableName(), item.getFieldsData(), item ) );
                boolean success    = ( result != null ) && ( result.getUpdateCount() > 0 );

                if ( success ) {
                    // The extra update actions run only after the row write succeeded, and their
                    // result decides the reply.
                    success = additionalUpdateItemActions( item );
                }
                if ( success ) {
                    auditSuccess( AuditType.UPDATE, String.valueOf( item.getId() ), "Update item" );
                    // The table-change notice goes out only when both the row write and the extra
                    // actions succeeded.
                    NetworkMessaging.getInstance().tableChanged( session, getTableName() );
                    return new ItemBox<>( true, "SUCCESS" );
                }
                auditFailure( AuditType.UPDATE, String.valueOf( item.getId() ), "Update item" );
                return new ItemBox<>( false, "FAILURE" );
            }
            catch( SQLException ex ) {
                auditFailure( AuditType.UPDATE, String.valueOf( item.getId() ), "Update item  SQL error" );
                return new ItemBox<>( false, "FAILURE: " + ex.getMessage() );
            }
        }
    }

    /**
     * Returns true only when the user's record exists and none of the twelve selected columns is
     * an empty string. A false value still carries "SUCCESS", so callers must read the boolean,
     * not the message. "FAILURE" means no record was found or an SQL error occurred.
     */
    public ItemBox< Boolean > isDataOk( Integer haspId ) {
        // SQL query to get the editable fields of employees_personal for the given user
        String sql = "SELECT `firstName`, `fatherName`, `dateOfBirth`, `email`, `homePhone`, `mobilePhone`, `emergencyPhone`, `emergencyContact`, `sex`, `taxnumber`, `identity`, `iban` FROM `employees_personal` WHERE `haspId`=?";

        try {
            QueryResult qr = QueryExecutor.executePreparedQuery( sql, haspId );
            if ( qr.getRowsCount() > 0 ) {
                // if ANY field is empty, data is NOT ok.
                // loop through all selected columns
                List< String > row = qr.getRow( 0 );
                int c              = row.size();
                // Example: for a row of ["Ann", "", ...] the check at i = 1 finds an empty value
                // and returns false without looking at the later columns.
                for ( int i = 0; i < c; i++ ) {
                    String val = row.get( i );
                    if ( val.isEmpty() )
                        return new ItemBox<>( false, "SUCCESS" );
                }
                // if all are filled
                return new ItemBox<>( true, "SUCCESS" );
            }
        }
        catch( SQLException ex ) {
            // This error goes to the platform System.Logger, not to the project Logger used
            // elsewhere in this class.
            System.getLogger( EmployeesPersonal.class.getName() ).log( System.Logger.Level.ERROR, (String) null, ex );
            return new ItemBox<>( false, "FAILURE: " + ex.getMessage() );
        }
        // fallback
        return new ItemBox<>( false, "FAILURE" );
    }
}
