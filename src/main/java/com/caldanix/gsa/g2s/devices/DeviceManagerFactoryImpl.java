package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

/**
 * Makes the device manager of an EGM (on the EGM side) or of the host's picture of an EGM.
 */
public final class DeviceManagerFactoryImpl {

    /**
     * The constructor is private, so newInstance is the only way to get a factory.
     */
    private DeviceManagerFactoryImpl() {
    }

    /**
     * Gets a factory.
     *
     * @return the factory
     */
    public static DeviceManagerFactoryImpl newInstance() {
        // Each call makes a new factory, since the factory holds no state.
        return new DeviceManagerFactoryImpl();
    }

    /**
     * Makes a new, empty device manager.
     *
     * @param schemaVersion the G2S schema of the EGM
     * @return the manager
     */
    public DeviceManager getDeviceManager(final G2SSchemaVersion schemaVersion) {
        // Every call returns a new, separate manager; two calls for one EGM do not share devices.
        return new DeviceManager(schemaVersion);
    }
}
