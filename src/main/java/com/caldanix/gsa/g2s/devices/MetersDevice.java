package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S meters device.
 */
public class MetersDevice extends AbstractDevice {

    /**
     * The status of a meters device.
     */
    public static class MetersDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a meters device.
     */
    public static class MetersDeviceProfileImpl extends DeviceProfile {
    }

    private volatile Calendar listStateDateTime;

    private volatile boolean chatty;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.METERS, defaultDeviceId(DeviceClass.METERS, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.METERS, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.METERS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public MetersDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.METERS, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new MetersDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public MetersDeviceStatusImpl getStatus() {
        return (MetersDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new MetersDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public MetersDeviceProfileImpl getProfile() {
        return (MetersDeviceProfileImpl) getDeviceProfile();
    }

    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    public void setListStateDateTime(final Calendar listStateDateTime) {
        this.listStateDateTime = listStateDateTime;
    }

    public boolean isChatty() {
        return this.chatty;
    }

    public void setChatty(final boolean chatty) {
        this.chatty = chatty;
    }
}
