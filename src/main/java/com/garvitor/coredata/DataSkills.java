/*
 * Caches skills in two concurrent maps, one by id and one by code. init loads them from positional
 * string rows, and the add, update and delete methods keep them in step under one write lock.
 * Readers get the live maps, or a copied list of codes, without locking. Writes notify
 * CacheNotifier after leaving the lock. The bulk methods reload everything through CoreData
 * instead of applying their argument.
 */
package com.garvitor.coredata;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.skills.Skill;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.CoreData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataSkills {
	private final Map<Integer, DataSkill> skills = new ConcurrentHashMap<>(1024);
	/**
	 * When two skills share a code, the later put wins here and the earlier skill stays reachable
	 * only by id.
	 */
	private final Map<String, DataSkill> skillsCodes = new ConcurrentHashMap<>(1024);

	private final Object WRITE_LOCK = new Object();

	public void init(List<List<String>> rows) {
		synchronized (WRITE_LOCK) {
			skills.clear();
			skillsCodes.clear();

			for (var row : rows) {
				int id = Utils.parseUnsignedInteger(row.get(0));
				int owner = Utils.parseUnsignedInteger(row.get(1));
				String code = row.get(2);
				String description = row.get(3);
				String parent = row.get(4);
				String category = row.get(5);
				// The value is held in an int before it is boxed into the record, so a loaded row
				// always has a non-null minimumHours.
				int minimumHours = Utils.parseUnsignedInteger(row.get(6));
				String period = row.get(7);
				DataSkill skill = new DataSkill(id, owner, code, description, parent, category, minimumHours, period);
				skills.put(id, skill);
				skillsCodes.put(code, skill);
			}
		}
	}

	public void addSkill(Skill skill) {
		DataSkill dataSkill = toDataSkill(skill);

		synchronized (WRITE_LOCK) {
			skills.put(dataSkill.id(), dataSkill);
			skillsCodes.put(dataSkill.code(), dataSkill);
		}

		CacheNotifier.skillsChanged();
	}

	public void updateSkill(Skill skill) {
		DataSkill dataSkill = toDataSkill(skill);
		int id = dataSkill.id();
		boolean invalidate = true;

		synchronized (WRITE_LOCK) {
			var old = skills.get(id);
			if (old != null && !old.code().equals(dataSkill.code())) {
				// The two-argument remove deletes the entry only if the old code still maps to an
				// equal record. So renaming A1 to A2 leaves A1 alone if another skill has since
				// taken that code.
				skillsCodes.remove(old.code(), old);
			}
			skills.put(dataSkill.id(), dataSkill);
			skillsCodes.put(dataSkill.code(), dataSkill);
		}

		if (invalidate) {
			CacheNotifier.skillsChanged();
		}
	}

	public void deleteSkill(int id) {
		DataSkill removed;

		synchronized (WRITE_LOCK) {
			removed = skills.remove(id);
			if (removed != null) {
				// This drops the code entry only if it still points at the removed skill, which
				// keeps a code now owned by another skill.
				skillsCodes.remove(removed.code(), removed);
			}
		}

		if (removed != null) {
			CacheNotifier.skillsChanged();
		}
	}

	public int size() {
		return skills.size();
	}

	public Map<Integer, DataSkill> getSkills() {
		return skills;
	}

	public Map<String, DataSkill> getSkillsCodes() {
		return skillsCodes;
	}

	/**
	 * Returns a snapshot of the codes in hash order, not sorted. Later changes do not affect the
	 * returned list.
	 */
	public List<String> getAllSkills() {
		return new ArrayList<>(skillsCodes.keySet());
	}

	/**
	 * This overload takes a ready-made record and skips the conversion from Skill. Like the other,
	 * it overwrites any entry with the same id or code.
	 */
	public void addSkill(DataSkill skill) {
		synchronized (WRITE_LOCK) {
			skills.put(skill.id(), skill);
			skillsCodes.put(skill.code(), skill);
		}

		CacheNotifier.skillsChanged();
	}

	private DataSkill toDataSkill(Skill skill) {
		return new DataSkill(skill.getId(), skill.getOwner(), skill.getCode(), skill.getDescription(),
				skill.getParent(), skill.getCategory(), skill.getMinimumHours(), skill.getPeriod());
	}

	public void massUpdate(MassUpdateData data) {
		CoreData.refreshDataSkills();
		CacheNotifier.skillsChanged();
	}

	public void updateItems(DTOTableData items) {
		CoreData.refreshDataSkills();
		CacheNotifier.skillsChanged();
	}

	public void insertItems(DTOTableData items) {
		CoreData.refreshDataSkills();
		CacheNotifier.skillsChanged();
	}
}
