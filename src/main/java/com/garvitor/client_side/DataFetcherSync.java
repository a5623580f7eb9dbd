package com.garvitor.client_side;

import com.google.gson.internal.LinkedTreeMap;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTODoubleList;
import com.garvitor.common.networking.DTOIntegerList;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.networking.ItemBox;
import com.garvitor.start.Settings;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

/**
 * DataFetcherSync
 * Utility for fetching data synchronously (blocking caller).
 *
 * WARNING:
 * Synchronous methods must never be executed on the JavaFX Application Thread.
 * If invoked from the FX thread, a warning is logged and an error ItemBox is returned.
 *
 * This fetcher:
 * - Never touches UI components
 * - Executes dataProvider.call() on a background thread (when timeout is used)
 * - Normalizes server ItemBox<?> into a correctly typed ItemBox<T>
 * - Converts map payloads into TableClass instances via TableClass.setField()
 * - Sets and clears global busy state thread-safely
 *
 * Generic Type Parameter:
 * @param <T> Expected result type contained inside the ItemBox
 *
 * Thread model:
 * - Executor is owned internally and must be shut down when no longer needed
 * - Core threads: max(availableProcessors, 2)
 */
public class DataFetcherSync<T> {

    /**
     * Only the timeout overloads use this executor. The other fetch overloads run dataProvider on
     * the calling thread.
     */
    private final ExecutorService executor;
    /**
     * True only for the pool built by the default constructor. shutdown() stops the executor only
     * when this flag is set.
     */
    private final boolean ownsExecutor;

