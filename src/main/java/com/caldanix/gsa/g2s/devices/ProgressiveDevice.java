package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveGameLevelConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.UberOptional;

/**
 * The G2S progressive device.
 */
public class ProgressiveDevice extends AbstractDevice {

    /**
     * The profile of a progressive device.
     */
    public static class ProgressiveDeviceProfileImpl extends DeviceProfile {

        private volatile Collection<ProgressiveDeviceGameLevelProfile> gameLevelProfiles = new ArrayList<>();

        private volatile int noProgInfo;

        private volatile long noResponseTimer = 30000L;

        private volatile int progId;

        public Collection<ProgressiveDeviceGameLevelProfile> getGameLevelProfiles() {
            return this.gameLevelProfiles;
        }

        public void setGameLevelProfiles(final Collection<ProgressiveDeviceGameLevelProfile> gameLevelProfiles) {
            this.gameLevelProfiles = gameLevelProfiles;
        }

        public int getNoProgInfo() {
            return this.noProgInfo;
        }

        public void setNoProgInfo(final int noProgInfo) {
            this.noProgInfo = noProgInfo;
        }

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }

        public int getProgId() {
            return this.progId;
        }

        public void setProgId(final int progId) {
            this.progId = progId;
        }

        /**
         * Takes also the progressive of the device's element in a configuration ({@code progId},
         * {@code noProgInfo}, {@code noResponseTimer}) and its levels ({@code gameLevelProfile}).
         */
        @Override
        public void update(final Element element) {
            super.update(element);
            if (has(element, "progId")) {
                this.progId = G2sXml.readInt(element, "progId");
            }
            if (has(element, "noProgInfo")) {
                this.noProgInfo = G2sXml.readInt(element, "noProgInfo");
            }
            if (has(element, "noResponseTimer")) {
                this.noResponseTimer = G2sXml.readLong(element, "noResponseTimer");
            }
            final List<ProgressiveDeviceGameLevelProfile> levels = new ArrayList<>();
            for (final Element child : G2sXml.children(element, "gameLevelProfile")) {
                levels.add(ProgressiveDeviceGameLevelProfile.fromElement(child));
            }
            if (!levels.isEmpty()) {
                this.gameLevelProfiles = levels;
            }
        }
    }

    private volatile ProgressiveDeviceStatus status = new ProgressiveDeviceStatus();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public ProgressiveDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.PROGRESSIVE, defaultDeviceId(DeviceClass.PROGRESSIVE, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public ProgressiveDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.PROGRESSIVE, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public ProgressiveDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.PROGRESSIVE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public ProgressiveDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.PROGRESSIVE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public ProgressiveDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.PROGRESSIVE, host, dataElement);
    }

    /**
     * Gets the progressive status the device last took.
     *
     * @return the status
     */
    public ProgressiveDeviceStatus getStatus() {
        return this.status;
    }

    /**
     * Takes a progressive status.
     *
     * @param status the status
     */
    public void update(final ProgressiveDeviceStatus status) {
        this.status = Objects.requireNonNull(status, "status");
    }

    @Override
    protected DeviceProfile newProfile() {
        return new ProgressiveDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public ProgressiveDeviceProfileImpl getProfile() {
        return (ProgressiveDeviceProfileImpl) getDeviceProfile();
    }

    /** The meter of the money wagered on the linked games. */
    public static final String WAGERED_AMT = "G2S_wageredAmt";

    private final Set<DeviceId> gamePlayDeviceIds = new CopyOnWriteArraySet<>();

    /**
     * Links a game play device to the progressive.
     *
     * @param gamePlayDeviceId the game play device
     */
    public void associate(final DeviceId gamePlayDeviceId) {
        this.gamePlayDeviceIds.add(gamePlayDeviceId);
    }

    /**
     * Same as {@link #isAssociatedWith(GamePlayDevice)}.
     *
     * @param gamePlayDevice the game play device
     * @return true when linked
     */
    public boolean isDeviceInConfiguration(final GamePlayDevice gamePlayDevice) {
        return isAssociatedWith(gamePlayDevice);
    }

    /**
     * Records money wagered on a linked game (the progressive's wagered meter).
     *
     * @param amount the amount
     */
    public void moneyWagered(final G2sMeterValue amount) {
        updateMeter(WAGERED_AMT, amount);
    }

    /**
     * Tells whether a game play device is linked to the progressive.
     *
     * @param gamePlayDevice the game play device
     * @return true when linked
     */
    public boolean isAssociatedWith(final GamePlayDevice gamePlayDevice) {
        return this.gamePlayDeviceIds.contains(gamePlayDevice.getDeviceId());
    }

    // ---------------------------------------------------------------- levels

    /**
     * A level of the progressive as the EGM reports it: the level the host configured, with the progressive it
     * belongs to and the win level that hits it.
     */
    public static class ProgressiveDeviceGameLevelProfileImpl extends ProgressiveDeviceGameLevelProfile {

        private final ProgressiveDeviceGameLevelProfile level;

        private final int progId;

        /**
         * Wraps a configured level.
         *
         * @param progId the progressive
         * @param level the level
         */
        public ProgressiveDeviceGameLevelProfileImpl(final int progId, final ProgressiveDeviceGameLevelProfile level) {
            this.progId = progId;
            this.level = level;
        }

        public int getProgId() {
            return this.progId;
        }

        /**
         * Gets the win level that hits the level (that of its first game configuration).
         *
         * @return the win level index, 0 when the level names no game
         */
        public int getWinLevelIndex() {
            final List<ProgressiveGameLevelConfig> configs = this.level.getGameLevelConfigs();
            return configs.isEmpty() ? 0 : configs.get(0).getWinLevelIndex();
        }

        @Override
        public List<ProgressiveGameLevelConfig> getGameLevelConfigs() {
            return this.level.getGameLevelConfigs();
        }

        @Override
        public int getLevelId() {
            return this.level.getLevelId();
        }

        @Override
        public long getProgressiveLevelSequence() {
            return this.level.getProgressiveLevelSequence();
        }

        @Override
        public String getProgressiveLevelValueText() {
            return this.level.getProgressiveLevelValueText();
        }

        @Override
        public G2sMeterValue getProgressiveValueAmount() {
            return this.level.getProgressiveValueAmount() == null ? G2sMeterValue.ZERO
                    : this.level.getProgressiveValueAmount();
        }

        @Override
        public void update(final ProgressiveDeviceProgressiveLevelValue value) {
            this.level.update(value);
        }
    }

    /**
     * Gets the levels of the progressive.
     *
     * @return the levels, with the progressive they belong to
     */
    public List<ProgressiveDeviceGameLevelProfileImpl> getGameLevelProfiles() {
        final List<ProgressiveDeviceGameLevelProfileImpl> result = new ArrayList<>();
        for (final ProgressiveDeviceGameLevelProfile level : getProfile().getGameLevelProfiles()) {
            result.add(new ProgressiveDeviceGameLevelProfileImpl(getProfile().getProgId(), level));
        }
        return result;
    }

    /**
     * Gets the configured levels of a progressive level.
     *
     * @param progId the progressive
     * @param levelId the level
     * @return the levels (none when the device serves another progressive)
     */
    public List<ProgressiveDeviceGameLevelProfile> getProgressiveLevel(final int progId, final int levelId) {
        final List<ProgressiveDeviceGameLevelProfile> result = new ArrayList<>();
        if (getProfile().getProgId() != progId) {
            return result;
        }
        for (final ProgressiveDeviceGameLevelProfile level : getProfile().getGameLevelProfiles()) {
            if (level.getLevelId() == levelId) {
                result.add(level);
            }
        }
        return result;
    }

    /**
     * Tells whether a game can hit a level of the progressive: a level is configured for the game play device,
     * the win level and the credits wagered (and the denomination, when the configuration's combination names
     * one).
     *
     * @param gamePlayId the game play device
     * @param denomId the denomination played
     * @param winLevelIndex the win level
     * @param numberOfCredits the credits wagered
     * @return true when one is
     */
    public boolean isValidGameLevelConfig(final DeviceId gamePlayId, final G2sDenomId denomId, final int winLevelIndex,
            final int numberOfCredits) {
        return findGameLevel(gamePlayId, denomId, winLevelIndex, numberOfCredits) != null;
    }

    /**
     * Gets the status of the level a game hits: the level configured for the game play device, the win level and
     * the credits wagered (and the denomination, when the configuration's combination names one).
     *
     * @param gamePlayId the game play device
     * @param denomId the denomination played
     * @param winLevelIndex the win level
     * @param numberOfCredits the credits wagered
     * @return the level's status, missing when no level is configured so
     */
    public UberOptional<ProgressiveDeviceStatus.ProgressiveDeviceProgressiveLevelStatus> getLevelStatus(
            final DeviceId gamePlayId, final G2sDenomId denomId, final int winLevelIndex, final int numberOfCredits) {
        final ProgressiveDeviceGameLevelProfile level = findGameLevel(gamePlayId, denomId, winLevelIndex,
                numberOfCredits);
        if (level == null) {
            return UberOptional.empty();
        }
        return UberOptional.of(new ProgressiveDeviceStatus.ProgressiveDeviceProgressiveLevelStatus(level.getLevelId(),
                level.getProgressiveLevelSequence(), level.getProgressiveLevelValueText(),
                level.getProgressiveValueAmount() == null ? G2sMeterValue.ZERO : level.getProgressiveValueAmount()));
    }

    private ProgressiveDeviceGameLevelProfile findGameLevel(final DeviceId gamePlayId, final G2sDenomId denomId,
            final int winLevelIndex, final int numberOfCredits) {
        for (final ProgressiveDeviceGameLevelProfile level : getProfile().getGameLevelProfiles()) {
            for (final ProgressiveGameLevelConfig config : level.getGameLevelConfigs()) {
                final G2sDenomId comboDenom = config.getGameCombo().getDenomId();
                final boolean denomMatches = (denomId == null) || (comboDenom == null) || comboDenom.isZero()
                        || comboDenom.equals(denomId);
                if (gamePlayId.equals(config.getGamePlayId()) && (config.getWinLevelIndex() == winLevelIndex)
                        && (config.getNumberOfCredits() == numberOfCredits) && denomMatches) {
                    return level;
                }
            }
        }
        return null;
    }
}
