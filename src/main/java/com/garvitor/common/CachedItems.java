/*
 * Lazily builds and holds process-wide lookup maps and lists drawn from ComponentManager's auth
 * and core data, each keyed by an enum constant. A call to getCachedMap or getCachedList returns
 * the stored value, or runs the Supplier registered for that key, stores its non-null result and
 * returns it. Plain keys hand back a source map as is. Derived keys run a single-pass builder that
 * fills several related entries at once, so asking for any one of them fills its siblings too.
 * init must run before any lookup, because the builders are registered only there; the *Changed
 * methods drop derived entries so that the next lookup rebuilds them.
 */
package com.garvitor.common;

import com.garvitor.auth.ApplicationRights;
import com.garvitor.auth.AuthEntity;
import com.garvitor.auth.AuthUser;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.coredata.DataEmployee;
import com.garvitor.coredata.DataSkill;
import com.garvitor.start.ComponentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * The private constructor and final modifier leave INSTANCE as the only object, so every caller
 * shares the same caches and builders.
 */
public final class CachedItems {

    // ------------------------------------------------------------------------
    // Singleton
    // ------------------------------------------------------------------------

    private static final CachedItems INSTANCE = new CachedItems();

    /**
     * Returns the eagerly created instance, but no builders exist until init runs, so a lookup
     * made before init logs "no builder found" and returns null.
     */
    public static CachedItems getInstance() {
        return INSTANCE;
    }

    private CachedItems() {
    }

    // ------------------------------------------------------------------------
    // Keys for known cached maps, lists and sets
    // ------------------------------------------------------------------------

    public enum MK {
        /**
         * Each of these 29 map keys has a Supplier registered in registerBuilders, so a miss on
         * any of them can be rebuilt.
         */
        APPLICATIONS,
        ENTITIES,
        ENTITY_CHILDREN,
        ENTITY_ID_TO_NAME,
        ENTITY_NAME_TO_ID,
        ENTITIES_CODE_ID,
        GROUPS,
        GROUP_NAME_TO_ID,
        RIGHTS_FOR_GROUP,
        USER_APPLICATIONS_RIGHTS,
        RIGHTS_LIST_BY_GROUP, 
        USERS,
        USERS_BY_USERNAME,
        ACTIVE_USERS,
        USERS_BY_HASP_ID,
        USER_ID_EMPLOYEE,
        EMPLOYEES,
        EMPLOYEES_BY_HASP_ID,
        ACTIVE_EMPLOYEES,
        INACTIVE_EMPLOYEES,
        ENTITY_EMPLOYEES,
        EMPLOYEE_SHORTNAME_ID,
        SKILLS,
        SKILLS_CODES,
        SKILLS_CODE_ID,
        STREAMS,
        STREAMS_CODES,
        SYSTEMS,
        SYSTEMS_CODES
    }

    /**
     * All four list keys have list builders, and each of them delegates to a derived-cache builder
     * that fills the list as a side effect.
     */
    public enum LK {
        ENTITIES_CODES_LIST,
        ENTITIES_CODE_ID_LIST,
        EMPLOYEES_SHORTNAME_ID_LIST,
        SKILLS_CODES_LIST
    }

    /**
     * No set builder is ever registered, so getCachedSet returns null for this key unless putSet
     * has stored a set for it.
     */
    public enum SK {
        RESERVED
    }

    // ------------------------------------------------------------------------
    // Storage
    // ------------------------------------------------------------------------

    private final ConcurrentMap<MK, Map<?, ?>> mapCache = new ConcurrentHashMap<>();
    /**
     * The caches store whatever collection instance is put in them, and each caller receives that
     * same reference back. An entry stays until it is removed, cleared or replaced by a put.
     */
    private final ConcurrentMap<LK, List<?>> listCache = new ConcurrentHashMap<>();
    private final ConcurrentMap<SK, Set<?>> setCache = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------------
    // Logical builders
    // ------------------------------------------------------------------------

    private final ConcurrentMap<MK, Supplier<Map<?, ?>>> mapBuilders = new ConcurrentHashMap<>();
    /**
     * The builders are filled once by init and are consulted by the getCached* methods only on a
     * cache miss. Replacing a builder does not evict a value that is already cached.
     */
    private final ConcurrentMap<LK, Supplier<List<?>>> listBuilders = new ConcurrentHashMap<>();
    private final ConcurrentMap<SK, Supplier<Set<?>>> setBuilders = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------------
    // Build-in-progress flags for derived artifacts per domain
    // ------------------------------------------------------------------------

    private final AtomicBoolean applicationsBuildInProgress = new AtomicBoolean(false);
    /**
     * Each derived builder sets its flag at the start and lowers it in a finally block, and the
     * *Changed methods lower it again. The result of compareAndSet never decides whether the build
     * runs.
     */
    private final AtomicBoolean entitiesBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean groupsBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean rightsForGroupBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean usersBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean employeesBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean skillsBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean streamsBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean systemsBuildInProgress = new AtomicBoolean(false);
    // Derived cache build flags
    private final AtomicBoolean userApplicationsRightsBuildInProgress = new AtomicBoolean(false);
    private final AtomicBoolean rightsListByGroupBuildInProgress = new AtomicBoolean(false);

    // ------------------------------------------------------------------------
    // Status value of an active employee
    // ------------------------------------------------------------------------

