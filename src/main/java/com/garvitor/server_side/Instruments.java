/*
 * Manages instruments together with two related tables. instruments_log holds the send and return
 * history of each instrument, and instruments_protocol holds a running protocol counter for each
 * entity. addOrUpdateLogEntry upserts a log row, raises the owner's counter when the entry carries
 * a higher number, and sets a fixed status text on the instrument while it is not yet returned.
 * receiveInstrument closes the open log row and sets a different fixed status text. nextProtocol
 * hands out numbers by first making sure a counter row exists and then incrementing it. Most
 * methods catch SQL errors, log them, and return false, 0 or an empty value instead of throwing.
 */
package com.garvitor.server_side;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps.instruments.Instrument;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.server.database.PreparedQueryAndValues;
import com.garvitor.server.database.QueryExecutor;
import com.garvitor.server.database.QueryResult;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Instruments extends TableApplicationServerSideSkeleton< Instrument > {

    /**
     * Resolved once, when the class loads, from the application registry by name.
     */
    private static final int AID = SystemApplications.getApplicationId( "Instruments" );

    private static class LazyHolder {

        /**
         * Built on the first getInstance call through the lazy holder idiom.
         */
        private static final Instruments INSTANCE = new Instruments();
    }

    public static Instruments getInstance() {
        return Instruments.LazyHolder.INSTANCE;
    }

    @Override
    protected int getAID() { return AID; }

    @Override
    protected String getTableName() { return "instruments"; }

    @Override
    protected boolean isSystemOwner() { return false; }

    @Override
    protected FieldsData getFieldsData() { return Instrument.FIELDS_DATA; }

    @Override
    protected String getLinkedColumn() { return Instrument.LINKED_COLUMN; }

    private Instruments() { super( Instrument.class ); }

    /**
     * Sets the return date on every log row of this instrument that has none yet, then sets the
     * instrument's status. Success depends only on both results being non-null, not on how many
     * rows changed. An instrument with no open log row therefore still gets the new status and a
     * true reply.
     */
    public ItemBox< Boolean > receiveInstrument( Integer instrumentID, LocalDate returnDate ) {

        String sql                   = "UPDATE `instruments_log` SET `returnDate` = ? WHERE `instrument` = ? AND `returnDate` IS NULL;";
        PreparedQueryAndValues pq    = new PreparedQueryAndValues( sql, List.of( returnDate, instrumentID ) );
        QueryResult qr;
        try {
            qr = QueryExecutor.executePreparedQuery( pq );
            if ( qr != null ) {
                // The status update runs only when the log update produced a result. The status is
                // a fixed literal that differs from the one set when an instrument is sent.
                qr = QueryExecutor.executePreparedQuery( "UPDATE `instruments` SET `status` = '\u0395\u039d\u03a4\u039f\u03a3 \u039b\u0395\u0399\u03a4\u039f\u03a5\u03a1\u0393\u0399\u0391\u03a3' WHERE `instruments`.`id` = ?;", instrumentID );
                if ( qr != null )
                    return new ItemBox<>( true, "SUCCESS" );
            }
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsLog.addOrUpdate SQL: " + ex.getMessage() );
        }
        return new ItemBox<>( false, "Failed to save data" );
    }

    /**
     * Upserts one log entry, keeps the protocol counter current, and marks unreturned instruments.
     * A null entry returns false with "FAIL".
     */
    public ItemBox< Boolean > addOrUpdateLogEntry( InstrumentsLogEntry entry ) {
        if ( entry == null )
            return new ItemBox<>( false, "FAIL" );

        try {
            // If the insert collides with an existing unique key, only owner, sender, attachments
            // and symptoms are overwritten; the stored instrument, protocolNo and sentDate stay as
            // they were.
            String sql = "INSERT INTO `instruments_log` (instrument, owner, protocolNo, sender, sentDate, attachments, symptoms) VALUES (?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE   owner = VALUES(owner),   sender = VALUES(sender),   attachments = VALUES(attachments),   symptoms = VALUES(symptoms)";

            int owner    = entry.owner();
            int protocol = entry.protocolNo();

            PreparedQueryAndValues pq    = new PreparedQueryAndValues( sql,
                                                                       List.of( entry.instrument(), owner, protocol, entry.sender(), entry.sentDate(), entry.attachments(), entry.symptoms() ) );
            QueryResult qr;
            qr = QueryExecutor.executePreparedQuery( pq );
            // current protocol number check
            Integer currectProtocol = getCurrentProtocol( owner );
            if ( protocol > currectProtocol )
                setProtocolNumber( owner, protocol );
            // instrument not returned yet: update its status
            if ( entry.returnDate() == null )
                QueryExecutor.executePreparedQuery( "UPDATE `instruments` SET `status` = '\u03a0\u03a1\u039f\u03a3 \u0392\u0391\u0398\u039c\u039f\u039d\u039f\u039c\u0397\u03a3\u0397' WHERE `instruments`.`id` = ?;", entry.instrument() );
            if ( qr != null )
                return new ItemBox<>( true, "SUCCESS" );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsLog.addOrUpdate SQL: " + ex.getMessage() );
        }
        return new ItemBox<>( false, "Failed to save data" );
    }

    /**
     * Updates only returnDate for the unique key (instrument, sentDate, protocolNo).
     *
     * @return true if the update query was executed, false otherwise
     */
    public ItemBox< Boolean > setReturnDate( Integer instrument, LocalDate sentDate, Integer protocolNo, LocalDate returnDate ) {
        // All three key parts are required because the UPDATE matches a log row on all of them.
        if ( ( instrument == null ) || ( sentDate == null ) || ( protocolNo == null ) )
            return new ItemBox<>( false, "FAIL" );

        try {
            String sql                   = "UPDATE `instruments_log` SET returnDate = ? WHERE instrument = ? AND sentDate = ? AND protocolNo = ?";
            PreparedQueryAndValues pq    = new PreparedQueryAndValues( sql, List.of( returnDate, instrument, sentDate, protocolNo ) );
            QueryResult qr               = QueryExecutor.executePreparedQuery( pq );
            if ( qr != null )
                return new ItemBox<>( true, "SUCCESS" );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsLog.setReturnDate SQL: " + ex.getMessage() );
        }
        return new ItemBox<>( false, "Failed to save data" );
    }

    /**
     * Returns the latest log entry for an instrument.
     *
     * @return latest InstrumentsLogEntry ordered by sentDate DESC, protocolNo DESC, or an empty entry if none/exception
     */
    public InstrumentsLogEntry getLatest( Integer instrument ) {
        if ( instrument == null )
            return empty();

        try {
            // Order by sentDate desc, then protocolNo desc
            String sql = "SELECT * FROM `instruments_log` WHERE instrument = ? ORDER BY sentDate DESC, protocolNo DESC LIMIT 1";
            QueryResult qr = QueryExecutor.executePreparedQuery( sql, instrument );
            if ( ( qr == null ) || ( qr.getRowsCount() == 0 ) )
                return empty();

            List< String > row = qr.getRow( 0 );
            // The row's strings are handed to the entry constructor, which builds the entry from
            // them.
            return new InstrumentsLogEntry( row );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsLog.getLatest SQL: " + ex.getMessage() );
            return empty();
        }
    }

    /**
     * Returns the instrument's whole log history as table rows, newest sentDate first. A null
     * result or an SQL error returns an empty table, and the message tells the two apart.
     */
    public ItemBox< DTOTableData > getInstrument( Integer instrument ) {
        if ( instrument == null )
            return new ItemBox<>( new DTOTableData(), "Instrument id null" );

        List< InstrumentsLogEntry > list = new ArrayList<>();
        try {
            String sql                   = "SELECT * FROM `instruments_log` WHERE instrument = ? ORDER BY sentDate DESC";
            PreparedQueryAndValues pq    = new PreparedQueryAndValues( sql, instrument );
            QueryResult qr               = QueryExecutor.executePreparedQuery( pq );
            // null on failure
            return ( qr != null ) ? new ItemBox<>( new DTOTableData( qr.getRows() ), "SUCCESS" ) : new ItemBox<>( new DTOTableData(), "Error geting data for instrument:" + instrument );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsLog.getInrtument SQL: " + ex.getMessage() );
            return new ItemBox<>( new DTOTableData(), "FAILURE: " + ex.getMessage() );
        }
    }

    /**
     * Placeholder entry made of zeros, nulls and empty strings, returned where no real entry is
     * available.
     */
    private static InstrumentsLogEntry empty() {
        return new InstrumentsLogEntry( 0, null, 0, 0, 0, null, "", "" );
    }

    /**
     * Get the next protocol number for the given entity (increment + return new value).
     *
     * @return the new protocol number for the entity
     */
    public Integer nextProtocol( Integer entity ) {
        if ( entity == null )
            return 0;

        try {
            ensureRow( entity );
            return incrementReturningEnd( entity, 1 );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsProtocol.next SQL: " + ex.getMessage() );
            return 0;
        }
    }

    /**
     * Returns the current protocol number for the given entity.
     * 0 if none or on exception.
     *
     * @param entity
     *            the entity id
     * @return the current protocol number
     */
    public Integer getCurrentProtocol( Integer entity ) {
        if ( entity == null )
            return 0;

        try {
            String sql              = "SELECT current_value FROM `instruments_protocol` WHERE entity = ?";
            QueryResult qr          = QueryExecutor.executePreparedQuery( sql, entity );
            if ( qr == null || qr.getRowsCount() == 0 )
                return 0;

            // parse the current_value cell to an Integer
            List< String > row      = qr.getRow( 0 );
            if ( row == null || row.isEmpty() )
                return 0;

            String cell    = row.get( 0 );
            if ( cell == null || cell.isEmpty() )
                return 0;

            try {
                return Integer.valueOf( cell );
            }
            catch( NumberFormatException nfe ) {
                Logger.logError( "InstrumentsProtocol.getCurrent parse error: " + cell );
                return 0;
            }
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsProtocol.getCurrent SQL: " + ex.getMessage() );
            return 0;
        }
    }

    /**
     * Forcefully sets the protocol number for an entity.
     */
    public Boolean setProtocolNumber( Integer entityId, Integer newValue ) {
        if ( ( entityId == null ) || ( newValue == null ) )
            return false;

        try {
            String sql          = "INSERT INTO `instruments_protocol` (entity, current_value) VALUES (?, ?) ON DUPLICATE KEY UPDATE current_value = VALUES(current_value)";
            QueryResult qr      = QueryExecutor.executePreparedQuery( sql, List.of( entityId, newValue ) );
            return ( qr != null ) && ( qr.getUpdateCount() >= 0 );
        }
        catch( SQLException ex ) {
            Logger.logError( "InstrumentsProtocol.forceSetCurrent SQL: " + ex.getMessage() );
            return false;
        }
    }

    /**
     * Inserts a counter at 0 only when the entity has none. On a duplicate key the no-op
     * assignment keeps the existing value, so repeated calls change nothing.
     */
    private void ensureRow( int entityId ) throws SQLException {
        String sql = "INSERT INTO `instruments_protocol` (entity, current_value) VALUES (?, 0) ON DUPLICATE KEY UPDATE current_value = current_value";
        QueryExecutor.executePreparedQuery( sql, entityId );
    }

    /**
     * Uses the RETURNING clause to read the incremented value from the same statement. A missing
     * row, a null cell or an unparsable value is rethrown as an SQLException, which nextProtocol
     * catches and turns into 0.
     */
    private int incrementReturningEnd( int entityId, int step ) throws SQLException {
        String sql                   = "UPDATE `instruments_protocol` SET current_value = current_value + ? WHERE entity = ? RETURNING current_value";
        PreparedQueryAndValues pq    = new PreparedQueryAndValues( sql, List.of( step, entityId ) );

        QueryResult qr               = QueryExecutor.executePreparedQuery( pq );
        if ( ( qr == null ) || ( qr.getRowsCount() == 0 ) )
            throw new SQLException( "No row updated for entity=" + entityId );

        List< String > row = qr.getRow( 0 );
        if ( ( row == null ) || row.isEmpty() || row.get( 0 ) == null )
            throw new SQLException( "RETURNING produced no value for entityId=" + entityId );

        try {
            return Integer.parseInt( row.get( 0 ) );
        }
        catch( NumberFormatException nfe ) {
            throw new SQLException( "Failed to parse returned current_value: " + row.get( 0 ) );
        }
    }
}
