package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * A device of a vendor class: the EGM knows its identity and state, not its commands.
 */
public class ThirdPartyDevice extends AbstractDevice {

    /**
     * The status of a third party device.
     */
    public static class ThirdPartyDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a third party device.
     */
    public static class ThirdPartyDeviceProfileImpl extends DeviceProfile {
    }


    /**
     * The status and profile types add no fields. They only give getStatus and getProfile a
     * class-specific return type.
     */
    @Override
    protected DeviceStatus newStatus() {
        return new ThirdPartyDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public ThirdPartyDeviceStatusImpl getStatus() {
        return (ThirdPartyDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new ThirdPartyDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public ThirdPartyDeviceProfileImpl getProfile() {
        return (ThirdPartyDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * Creates a device of a vendor class.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceClass the vendor device class
     * @param deviceId the device id
     * @param host the owner host
     */
    public ThirdPartyDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceClass deviceClass,
            final DeviceId deviceId, final Host host) {
        // The class comes from the caller, so any vendor class can be used; nothing here checks
        // it.
        super(schemaVersion, logger, deviceClass, deviceId, host);
    }

    /**
     * Creates a device of a vendor class from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public ThirdPartyDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        // The class is read from the descriptor's own identifier, so the descriptor and the device
        // always agree on it. A null descriptor throws NullPointerException before the base
        // constructor runs.
        super(schemaVersion, logger, deviceDescriptor.getDeviceIdentifier().getDeviceClass(), deviceDescriptor, host);
    }
}
