/*
 * Bundles a list of selected items, a field name and one value.
 */
package com.garvitor.apps;

import java.util.List;

public record MassUpdateData(List<Integer> selectedItems, String field, Object value) {
}
