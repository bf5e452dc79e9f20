package com.caldanix.common.configurator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the configuration objects of the application's modules, each under its module name.
 */
public final class Configurator {

    /**
     * A concurrent map, so modules may store and read configurations from any thread; a null
     * module name passed to retrieveConfig makes get throw NullPointerException.
     */
    private final Map<String, Object> configs = new ConcurrentHashMap<>();

    /**
     * Package-private so that only ConfiguratorFacade makes the instance.
     */
    Configurator() {
    }

    /** Stores the configuration of a module, replacing any earlier one. */
    public void storeConfig(final String moduleName, final Object config) {
        if (moduleName == null || config == null) {
            throw new IllegalArgumentException("moduleName and config are required");
        }
        this.configs.put(moduleName, config);
    }

    /**
     * The configuration stored for the module, or null.
     *
     * @throws ClassCastException when the stored object is not of the type asked for
     */
    @SuppressWarnings("unchecked")
    public <T> T retrieveConfig(final String moduleName) {
        // Erased cast: a wrong type fails with ClassCastException where the caller uses the
        // result, not inside this method.
        return (T) this.configs.get(moduleName);
    }
}
