package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import org.w3c.dom.Element;
import uber.prime.logger.ModernLogger;

/**
 * The G2S informed player device.
 */
public class InformedPlayerDevice extends AbstractDevice {

    /**
     * The status of a informed player device.
     */
    public static class InformedPlayerDeviceStatusImpl extends DeviceStatus {
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, defaultDeviceId(DeviceClass.INFORMED_PLAYER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new InformedPlayerDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public InformedPlayerDeviceStatusImpl getStatus() {
        return (InformedPlayerDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * The informed player profile of the device.
     */
    public static class InformedPlayerDeviceProfileImpl extends DeviceProfile {

        private volatile boolean uncardedMoneyIn = true;

        private volatile boolean uncardedGamePlay = true;

        private volatile G2sMeterValue sessionStartLimit = G2sMeterValue.ZERO;

        public boolean isUncardedMoneyIn() {
            return this.uncardedMoneyIn;
        }

        public void setUncardedMoneyIn(final boolean uncardedMoneyIn) {
            this.uncardedMoneyIn = uncardedMoneyIn;
        }

        public boolean isUncardedGamePlay() {
            return this.uncardedGamePlay;
        }

        public void setUncardedGamePlay(final boolean uncardedGamePlay) {
            this.uncardedGamePlay = uncardedGamePlay;
        }

        public G2sMeterValue getSessionStartLimit() {
            return this.sessionStartLimit;
        }

        public void setSessionStartLimit(final G2sMeterValue sessionStartLimit) {
            this.sessionStartLimit = sessionStartLimit;
        }
    }

    private volatile boolean moneyInEnabled = true;

    private volatile boolean gamePlayEnabled = true;

    private volatile G2sMeterValue sessionLimit = G2sMeterValue.ZERO;

    private volatile G2sMeterValue eventSentAt = G2sMeterValue.ZERO;

    @Override
    protected DeviceProfile newProfile() {
        return new InformedPlayerDeviceProfileImpl();
    }

    /**
     * Gets the informed player profile.
     *
     * @return the profile
     */
    public InformedPlayerDeviceProfileImpl getProfile() {
        return (InformedPlayerDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * Takes what the host allows the player now.
     *
     * @param moneyInEnabled true when money may go in
     * @param gamePlayEnabled true when games may be played
     * @param sessionLimit the wager limit of the session
     */
    public void updateStatus(final boolean moneyInEnabled, final boolean gamePlayEnabled,
            final G2sMeterValue sessionLimit) {
        this.moneyInEnabled = moneyInEnabled;
        this.gamePlayEnabled = gamePlayEnabled;
        this.sessionLimit = sessionLimit;
    }

    public boolean isMoneyInEnabled() {
        return this.moneyInEnabled;
    }

    public boolean isGamePlayEnabled() {
        return this.gamePlayEnabled;
    }

    public G2sMeterValue getSessionLimit() {
        return this.sessionLimit;
    }

    /**
     * Gets the session wager amount at which the session limit event was last sent.
     *
     * @return the amount
     */
    public G2sMeterValue getEventSentAt() {
        return this.eventSentAt;
    }

    /**
     * Records the session wager amount at which the session limit event was sent.
     *
     * @param eventSentAt the amount
     */
    public void update(final G2sMeterValue eventSentAt) {
        this.eventSentAt = eventSentAt;
    }

    /**
     * Sets the host's enable flag.
     *
     * @param hostActive true when the host enables the device
     */
    public void updateHostActive(final boolean hostActive) {
        setHostEnabled(hostActive);
    }

    /**
     * Sets the EGM's enable flag.
     *
     * @param egmEnabled true when the EGM enables the device
     */
    public void updateEgmEnabled(final boolean egmEnabled) {
        setEgmEnabled(egmEnabled);
    }
}
