package com.garvitor.common.jutils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree data structure that manages hierarchical data using 
 * both parent and child references. Nodes are indexed by identifier,
 * so lookups are constant time and traversal works in both directions.
 * 
 * @param <T> Type of node identifier (must be hashable)
 * @param <U> Type of data stored in nodes
 */
public class DoubleLinkedTree<T, U> {
    
    // Internal node representation
    private static class Node<T, U> {
        /**
         * The id is also the nodeMap key, so its hashCode and equals must stay stable while the
         * node is in the tree, or lookups miss.
         */
        final T id;
        U data;
        Node<T, U> parent;
        /**
         * Stays null until the first child is added. hasChildren treats null and empty the same
         * way.
         */
        List<Node<T, U>> children;
        
        Node(T id, U data) {
            this.id = id;
            this.data = data;
            this.parent = null;
            this.children = null; // Lazy initialization for memory efficiency
        }
        
        void ensureChildrenList() {
            if (children == null) {
                children = new ArrayList<>(4); // Start with smaller initial capacity
            }
        }
        
        boolean hasChildren() {
            return children != null && !children.isEmpty();
        }
    }
    
    private final Node<T, U> root;
    /**
     * Holds every node reachable from root, keyed by id. size always equals its number of entries.
     */
    private final Map<T, Node<T, U>> nodeMap; 
    private int size = 0;
    
    /**
     * Creates a new tree with the specified root node.
     * 
     * @param rootId Identifier for the root node
     * @param rootData Data associated with the root node
     */
    public DoubleLinkedTree(T rootId, U rootData) {
        this.root = new Node<>(rootId, rootData);
        this.nodeMap = new HashMap<>(64); // Smaller initial capacity, will grow if needed
        this.nodeMap.put(rootId, root);
        this.size = 1;
    }
    

    /**
     * @return The number of nodes in the tree (including root)
     */
    public int size() {
        return size;
    }
    
    /**
     * Checks if a node exists in the tree.
     * 
     * @param id Node identifier
     * @return true if the node exists
     */
    public boolean nodeExists(T id) {
        return nodeMap.containsKey(id);
    }
    
    /**
     * Gets the data associated with a node.
     * 
     * @param id Node identifier
     * @return Node data or null if node doesn't exist
     */
    public U getNodeData(T id) {
        // Returns null both for a missing id and for a node whose data is null. Use nodeExists to
        // tell them apart.
        Node<T, U> node = nodeMap.get(id);
        return node != null ? node.data : null;
    }
    
    /**
     * Updates the data associated with a node.
     * 
     * @param id Node identifier
     * @param newData New data to associate with the node
     * @return true if the node exists and was updated
     */
    public boolean setNodeData(T id, U newData) {
        Node<T, U> node = nodeMap.get(id);
        if (node == null) return false;
        
        node.data = newData;
        return true;
    }
    

    /**
     * Gets the identifier of the parent node.
     * 
     * @param id Node identifier
     * @return Parent node identifier, or null if the node has no parent or doesn't exist
     */
    public T getParent(T id) {
        Node<T, U> node = nodeMap.get(id);
        // The root has no parent, so the root also yields null here.
        return (node != null && node.parent != null) ? node.parent.id : null;
    }
    
    /**
     * Gets the depth of a node (distance from root).
     * 
     * @param id Node identifier
     * @return Depth (0 for root), or -1 if node doesn't exist
     */
    public int getDepth(T id) {
        Node<T, U> node = nodeMap.get(id);
        if (node == null) return -1;
        
        int depth = 0;
        // The loop ends because every node's parent chain leads to the root. remove keeps this
        // true by re-hanging orphaned children on the root. For root→a→b, b has depth 2.
        while (node != root) {
            depth++;
            node = node.parent;
        }
        
        return depth;
    }
    
    /**
     * Determines if a node is a leaf (has no children).
     * 
     * @param id Node identifier
     * @return true if the node exists and has no children
     */
    public boolean isLeaf(T id) {
        Node<T, U> node = nodeMap.get(id);
        return node != null && !node.hasChildren();
    }
    
    /**
     * Gets the number of direct children.
     * 
     * @param id Node identifier
     * @return Number of direct children (0 if none or node doesn't exist)
     */
    public int getChildCount(T id) {
        Node<T, U> node = nodeMap.get(id);
        return node != null && node.hasChildren() ? node.children.size() : 0;
    }
    
    
    /**
     * Gets identifiers of direct children.
     * 
     * @param id Node identifier
     * @return List of direct children identifiers (empty if none or node doesn't exist)
     */
    public List<T> getChildren(T id) {
        Node<T, U> parentNode = nodeMap.get(id);
        
        if (parentNode == null || !parentNode.hasChildren()) {
            return Collections.emptyList();
        }
        
        // This list is a new copy that callers may change without altering the tree. The empty
        // result above is immutable.
        List<T> out = new ArrayList<>(parentNode.children.size());
        for (Node<T, U> c : parentNode.children) {
            out.add(c.id);
        }
        return out;
    }    
    
