/*
 * An immutable skill row, indexed in DataSkills by id and by code.
 */
package com.garvitor.coredata;

public record DataSkill(int id, int owner, String code, String description, String parent,
		String category, Integer minimumHours, String period) {
}
