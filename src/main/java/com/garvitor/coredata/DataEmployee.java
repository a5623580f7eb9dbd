/*
 * An immutable employee row as cached by DataEmployees. Unlike id and owner, haspId and the
 * Boolean flags are boxed and may be null.
 */
package com.garvitor.coredata;

import java.time.LocalDate;

public record DataEmployee(int id, int owner, Integer haspId, String fullname, String shortName,
		String signature, String entity, String currentEntity, String positionOfResponsibility,
		String fieldSpecialty, Boolean isSupervisor, Boolean isAssessor, String grade,
		String educationalLevel, String atsepId, Boolean isPermanent, String email,
		String officePhone, String mobilePhone, String emergencyPhone, String emergencyContact,
		LocalDate dateInHASP, String status) {
}
