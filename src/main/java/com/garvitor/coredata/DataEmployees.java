/*
 * Keeps an in-memory copy of employee rows in two concurrent maps, one keyed by id and one keyed
 * by HASP-ID. init fills them from positional string rows, and the add, update and delete methods
 * keep them in step. Every write to the pair runs under one lock so both maps change together,
 * while readers use the maps directly without locking. Single-record writes notify CacheNotifier
 * after the lock is released. The bulk methods instead have CoreData reload all employees and then
 * notify.
 */
package com.garvitor.coredata;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.employees.Employee;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.CoreData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataEmployees {
	private final Map<Integer, DataEmployee> employees = new ConcurrentHashMap<>(1024);
	/**
	 * This holds only employees whose haspId is non-null. A later employee with the same HASP-ID
	 * replaces the earlier one here but stays in the id map.
	 */
	private final Map<Integer, DataEmployee> employeesByHaspId = new ConcurrentHashMap<>(1024);

	/**
	 * This serializes writers across both maps: ConcurrentHashMap keeps each map consistent on its
	 * own, but not the pair.
	 */
	private final Object WRITE_LOCK = new Object();

	/**
	 * Both maps are cleared first, so afterwards they hold only these rows. Columns are read by
	 * position 0 to 22 in the record's field order, so any change in column order must be mirrored
	 * here.
	 */
	public void init(List<List<String>> rows) {
		synchronized (WRITE_LOCK) {
			employees.clear();
			employeesByHaspId.clear();
			for (int i = 0; i < rows.size(); i++) {
				List<String> row = rows.get(i);

				int id = Utils.parseUnsignedInteger(row.get(0));
				int owner = Utils.parseUnsignedInteger(row.get(1));
				Integer haspId = Utils.parseUnsignedInteger(row.get(2));
				String fullname = row.get(3);
				String shortName  = row.get(4);
				String signature = row.get(5);
				String entity = row.get(6);
				String currentEntity = row.get(7);
				String positionOfResponsibility = row.get(8);
				String fieldSpecialty = row.get(9);
				Boolean isSupervisor = Utils.parseBoolean(row.get(10));
				Boolean isAssessor = Utils.parseBoolean(row.get(11));
				String grade = row.get(12);
				String educationalLevel = row.get(13);
				String atsepId = row.get(14);
				Boolean isPermanent = Utils.parseBoolean(row.get(15));
				String email = row.get(16);
				String officePhone = row.get(17);
				String mobilePhone = row.get(18);
				String emergencyPhone = row.get(19);
				String emergencyContact = row.get(20);
				LocalDate dateInHASP = Utils.parseDate(row.get(21));
				String status = row.get(22);

				DataEmployee employee = new DataEmployee(id, owner, haspId, fullname, shortName, signature, entity, currentEntity,
						positionOfResponsibility, fieldSpecialty, isSupervisor, isAssessor, grade, educationalLevel,
						atsepId, isPermanent, email, officePhone, mobilePhone, emergencyPhone, emergencyContact,
						dateInHASP, status);

				employees.put(id, employee);
				// Employees without a HASP-ID are kept only in the id map.
				if (haspId != null) {
					employeesByHaspId.put(haspId, employee);
				}
			}
		}
	}

	public void addEmployee(Employee employee) {
		// The conversion runs outside the lock to keep the locked section short. An existing entry
		// with the same id or HASP-ID is overwritten.
		DataEmployee dataEmployee = toDataEmployee(employee);

		synchronized (WRITE_LOCK) {
			employees.put(dataEmployee.id(), dataEmployee);
			if (dataEmployee.haspId() != null) {
				employeesByHaspId.put(dataEmployee.haspId(), dataEmployee);
			}
		}

		// The notification is sent after leaving the synchronized block, so listener work never
		// runs while WRITE_LOCK is held.
		CacheNotifier.employeesChanged();
	}

	public void updateEmployee(Employee employee) {
		DataEmployee dataEmployee = toDataEmployee(employee);

		synchronized (WRITE_LOCK) {
			DataEmployee old = employees.get(employee.getId());
			// The old HASP-ID entry is dropped only when the HASP-ID changed, e.g. from 100 to 200
			// or from 100 to null. If it stays 100, the put below simply replaces it.
			if (old != null && old.haspId() != null && !old.haspId().equals(employee.getHaspId())) {
				employeesByHaspId.remove(old.haspId());
			}

			if (dataEmployee.haspId() != null) {
				employeesByHaspId.put(dataEmployee.haspId(), dataEmployee);
			}
			employees.put(dataEmployee.id(), dataEmployee);
		}

		CacheNotifier.employeesChanged();
	}

	public void deleteEmployee(int id) {
		DataEmployee removed;

		synchronized (WRITE_LOCK) {
			// Removing an unknown id changes nothing and sends no notification.
			removed = employees.remove(id);
			if (removed != null && removed.haspId() != null) {
				employeesByHaspId.remove(removed.haspId());
			}
		}

		if (removed != null) {
			CacheNotifier.employeesChanged();
		}
	}

	public int size() {
		return employees.size();
	}

	/**
	 * This returns the live map, not a copy, so callers see later changes. Writing to it would
	 * bypass WRITE_LOCK and leave the HASP-ID index out of step.
	 */
	public Map<Integer, DataEmployee> getEmployees() {
		return employees;
	}

	// key: HASP-ID
	public Map<Integer, DataEmployee> getEmployeesByHaspId() {
		return employeesByHaspId;
	}

	/**
	 * The editor's "code➤id" entity as the database rows carry it, the id alone: "ADMIN➤2" gives "2".
	 */
	private static String entityKey(String valueKey) {
		String[] parts = Utils.splitValueKey(valueKey);
		return parts[parts.length - 1];
	}

	/**
	 * entity and currentEntity are cut down to their id form so editor-built records match the
	 * rows loaded by init. Every other field is copied as is.
	 */
	private static DataEmployee toDataEmployee(Employee employee) {
		return new DataEmployee(employee.getId(), employee.getOwner(), employee.getHaspId(),
				employee.getFullname(), employee.getShortName(), employee.getSignature(), entityKey(employee.getEntity()),
				entityKey(employee.getCurrentEntity()), employee.getPositionOfResponsibility(), employee.getFieldSpecialty(),
				employee.getIsSupervisor(), employee.getIsAssessor(), employee.getGrade(),
				employee.getEducationalLevel(), employee.getAtsepId(), employee.getIsPermanent(), employee.getEmail(),
				employee.getOfficePhone(), employee.getMobilePhone(), employee.getEmergencyPhone(),
				employee.getEmergencyContact(), employee.getDateInHASP(), employee.getStatus());
	}

	/**
	 * The bulk paths do not read their argument. Each reloads the whole employee set through
	 * CoreData and then notifies.
	 */
	public void massUpdate(MassUpdateData data) {
		CoreData.refreshDataEmployees();
		CacheNotifier.employeesChanged();
	}

	public void updateItems(DTOTableData items) {
		CoreData.refreshDataEmployees();
		CacheNotifier.employeesChanged();
	}

	public void insertItems(DTOTableData items) {
		CoreData.refreshDataEmployees();
		CacheNotifier.employeesChanged();
	}
}
