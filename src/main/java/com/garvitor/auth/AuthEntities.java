/*
 * Keeps an in-memory copy of the entity hierarchy: a tree keyed by id under a root key of -1, a
 * map of records by id, two maps between id and code, and a map from each id to the set of all its
 * descendants. init loads everything from string rows, and addEntity, updateEntity and
 * deleteEntity then patch each of these structures in place while holding one lock object. Except
 * getChildrenSet, readers take no lock and read the live structures directly. After a
 * single-entity write, a change notice goes to CacheNotifier outside the lock.
 */
package com.garvitor.auth;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.common.AuthData;
import com.garvitor.common.CacheNotifier;
import com.garvitor.common.jutils.DoubleLinkedTree;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AuthEntities {

    /**
     * Entities whose parent is null hang under the root key -1, which carries no data.
     */
    private final DoubleLinkedTree<Integer, AuthEntity> authEntities = new DoubleLinkedTree<>(-1, null);
    private final Map<Integer, AuthEntity> entities = new ConcurrentHashMap<>(300);
    /**
     * Maps an id to every descendant id, not only its direct children: an entity's id is put in
     * the set of its parent and of each ancestor above that.
     */
    private final Map<Integer, Set<Integer>> entityChildren = new ConcurrentHashMap<>(300);
    private final Map<Integer, String> idToName = new ConcurrentHashMap<>(300);
    private final Map<String, Integer> nameToId = new ConcurrentHashMap<>(300);

    /**
     * Held by each method that changes these structures, so two writes never interleave across the
     * maps.
     */
    private final Object WRITE_LOCK = new Object();

    public void init(List<List<String>> rows) {
        synchronized (WRITE_LOCK) {
            authEntities.clear();
            Set<Integer> loadedIds = new HashSet<>();
            Set<String> loadedCodes = new HashSet<>();
            // The tree and descendant map are emptied up front, but the id and code maps keep
            // their old entries until the pruning below, so lookups by id or code still answer
            // during the load.
            entityChildren.clear();
            for (List<String> row : rows) {
                // Column 8 is the active flag, and inactive rows are skipped, so they end up
                // pruned from every map. Columns 0 to 7 are id, owner, code, description, type,
                // head, parent and level.
                boolean active = Utils.parseBoolean(row.get(8));
                if (!active) continue;
                int id = Utils.parseUnsignedInteger(row.get(0));
                int owner = Utils.parseUnsignedInteger(row.get(1));
                String code = row.get(2);
                String description = row.get(3);
                String type = row.get(4);
                Integer head = Utils.parseIntegerOrNull(row.get(5));
                Integer parent = Utils.parseIntegerOrNull(row.get(6));
                Integer level = Utils.parseIntegerOrNull(row.get(7));

                idToName.put(id, code);
                nameToId.put(code, id);
                loadedIds.add(id);
                loadedCodes.add(code);
                AuthEntity authEntity = new AuthEntity(id, owner, code, description, type, head, parent, level, true);
                entities.put(id, authEntity);

                // An existing node keeps its place in the tree and only has its data replaced.
                if (!authEntities.nodeExists(id)) {
                    authEntities.addChild(parent == null ? -1 : parent, id, authEntity);
                } else {
                    authEntities.setNodeData(id, authEntity);
                }
            }
            // Drops ids and codes that this load did not bring. For example, if the maps held ids
            // 1, 2 and 3 and only 1 and 3 were loaded, id 2 is removed.
            idToName.keySet().retainAll(loadedIds);
            nameToId.keySet().retainAll(loadedCodes);
            entities.keySet().retainAll(loadedIds);
            // Descendant sets are computed only after every row is in the tree, so each ancestor
            // chain is read from the finished tree.
            rebuildEntityChildren();
        }
    }

    /**
     * If the id already has a tree node, only its data is replaced, so a changed parent is not
     * applied here. The conversion runs before the lock is taken.
     */
    public void addEntity(Entity entity) {
        AuthEntity authEntity = toAuthEntity(entity);
        int id = authEntity.id();
        synchronized (WRITE_LOCK) {
            idToName.put(id, authEntity.code());
            nameToId.put(authEntity.code(), id);

            entities.put(id, authEntity);

            if (!authEntities.nodeExists(id)) {
                Integer parent = authEntity.parent();
                authEntities.addChild(parent == null ? -1 : parent, id, authEntity);
            } else {
                authEntities.setNodeData(id, authEntity);
            }

            // The new entity gets an empty descendant set if it has none, and then its id joins
            // the set of its parent and of each ancestor. Example: with parent 5, whose tree
            // ancestors are [2], the chain is [5, 2], and id 9 is added to both sets.
            if (!entityChildren.containsKey(id)) entityChildren.put(id, new HashSet<>(0));
            var ancestors = ancestorChainExcludingRoot(authEntity.parent());
            for (int i = 0; i < ancestors.size(); i++) {
                Integer anc = ancestors.get(i);
                Set<Integer> set = entityChildren.get(anc);
                if (set == null) {
                    set = new HashSet<>(4);
                    entityChildren.put(anc, set);
                }
                set.add(id);
            }
        }
        // Sent after the lock is released, on every call.
        CacheNotifier.entitiesChanged();
    }

    /**
     * First takes the id and its own descendants out of every old ancestor's set. If the parent
     * changed, it then moves the node together with its subtree in the tree. Last, it adds the id
     * and its descendants to every new ancestor's set. With no old entry it behaves like
     * addEntity.
     */
    public void updateEntity(Entity entity) {
        AuthEntity authEntity = toAuthEntity(entity);
        int id = authEntity.id();
        synchronized (WRITE_LOCK) {
            AuthEntity old = entities.get(id);
            List<Integer> movedChildren = Collections.emptyList();
            List<Integer> movedParents = new ArrayList<>();
            List<AuthEntity> movedData = new ArrayList<>();
            if (old != null) {
                var oldAnc = ancestorChainExcludingRoot(old.parent());
                // The id's own descendant set is reused rather than rebuilt, since a move keeps
                // the subtree below the node.
                Set<Integer> own = entityChildren.getOrDefault(id, Collections.emptySet());
                for (int i = 0; i < oldAnc.size(); i++) {
                    Integer anc = oldAnc.get(i);
                    Set<Integer> set = entityChildren.get(anc);
                    if (set != null) {
                        set.remove(id);
                        set.removeAll(own);
                    }
                }
                idToName.remove(id);
                // The two-argument remove drops the code only while it still maps to this id, so
                // another entity holding that code is left alone.
                nameToId.remove(old.code(), id);
                // When the parent changes, the node is taken out so that it is re-added under the new parent below.
                if (!Objects.equals(old.parent(), authEntity.parent())) {
                    // remove re-hangs the children on the root, so the subtree is recorded
                    // (breadth-first) and rebuilt below.
                    movedChildren = authEntities.getAllChildren(id);
                    for (Integer c : movedChildren) {
                        // Each child's parent and data are captured while the subtree is still
                        // intact, before the remove below alters it.
                        movedParents.add(authEntities.getParent(c));
                        movedData.add(authEntities.getNodeData(c));
                    }
                    authEntities.remove(id);
                }
                // The id keeps its own descendant set across the update.
                entityChildren.putIfAbsent(id, new HashSet<>(0));
            }
            idToName.put(id, authEntity.code());
            nameToId.put(authEntity.code(), id);

            entities.put(id, authEntity);

            // After a parent change the node was removed, so it is added under the new parent (or
            // -1). Otherwise only its data is swapped.
            if (!authEntities.nodeExists(id)) {
                Integer parent = authEntity.parent();
                authEntities.addChild(parent == null ? -1 : parent, id, authEntity);
            } else {
                authEntities.setNodeData(id, authEntity);
            }
            // Each recorded child is detached from where the remove left it and reattached to its
            // recorded parent. Breadth-first order puts a parent back before its own children: for
            // 9→10→11, node 10 is restored under 9 first, then 11 under 10.
            for (int i = 0; i < movedChildren.size(); i++) {
                Integer c = movedChildren.get(i);
                authEntities.remove(c);
                authEntities.addChild(movedParents.get(i), c, movedData.get(i));
            }

            // Example: moving id 9 with descendants {10, 11} under parent 5, whose ancestors are
            // [2], adds 9, 10 and 11 to the sets of both 5 and 2.
            var newAnc = ancestorChainExcludingRoot(authEntity.parent());
            for (int i = 0; i < newAnc.size(); i++) {
                Integer anc = newAnc.get(i);
                Set<Integer> set = entityChildren.get(anc);
                if (set == null) {
                    set = new HashSet<>(4);
                    entityChildren.put(anc, set);
                }
                set.add(id);
                set.addAll(entityChildren.getOrDefault(id, Collections.emptySet()));
            }
            if (!entityChildren.containsKey(id)) entityChildren.put(id, new HashSet<>(0));
        }
        CacheNotifier.entitiesChanged();
    }

    /**
     * Removes the entity from the maps and the tree and takes its id out of each ancestor's
     * descendant set. An unknown id changes nothing and sends no notice.
     */
    public void deleteEntity(int id) {
        AuthEntity removed;
        synchronized (WRITE_LOCK) {
            removed = entities.remove(id);
            if (removed != null) {
                idToName.remove(id);
                nameToId.remove(removed.code(), id);
                authEntities.remove(id);

                var oldAnc = ancestorChainExcludingRoot(removed.parent());
                for (int i = 0; i < oldAnc.size(); i++) {
                    Integer anc = oldAnc.get(i);
                    Set<Integer> set = entityChildren.get(anc);
                    if (set != null) {
                        set.remove(id);
                    }
                }
                entityChildren.remove(id);
            }
        }
        if (removed != null) CacheNotifier.entitiesChanged();
    }

    public int size() {
        return authEntities.size();
    }

    /**
     * Returns the live key view of the id-to-code map, not a copy, so it follows later loads and
     * removals.
     */
    public Set<Integer> getEntitiesSet() {
        return idToName.keySet();
    }

    /**
     * The live map itself is returned, so callers see later writes.
     */
    public Map<Integer, AuthEntity> getEntities() {
        return entities;
    }

    /**
     * Delegates to the tree without taking the lock.
     */
    public List<Integer> getChildren(int id) {
        return authEntities.getAllChildren(id);
    }

    /**
     * The returned set is a copy taken under the lock, and an unknown id
     * gives an immutable empty set.
     */
    public Set<Integer> getChildrenSet(int id) {
        synchronized (WRITE_LOCK) {
            Set<Integer> s = entityChildren.get(id);
            return s == null ? Collections.emptySet() : new HashSet<>(s);
        }
    }

    public String getEntityName(int id) {
        return idToName.get(id);
    }

    public Integer getEntityId(String name) {
        return nameToId.get(name);
    }

    /**
     * The live descendant map is returned, and writers change its inner sets in place, unlike the
     * copies that getChildrenSet hands out.
     */
    public Map<Integer,Set<Integer>> getEntityChildren() {
        return entityChildren;
    }

    public Map<Integer, String> getIdToNameMap() {
        return idToName;
    }

    public Map<String, Integer> getNameToIdMap() {
        return nameToId;
    }

    /**
     * The head is split as a value-key string, and its last element (the key) is parsed as the
     * head id.
     */
    private static AuthEntity toAuthEntity(Entity entity) {
        String head = entity.getHead();
        String[] levelId = Utils.splitValueKey(head);
        Integer headId = Utils.parseIntegerOrNull(levelId[levelId.length - 1]);

        return new AuthEntity(
                entity.getId(), entity.getOwner(), entity.getCode(), entity.getDescription(),
                entity.getType(), headId, entity.getParent(), entity.getLevel(), entity.getActive()
        );
    }

    /**
     * Returns the parent followed by the tree's ancestors of that parent. A null parent gives an
     * empty list, so a top-level entity updates no set.
     */
    private List<Integer> ancestorChainExcludingRoot(Integer parentId) {
        if (parentId == null) return Collections.emptyList();
        List<Integer> out = new ArrayList<>(8);
        out.add(parentId);
        List<Integer> higher = authEntities.getAncestors(parentId);
        if (!higher.isEmpty()) out.addAll(higher);
        return out;
    }

    /**
     * Called only from init, under the lock. Every loaded entity first gets an empty set, and then
     * each id is added along the chain that starts at its parent in the tree, not at the record's
     * parent field. An ancestor that has no set yet gets one created on demand.
     */
    private void rebuildEntityChildren() {
        entityChildren.clear();
        for (Integer id : entities.keySet()) entityChildren.put(id, new HashSet<>(4));
        for (Map.Entry<Integer, AuthEntity> e : entities.entrySet()) {
            Integer id = e.getKey();
            Integer parent = authEntities.getParent(id);
            var chain = ancestorChainExcludingRoot(parent);
            for (int i = 0; i < chain.size(); i++) {
                Integer anc = chain.get(i);
                Set<Integer> set = entityChildren.get(anc);
                if (set == null) {
                    set = new HashSet<>(4);
                    entityChildren.put(anc, set);
                }
                set.add(id);
            }
        }
    }

    /**
     * The argument is ignored: any bulk change triggers a full reload through AuthData followed by
     * a change notice, and updateItems and insertItems do the same.
     */
    public void massUpdate(MassUpdateData data) {
        AuthData.refreshAuthEntities();
        CacheNotifier.entitiesChanged();
    }

    public void updateItems(DTOTableData items) {
        AuthData.refreshAuthEntities();
        CacheNotifier.entitiesChanged();
    }

    public void insertItems(DTOTableData items) {
        AuthData.refreshAuthEntities();
        CacheNotifier.entitiesChanged();
    }
}
