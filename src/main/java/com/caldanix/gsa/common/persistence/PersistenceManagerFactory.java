package com.caldanix.gsa.common.persistence;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uber.prime.utils.UberEnvironment;

/**
 * Gives the persistence manager of a store; each store is a file in the {@code persistence}
 * directory under the installation's user data directory.
 */
public final class PersistenceManagerFactory {

    private static final PersistenceManagerFactory INSTANCE = new PersistenceManagerFactory();

    /**
     * Keyed by store name. Entries are never removed, so a manager lasts as long as the factory.
     */
    private final Map<String, PersistenceManager> managers = new HashMap<>();

    private PersistenceManagerFactory() {
    }

    /**
     * Gets the factory.
     *
     * @return the factory
     */
    public static PersistenceManagerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the manager of a store, creating it on first use.
     *
     * @param name the store name
     * @return the manager
     */
    public synchronized PersistenceManager getManager(final String name) {
        // The map is a plain HashMap, so this method is synchronized; callers asking for the same
        // name always get the same manager. For the name "users" the file is users.xml in the
        // persistence directory under the user data directory.
        return this.managers.computeIfAbsent(name, n -> new PersistenceManager(
                new File(UberEnvironment.getUserDataDirectory() + File.separator + "persistence", n + ".xml")));
    }
}
