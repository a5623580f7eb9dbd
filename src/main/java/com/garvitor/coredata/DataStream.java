/*
 * An immutable stream row, indexed in DataStreams by id and by code.
 */
package com.garvitor.coredata;

public record DataStream(int id, int owner, String code, String description, String category) {
}
