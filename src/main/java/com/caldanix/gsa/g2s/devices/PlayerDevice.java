package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import org.w3c.dom.Element;
import uber.prime.logger.ModernLogger;

/**
 * The G2S player device.
 */
public class PlayerDevice extends AbstractDevice {

    /**
     * The status of a player device.
     */
    public static class PlayerDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a player device.
     */
    public static class PlayerDeviceProfileImpl extends DeviceProfile {
    }

    private volatile boolean playerWMActive;

    private volatile long threadSleepTimer = 1000L;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public PlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.PLAYER, defaultDeviceId(DeviceClass.PLAYER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public PlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.PLAYER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public PlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public PlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public PlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.PLAYER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new PlayerDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public PlayerDeviceStatusImpl getStatus() {
        return (PlayerDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new PlayerDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public PlayerDeviceProfileImpl getProfile() {
        return (PlayerDeviceProfileImpl) getDeviceProfile();
    }

    public boolean isPlayerWMActive() {
        return this.playerWMActive;
    }

    public void setPlayerWMActive(final boolean playerWMActive) {
        this.playerWMActive = playerWMActive;
    }

    public long getThreadSleepTimer() {
        return this.threadSleepTimer;
    }

    public void setThreadSleepTimer(final long threadSleepTimer) {
        this.threadSleepTimer = threadSleepTimer;
    }
}