    private static final String ACTIVE_LABEL_GR = "Ενεργός";

    // ------------------------------------------------------------------------
    // Initialization
    // ------------------------------------------------------------------------

    /**
     * Clears all caches and registers the builders.
     *
     * @return The singleton instance
     */
    public CachedItems init() {
        // Only the cached values are cleared here; the build flags keep their state, and the
        // builder maps are overwritten key by key in the next step.
        mapCache.clear();
        listCache.clear();
        setCache.clear();
        // Registering after clearing means the first lookup of each key goes through a freshly
        // installed Supplier.
        registerBuilders();
        return INSTANCE;
    }

    /**
     * Each Supplier defers its ComponentManager call until the first lookup, so the auth and core
     * data sources need to be ready by that lookup, not at init time.
     */
    private void registerBuilders() {
        // -------------------------------
        // MAPS
        // -------------------------------
        mapBuilders.put(MK.APPLICATIONS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                // Whatever map the source returns is cached as the same reference, with no copy
                // made here.
                return ComponentManager.getAuthData().getAuthApplications().getApplications();
            }
        });

        // Auth entities
        mapBuilders.put(MK.ENTITIES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthEntities().getEntities();
            }
        });

        mapBuilders.put(MK.ENTITY_CHILDREN, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthEntities().getEntityChildren();
            }
        });

        mapBuilders.put(MK.ENTITY_ID_TO_NAME, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthEntities().getIdToNameMap();
            }
        });

        mapBuilders.put(MK.ENTITY_NAME_TO_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthEntities().getNameToIdMap();
            }
        });

        // Entities (id → "code➤id" map and code lists)
        listBuilders.put(LK.ENTITIES_CODES_LIST, new Supplier<List<?>>() {
            @Override
            public List<?> get() {
                // This works only because buildEntityDerivedCaches puts the list into listCache
                // itself, so the following getCachedList finds it and does not call this Supplier
                // again. The build skips its work when ENTITIES_CODE_ID is already cached, which
                // is why entitiesChanged removes the map and both lists together.
                buildEntityDerivedCaches(); // builds both lists and map
                return getCachedList(LK.ENTITIES_CODES_LIST);
            }
        });

        listBuilders.put(LK.ENTITIES_CODE_ID_LIST, new Supplier<List<?>>() {
            @Override
            public List<?> get() {
                buildEntityDerivedCaches(); // builds both lists and map
                return getCachedList(LK.ENTITIES_CODE_ID_LIST);
            }
        });

        // The build stores this map directly in mapCache, so getCachedMap returns it at once;
        // getCachedMap then stores the same instance again.
        mapBuilders.put(MK.ENTITIES_CODE_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildEntityDerivedCaches();
                return getCachedMap(MK.ENTITIES_CODE_ID);
            }
        });

        // Groups
        mapBuilders.put(MK.GROUPS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthGroups().getGroups();
            }
        });

        // Groups (group_name → group_id map)
        mapBuilders.put(MK.GROUP_NAME_TO_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthGroups().getGroupNamesToIds();
            }
        });

        // RIGHTS_FOR_GROUP comes from getRightsForGroups, while buildUserApplicationsRights reads
        // getAuthRightsForGroups, so the two are read separately from the rights source.
        mapBuilders.put(MK.RIGHTS_FOR_GROUP, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthRightsForGroups().getRightsForGroups();
            }
        });

        // USER_APPLICATIONS_RIGHTS (derived from users + their groups + per-group rights)
        mapBuilders.put(MK.USER_APPLICATIONS_RIGHTS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildUserApplicationsRights(); // uses users + rights-for-groups
                return getCachedMap(MK.USER_APPLICATIONS_RIGHTS);
            }
        });

        // RIGHTS_LIST_BY_GROUP: groupId -> list of rows of strings
        mapBuilders.put(MK.RIGHTS_LIST_BY_GROUP, new Supplier<Map<?, ?>>() {
            // getRightsRowsForGroup reads this map and expects values of type List<List<String>>
            // keyed by Integer group id.
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthRightsForGroups().getRightsListByGroup();
            }
        });

        // -------------------------------
        // USERS group
        // -------------------------------
        mapBuilders.put(MK.USERS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthUsers().getUsers();
            }
        });
        mapBuilders.put(MK.USERS_BY_USERNAME, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getAuthData().getAuthUsers().getUsersByUsername();
            }
        });
        // buildUserDerivedCaches reads USERS and EMPLOYEES_BY_HASP_ID through getCachedMap, so the
        // first request for any of these three keys may also build and cache those two base maps.
        mapBuilders.put(MK.ACTIVE_USERS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildUserDerivedCaches(); // fills ACTIVE_USERS, USERS_BY_HASP_ID, USER_ID_EMPLOYEE
                return getCachedMap(MK.ACTIVE_USERS);
            }
        });
        mapBuilders.put(MK.USERS_BY_HASP_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildUserDerivedCaches(); // same one-pass builds all user buckets
                return getCachedMap(MK.USERS_BY_HASP_ID);
            }
        });
        mapBuilders.put(MK.USER_ID_EMPLOYEE, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildUserDerivedCaches(); // ensures USER_ID_EMPLOYEE is populated
                return getCachedMap(MK.USER_ID_EMPLOYEE);
            }
        });

        // -------------------------------
        // EMPLOYEES group
        // -------------------------------
        mapBuilders.put(MK.EMPLOYEES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataEmployees().getEmployees();
            }
        });

        mapBuilders.put(MK.EMPLOYEES_BY_HASP_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataEmployees().getEmployeesByHaspId();
            }
        });

        // The employee derived builder reads the EMPLOYEES map through the cache, so the first
        // request here can also cache EMPLOYEES.
        mapBuilders.put(MK.ACTIVE_EMPLOYEES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildEmployeeDerivedCaches(); // single-pass builder
                return getCachedMap(MK.ACTIVE_EMPLOYEES);
            }
        });

        mapBuilders.put(MK.INACTIVE_EMPLOYEES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildEmployeeDerivedCaches(); // same builder as ACTIVE_EMPLOYEES
                return getCachedMap(MK.INACTIVE_EMPLOYEES);
            }
        });

        mapBuilders.put(MK.ENTITY_EMPLOYEES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildEmployeeDerivedCaches(); // also fills ENTITY_EMPLOYEES in the same pass
                return getCachedMap(MK.ENTITY_EMPLOYEES);
            }
        });

        mapBuilders.put(MK.EMPLOYEE_SHORTNAME_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                buildEmployeeDerivedCaches(); // ensure built
                return getCachedMap(MK.EMPLOYEE_SHORTNAME_ID);
            }
        });
        // This list is absent from the builder's fast-path check, which looks only at the four
        // employee maps, so it is meant to be removed together with them, as employeesChanged
        // does.
        listBuilders.put(LK.EMPLOYEES_SHORTNAME_ID_LIST, new Supplier<List<?>>() {
            @Override
            public List<?> get() {
                buildEmployeeDerivedCaches();
                return getCachedList(LK.EMPLOYEES_SHORTNAME_ID_LIST);
            }
        });

        // -------------------------------
        // SKILLS group
        // -------------------------------

        mapBuilders.put(MK.SKILLS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataSkills().getSkills();
            }
        });

        mapBuilders.put(MK.SKILLS_CODES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataSkills().getSkillsCodes();
            }
        });

        // SKILLS_CODE_ID is derived here, while SKILLS_CODES comes straight from the skills
        // source; they are separate entries.
        mapBuilders.put(MK.SKILLS_CODE_ID, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                // Build if missing (populates both SKILLS_CODE_ID and SKILLS_CODES_LIST in one pass)
                buildSkillsDerivedCaches();
                return getCachedMap(MK.SKILLS_CODE_ID);
            }
        });

        listBuilders.put(LK.SKILLS_CODES_LIST, new Supplier<List<?>>() {
            @Override
            public List<?> get() {
                // Ensure built (single-pass), then return the list
                buildSkillsDerivedCaches();
                return getCachedList(LK.SKILLS_CODES_LIST);
            }
        });

        // -------------------------------
        // STREAMS group
        // -------------------------------
        mapBuilders.put(MK.STREAMS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataStreams().getStreams();
            }
        });

        mapBuilders.put(MK.STREAMS_CODES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataStreams().getStreamsCodes();
            }
        });

        // -------------------------------
        // SYSTEMS group
        // -------------------------------
        mapBuilders.put(MK.SYSTEMS, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataSystems().getSystems();
            }
        });

        mapBuilders.put(MK.SYSTEMS_CODES, new Supplier<Map<?, ?>>() {
            @Override
            public Map<?, ?> get() {
                return ComponentManager.getCoreData().getDataSystems().getSystemsCodes();
            }
        });

    }
    /**
     * Build the ENTITIES_CODE_ID map and the ENTITIES_CODES_LIST and ENTITIES_CODE_ID_LIST lists in a single pass over the auth entities.
     */
    private void buildEntityDerivedCaches() {
        // Fast path: if maps already built, do nothing.
        if (mapCache.containsKey(MK.ENTITIES_CODE_ID)) {
            return;
        }
        // The flag is raised for the length of the build and lowered in finally, whatever the
        // outcome, including the early returns below.
        if (!entitiesBuildInProgress.compareAndSet(false, true)) {
            // proceeds even if another build is running
        }
        try {
            // Double-check
            if (mapCache.containsKey(MK.ENTITIES_CODE_ID)) {
                return;
            }
            // This reads the entity source directly rather than the cached ENTITIES map, so it
            // sees what the source returns at build time.
            Map<Integer, AuthEntity> source = ComponentManager.getAuthData().getAuthEntities().getEntities();

            // Publishing empty collections still creates the fast-path key, so later calls do not
            // rebuild until entitiesChanged removes it.
            if (source == null || source.isEmpty()) {
                listCache.put(LK.ENTITIES_CODES_LIST, new ArrayList<String>(0));
                listCache.put(LK.ENTITIES_CODE_ID_LIST, new ArrayList<String>(0));
                mapCache.put(MK.ENTITIES_CODE_ID, new ConcurrentHashMap<String, String>(0));
                return;
            }

            // Snapshot source (thread-safe copy)
            final Map<Integer, AuthEntity> snapshot = new ConcurrentHashMap<>(source);

            // Predefine targets with optimal sizes to avoid resize overhead
            final ConcurrentHashMap<String, String> codeId = new ConcurrentHashMap<>(snapshot.size());
            // Each target is sized to the snapshot's entry count, and the loop below adds at most
            // one item per entry to each of them.
            final List<String> entitiesCodesList = new ArrayList<>(snapshot.size());
            final List<String> entitiesCodeIdList = new ArrayList<>(snapshot.size());

            // Worked example: id 7 with code "HR" puts "7" → "HR➤7" into the map and, because 7 >
            // 4, adds "HR" and "HR➤7" to the two lists. Id 3 appears only in the map.
            for (Map.Entry<Integer, AuthEntity> e : snapshot.entrySet()) {
                Integer id = e.getKey();
                AuthEntity ae = e.getValue();
                String code = (ae == null) ? "" : (ae.code() == null) ? "" : ae.code();
                // The map key is the id as a String, so callers must look it up with
                // String.valueOf(id), not with an Integer. A null entity or a null code gives the
                // value "➤12" for id 12.
                String v = code + "➤" + id;

                // Map: id -> "code➤id"
                codeId.put(String.valueOf(id), v);

                // Lists include only id > 4
                if (id > 4) {
                    entitiesCodesList.add(code);
                    entitiesCodeIdList.add(v);
                }
            }

            // Publish derived artifacts
            Utils.sort(entitiesCodesList);
            // Each list is sorted on its own, so callers should not pair the two lists by index.
            listCache.put(LK.ENTITIES_CODES_LIST, entitiesCodesList);

            Utils.sort(entitiesCodeIdList);
            listCache.put(LK.ENTITIES_CODE_ID_LIST, entitiesCodeIdList);

            // The map is published last because its presence is the fast-path signal; a caller
            // that finds it can also find both lists.
            mapCache.put(MK.ENTITIES_CODE_ID, codeId);

        } finally {
            entitiesBuildInProgress.set(false);
        }
    }

    /**
     * Build both SKILLS_CODE_ID and SKILLS_CODES_LIST in one pass over the skills.
     */
    private void buildSkillsDerivedCaches() {
        // Only SKILLS_CODE_ID is checked here, so skillsChanged removes it together with
        // SKILLS_CODES_LIST to force a full rebuild.
        if (mapCache.containsKey(MK.SKILLS_CODE_ID)) {
            return;
        }
        if (!skillsBuildInProgress.compareAndSet(false, true)) {
            // proceeds even if another build is running
        }
        try {
            // Double-check
            if (mapCache.containsKey(MK.SKILLS_CODE_ID)) {
                return;
            }
            // Skills are read from the core data source directly, not from the cached SKILLS map.
            Map<Integer, DataSkill> source = ComponentManager.getCoreData().getDataSkills().getSkills();

            // On empty or null input, empty results are cached so that the fast path holds until
            // skillsChanged.
            if (source == null || source.isEmpty()) {
                listCache.put(LK.SKILLS_CODES_LIST, new ArrayList<String>(0));
                mapCache.put(MK.SKILLS_CODE_ID, new ConcurrentHashMap<String, String>(0));
                return;
            }

            // Snapshot source (thread-safe copy)
            final Map<Integer, DataSkill> snapshot = new ConcurrentHashMap<>(source);

            // Predefine targets with optimal sizes to avoid resize overhead
            final ConcurrentHashMap<String, String> codeId = new ConcurrentHashMap<>(snapshot.size());
            final List<String> skillsCodesList = new ArrayList<>(snapshot.size());

            for (Map.Entry<Integer, DataSkill> e : snapshot.entrySet()) {
                Integer id = e.getKey();
                DataSkill ae = e.getValue();
                // A null skill or null code becomes "", so the entry for id 2 would read "➤2".
                String code = (ae == null) ? "" : (ae.code() == null) ? "" : ae.code();
                String v = code + "➤" + id;

                // Map: id -> "code➤id"
                codeId.put(String.valueOf(id), v);

                // Unlike the entity lists, every skill is listed with no id filter, and the list
                // holds "code➤id" values such as "JAV➤2" rather than bare codes.
                skillsCodesList.add(v);
            }

            // Publish derived artifacts
            Utils.sort(skillsCodesList);
            // The list goes in before the map, whose key is the fast-path signal, so a caller
            // seeing the map also finds the list.
            listCache.put(LK.SKILLS_CODES_LIST, skillsCodesList);

            mapCache.put(MK.SKILLS_CODE_ID, codeId);

        } finally {
            skillsBuildInProgress.set(false);
        }
    }

    /**
     * Splits the cached EMPLOYEES map into active and inactive maps, a short-name map and sorted
     * list, and per-entity lists, all in one pass. The fast path needs all four maps, so if any
     * one is missing, every artifact is rebuilt.
     */
    private void buildEmployeeDerivedCaches() {
        // Fast path: all present
        if (mapCache.containsKey(MK.ACTIVE_EMPLOYEES)
                && mapCache.containsKey(MK.INACTIVE_EMPLOYEES)
                && mapCache.containsKey(MK.ENTITY_EMPLOYEES)
                && mapCache.containsKey(MK.EMPLOYEE_SHORTNAME_ID)) {
            return;
        }

        // The flag is lowered in finally after either the double-check return or the full build.
        if (!employeesBuildInProgress.compareAndSet(false, true)) {
            // proceeds even if another build is running
        }
        try {
            // Double-check
            if (mapCache.containsKey(MK.ACTIVE_EMPLOYEES)
                    && mapCache.containsKey(MK.INACTIVE_EMPLOYEES)
                    && mapCache.containsKey(MK.ENTITY_EMPLOYEES)
                    && mapCache.containsKey(MK.EMPLOYEE_SHORTNAME_ID)) {
                return;
            }

            // Employees map from cache
            final Map<Integer, DataEmployee> snapshot = getCachedMap(MK.EMPLOYEES);

            // Targets
            final Map<Integer, DataEmployee> active = new ConcurrentHashMap<>();
            // getCachedMap(MK.EMPLOYEES) above may run the EMPLOYEES builder on first use, and its
            // result is iterated directly, with no copy taken.
            final Map<Integer, DataEmployee> inactive = new ConcurrentHashMap<>();
            final Map<Integer, List<String>> entityEmployees = new ConcurrentHashMap<>();

            final Map<String, String> shortNameMap = new ConcurrentHashMap<>();
            final List<String> shortNamesList = new ArrayList<>();

            // If EMPLOYEES could not be built and is null, the loop is skipped and empty
            // collections are still published, which satisfies the fast path.
            if (snapshot != null) {
                for (Map.Entry<Integer, DataEmployee> entry : snapshot.entrySet()) {
                    final Integer id = entry.getKey();
                    final DataEmployee e = entry.getValue();
                    // A null employee goes into neither the active nor the inactive map.
                    if (e == null) {
                        continue;
                    }

                    // short name + ➤ + id (null-safe)
                    final String sn = e.shortName();
                    // Worked example: short name "ABC" with id 42 gives "ABC➤42"; a null short
                    // name gives "➤42".
                    final String shortId = (sn == null ? "" : sn) + "➤" + id;

                    final String status = e.status();
                    // The status must equal the constant exactly, with case and spacing as given;
                    // null or any other value counts as inactive.
                    final boolean isActive = (status != null && status.equals(ACTIVE_LABEL_GR));

                    // Only active employees receive short-name entries and entity buckets;
                    // inactive ones appear in the inactive map alone.
                    if (isActive) {
                        // ACTIVE_EMPLOYEES: id -> employee
                        active.put(id, e);

                        // EMPLOYEE_SHORTNAME_ID: String.valueOf(id) -> "shortname➤id"
                        shortNameMap.put(String.valueOf(id), shortId);
                        shortNamesList.add(shortId);

                        // ENTITY_EMPLOYEES: entityId -> List<"shortname➤id">
                        final String currentEntity = e.currentEntity();
                        if (currentEntity != null && !currentEntity.isEmpty()) {
                            // The entity string is parsed as plain digits: "12" files the employee
                            // under entity 12, while "0", "-3" and "12a" give 0 or -1 and are
                            // skipped by the check below.
                            final int entityId = safeParseInt(currentEntity);
                            if (entityId > 0) {
                                // The outer map is concurrent, but the inner ArrayLists are filled
                                // only by this thread before they are published.
                                List<String> list = entityEmployees.get(entityId);
                                if (list == null) {
                                    // Start with small capacity; will grow as needed
                                    list = new ArrayList<>(8);
                                    entityEmployees.put(entityId, list);
                                }
                                list.add(shortId);
                            }
                        }
                    } else {
                        inactive.put(id, e);
                    }
                }
            }

            // Sort each entity’s readable short names once (no repeated sorting during add)
            for (List<String> list : entityEmployees.values()) {
                // Sorting once after all additions keeps each bucket ordered by Utils.sort,
                // without sorting again on every add.
                Utils.sort(list);
            }

            // Publish to caches
            // Sorted short-name list
            Utils.sort(shortNamesList);
            // The list is published first and ENTITY_EMPLOYEES last, so by the time all four
            // fast-path keys are present, the list is present too.
            listCache.put(LK.EMPLOYEES_SHORTNAME_ID_LIST, shortNamesList);
            mapCache.put(MK.ACTIVE_EMPLOYEES, active);
            mapCache.put(MK.INACTIVE_EMPLOYEES, inactive);
            mapCache.put(MK.EMPLOYEE_SHORTNAME_ID, shortNameMap);
            mapCache.put(MK.ENTITY_EMPLOYEES, entityEmployees);

        } finally {
            employeesBuildInProgress.set(false);
        }
    }

    /**
     * Derives active users, a hasp-id index and a user-to-employee join from the cached USERS and
     * EMPLOYEES_BY_HASP_ID maps. The fast path needs all three targets, so removing any one of
     * them, as employeesChanged does with USER_ID_EMPLOYEE, rebuilds all three.
     */
    private void buildUserDerivedCaches() {
        if (mapCache.containsKey(MK.ACTIVE_USERS)
                && mapCache.containsKey(MK.USERS_BY_HASP_ID)
                && mapCache.containsKey(MK.USER_ID_EMPLOYEE)) {
            return;
        }
        // The flag is lowered in finally on every path out of the try block.
        if (!usersBuildInProgress.compareAndSet(false, true)) {
            // another building process running; proceeds anyway
        }
        try {
            if (mapCache.containsKey(MK.ACTIVE_USERS)
                    && mapCache.containsKey(MK.USERS_BY_HASP_ID)
                    && mapCache.containsKey(MK.USER_ID_EMPLOYEE)) {
                return;
            }

            // Users map from cache
            final Map<Integer, AuthUser> source = getCachedMap(MK.USERS);
            // With no users, the three maps are published empty and EMPLOYEES_BY_HASP_ID is never
            // requested.
            if (source == null || source.isEmpty()) {
                mapCache.put(MK.ACTIVE_USERS, new ConcurrentHashMap<Integer, AuthUser>(0));
                mapCache.put(MK.USERS_BY_HASP_ID, new ConcurrentHashMap<Integer, AuthUser>(0));
                mapCache.put(MK.USER_ID_EMPLOYEE, new ConcurrentHashMap<Integer, DataEmployee>(0));
                return;
            }
            // If this map is null, no user is joined and USER_ID_EMPLOYEE stays empty until it is
            // rebuilt.
            final Map<Integer, DataEmployee> employeesByHaspId = getCachedMap(MK.EMPLOYEES_BY_HASP_ID);

            // Targets
            final Map<Integer, AuthUser> active = new ConcurrentHashMap<>();       // userId -> AuthUser (only active)
            final Map<Integer, AuthUser> byHaspId = new ConcurrentHashMap<>();       // haspId -> AuthUser (all users)
            final Map<Integer, DataEmployee> userIdEmp = new ConcurrentHashMap<>();       // userId -> DataEmployee (users with a matching employee)

            // Single-pass population
            for (Map.Entry<Integer, AuthUser> entry : source.entrySet()) {
                final Integer userId = entry.getKey();
                final AuthUser user = entry.getValue();
                if (user == null) {
                    continue;
                }
                // Only the active map filters on user.active(); the hasp-id map and the employee
                // join cover inactive users too.
                if (user.active()) {
                    active.put(userId, user);
                }

                final int haspId = user.haspId();
                // If two users share a hasp id, the one visited later in iteration order replaces
                // the earlier one.
                byHaspId.put(haspId, user);

                if (employeesByHaspId != null) {
                    // The join uses the user's hasp id as the key into the employee index and keys
                    // the result by user id, so user 5 with hasp id 900 maps 5 → the employee
                    // stored under 900.
                    final DataEmployee emp = employeesByHaspId.get(haspId);
                    if (emp != null) {
                        userIdEmp.put(userId, emp);
                    }
                }
            }

            // Publish
            mapCache.put(MK.ACTIVE_USERS, active);
            // ACTIVE_USERS is put first, and the map checked last by the fast path is put last.
            mapCache.put(MK.USERS_BY_HASP_ID, byHaspId);
            mapCache.put(MK.USER_ID_EMPLOYEE, userIdEmp);

        } finally {
            usersBuildInProgress.set(false);
        }
    }
    /**
     * Build MK.USER_APPLICATIONS_RIGHTS only (NO lists).
     * <p>
     * For each user:
     * - Read the user's groupList.
     * - For each group, get its per-application rights.
     * - OR rights across their groups per application.
     * <p>
     * Sources used:
     * - auth users (Map<Integer, AuthUser>)
     * - auth rights for groups (Map<Integer, ConcurrentHashMap<Integer, ApplicationRights>> groupId -> (appId -> rights))
     * <p>
     * Target:
     * - MK.USER_APPLICATIONS_RIGHTS (Map<Integer, Map<Integer, ApplicationRights>> userId -> (appId -> rights))
     */
    private void buildUserApplicationsRights() {
        // Fast-path
        if (mapCache.containsKey(MK.USER_APPLICATIONS_RIGHTS)) {
            return;
        }

        // The flag is raised and then cleared in finally, including after the double-check return
        // below.
        if (!userApplicationsRightsBuildInProgress.compareAndSet(false, true)) {
            // proceeds even if another build is running
        }

        try {
            if (mapCache.containsKey(MK.USER_APPLICATIONS_RIGHTS)) {
                return;
            }

            // Inputs
            final Map<Integer, AuthUser> usersSource
                    = ComponentManager.getAuthData().getAuthUsers().getUsers();
            // Both inputs are read from ComponentManager directly rather than from the USERS or
            // RIGHTS_FOR_GROUP cache entries.
            final Map<Integer, ConcurrentHashMap<Integer, ApplicationRights>> groupsRightsView
                    = ComponentManager.getAuthData().getAuthRightsForGroups().getAuthRightsForGroups();

            // An empty result is still cached and serves as the fast-path key until usersChanged
            // or rightsForGroupChanged removes it.
            if (usersSource == null || usersSource.isEmpty()
                    || groupsRightsView == null || groupsRightsView.isEmpty()) {
                mapCache.put(MK.USER_APPLICATIONS_RIGHTS, new ConcurrentHashMap<Integer, Map<Integer, ApplicationRights>>(0));
                return;
            }

            // The initial capacity is at least 16; for 500 users it is 500.
            final ConcurrentHashMap<Integer, Map<Integer, ApplicationRights>> userRights = new ConcurrentHashMap<>(Math.max(16, usersSource.size()));

            for (Map.Entry<Integer, AuthUser> ue : usersSource.entrySet()) {
                final Integer userId = ue.getKey();
                final AuthUser user = ue.getValue();
                if (user == null) {
                    continue;
                }

                final Set<Integer> groupList = user.groupList();
                // A user with no groups gets no entry, so getCachedMapItem for that user id logs
                // "key not found" and returns null.
                if (groupList == null || groupList.isEmpty()) {
                    continue;
                }

                // OR across the user's groups
                final ConcurrentHashMap<Integer, ApplicationRights> perUser = new ConcurrentHashMap<>(8);

                for (Integer groupId : groupList) {
                    if (groupId == null) {
                        continue;
                    }

                    final ConcurrentHashMap<Integer, ApplicationRights> perGroup = groupsRightsView.get(groupId);
                    // A group with no rights entry adds nothing and is not an error.
                    if (perGroup == null || perGroup.isEmpty()) {
                        continue;
                    }

                    for (Map.Entry<Integer, ApplicationRights> ge : perGroup.entrySet()) {
                        final Integer appId = ge.getKey();
                        final ApplicationRights rights = ge.getValue();
                        if (rights == null) {
                            continue;
                        }

                        final ApplicationRights existing = perUser.get(appId);
                        // Worked example: if group 1 grants app 5 rights A and group 2 grants app
                        // 5 rights B, the first seen is stored as is and the second is combined
                        // into A.or(B). Apps that only one group mentions keep that group's rights
                        // object.
                        perUser.put(appId, (existing == null) ? rights : existing.or(rights));
                    }
                }

                // A user whose groups grant no rights at all is left out of the result, just like
                // a user with no groups.
                if (!perUser.isEmpty()) {
                    userRights.put(userId, perUser);
                }
            }

            // Publishing the map both caches it and satisfies the fast-path check for later calls.
            mapCache.put(MK.USER_APPLICATIONS_RIGHTS, userRights);

        } finally {
            userApplicationsRightsBuildInProgress.set(false);
        }
    }
    /**
     * Returns the cached map, or else runs the registered builder and caches its result. A null
     * result is not cached, so each later call runs the builder again and logs again. The cast is
     * unchecked, so type arguments that do not match the stored map fail only later with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> getCachedMap(MK key) {
        Map<?, ?> map = mapCache.get(key);
        if (map != null) {
            return (Map<K, V>) map;
        }

        Supplier<Map<?, ?>> builder = mapBuilders.get(key);
        if (builder == null) {
            Logger.logError("Cache error no builder found: " + key.name());
            return null;
        }

        // Derived builders have already put this same map into mapCache themselves; the put below
        // stores it again under the same key.
        map = builder.get();
        if (map != null) {
            mapCache.put(key, map);
            return (Map<K, V>) map;
        } else {
            Logger.logError("Cache error map not found: " + key.name());
            return null;
        }
    }

    /**
     * Returns null both when the map is unavailable and when the key is missing; only the missing
     * key is logged. The key type must match the map, so ENTITIES_CODE_ID needs "7" rather than
     * the Integer 7.
     */
    @SuppressWarnings("unchecked")
    public <K, V> V getCachedMapItem(MK mapKey, K itemKey) {
        Map<K, V> map = getCachedMap(mapKey);
        if (map == null) {
            return null;
        }
        if (!map.containsKey(itemKey)) {
            Logger.logError("Cache error key not found: " + itemKey + " on " + mapKey.name());
        }
        return map.get(itemKey);
    }

    /**
     * This follows the same miss, build and cache rule as getCachedMap, including logging and
     * returning null when no builder exists or the builder returns null.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> getCachedList(LK key) {
        List<?> list = listCache.get(key);
        if (list != null) {
            return (List<E>) list;
        }

        Supplier<List<?>> builder = listBuilders.get(key);
        if (builder == null) {
            Logger.logError("Cache error no builder found: " + key.name());
            return null;
        }

        list = builder.get();
        if (list != null) {
            listCache.put(key, list);
            return (List<E>) list;
        } else {
            Logger.logError("Cache error list not found: " + key.name());
            return null;
        }
    }

    /**
     * Unlike the map and list lookups, a missing builder or a null result is returned as null
     * without logging.
     */
    @SuppressWarnings("unchecked")
    public <E> Set<E> getCachedSet(SK key) {
        Set<?> set = setCache.get(key);
        if (set != null) {
            return (Set<E>) set;
        }
        Supplier<Set<?>> builder = setBuilders.get(key);
        if (builder == null) {
            return null;
        }
        set = builder.get();
        if (set != null) {
            setCache.put(key, set);
            return (Set<E>) set;
        } else {
            return null;
        }
    }

    /**
     * This never returns null: a missing rights map or an unknown group gives a new empty list.
     * The int group id is boxed to Integer for the lookup.
     */
    public List<List<String>> getRightsRowsForGroup(final int groupId) {
        Map<Integer, List<List<String>>> groupRigths
                = getCachedMap(MK.RIGHTS_LIST_BY_GROUP);
        if (groupRigths == null) {
            return new ArrayList<>(0);
        }
        List<List<String>> rows = groupRigths.get(groupId);
        return (rows == null) ? new ArrayList<>(0) : rows;
    }

    /**
     * The stored map bypasses the builders and is returned until it is removed. A derived key
     * stored this way counts toward that builder's fast-path check.
     */
    public <K, V> void putMap(MK key, Map<K, V> map) {
        mapCache.put(key, map);
    }

    public <E> void putList(LK key, List<E> list) {
        listCache.put(key, list);
    }

    public <E> void putSet(SK key, Set<E> set) {
        setCache.put(key, set);
    }

    /**
     * Removing an entry makes the next lookup run its builder again.
     */
    public void remove(MK key) {
        mapCache.remove(key);
    }

    public void remove(LK key) {
        listCache.remove(key);
    }

    public void remove(SK key) {
        setCache.remove(key);
    }

    /**
     * Builders and build flags are kept, so every key can be rebuilt lazily after the clear.
     */
    public void clearMaps() {
        mapCache.clear();
    }

    public void clearLists() {
        listCache.clear();
    }

    public void clearSets() {
        setCache.clear();
    }

    /**
     * Unlike init, this clears everything without registering the builders again.
     */
    public void clearAll() {
        clearMaps();
        clearLists();
        clearSets();
    }

    /**
     * USER_ID_EMPLOYEE is removed because it joins users to employees. Its absence fails the user
     * fast path, so ACTIVE_USERS and USERS_BY_HASP_ID are rebuilt along with it. EMPLOYEES and
     * EMPLOYEES_BY_HASP_ID themselves stay cached.
     */
    public void employeesChanged() {
        // Clear all Employee Cached Objects
        remove(MK.ACTIVE_EMPLOYEES);
        remove(MK.INACTIVE_EMPLOYEES);
        remove(MK.ENTITY_EMPLOYEES);
        remove(MK.EMPLOYEE_SHORTNAME_ID);
        remove(MK.USER_ID_EMPLOYEE);
        remove(LK.EMPLOYEES_SHORTNAME_ID_LIST);
        // Reset Flags
        employeesBuildInProgress.set(false);
    }

    /**
     * Only the derived code maps and lists are dropped; ENTITIES, ENTITY_CHILDREN and the id and
     * name maps stay cached.
     */
    public void entitiesChanged() {
        // Clear all Entity Cached Objects
        remove(MK.ENTITIES_CODE_ID);
        remove(LK.ENTITIES_CODES_LIST);
        remove(LK.ENTITIES_CODE_ID_LIST);
        // Reset Flags
        entitiesBuildInProgress.set(false);
    }

    /**
     * RIGHTS_FOR_GROUP itself is not removed; only the per-user combination and the per-group rows
     * are.
     */
    public void rightsForGroupChanged() {
        remove(MK.USER_APPLICATIONS_RIGHTS);
        remove(MK.RIGHTS_LIST_BY_GROUP);
        // Reset Flags
        rightsForGroupBuildInProgress.set(false);
        userApplicationsRightsBuildInProgress.set(false);
        rightsListByGroupBuildInProgress.set(false);
    }

    /**
     * USERS and USERS_BY_USERNAME stay cached; the user-derived maps and the per-user rights are
     * removed so that they are rebuilt on the next lookup.
     */
    public void usersChanged() {
        remove(MK.ACTIVE_USERS);
        remove(MK.USERS_BY_HASP_ID);
        remove(MK.USER_ID_EMPLOYEE);
        remove(MK.USER_APPLICATIONS_RIGHTS);
        usersBuildInProgress.set(false);
        userApplicationsRightsBuildInProgress.set(false);
    }

    /**
     * No cache entry is removed here, so GROUPS and GROUP_NAME_TO_ID keep their cached maps.
     */
    public void groupsChanged() {
        groupsBuildInProgress.set(false);
    }

    /**
     * APPLICATIONS stays cached; only the flag is reset.
     */
    public void applicationsChanged() {
        applicationsBuildInProgress.set(false);
    }

    /**
     * SKILLS and SKILLS_CODES stay cached; only the two derived artifacts are removed.
     */
    public void skillsChanged() {
        remove(MK.SKILLS_CODE_ID);
        remove(LK.SKILLS_CODES_LIST);
        skillsBuildInProgress.set(false);
    }

    /**
     * STREAMS and STREAMS_CODES keep their cached maps.
     */
    public void streamsChanged() {
        streamsBuildInProgress.set(false);
    }

    /**
     * SYSTEMS and SYSTEMS_CODES keep their cached maps.
     */
    public void systemsChanged() {
        systemsBuildInProgress.set(false);
    }

    /**
     * Accepts only ASCII digits: "305" gives 305, while "", null, "-3" and "3a" give -1. Callers
     * treat any result of 0 or below as no entity.
     */
    private static int safeParseInt(final String s) {
        if (s == null || s.isEmpty()) {
            return -1;
        }
        int n = 0;
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            n = (n * 10) + (c - '0');
        }
        return n;
    }

    /**
     * Requesting every registered key runs any builder whose value is not cached yet, so the
     * summary forces a full build as a side effect; keys that fail count as 0.
     */
    private void logSummary() {
        for (Map.Entry<MK, Supplier<Map<?, ?>>> entry : mapBuilders.entrySet()) {
            MK key = entry.getKey();
            Map<Object, Object> map = getCachedMap(key);
            Logger.logDebug(key.name() + ": " + (map == null ? 0 : map.size()));
        }
        for (Map.Entry<LK, Supplier<List<?>>> entry : listBuilders.entrySet()) {
            LK key = entry.getKey();
            List<Object> list = getCachedList(key);
            Logger.logDebug(key.name() + ": " + (list == null ? 0 : list.size()));
        }
    }
}
