/*
 * Keeps up to MAX_POOL_SIZE MySQLDBConnector instances shared between threads: an idle queue holds
 * the ones free to hand out, and the list all tracks every live one, borrowed or not. Construction
 * opens MIN_IDLE connectors at once. borrow first takes an idle connector, then creates a new one
 * while under the cap, and otherwise waits for a release. release puts a connector back on the
 * idle queue, and shutdown closes everything.
 */
package com.garvitor.server.database;

import com.garvitor.common.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class MySQLDBConnectorPool {

    /**
     * Caps the number of live connectors and sizes the idle queue.
     */
    private static final int MAX_POOL_SIZE = 40;
    /**
     * Number of connectors opened when the pool is built.
     */
    private static final int MIN_IDLE = 3;

    /**
     * idle is a thread-safe queue, while all is guarded by synchronizing on all itself.
     */
    private final ArrayBlockingQueue<MySQLDBConnector> idle;
    private final List<MySQLDBConnector> all;
    private final ConnectionConfig config;

    private static final long BORROW_TIMEOUT_MS = 2000;

    MySQLDBConnectorPool(ConnectionConfig config) throws SQLException {
        this.config = config;
        this.idle = new ArrayBlockingQueue<>(MAX_POOL_SIZE);
        this.all = new ArrayList<>(MAX_POOL_SIZE);
        warmMinIdle();
    }


    MySQLDBConnector borrow() {
        MySQLDBConnector c = idle.poll();
        if (c != null) {
            if (!c.isConnected()) {
                // A connector that cannot reconnect is removed from all, which frees a slot for
                // the new one created below.
                if (!c.connect()) {
                    // retry creating a new one below
                    try { c.disconnect(); } catch (Throwable ignored) {}
                    synchronized (all) {
                        all.remove(c);
                    }
                } else {
                    return c;
                }
            } else {
                return c;
            }
        }
        synchronized (all) {
            // Creation holds the lock on all, so concurrent borrowers wait here and all.size()
            // cannot pass MAX_POOL_SIZE.
            if (all.size() < MAX_POOL_SIZE) {
                try {
                    MySQLDBConnector created = new MySQLDBConnector(config);
                    all.add(created);
                    return created;
                } catch (RuntimeException ex) {
                    Logger.logError("Failed to create connector: " + ex.getMessage());
                }
            }
        }
        try {
            // At the cap, waits up to 2000 ms for another thread to release; returns null on
            // timeout or interrupt.
            MySQLDBConnector got = idle.poll(BORROW_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // The connector is returned even if reconnecting failed; only a warning is logged.
            if (got != null && !got.isConnected() && !got.connect()) {
                Logger.logWarn("Borrowed connector not connected and reconnect failed.");
            }
            return got;
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public double getUsage(){
        // Counts borrowed and idle connectors alike: 10 live connectors give 10 / 40 = 0.25.
        return (double) all.size()/MAX_POOL_SIZE;
    }

    void release(MySQLDBConnector connector) {
        if (connector == null) return;
        // offer fails only when the queue already holds MAX_POOL_SIZE connectors; the rejected one
        // is closed and dropped from all.
        boolean offered = idle.offer(connector);
        if (!offered) {

            // Queue full (shouldn't happen if bookkeeping is right)
            try { connector.disconnect(); } catch (Throwable ignored) {}
            synchronized (all) {
                all.remove(connector);
            }
        }
    }

    void shutdown() {
        MySQLDBConnector c;
        // Idle connectors are closed first, then every entry in all, which also closes connectors
        // still on loan.
        while ((c = idle.poll()) != null) {
            try { c.disconnect(); } catch (Throwable ignored) {}
        }
        synchronized (all) {
            for (int i = 0; i < all.size(); i++) {
                try { all.get(i).disconnect(); } catch (Throwable ignored) {}
            }
            all.clear();
        }
    }

    private void warmMinIdle() throws SQLException {
        int toCreate = Math.min(MIN_IDLE, MAX_POOL_SIZE);
        try {
            for (int i = 0; i < toCreate; i++) {
                MySQLDBConnector c = new MySQLDBConnector(config);
                idle.offer(c);
                synchronized (all) {
                    all.add(c);
                }
            }
        } catch (RuntimeException ex) {
            shutdown();
            throw ex;
        }
    }

}
