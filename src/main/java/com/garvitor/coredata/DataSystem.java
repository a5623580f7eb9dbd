/*
 * An immutable system row, indexed in DataSystems by id and by code.
 */
package com.garvitor.coredata;

public record DataSystem(int id, int owner, String code, String description, String stream, String category) {
}