    /**
     * Gets identifiers of all descendant nodes (children, grandchildren, etc.).
     * 
     * @param id Node identifier
     * @return List of all descendants identifiers (empty if node is leaf or doesn't exist)
     */
    public List<T> getAllChildren(T id) {
        Node<T, U> parentNode = nodeMap.get(id);
        
        if (parentNode == null || !parentNode.hasChildren()) {
            return Collections.emptyList();
        }
        
        List<T> all = new ArrayList<>();
        Deque<Node<T, U>> q = new ArrayDeque<>();
        // The deque is used first-in first-out, so the search is breadth-first and ids come level
        // by level. With root→a→b and root→c, the call on the root gives [a, c, b].
        q.addAll(parentNode.children);
        
        while (!q.isEmpty()) {
            Node<T, U> cur = q.poll();
            all.add(cur.id);
            if (cur.hasChildren()) {
                q.addAll(cur.children);
            }
        }
        return all;
    }    
    
    /**
     * Gets identifiers of all descendant nodes of a given node.
     * 
     * @param id Node identifier
     * @return Set of all descendant identifiers (empty if none or node doesn't exist)
     */
    public Set<T> getChildrenSet(T id) {
        Node<T, U> parentNode = nodeMap.get(id);
        
        if (parentNode == null || !parentNode.hasChildren()) {
            return Collections.emptySet();
        }
        
        Set<T> all = new HashSet<>(8);
        Deque<Node<T, U>> q = new ArrayDeque<>();
        q.addAll(parentNode.children);
        
        while (!q.isEmpty()) {
            Node<T, U> cur = q.poll();
            all.add(cur.id);
            if (cur.hasChildren()) {
                q.addAll(cur.children);
            }
        }
        return all;
    }  
    
    /**
     * Gets all ancestors of a node (parent, grandparent, etc.), excluding the root.
     * 
     * @param id Node identifier
     * @return List of ancestor node identifiers (empty if node is root, a direct child of root, or doesn't exist)
     */
    public List<T> getAncestors(T id) {
        Node<T, U> node = nodeMap.get(id);
        
        // Return empty if node doesn't exist or is root
        if (node == null || node == root) {
            return Collections.emptyList();
        }
        
        List<T> ancestors = new ArrayList<>();
        node = node.parent;
        
        // Stop when we reach null (no parent) or the root node
        while (node != null && node != root) {
            ancestors.add(node.id);
            node = node.parent;
        }
        
        return ancestors;
    }    
    
    /**
     * Creates a Map of all node identifiers to their associated data.
     * 
     * @return Map containing identifiers as keys and node data as values
     */
    public Map<T, U> getDataMap() {
        Map<T, U> map = new HashMap<>(nodeMap.size());
        for (Map.Entry<T, Node<T, U>> e : nodeMap.entrySet()) {
            // Ids and data references are copied into a new map. The data objects themselves stay
            // shared with the tree.
            map.put(e.getKey(), e.getValue().data);
        }
        return map;
    }    
    
    /**
     * Adds a child node to a parent.
     * 
     * @param parentId Parent node identifier
     * @param childId Child node identifier
     * @param childData Data to associate with the child node
     * @return true if the child was successfully added
     */
    public boolean addChild(T parentId, T childId, U childData) {
        Node<T, U> parentNode = nodeMap.get(parentId);
        if (parentNode == null) return false;
        
        // Check if child already exists
        if (nodeMap.containsKey(childId)) return false;
        
        Node<T, U> childNode = new Node<>(childId, childData);
        childNode.parent = parentNode;
        
        // Add to parent's children list
        parentNode.ensureChildrenList();
        parentNode.children.add(childNode);
        
        // Add to map for quick lookups
        nodeMap.put(childId, childNode);
        size++;
        
        return true;
    }
    
    
    
    /**
     * Removes all nodes except the root from the tree.
     */
    public void clear() {
        if (root.hasChildren()) {
            // Detached nodes are dropped only from the map and the root's list. Their own links
            // stay as they are but can no longer be reached.
            root.children.clear();
        }
        
        nodeMap.clear();
        nodeMap.put(root.id, root);
        size = 1;
    }
    
    /**
     * Removes a node from the tree. 
     * Children of the removed node are re-attached directly to the root.
     * 
     * @param id Node identifier to remove
     * @return true if the node was removed, false if it doesn't exist or is the root
     */
    public boolean remove(T id) {
        Node<T, U> nodeToRemove = nodeMap.get(id);
        
        // Do not remove the root or if it doesn't exist
        if (nodeToRemove == null || nodeToRemove == root) return false;
        
        // Remove from parent's children list
        Node<T, U> p = nodeToRemove.parent;
        // When the parent is the root and this was its last child, the root's list is nulled here
        // and recreated below if needed.
        if (p != null && p.children != null) {
            p.children.remove(nodeToRemove);
            if (p.children.isEmpty()) {
                p.children = null; // Free memory
            }
        }
        
        // Reattach children to the root
        if (nodeToRemove.hasChildren()) {
            root.ensureChildrenList();
            for (Node<T, U> child : nodeToRemove.children) {
                child.parent = root; // Now root is the parent
                root.children.add(child);
            }
            nodeToRemove.children = null; // Free memory
        }
        
        // Remove from map
        removeFromMap(nodeToRemove);
        size--;
        
        return true;
    }

    
    /**
     * Removes a node from the map.
     */
    private void removeFromMap(Node<T, U> node) {
        nodeMap.remove(node.id);
    }    
}
