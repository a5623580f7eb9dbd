package com.garvitor.common.jutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic in-memory clipboard for sharing lists of arbitrary objects between components.
 *
 * <p>
 * Stores objects in a map keyed by string keys. Useful for copy/paste, drag/drop,
 * or any scenario where you need to transfer collections between parts of the application.
 * </p>
 *
 * <p>
 * Example usage:
 * <pre>{@code
 * MultiClipboard clipboard = new MultiClipboard();
 * clipboard.add("myData", myList);
 * List<? extends Object> retrieved = clipboard.get("myData");
 * }</pre>
 * </p>
 *
 * <p><strong>Note:</strong>
 * The stored objects can be of any type. The retrieved list may contain different types.
 * </p>
 *
 * @see ArrayList
 */
public class MultiClipboard {

    /**
     * Lists are held by reference, so later changes to a stored list show through get.
     */
    private final Map<String, List<? extends Object>> objects;

    public MultiClipboard() {
        this.objects = new HashMap<>();
    }

    public void add(String name, List<? extends Object> list) {
        // Adding under an existing name replaces the previous list.
        objects.put(name, list);
    }

    public List<? extends Object> get(String name) {
        if (objects.containsKey(name)) {
            return objects.get(name);
        } else {
            // A missing name yields a new empty list each time; adding to that list stores
            // nothing.
            return new ArrayList<>();
        }
    }

    public List<String> getAvailable() {
        // A snapshot of the names, in no defined order.
        return new ArrayList<>(objects.keySet());
    }

}
