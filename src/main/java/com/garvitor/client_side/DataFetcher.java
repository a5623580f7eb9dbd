/*
 * Runs a blocking data call on a background thread and delivers the outcome to a DataCallback on
 * the JavaFX thread, keeping the cursor busy meanwhile. One overload hands over the raw result,
 * unwrapping an ItemBox whose message is "SUCCESS". The other first rebuilds the ItemBox item,
 * which arrives as untyped Gson structures, into the requested class. Each fetch also submits a
 * watcher task that waits on the first task with a timeout and reports a failure if the timeout
 * expires.
 */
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

public class DataFetcher<T> {

    /**
     * Future.get reads this value as seconds, so the timeout branch is reached only after
     * 30,000,000 seconds of waiting.
     */
    private static final int TIMEOUT_SECONDS = 30000000; 
    /**
     * Each fetch takes two pooled threads, one for the call and one for its watcher.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void fetchData(
        Callable<?> dataProvider,
        DataCallback<T> callback
    ) {
        // Success and failure are both handed to the FX thread, so callbacks may touch the UI.
        // Busy is cleared in the same FX task, after the callback runs.
        Future<?> future = executor.submit(() -> {
            try {
                CursorManager.setBusy(true);
                Object rawResult = dataProvider.call();

                Platform.runLater(() -> {
                    handleRawResult(rawResult, callback);
                    CursorManager.setBusy(false);
                });

            } catch (Exception e) {
                Platform.runLater(() -> {
                    callback.onFailure("Error: " + e.getMessage());
                    CursorManager.setBusy(false);
                });
            }
        });

        executor.submit(() -> {
            try {
                // Waits only to detect the timeout. On timeout, cancel(true) interrupts the fetch
                // thread and the callback receives a timeout failure. Other outcomes were already
                // reported by the fetch task, so here the cursor reset is simply repeated.
                future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                future.cancel(true);
                Platform.runLater(() -> {
                    callback.onFailure("Timeout error: Operation took too long.");
                    CursorManager.setBusy(false);
                });
            } catch (Exception ignored) {
                CursorManager.setBusy(false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void fetchData(
        Callable<?> dataProvider,
        Class<T> itemType,
        DataCallback<T> callback
    ) {
        Future<?> future = executor.submit(() -> {
            try {
                CursorManager.setBusy(true);
                Object obj = dataProvider.call();

                ItemBox<T> exactItemBox = convertToTypedItemBox(obj, itemType);

                Platform.runLater(() -> {
                    // A null box reports an unknown error, any message other than "SUCCESS" goes
                    // to onFailure as text, and only "SUCCESS" delivers the item, which here may
                    // itself be null.
                    if (exactItemBox == null) {
                        callback.onFailure("Unknown Error: null received");
                    } else if (!"SUCCESS".equals(exactItemBox.message())) {
                        callback.onFailure(exactItemBox.message());
                    } else {
                        callback.onSuccess(exactItemBox.item());
                    }

                    CursorManager.setBusy(false);
                });

            } catch (Exception e) {
                Platform.runLater(() -> {
                    callback.onFailure("Error: " + e.getMessage());
                    CursorManager.setBusy(false);
                });
            }
        });

        executor.submit(() -> {
            try {
                future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                future.cancel(true);
                Platform.runLater(() -> {
                    callback.onFailure("Timeout error: Operation took too long.");
                    CursorManager.setBusy(false);
                });
            } catch (InterruptedException | ExecutionException ignored) {
                CursorManager.setBusy(false);
            }
        });
    }

    
    /**
     * Rebuilds the item of an untyped ItemBox as itemType. The four DTO list types wrap an
     * ArrayList item directly. Any other type must be a TableClass with a no-arg constructor and
     * is filled field by field from a LinkedTreeMap item. A non-ItemBox argument is cast
     * unchanged, so null yields null and any other object throws ClassCastException, which
     * fetchData reports as an error.
     */
    @SuppressWarnings("unchecked")
    private ItemBox<T> convertToTypedItemBox(Object obj, Class<T> itemType) {
        if (!(obj instanceof ItemBox<?> rawBox)) {
            return (ItemBox<T>) obj;
        }

        Object item = rawBox.item();
        if (itemType == DTOTableData.class) {
            if (item instanceof ArrayList<?> list) {
                return (ItemBox<T>) new ItemBox<>(new DTOTableData((List<List<String>>) list), rawBox.message());
            }
        } else if (itemType == DTOStringList.class) {
            if (item instanceof ArrayList<?> list) {
                return (ItemBox<T>) new ItemBox<>(new DTOStringList((List<String>) list), rawBox.message());
            }
        } else if (itemType == DTOIntegerList.class) {
            if (item instanceof ArrayList<?> list) {
                return (ItemBox<T>) new ItemBox<>(new DTOIntegerList((List<Integer>) list), rawBox.message());
            }
        } else if (itemType == DTODoubleList.class) {
            if (item instanceof ArrayList<?> list) {
                return (ItemBox<T>) new ItemBox<>(new DTODoubleList((List<Double>) list), rawBox.message());
            }
        } else {
            // Gson delivers a JSON object as a LinkedTreeMap when no target type is known. A
            // non-map item skips this block, and the box is returned unconverted.
            if (item instanceof LinkedTreeMap<?, ?> treemap) {
                try {
                    T wrappingObject = itemType.getDeclaredConstructor().newInstance();
                    TableClass wrap = (TableClass) wrappingObject;
                    FieldsData fieldsData = wrap.getFieldsData();
                    for (var entry : treemap.entrySet()) {
                        String key = (String) entry.getKey();
                        Object val = entry.getValue();
                        if (val == null) {
                            wrap.setField(key, null);
                        } else {
                            switch (key) {
                                // Gson parses JSON numbers as Double by default, so owner arrives
                                // as, for example, 5.0, and intValue turns it into 5. The selected
                                // value is stored with whatever type it arrived as.
                                case "owner" -> { wrap.setField(key, ((Number)val).intValue()); }
                                case "selected" -> { wrap.setField(key, val); }
                                default -> {
                                    FieldData fieldData = fieldsData.getFieldData(key);
                                    FieldType type = fieldData.type();
                                    Object objVal = null;
                                    switch (type) {
                                        case BOOLEAN: { objVal = (Boolean) val; break; }
                                        case INTEGER: { objVal = ((Number) val).intValue(); break; }
                                        case DOUBLE: { objVal = (Double) val; break; }
                                        case DATE: { objVal = LocalDate.parse((String) val, Settings.DATE_FORMATTER); break; }
                                        // Keeps the first 16 characters and replaces the 'T'
                                        // separator with a space, so yyyy-MM-ddTHH:mm:ss loses its
                                        // seconds before parsing. A shorter string, or a parse
                                        // failure here or for DATE, throws an exception that the
                                        // catch below does not list. The exception therefore
                                        // reaches fetchData and becomes an error callback.
                                        case DATETIME: { objVal = LocalDateTime.parse(((String) val).substring(0, 16).replace('T', ' '), Settings.DATE_TIME_FORMATTER); break; }
                                        case STRING, TEXT, VALUE_KEY, PASSWORD, MULTIVALUE, MULTIVALUE_VALUE_KEY: { objVal = (String) val; break; }
                                        // An unhandled type leaves objVal null, so the field is
                                        // still set, but to null.
                                        default: { Logger.logErrorCritical("Unexpected Type not implemented yet", 0); break; }
                                    }
                                    wrap.setField(key, objVal);
                                }
                            }
                        }
                    }
                    return new ItemBox<>(wrappingObject, rawBox.message());

                } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException ex) {
                    // Reflection failures are only logged. The method then returns the original
                    // box with its map item unchanged.
                    Logger.logError("Error unmapping return object: " + itemType.getSimpleName());
                }
            }
        }

        return (ItemBox<T>) obj;
    }

    
    /**
     * Used by the untyped overload. A null result, or a "SUCCESS" box with a null item, counts as
     * a lost connection. A box with any other message fails with that message, and a result that
     * is not a box goes straight to onSuccess.
     */
    @SuppressWarnings("unchecked")
    private void handleRawResult(Object rawResult, DataCallback<T> callback) {
        if (rawResult == null) {
            callback.onFailure("Connection lost.");
            return;
        }

        if (rawResult instanceof ItemBox<?> itemBox) {
            String message = itemBox.message();
            if ("SUCCESS".equals(message)) {
                Object item = itemBox.item();
                if (item == null) {
                    callback.onFailure("Connection lost.");
                } else {
                    callback.onSuccess((T) item);
                }
            } else {
                callback.onFailure(message);
            }
        } else {
            callback.onSuccess((T) rawResult);
        }
    }

}
