package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.RecordComponent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map <code>Integer</code>-&gt;record utilities (e.g. <code>TreeMap&lt;Integer, MyType&gt;</code>).
 *
 * <p>This class provides helpers for converting a map of keyed record instances
 * into string rows suitable for spreadsheets, CSV, tests, or other textual exports.</p>
 *
 *
 * <p><b>Threading:</b> The static caches are safe for concurrent readers via {@link ConcurrentHashMap}.</p>
 *
 * @see com.garvitor.common.jutils.Utils#joinFast
 */
public final class MapUtils {

    private MapUtils() {
        // Utility class; prevent instantiation
    }

    /**
     * Separator placed between the elements when a Set component is joined into one cell. An
     * element that contains this character cannot be split back unambiguously.
     */
    private static final char SET_DELIM = '¦'; // Broken vertical bar
    /**
     * One handle array per record class. It is built on first use and reused for every later call
     * with the same class.
     */
    private static final ConcurrentHashMap<Class<?>, MethodHandle[]> CACHE = new ConcurrentHashMap<>();
    /**
     * Created inside this class, so it can resolve the private helpers below.
     */
    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

    // Internal formatters — change if you want different date/datetime strings
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Convert a Map<Integer, recordType> into rows ordered by Integer key.
     *
     * <br>Each record is flattened into string columns:
     * <ul>
     *   <li>int, long and boolean values are converted with their wrapper {@code toString} methods.</li>
     *   <li>Enums use their {@code toString()} value.</li>
     *   <li>LocalDate / LocalDateTime use {@link #DATE_FORMATTER} / {@link #DATE_TIME_FORMATTER}.</li>
     *   <li>{@link java.util.Set} values are joined with {@link #SET_DELIM} using {@link Utils#joinFast}.</li>
     *   <li>{@code null} values become empty strings ({@code ""}).</li>
     * </ul>
     *
     * @param dataSet map of key to record instance
     * @return list of string rows, or null if the first value is null or not a record
     */
    public static List<List<String>> toRows(Map<Integer, ?> dataSet) {
        // A null or empty map gives an empty list, not null.
        int size = (dataSet == null) ? 0 : dataSet.size();
        if (size == 0)
            return new ArrayList<>();

        // peek Object type & validate
        Object sample = null;
        // Only the first value in the map's own iteration order is inspected, and every other
        // value is expected to be of the same record class. For a HashMap this first value need
        // not belong to the smallest key.
        for (Iterator<?> it = dataSet.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, ?> e = (Map.Entry<Integer, ?>) it.next();
            sample = e.getValue();
            break;
        }
        // A null first value yields null even if later values are present.
        if (sample == null)
            return null;

        Class<?> recordClass = sample.getClass();
        if (!recordClass.isRecord()) {
            Logger.logError("Section 'Object' value is not a record: " + recordClass.getName());
            return null;
        }

        // build / get cached getters (bound to recordClass)
        MethodHandle[] stringGetters = CACHE.computeIfAbsent(recordClass,
                cls -> buildStringGetters(cls, DATE_FORMATTER, DATE_TIME_FORMATTER));

        // materialize entries and sort by key
        List<Map.Entry<Integer, ?>> entries = new ArrayList<>(size);
        // Entries are copied and sorted so row order follows the key even for unordered maps. Keys
        // must be non-null because the comparator unboxes them.
        for (Map.Entry<Integer, ?> e : dataSet.entrySet())
            entries.add(e);
        entries.sort(new Comparator<Map.Entry<Integer, ?>>() {
            @Override
            public int compare(Map.Entry<Integer, ?> a, Map.Entry<Integer, ?> b) {
                return Integer.compare(a.getKey(), b.getKey());
            }
        });

        // One column per record component, so a record with no components gives empty rows.
        int fields = stringGetters.length;
        List<List<String>> result = new ArrayList<>(size);

        for (int i = 0; i < entries.size(); ++i) {
            Object rec = entries.get(i).getValue();
            List<String> row = new ArrayList<>(fields);

            for (int f = 0; f < fields; ++f) {
                String s;
                // invokeExact throws unless the call-site type is exactly (Object)String, so rec
                // stays declared as Object and the result keeps its String cast. A null value, or
                // a value of another record class, fails inside the handle and lands in the catch.
                try {
                    // invokeExact on the MH typed (Object)->String; we init with a receiver of recordClass,
                    // so pass the record as Object.
                    s = (String) stringGetters[f].invokeExact(rec);
                } catch (Throwable th) {
                    Logger.logError("Accessor failed for field #" + f + ": " + th.getMessage());
                    // A failed field still adds a cell, so every row keeps the same column count.
                    s = "";
                }
                row.add(s);
            }

            result.add(row);
        }

        return result;
    }

    /**
     * Build and return an array of '(Object)String' MethodHandles for the record getters of a given record class.
     * The resulting handles accept `Object` and internally cast to the record type so they are correct for different record classes.
     *
     * @param recordClass the record class to build getters for
     * @param dateFmt formatter used for LocalDate
     * @param dateTimeFmt formatter used for LocalDateTime
     * @return array of (Object)->String method handles, one per record component
     */
    private static MethodHandle[] buildStringGetters(Class<?> recordClass, DateTimeFormatter dateFmt, DateTimeFormatter dateTimeFmt) {
        // Components come in declaration order, which fixes the column order of each row.
        final RecordComponent[] components = recordClass.getRecordComponents();
        final int n = components.length;
        MethodHandle[] getters = new MethodHandle[n];

        for (int i = 0; i < n; ++i) {
            final RecordComponent rc = components[i];
            MethodHandle acc;
            try {
                // unreflect returns an accessor bound to the record - we'll adapt it to Object
                acc = LOOKUP.unreflect(rc.getAccessor());
            } catch (IllegalAccessException e) {
                Logger.logError("Accessor not accessible: " + rc.getName() + ": " + e.getMessage());
                // fallback: a handle that always returns an empty string
                getters[i] = MethodHandles.dropArguments(MethodHandles.constant(String.class, ""), 0, Object.class);
                continue;
            }

            // Only int, long and boolean get dedicated primitive converters. Other primitives fall
            // through to the last branch, where asType boxes them; for example, a double 1.5
            // becomes "1.5".
            Class<?> ct = rc.getType();
            MethodHandle mh;

            if (ct == int.class) {
                // adapt to (recordClass)-> int, then filter -> String; adapted to (Object)String below
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(int.class, recordClass)),
                        findStatic(Integer.class, "toString", String.class, int.class));
            } else if (ct == long.class) {
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(long.class, recordClass)),
                        findStatic(Long.class, "toString", String.class, long.class));
            } else if (ct == boolean.class) {
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(boolean.class, recordClass)),
                        findStatic(Boolean.class, "toString", String.class, boolean.class));
            } else if (ct == LocalDate.class) {
                MethodHandle fmt = MethodHandles.insertArguments(
                        findStatic(MapUtils.class, "formatOrEmpty", String.class, DateTimeFormatter.class, TemporalAccessor.class),
                        0, dateFmt);
                // The LocalDate return is widened to TemporalAccessor so one formatOrEmpty helper
                // serves both date branches. The formatter is bound as its first argument.
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(TemporalAccessor.class, recordClass)),
                        fmt);
            } else if (ct == LocalDateTime.class) {
                MethodHandle fmt = MethodHandles.insertArguments(
                        findStatic(MapUtils.class, "formatOrEmpty", String.class, DateTimeFormatter.class, TemporalAccessor.class),
                        0, dateTimeFmt);
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(TemporalAccessor.class, recordClass)),
                        fmt);
            } else if (Set.class.isAssignableFrom(ct)) {
                // Binding the delimiter at position 1 leaves a (Set)String handle that takes the
                // accessor's result.
                MethodHandle join = MethodHandles.insertArguments(
                        findStatic(MapUtils.class, "joinOrEmpty", String.class, Set.class, char.class),
                        1, SET_DELIM);
                // we want the accessor to return Set so the converter receives a Set
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(Set.class, recordClass)),
                        join);
            } else {
                // Reference types, enums, strings, and any other object type -> use toStringOrEmpty(Object)
                // Note: enum.toString() works; if you want enum.name() change toStringOrEmpty accordingly.
                mh = MethodHandles.filterReturnValue(
                        acc.asType(MethodType.methodType(Object.class, recordClass)),
                        findStatic(MapUtils.class, "toStringOrEmpty", String.class, Object.class));
            }

            // finally adapt to (Object)String so this MH can be used with Object records
            getters[i] = mh.asType(MethodType.methodType(String.class, Object.class));
        }

        return getters;
    }

    // helper used by enum/reference accessors - converts Object -> String or empty string for null
    private static String toStringOrEmpty(Object o) {
        // A null component becomes an empty cell instead of the text "null".
        return (o == null) ? "" : o.toString();
    }

    // helper used by Date accessors
    private static String formatOrEmpty(DateTimeFormatter fmt, TemporalAccessor v) {
        return (v == null) ? "" : fmt.format(v);
    }

    // helper used by Set accessors
    private static String joinOrEmpty(Set s, char delim) {
        return (s == null) ? "" : Utils.joinFast(s, delim);
    }

    // lightweight helper to look up a static method handle
    private static MethodHandle findStatic(Class<?> cls, String name, Class<?> ret, Class<?>... args) {
        try {
            return LOOKUP.findStatic(cls, name, MethodType.methodType(ret, args));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // Lookup failures are wrapped unchecked. Thrown inside computeIfAbsent, they propagate
            // out of toRows and nothing is cached for that class.
            throw new RuntimeException(e);
        }
    }
}
