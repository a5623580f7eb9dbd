/*
 * Keeps String-keyed values in insertion order and round-trips them through a plain text file with
 * a Key:Value header line and one key:value line per entry. saveList writes the same text that
 * toString builds, and loadList reads it back, storing each value as the String read from the
 * file.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class StringLinkedHashMap<T> extends LinkedHashMap<String, T> {

    private static final long serialVersionUID = 115123231L;

    public void add(String key, T element) {
        put(key, element);
    }

    /**
     * Walks keys in insertion order; a null value throws NullPointerException on toString.
     */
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

    /**
     * Clearing first means a missing or unreadable file leaves the map empty, and the debug count
     * then reports zero.
     */
    public void loadList(String filename) {
        this.clear();
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            // This read consumes the header line, so the loop starts at the first entry.
            String line = br.readLine();

            // Skip header
            while ((line = br.readLine()) != null) {
                // Splitting at the first colon only keeps later colons in the value: "a:b:c" gives
                // key "a" and value "b:c".
                String[] words = line.split(":", 2);
                if (words.length == 2) {
                    this.add(words[0], (T) words[1]);
                } else {
                    // Lines with no colon are reported and skipped rather than stopping the load.
                    System.out.println("Error in file format");
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.logError("File Not Found!");
        } catch (IOException ex) {
            Logger.logError("Unknown Error!");
        }
        Logger.logDebug("Imported " + this.size() + " keys.");
    }

    public boolean keyExists(String word) {
        return containsKey(word);
    }

}
