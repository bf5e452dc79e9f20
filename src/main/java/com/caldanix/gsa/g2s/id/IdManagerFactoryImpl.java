package com.caldanix.gsa.g2s.id;

/**
 * Gives access to the one id manager of the process.
 */
public final class IdManagerFactoryImpl {

    /**
     * Static, so every factory returns this same manager and all EGMs share one set of counters.
     */
    private static final IdManager ID_MANAGER = new IdManager();

    private IdManagerFactoryImpl() {
    }

    /**
     * Gets a factory.
     *
     * @return the factory
     */
    public static IdManagerFactoryImpl newInstance() {
        // A new factory on each call; only the id manager is shared.
        return new IdManagerFactoryImpl();
    }

    /**
     * Gets the id manager shared by every EGM of the process.
     *
     * @return the manager
     */
    public IdManager getIdManager() {
        return ID_MANAGER;
    }
}
