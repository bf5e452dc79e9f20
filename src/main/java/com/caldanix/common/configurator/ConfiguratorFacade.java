package com.caldanix.common.configurator;

/**
 * Gives access to the one {@link Configurator} of the process.
 */
public final class ConfiguratorFacade {

    /**
     * Made once when the class is initialised, so every thread sees this same instance.
     */
    private static final Configurator CONFIGURATOR = new Configurator();

    private ConfiguratorFacade() {
    }

    /** The process-wide configurator. */
    public static Configurator getConfigurator() {
        return CONFIGURATOR;
    }
}
