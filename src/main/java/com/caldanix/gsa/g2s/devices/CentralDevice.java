package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S central device.
 */
public class CentralDevice extends AbstractDevice {

    /**
     * The status of a central device.
     */
    public static class CentralDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a central device.
     */
    public static class CentralDeviceProfileImpl extends DeviceProfile {

        /**
         * This default holds until setNoResponseTimer is called. The field is volatile, so a value
         * set on one thread is seen by readers on another without locking.
         */
        private volatile long noResponseTimer = 30000L;

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        /**
         * Any long is stored as given, including zero or a negative value. Nothing here checks the
         * range.
         */
        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }

    /**
     * Starts at 1. The field is volatile, so a change made through the setter is seen by other
     * threads without locking.
     */
    private volatile int outcomesPerRequest = 1;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CentralDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.CENTRAL, defaultDeviceId(DeviceClass.CENTRAL, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CentralDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.CENTRAL, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CentralDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.CENTRAL, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CentralDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above with the parameters in the other order.
        super(schemaVersion, logger, DeviceClass.CENTRAL, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CentralDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.CENTRAL, host, dataElement);
    }

    /**
     * getStatus casts to CentralDeviceStatusImpl, so this method must keep returning that type.
     */
    @Override
    protected DeviceStatus newStatus() {
        return new CentralDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CentralDeviceStatusImpl getStatus() {
        // The cast holds only while newStatus returns a CentralDeviceStatusImpl.
        return (CentralDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * getProfile casts to CentralDeviceProfileImpl, so this method must keep returning that type,
     * or the noResponseTimer accessors become unreachable.
     */
    @Override
    protected DeviceProfile newProfile() {
        return new CentralDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public CentralDeviceProfileImpl getProfile() {
        // The cast holds only while newProfile returns a CentralDeviceProfileImpl.
        return (CentralDeviceProfileImpl) getDeviceProfile();
    }

    public int getOutcomesPerRequest() {
        return this.outcomesPerRequest;
    }

    /**
     * Stored as given, including zero or a negative value.
     */
    public void setOutcomesPerRequest(final int outcomesPerRequest) {
        this.outcomesPerRequest = outcomesPerRequest;
    }
}
