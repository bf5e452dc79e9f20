package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import org.w3c.dom.Element;
import uber.prime.logger.ModernLogger;

/**
 * The G2S standalone progressive controller device.
 */
public class SpcDevice extends AbstractDevice {

    /**
     * The status of a standalone progressive controller device.
     */
    public static class SpcDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a standalone progressive controller device.
     */
    public static class SpcDeviceProfileImpl extends DeviceProfile {
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.SPC, defaultDeviceId(DeviceClass.SPC, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.SPC, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.SPC, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.SPC, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.SPC, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new SpcDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public SpcDeviceStatusImpl getStatus() {
        return (SpcDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new SpcDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public SpcDeviceProfileImpl getProfile() {
        return (SpcDeviceProfileImpl) getDeviceProfile();
    }

    /** The meter of the money wagered on the controlled games. */
    public static final String WAGERED_AMT = "G2S_wageredAmt";

    /**
     * Records money wagered on a controlled game.
     *
     * @param amount the amount
     */
    public void moneyWagered(final G2sMeterValue amount) {
        updateMeter(WAGERED_AMT, amount);
    }

    private final Set<DeviceId> gamePlayDeviceIds = new CopyOnWriteArraySet<>();

    private volatile DeviceId progressiveDeviceId = DeviceId.ZERO;

    /**
     * Puts a game play device under the control of the controller.
     *
     * @param gamePlayDeviceId the game play device
     */
    public void addController(final DeviceId gamePlayDeviceId) {
        this.gamePlayDeviceIds.add(gamePlayDeviceId);
    }

    /**
     * Tells whether the controller controls a game play device.
     *
     * @param gamePlayDeviceId the game play device
     * @return true when it does
     */
    public boolean isController(final DeviceId gamePlayDeviceId) {
        return this.gamePlayDeviceIds.contains(gamePlayDeviceId);
    }

    public DeviceId getProgressiveDeviceId() {
        return this.progressiveDeviceId;
    }

    public void setProgressiveDeviceId(final DeviceId progressiveDeviceId) {
        this.progressiveDeviceId = progressiveDeviceId;
    }
}
