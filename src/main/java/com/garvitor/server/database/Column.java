/*
 * Column name with an optional alias, rendered as a SELECT-list item.
 */
package com.garvitor.server.database;

public record Column(String name, String alias) {

	@Override
	public String toString() {
		// A null or empty alias gives the bare name; ("id", "uid") gives "id AS uid".
		return alias != null && !alias.isEmpty() ? name + " AS " + alias : name;
	}
}
