/*
 * Client-side stub for the server's "Instruments" service, shared as one instance. Each method
 * builds a Command from the skeleton class name, an operation name, a false flag and the token
 * from getToken, then adds its arguments with their declared classes in call order. It sends the
 * command through sendCommand and casts the reply to the expected type. Argument order must match
 * what the server operation reads. Casts to generic ItemBox types are unchecked, so a reply of the
 * wrong shape fails only where its contents are later used.
 */
package com.garvitor.apps.instruments;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;

import java.time.LocalDate;

public class InstrumentsClientSide extends TableApplicationSkeleton<Instrument>{
    private static final String SKELETON_CLASS = "Instruments";
    
    /**
     * The holder class is initialized by the JVM on the first getInstance call, so the single
     * instance is built lazily without explicit locking.
     */
    private static class LazyHolder{
      private static final InstrumentsClientSide INSTANCE = new InstrumentsClientSide();
    }
    
    public static InstrumentsClientSide getInstance(){
      return LazyHolder.INSTANCE;
    }
    
    @Override
    public String getSkeletonClass() {
      return SKELETON_CLASS;
    }
  
    public ItemBox<Boolean> addOrUpdateLogEntry(InstrumentsLogEntry entry) {
      Command cmd = new Command(getSkeletonClass(), "addOrUpdateLogEntry",false, getToken());
      cmd.addParameter(entry, InstrumentsLogEntry.class);
      return (ItemBox<Boolean>) sendCommand(cmd);
    }
    
    public ItemBox<Boolean> receiveInstrument(Integer instrumentID, LocalDate returnDate) {
      Command cmd = new Command(getSkeletonClass(), "receiveInstrument",false, getToken());
      cmd.addParameter(instrumentID, Integer.class);
      cmd.addParameter(returnDate, LocalDate.class);
      return (ItemBox<Boolean>) sendCommand(cmd);
    }

    /**
     * The server receives four arguments in this order: instrument, sent date, protocol number,
     * return date.
     */
    public ItemBox<Boolean> setReturnDate(Integer instrument, LocalDate sentDate, Integer protocolNo, LocalDate returnDate) {
      Command cmd = new Command(getSkeletonClass(), "setReturnDate",false, getToken());
      cmd.addParameter(instrument, Integer.class);
      cmd.addParameter(sentDate, LocalDate.class);
      cmd.addParameter(protocolNo, Integer.class);
      cmd.addParameter(returnDate, LocalDate.class);
      return (ItemBox<Boolean>) sendCommand(cmd);
    }
      
    /**
     * The cast throws ClassCastException if the reply is not an InstrumentsLogEntry; a null reply
     * passes through as null.
     */
    public InstrumentsLogEntry getLatest(Integer instrument) {
      Command cmd = new Command(getSkeletonClass(), "getLatest",false, getToken());
      cmd.addParameter(instrument, Integer.class);
      return (InstrumentsLogEntry) sendCommand(cmd);
    }

    public ItemBox<DTOTableData> getInstrument(Integer instrument) {
      Command cmd = new Command(getSkeletonClass(), "getInstrument",false, getToken());
      cmd.addParameter(instrument, Integer.class);
      return (ItemBox<DTOTableData>) sendCommand(cmd);
    }

    /**
     * A null reply passes the Integer cast and reaches the caller as null, so callers that unbox
     * it to int would throw.
     */
    public Integer nextProtocol(Integer entityId) {
      Command cmd = new Command(getSkeletonClass(), "nextProtocol",false, getToken());
      cmd.addParameter(entityId, Integer.class);
      return (Integer) sendCommand(cmd);
    }

    public Integer getCurrentProtocol(Integer entityId) {
      Command cmd = new Command(getSkeletonClass(), "getCurrentProtocol",false, getToken());
      cmd.addParameter(entityId, Integer.class);
      return (Integer) sendCommand(cmd);
    }
      
    public Boolean setProtocolNumber(Integer entityId, Integer newValue) {
      Command cmd = new Command(getSkeletonClass(), "setProtocolNumber",false, getToken());
      cmd.addParameter(entityId, Integer.class);
      cmd.addParameter(newValue, Integer.class);
      return (Boolean) sendCommand(cmd);
    }

}
