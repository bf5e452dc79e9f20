package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.ControllerType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelStatus;

import java.util.ArrayList;
import java.util.Collection;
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

        /**
         * The collection handed to setLevels is kept as is, not copied, so changes the caller
         * makes to it later show up in the status.
         */
        private volatile Collection<SpcDeviceSpcLevelStatus> levels = new ArrayList<>();

        public Collection<SpcDeviceSpcLevelStatus> getLevels() {
            return this.levels;
        }

        public void setLevels(final Collection<SpcDeviceSpcLevelStatus> levels) {
            this.levels = levels;
        }
    }

    /**
     * The profile of a standalone progressive controller device.
     */
    public static class SpcDeviceProfileImpl extends DeviceProfile {

        private volatile ControllerType controllerType;

        /**
         * As with levels, setSpcLevelProfiles keeps the caller's collection itself rather than a
         * copy.
         */
        private volatile Collection<SpcDeviceSpcLevelProfile> spcLevelProfiles = new ArrayList<>();

        public ControllerType getControllerType() {
            return this.controllerType;
        }

        public void setControllerType(final ControllerType controllerType) {
            this.controllerType = controllerType;
        }

        public Collection<SpcDeviceSpcLevelProfile> getSpcLevelProfiles() {
            return this.spcLevelProfiles;
        }

        public void setSpcLevelProfiles(final Collection<SpcDeviceSpcLevelProfile> spcLevelProfiles) {
            this.spcLevelProfiles = spcLevelProfiles;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public SpcDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id comes from defaultDeviceId for the SPC class and this host, not from the caller.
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

    /**
     * Returns the status's own collection, so changes made through it change the device's levels.
     */
    public Collection<SpcDeviceSpcLevelStatus> getLevels() {
        return getStatus().getLevels();
    }

    /**
     * The given collection becomes the status's levels directly; later changes to it by the caller
     * reach the device.
     */
    public void setLevels(final Collection<SpcDeviceSpcLevelStatus> levels) {
        getStatus().setLevels(levels);
    }

    /** The meter of the money wagered on the controlled games. */
    public static final String WAGERED_AMT = "G2S_wageredAmt";

    /**
     * Records money wagered on a controlled game.
     *
     * @param amount the amount
     */
    public void moneyWagered(final G2sMeterValue amount) {
        // The amount is recorded under the meter named by WAGERED_AMT.
        updateMeter(WAGERED_AMT, amount);
    }

    /**
     * A set, so adding the same game play device twice keeps one entry. Copy-on-write lets
     * controls run while another thread adds.
     */
    private final Set<DeviceId> gamePlayDeviceIds = new CopyOnWriteArraySet<>();

    /**
     * Starts at DeviceId.ZERO, not null, until setProgressiveDeviceId is called.
     */
    private volatile DeviceId progressiveDeviceId = DeviceId.ZERO;

    /**
     * Puts a game play device under the control of the controller.
     *
     * @param gamePlayDeviceId the game play device
     */
    public void addController(final DeviceId gamePlayDeviceId) {
        // Nothing here checks other controllers, so the same game play device can be added to
        // several of them.
        this.gamePlayDeviceIds.add(gamePlayDeviceId);
    }

    /**
     * Tells whether the controller controls a game play device.
     *
     * @param gamePlayDeviceId the game play device
     * @return true when it does
     */
    public boolean controls(final DeviceId gamePlayDeviceId) {
        return this.gamePlayDeviceIds.contains(gamePlayDeviceId);
    }

    /**
     * Tells whether the controller is of a type.
     *
     * @param controllerType the type
     * @return true when its profile names that type
     */
    public boolean isController(final ControllerType controllerType) {
        // equals is called on the argument, so a null type throws NullPointerException. A profile
        // with no type set gives false.
        return controllerType.equals(getProfile().getControllerType());
    }

    public DeviceId getProgressiveDeviceId() {
        return this.progressiveDeviceId;
    }

    public void setProgressiveDeviceId(final DeviceId progressiveDeviceId) {
        this.progressiveDeviceId = progressiveDeviceId;
    }

    /**
     * Gets the status of a level.
     *
     * @param levelId the level
     * @return the status, or null when the device has no such level
     */
    public SpcDeviceSpcLevelStatus getLevelStatus(final int levelId) {
        // Linear scan. If two levels share an id, the first one in the collection wins.
        for (final SpcDeviceSpcLevelStatus level : getStatus().getLevels()) {
            if (level.getLevelId() == levelId) {
                return level;
            }
        }
        return null;
    }

    /**
     * Gets the profile of a level.
     *
     * @param levelId the level
     * @return the profile, or null when the device has no such level
     */
    public SpcDeviceSpcLevelProfile getLevelProfile(final int levelId) {
        // Linear scan over the profile's levels. When ids repeat, the first match is returned.
        for (final SpcDeviceSpcLevelProfile level : getProfile().getSpcLevelProfiles()) {
            if (level.getLevelId() == levelId) {
                return level;
            }
        }
        return null;
    }

    /**
     * Gets the level a standalone controller pays for a win level of a game it controls: the level whose id is the
     * win level index.
     *
     * @param gamePlayId the game play device
     * @param winLevelIndex the win level hit
     * @return the level, or null when the controller does not control the game or has no such level
     */
    public SpcDeviceSpcLevelProfile getAssociatedLevel(final DeviceId gamePlayId, final int winLevelIndex) {
        // The win level index is used as the level id: a hit on win level 2 of a controlled game
        // returns the level with id 2. A game that is not controlled gives null even when that
        // level exists.
        return controls(gamePlayId) ? getLevelProfile(winLevelIndex) : null;
    }

    /**
     * Hits a level: its current amount is won.
     *
     * @param levelId the level
     * @param denomId the denomination played
     * @return the amount won, zero when the device has no such level
     */
    public G2sMeterValue hitProgressive(final int levelId, final G2sDenomId denomId) {
        final SpcDeviceSpcLevelStatus level = getLevelStatus(levelId);
        // An unknown level wins zero and leaves every level unchanged; otherwise the level's hit
        // gives the amount.
        return level == null ? G2sMeterValue.ZERO : level.hit();
    }

    /**
     * Resets a level after its hit was paid.
     *
     * @param levelId the level
     * @param paidAmount the amount paid
     */
    public void resetProgressive(final int levelId, final G2sMeterValue paidAmount) {
        final SpcDeviceSpcLevelStatus level = getLevelStatus(levelId);
        // An unknown level is ignored without an error.
        if (level != null) {
            level.reset(paidAmount);
        }
    }

    /**
     * Adjusts the amount of a level.
     *
     * @param levelId the level
     * @param amount the amount added
     */
    public void adjustProgressive(final int levelId, final G2sMeterValue amount) {
        final SpcDeviceSpcLevelStatus level = getLevelStatus(levelId);
        // As in resetProgressive, adjusting an unknown level does nothing.
        if (level != null) {
            level.adjust(amount);
        }
    }
}
