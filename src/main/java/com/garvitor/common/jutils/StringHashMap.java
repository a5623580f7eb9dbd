package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A {@code HashMap} with {@code String} keys and generic values, providing
 * additional convenience methods for uniform access and bulk persistence.
 *
 * <p><b>Purpose:</b></p>
 * <p>
 * This class extends {@code HashMap<String, T>} to enforce {@code String} keys,
 * simplify key/value management through aliased methods, and provide utility
 * methods for saving to and loading from plain-text files. It is useful when
 * you want a map-backed configuration store or lookup table with easy file
 * I/O.
 * </p>
 *
 * <p><b>Features:</b></p>
 * <ul>
 * <li>{@code add()} – Alias for {@link #put(String, Object)}</li>
 * <li>{@code saveList(String filename)} – Writes the map to a colon-delimited
 * text file</li>
 * <li>{@code loadList(String filename)} – Loads key/value pairs from a
 * colon-delimited file</li>
 * <li>{@code keyExists(String key)} – Checks if a key exists</li>
 * <li>{@code hasDuplicateValues()} – Detects if any two keys map to equal
 * values</li>
 * </ul>
 *
 * <p><b>Threading:</b></p>
 * <p>
 * This class is not synchronized. If multithreaded access is required,
 * external synchronization must be provided.
 * </p>
 *
 * @param <T> the type of values stored in the map
 *
 * @see java.util.HashMap
 */
public class StringHashMap<T> extends HashMap<String, T> implements java.lang.Iterable<T> {

    /**
     * Fixed so serialized instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 115151L;

    public void add(String key, T element) {
        put(key, element);
    }

    /**
     * Overrides Iterable.forEach and visits values only. The Map forEach that takes a BiConsumer
     * is unaffected.
     */
    @Override
    public void forEach(Consumer<? super T> action) {
        values().forEach(action);
    }

    @Override
    public Iterator<T> iterator() {
        // A for-each loop over this map yields values, not keys.
        return values().iterator();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("Key:Value\n");
        for (Iterator<String> it = this.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            String value = this.get(key).toString();

            str.append(key);
            str.append(':');
            str.append(value);
            str.append('\n');

        }
        return str.toString();
    }

    public void saveList(String filename) {
        try (FileWriter writer = new FileWriter(filename)) {

            // header
            writer.append("Key:Value");
            writer.append('\n');

            // Entries are written in HashMap order, which is unspecified. Keys must not contain
            // ':', because loadList splits at the first one.
            for (String word : this.keySet()) {
                String value = this.get(word).toString();

                writer.append(word);
                writer.append(':');
                writer.append(value);
                writer.append('\n');
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Logger.logError("Unknown Error!");
        }
    }

    public void loadList(String filename) {
        // Cleared first, so a missing or unreadable file leaves the map empty or partly filled.
        this.clear();
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            // Discards the header line.
            String line = br.readLine();

            // Skip header
            while ((line = br.readLine()) != null) {
                // Limit 2 keeps later colons in the value: "a:b:c" gives key "a" and value "b:c".
                String[] words = line.split(":", 2);
                if (words.length == 2) {
                    // Unchecked cast: loaded values are always Strings, whatever T is.
                    this.add(words[0], (T) words[1]);
                } else {
                    System.out.println("Error in file format");
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.logError("File Not Found: " + filename);
        } catch (IOException ex) {
            Logger.logError("Unknown Error!");
        }
        Logger.logDebug("Imported " + this.size() + " keys.");
    }

    public boolean keyExists(String word) {
        return containsKey(word);
    }

    /**
     * Compares values by equals and hashCode, and two null values count as duplicates.
     */
    public boolean hasDuplicateValues() {
        Set<T> set = new HashSet<>();
        for (T value : this.values()) {
            if (!set.add(value)) { // add() returns false if the value already exists
                return true;
            }
        }
        return false;
    }

}
