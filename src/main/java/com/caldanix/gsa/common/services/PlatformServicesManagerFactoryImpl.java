package com.caldanix.gsa.common.services;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.UberOptional;

/**
 * Gives access to the one {@link PlatformServicesManager} of the process.
 */
public final class PlatformServicesManagerFactoryImpl {

    /**
     * One manager per loaded class; every factory hands out this same instance.
     */
    private static final PlatformServicesManager MANAGER = new PlatformServicesManager();

    private PlatformServicesManagerFactoryImpl() {
    }

    /**
     * Gets a factory.
     *
     * @return the factory
     */
    public static PlatformServicesManagerFactoryImpl newInstance() {
        // Factories hold no state, so a new one per call still reaches the one manager.
        return new PlatformServicesManagerFactoryImpl();
    }

    /**
     * Gets the manager of the process.
     *
     * @return the manager
     */
    public PlatformServicesManager getInstance() {
        return MANAGER;
    }

    /**
     * Finds the API of a started service.
     *
     * @param <T> the API type
     * @param clazz the API interface
     * @return the API, empty when no started service hands one out
     */
    public static <T> UberOptional<T> getServiceApi(final Class<T> clazz) {
        return MANAGER.getServiceApi(clazz);
    }

    /**
     * Finds the API of a started service.
     *
     * @param <T> the API type
     * @param clazz the API interface
     * @param nullIsOk true to get an empty result when no service hands it out, false to fail
     * @return the API
     * @throws UberRuntimeException when no service hands it out and nullIsOk is false
     */
    public static <T> UberOptional<T> getServiceApi(final Class<T> clazz, final boolean nullIsOk) {
        final UberOptional<T> api = MANAGER.getServiceApi(clazz);
        // With nullIsOk false, a missing API fails here instead of returning empty.
        if (api.isMissing() && !nullIsOk) {
            throw new UberRuntimeException("No platform service hands out the API " + clazz.getName());
        }
        return api;
    }
}
