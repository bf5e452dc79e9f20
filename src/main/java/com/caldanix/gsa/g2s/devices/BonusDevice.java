package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import org.w3c.dom.Element;
import uber.prime.logger.ModernLogger;

/**
 * The G2S bonus device.
 */
public class BonusDevice extends AbstractDevice {

    /**
     * The status of a bonus device.
     */
    public static class BonusDeviceStatusImpl extends DeviceStatus {

        private volatile boolean bonusActive;

        private volatile long delayGames;

        private volatile long delayTime;

        public boolean isBonusActive() {
            return this.bonusActive;
        }

        public void setBonusActive(final boolean bonusActive) {
            this.bonusActive = bonusActive;
        }

        public long getDelayGames() {
            return this.delayGames;
        }

        public void setDelayGames(final long delayGames) {
            this.delayGames = delayGames;
        }

        public long getDelayTime() {
            return this.delayTime;
        }

        public void setDelayTime(final long delayTime) {
            this.delayTime = delayTime;
        }
    }

    /**
     * The profile of a bonus device.
     */
    public static class BonusDeviceProfileImpl extends DeviceProfile {
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public BonusDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.BONUS, defaultDeviceId(DeviceClass.BONUS, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public BonusDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.BONUS, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public BonusDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.BONUS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public BonusDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.BONUS, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public BonusDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.BONUS, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new BonusDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public BonusDeviceStatusImpl getStatus() {
        return (BonusDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new BonusDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public BonusDeviceProfileImpl getProfile() {
        return (BonusDeviceProfileImpl) getDeviceProfile();
    }

    private volatile long gamesSinceBonusStart;

    /**
     * Records the end of a game; a bonus period counted in games ends when enough games have been played.
     */
    public void reportGameHasFinished() {
        if (getStatus().isBonusActive()) {
            this.gamesSinceBonusStart++;
        }
    }

    /**
     * Tells whether the current bonus period is over: no bonus is active, or the games of its delay have been
     * played.
     *
     * @return true when over
     */
    public boolean bonusPeriodIsDone() {
        final BonusDeviceStatusImpl status = getStatus();
        return !status.isBonusActive() || ((status.getDelayGames() > 0) && (this.gamesSinceBonusStart >= status.getDelayGames()));
    }

    /**
     * Starts a bonus period.
     *
     * @param delayGames the games the period lasts (0 for no game limit)
     * @param delayTime the time the period lasts
     */
    public void startBonusPeriod(final long delayGames, final long delayTime) {
        final BonusDeviceStatusImpl status = getStatus();
        status.setDelayGames(delayGames);
        status.setDelayTime(delayTime);
        status.setBonusActive(true);
        this.gamesSinceBonusStart = 0;
    }
}
