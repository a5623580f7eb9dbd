/*
 * Counts how many times each string is appended and renders the counts sorted by key, e.g.
 * appending "b", "a", "b" gives "a: 1@#@#b: 2". Empty strings are counted under the key "null",
 * and overflow() replaces every count with a single "Overflow" entry of 0.
 */
package com.garvitor.common.xlsl_utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * Utility for counting occurrences of strings
 *
 */
public class StringCounter {

    Map<String, Integer> list;

    public StringCounter() {
        list = new HashMap<>();
    }

    public void append(String string) {
        // An empty string and the literal text "null" end up in the same bucket.
        if (string.isEmpty()) {
            string = "null";
        }
        if (list.containsKey(string)) {
            int c = list.get(string);
            list.put(string, c + 1);
        } else {
            list.put(string, 1);
        }
    }

    @Override
    public String toString() {
        // Copying into a TreeMap gives a key-sorted order; the HashMap itself has no stable order.
        TreeMap<String, Integer> sortedMap = new TreeMap<>();
        sortedMap.putAll(list);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> pair : sortedMap.entrySet()) {
            sb.append(pair.getKey()).append(": ").append(pair.getValue()).
                    append("@#@#");
        }

        // drop the trailing separator
        String string = sb.toString();
        if (string.isEmpty()) {
            return string;
        }
        // This removes the four-character "@#@#" after the last entry. The empty check above
        // guards against a negative end index when nothing was appended.
        return string.substring(0, string.length() - 4);
    }

    public void overflow() {
        list.clear();
        list.put("Overflow", 0);
    }

    public int size() {
        return list.size();
    }
}