    /**
     * Default constructor.
     * Creates and owns a private ExecutorService for this DataFetcherSync instance.
     */
    public DataFetcherSync() {
        // Even with one reported processor the pool gets 2 threads. With 8 processors it gets 8.
        int cores = Runtime.getRuntime().availableProcessors();
        int poolSize = Math.max(cores, 2);

        // Core and maximum size are equal, so the pool never grows past poolSize. At most 1024
        // tasks wait in the queue, and AbortPolicy makes any submit beyond that throw
        // RejectedExecutionException.
        this.executor = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(1024),
                new ThreadFactory() {
                    private final ThreadFactory df = Executors.defaultThreadFactory();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = df.newThread(r);
                        // Gives pooled threads a recognizable prefix in thread dumps, e.g.
                        // "datafetcher-sync-pool-1-thread-1".
                        t.setName("datafetcher-sync-" + t.getName());
                        // Daemon threads let the JVM exit while a provider is still running or
                        // when shutdown() is never called.
                        t.setDaemon(true);
                        return t;
                    }
                },
                new ThreadPoolExecutor.AbortPolicy()
        );

        this.ownsExecutor = true;
    }

    /**
     * Custom executor constructor.
     * The supplied {@link ExecutorService} will not be shut down by this class.
     *
     * @param executor external executor
     */
    public DataFetcherSync(ExecutorService executor) {
        this.executor = executor;
        this.ownsExecutor = false;
    }

    /**
     * Executes a blocking server call.
     * Blocks the caller until the operation finishes.
     *
     * @param dataProvider operation returning ItemBox<?> or raw object
     * @return normalized ItemBox<T> or error ItemBox
     */
    public ItemBox<T> fetch(Callable<?> dataProvider) {
        // This check runs before setBusyTrue, so a rejected call posts no cursor change. Blocking
        // here would freeze the UI, and the posted busy updates could not run until this call
        // returned.
        if (Platform.isFxApplicationThread()) {
            Logger.logWarn("Synchronous fetch called on FX thread");
            return new ItemBox<>((T) null, "Do not call synchronous fetch on FX thread");
        }

        // Busy is set before the call, and finally clears it on every path. Both updates go
        // through runLater, so the FX queue runs true before false.
        setBusyTrue();
        try {
            // Runs on the caller's thread with no time limit.
            Object result = dataProvider.call();
            return handleRawResultSync(result);

        } catch (Exception e) {
            // Catches checked and runtime exceptions from the provider. Errors propagate, and
            // finally still clears busy.
            Logger.logError("Error: " + safeMsg(e));
            return new ItemBox<>((T) null, "Error: " + safeMsg(e));

        } finally {
            setBusyFalse();
        }
    }

    /**
     * Executes a blocking server call with explicit ItemBox type conversion.
     *
     * @param dataProvider operation returning ItemBox<?>
     * @param itemType     expected target type
     * @return converted ItemBox<T>
     */
    public ItemBox<T> fetch(Callable<?> dataProvider, Class<T> itemType) {
        if (Platform.isFxApplicationThread()) {
            Logger.logWarn("Synchronous fetch called on FX thread");
            return new ItemBox<>((T) null, "Do not call synchronous fetch on FX thread");
        }

        setBusyTrue();
        try {
            Object result = dataProvider.call();
            // A null result is cast through and comes back as null, which the next check reports.
            ItemBox<T> itemBox = convertToTypedItemBox(result, itemType);
            if (itemBox == null) 
                return new ItemBox<>((T) null,"Unknown Error: null received");
            // Only the exact message "SUCCESS" passes the item through. Any other message,
            // including null, yields a null item carrying that message.
            if(!"SUCCESS".equals(itemBox.message()))
                return new ItemBox<>((T) null,itemBox.message());
            return new ItemBox<>(itemBox.item(),"SUCCESS");
        } catch (Exception e) {
            Logger.logError("Error: " + safeMsg(e));
            return new ItemBox<>((T) null, "Error: " + safeMsg(e));

        } finally {
            setBusyFalse();
        }
    }

    /**
     * Executes a blocking server call with a timeout.
     *
     * @param dataProvider operation returning ItemBox<?>
     * @param timeout      timeout duration
     * @param unit         timeout unit
     * @return result ItemBox<T> or timeout/interrupted error
     */
    public ItemBox<T> fetch(Callable<?> dataProvider, long timeout, TimeUnit unit) {
        if (Platform.isFxApplicationThread()) {
            Logger.logWarn("Synchronous fetch called on FX thread");
            return new ItemBox<>((T) null, "Do not call synchronous fetch on FX thread");
        }

        setBusyTrue();

        Future<?> future = null;
        try {
            // Running the provider on the pool is what lets the wait below be bounded by timeout.
            future = executor.submit(dataProvider);
            Object result = future.get(timeout, unit);

            return handleRawResultSync(result);

        } catch (TimeoutException te) {
            // cancel(true) interrupts the worker thread. The provider stops only if it reacts to
            // interruption.
            cancelQuietly(future);
            Logger.logWarn("Timeout error: Operation took too long.");
            return new ItemBox<>((T) null, "Timeout error: Operation took too long.");

        } catch (InterruptedException ie) {
            cancelQuietly(future);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for callers further up.
            Thread.currentThread().interrupt();
            Logger.logWarn("Interrupted while waiting for data.");
            return new ItemBox<>((T) null, "Interrupted while waiting for data.");

        } catch (ExecutionException ee) {
            // ExecutionException wraps whatever the provider threw, so the cause's message is
            // reported. The task has already finished, so nothing is cancelled.
            Logger.logError("Error: " + safeMsg(ee.getCause()));
            return new ItemBox<>((T) null, "Error: " + safeMsg(ee.getCause()));

        } finally {
            setBusyFalse();
        }
    }

    /**
     * Executes a blocking server call with timeout and explicit type conversion.
     *
     * @param dataProvider operation returning ItemBox<?>
     * @param itemType     expected target type
     * @param timeout      timeout duration
     * @param unit         timeout unit
     * @return converted ItemBox<T> or timeout/interrupted error
     */
    public ItemBox<T> fetch(Callable<?> dataProvider, Class<T> itemType, long timeout, TimeUnit unit) {
        if (Platform.isFxApplicationThread()) {
            Logger.logWarn("Synchronous fetch called on FX thread");
            return new ItemBox<>((T) null, "Do not call synchronous fetch on FX thread");
        }

        setBusyTrue();

        Future<?> future = null;
        try {
            future = executor.submit(dataProvider);
            Object result = future.get(timeout, unit);

            ItemBox<T> itemBox = convertToTypedItemBox(result, itemType);
            if (itemBox == null) 
                return new ItemBox<>((T) null,"Unknown Error: null received");
            if(!"SUCCESS".equals(itemBox.message()))
                return new ItemBox<>((T) null,itemBox.message());
            return new ItemBox<>(itemBox.item(),"SUCCESS");

        } catch (RuntimeException re) {
            Logger.logError("Error: " + safeMsg(re));
            return new ItemBox<>((T) null, "Error: " + safeMsg(re));

        } catch (TimeoutException te) {
            cancelQuietly(future);
            Logger.logWarn("Timeout error: Operation took too long.");
            return new ItemBox<>((T) null, "Timeout error: Operation took too long.");

        } catch (InterruptedException ie) {
            cancelQuietly(future);
            Thread.currentThread().interrupt();
            Logger.logWarn("Interrupted while waiting for data.");
            return new ItemBox<>((T) null, "Interrupted while waiting for data.");

        } catch (ExecutionException ee) {
            Logger.logError("Error: " + safeMsg(ee.getCause()));
            return new ItemBox<>((T) null, "Error: " + safeMsg(ee.getCause()));

        } finally {
            setBusyFalse();
        }
    }

    /**
     * Converts raw call result into ItemBox<T>.
     * Unwraps server {@link ItemBox} when present.
     *
     * @param result raw dataProvider output
     * @return normalized ItemBox<T>
     */
    private ItemBox<T> handleRawResultSync(Object result) {
        // The cast to T is unchecked, so a mismatched item type fails only where the caller uses
        // it. Results that are not ItemBox, including null, are wrapped as "SUCCESS".
        if (result instanceof ItemBox<?>) {
            ItemBox<?> itemBox = (ItemBox<?>) result;
            if("SUCCESS".equals(itemBox.message())){
                return new ItemBox<>((T) itemBox.item(),"SUCCESS");
            } else{
                return new ItemBox<>((T) null,itemBox.message());
            }
        }
        return new ItemBox<>((T) result,"SUCCESS");
    }

    /* ===================== Utilities ===================== */

    private void cancelQuietly(Future<?> future) {
        if (future != null) future.cancel(true);
    }

    private String safeMsg(Throwable t) {
        // A message-less exception reports its class name, e.g. "NullPointerException".
        if (t == null) return "Unknown";
        String m = t.getMessage();
        return (m == null || m.isEmpty()) ? t.getClass().getSimpleName() : m;
    }

    private void setBusyTrue() {
        // CursorManager is updated on the FX thread. This call returns immediately without waiting
        // for it.
        Platform.runLater(() -> CursorManager.setBusy(true));
    }

    private void setBusyFalse() {
        Platform.runLater(() -> CursorManager.setBusy(false));
    }
    
    /**
     * Results that are not ItemBox are cast unchecked, so null stays null.
     */
    private ItemBox<T> convertToTypedItemBox(Object result, Class<T> itemType) {
    if (!(result instanceof ItemBox<?>)) {
        return (ItemBox<T>) result;
    }
    ItemBox<?> itemBox = (ItemBox<?>) result;
    Object item = itemBox.item();

    // Handle specific list types (DTOTableData, DTOStringList, etc.)
    if (itemType == DTOTableData.class) {
        if (item instanceof ArrayList<?> arrayList) {
            return new ItemBox<>((T) new DTOTableData((ArrayList<TableClass>) arrayList), itemBox.message());
        }
    }
    else if (itemType == DTOStringList.class) {
        if (item instanceof ArrayList<?> arrayList) {
            return new ItemBox<>((T) new DTOStringList((ArrayList<String>) arrayList), itemBox.message());
        }
    }
    else if (itemType == DTOIntegerList.class) {
        if (item instanceof ArrayList<?> arrayList) {
            ArrayList<Integer> ints = new ArrayList<>();
            for (Object o : arrayList) ints.add(o == null ? null : ((Number) o).intValue());
            return new ItemBox<>((T) new DTOIntegerList(ints), itemBox.message());
        }
    }
    else if (itemType == DTODoubleList.class) {
        if (item instanceof ArrayList<?> arrayList) {
            return new ItemBox<>((T) new DTODoubleList((ArrayList<Double>) arrayList), itemBox.message());
        }
    }

    // Handle LinkedTreeMap -> create instance and set fields via setField()
    else if (item instanceof LinkedTreeMap<?, ?> linkedTreeMap) {
        try {
            T instance = itemType.getDeclaredConstructor().newInstance();
            TableClass tableInstance = (TableClass) instance;
            FieldsData fieldsData = tableInstance.getFieldsData();

            // Iterate over each field in the map using setField
            for (Map.Entry<?, ?> entry : linkedTreeMap.entrySet()) {
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                // Null values skip the metadata lookup and are set as null.
                if(val==null){
                    tableInstance.setField(key, null);
                    continue;
                }
                // "selected" and "owner" bypass the field metadata. Gson parses untyped JSON
                // numbers as Double, so owner 5.0 becomes 5.
                switch (key) {
                    // These two fields are not looked up in the field metadata
                    case "selected":
                        tableInstance.setField(key, val);
                        break;
                    case "owner":
                        tableInstance.setField(key, ((Number) val).intValue());
                        break;
                    default:
                        // Every other key is looked up in the instance's field metadata, and its
                        // declared type drives the conversion.
                        FieldData fieldData = fieldsData.getFieldData(key);
                        FieldType type = fieldData.type();
                        Object objVal = null;

                        // Convert the value according to the declared field type
                        switch (type) {
                            case BOOLEAN:
                                objVal = (Boolean) val;
                                break;
                            case INTEGER:
                                // intValue truncates, e.g. 3.0 becomes 3.
                                objVal = ((Number) val).intValue();
                                break;
                            case DOUBLE:
                                // This cast requires a Double; another Number subclass throws
                                // ClassCastException.
                                objVal = (Double) val;
                                break;
                            case DATE:
                                objVal = LocalDate.parse((String) val, Settings.DATE_FORMATTER);
                                break;
                            case DATETIME:
                                // Only the first 16 characters are kept and 'T' becomes a space,
                                // so "...T13:45:30" parses as "... 13:45" and seconds are dropped.
                                // A shorter string throws StringIndexOutOfBoundsException.
                                objVal = LocalDateTime.parse(((String) val).substring(0, 16).replace('T', ' '), Settings.DATE_TIME_FORMATTER);
                                break;
                            case STRING:
                            case TEXT:
                            case VALUE_KEY:
                            case PASSWORD:
                            case MULTIVALUE:
                            case MULTIVALUE_VALUE_KEY:
                                objVal = (String) val;
                                break;
                            default:
                                // Unhandled types log an error and set the field to null.
                                Logger.logErrorCritical("Unexpected Type not implemented yet", 0);
                                break;
                        }
                        tableInstance.setField(key, objVal);
                }
            }
            // The server message is copied unchanged. The caller decides on success by comparing
            // it with "SUCCESS".
            return new ItemBox<>(instance, itemBox.message());
        } catch (InvocationTargetException | NoSuchMethodException |
                 InstantiationException | IllegalAccessException | IllegalArgumentException e) {
            Logger.logError("Error unmapping return object: " + itemType.getSimpleName());
            return new ItemBox<>((T) null, "Error unmapping return object: " + itemType.getSimpleName());
        }
    }

    // Primitive or other types – return raw cast (may be null)
    return (ItemBox<T>) result;
}

    /* ===================== Shutdown ===================== */

    /**
     * Shuts down owned executor.
     * Must be called when no longer needed.
     */
    public void shutdown() {
        // An external executor is left running. shutdownNow interrupts running providers and drops
        // queued ones.
        if (ownsExecutor) {
            executor.shutdownNow();
        }
    }
}
