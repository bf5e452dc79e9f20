package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S mystery device.
 */
public class MysteryDevice extends AbstractDevice {

    /**
     * The status of a mystery device.
     */
    public static class MysteryDeviceStatusImpl extends DeviceStatus {

        /**
         * Each field is volatile on its own. While gameDelayEnded resets several fields in turn, a
         * reader can see some new values and some old.
         */
        private volatile Calendar delayEndTime;

        private volatile int delayGames;

        private volatile long delayTime;

        private volatile long delayValue;

        /**
         * Starts empty rather than null, so the getter returns a collection before any set. The
         * setter replaces the whole reference.
         */
        private volatile Collection<MysteryDeviceLevelValue> mysteryLevelValues = new ArrayList<>();

        private volatile boolean delayLater;

        private volatile boolean gameDelayEnabled;

        private volatile boolean sendGameResults;

        public Calendar getDelayEndTime() {
            return this.delayEndTime;
        }

        public void setDelayEndTime(final Calendar delayEndTime) {
            this.delayEndTime = delayEndTime;
        }

        public int getDelayGames() {
            return this.delayGames;
        }

        public void setDelayGames(final int delayGames) {
            this.delayGames = delayGames;
        }

        public long getDelayTime() {
            return this.delayTime;
        }

        public void setDelayTime(final long delayTime) {
            this.delayTime = delayTime;
        }

        public long getDelayValue() {
            return this.delayValue;
        }

        public void setDelayValue(final long delayValue) {
            this.delayValue = delayValue;
        }

        public Collection<MysteryDeviceLevelValue> getMysteryLevelValues() {
            return this.mysteryLevelValues;
        }

        public void setMysteryLevelValues(final Collection<MysteryDeviceLevelValue> mysteryLevelValues) {
            this.mysteryLevelValues = mysteryLevelValues;
        }

        public boolean isDelayLater() {
            return this.delayLater;
        }

        public void setDelayLater(final boolean delayLater) {
            this.delayLater = delayLater;
        }

        public boolean isGameDelayEnabled() {
            return this.gameDelayEnabled;
        }

        public void setGameDelayEnabled(final boolean gameDelayEnabled) {
            this.gameDelayEnabled = gameDelayEnabled;
        }

        public boolean isSendGameResults() {
            return this.sendGameResults;
        }

        public void setSendGameResults(final boolean sendGameResults) {
            this.sendGameResults = sendGameResults;
        }
    }

    /**
     * The profile of a mystery device.
     */
    public static class MysteryDeviceProfileImpl extends DeviceProfile {

        /**
         * Profile defaults until something sets them: class-level id reader, one pending award,
         * linked games on, player id reader off.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        private volatile int maxPendingAwards = 1;

        private volatile int mysteryId;

        private volatile String noHostText = "";

        private volatile long noMessageTimer = 30000L;

        private volatile boolean disableLinkedGames;

        private volatile boolean usePlayerIdReader;

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public int getMaxPendingAwards() {
            return this.maxPendingAwards;
        }

        public void setMaxPendingAwards(final int maxPendingAwards) {
            this.maxPendingAwards = maxPendingAwards;
        }

        public int getMysteryId() {
            return this.mysteryId;
        }

        public void setMysteryId(final int mysteryId) {
            this.mysteryId = mysteryId;
        }

        public String getNoHostText() {
            return this.noHostText;
        }

        public void setNoHostText(final String noHostText) {
            this.noHostText = noHostText;
        }

        public long getNoMessageTimer() {
            return this.noMessageTimer;
        }

        public void setNoMessageTimer(final long noMessageTimer) {
            this.noMessageTimer = noMessageTimer;
        }

        public boolean isDisableLinkedGames() {
            return this.disableLinkedGames;
        }

        public void setDisableLinkedGames(final boolean disableLinkedGames) {
            this.disableLinkedGames = disableLinkedGames;
        }

        public boolean isUsePlayerIdReader() {
            return this.usePlayerIdReader;
        }

        public void setUsePlayerIdReader(final boolean usePlayerIdReader) {
            this.usePlayerIdReader = usePlayerIdReader;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public MysteryDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.MYSTERY, defaultDeviceId(DeviceClass.MYSTERY, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public MysteryDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.MYSTERY, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public MysteryDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.MYSTERY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public MysteryDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.MYSTERY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public MysteryDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.MYSTERY, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new MysteryDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public MysteryDeviceStatusImpl getStatus() {
        return (MysteryDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new MysteryDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public MysteryDeviceProfileImpl getProfile() {
        return (MysteryDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * The device keeps no copy of these values; every accessor reads or writes the current status
     * object.
     */
    public Calendar getDelayEndTime() {
        return getStatus().getDelayEndTime();
    }

    public void setDelayEndTime(final Calendar delayEndTime) {
        getStatus().setDelayEndTime(delayEndTime);
    }

    public int getDelayGames() {
        return getStatus().getDelayGames();
    }

    public void setDelayGames(final int delayGames) {
        getStatus().setDelayGames(delayGames);
    }

    public long getDelayTime() {
        return getStatus().getDelayTime();
    }

    public void setDelayTime(final long delayTime) {
        getStatus().setDelayTime(delayTime);
    }

    public long getDelayValue() {
        return getStatus().getDelayValue();
    }

    public void setDelayValue(final long delayValue) {
        getStatus().setDelayValue(delayValue);
    }

    public Collection<MysteryDeviceLevelValue> getMysteryLevelValues() {
        return getStatus().getMysteryLevelValues();
    }

    public void setMysteryLevelValues(final Collection<MysteryDeviceLevelValue> mysteryLevelValues) {
        getStatus().setMysteryLevelValues(mysteryLevelValues);
    }

    public boolean isDelayLater() {
        return getStatus().isDelayLater();
    }

    public void setDelayLater(final boolean delayLater) {
        getStatus().setDelayLater(delayLater);
    }

    public boolean isGameDelayEnabled() {
        return getStatus().isGameDelayEnabled();
    }

    public void setGameDelayEnabled(final boolean gameDelayEnabled) {
        getStatus().setGameDelayEnabled(gameDelayEnabled);
    }

    public boolean isSendGameResults() {
        return getStatus().isSendGameResults();
    }

    public void setSendGameResults(final boolean sendGameResults) {
        getStatus().setSendGameResults(sendGameResults);
    }

    /**
     * A set, so linking the same id twice keeps one entry. Reads need no lock, and each add copies
     * the backing array.
     */
    private final Set<DeviceId> gamePlayDeviceIds = new CopyOnWriteArraySet<>();

    /**
     * Links a game play device to the mystery.
     *
     * @param gamePlayDeviceId the game play device
     */
    public void linkGamePlay(final DeviceId gamePlayDeviceId) {
        this.gamePlayDeviceIds.add(gamePlayDeviceId);
    }

    /**
     * Tells whether a game play device is linked to the mystery.
     *
     * @param gamePlayDevice the game play device
     * @return true when linked
     */
    public boolean isGamePlayLinked(final GamePlayDevice gamePlayDevice) {
        // Matches on device id alone. A null device throws NullPointerException.
        return this.gamePlayDeviceIds.contains(gamePlayDevice.getDeviceId());
    }

    // ---------------------------------------------------------------- game delay

    /**
     * A game ended: one game fewer of the delay the host asked for is left.
     */
    public void gameHasFinished() {
        // Never goes below zero: 2 becomes 1, then 0, then stays 0. Delay time and end time are
        // left untouched.
        final int left = getStatus().getDelayGames();
        if (left > 0) {
            getStatus().setDelayGames(left - 1);
        }
    }

    /**
     * The game delay ended: no games or time of delay are left.
     */
    public void gameDelayEnded() {
        // Resets games, time, end time and the later flag. delayValue, gameDelayEnabled and
        // sendGameResults keep their values.
        getStatus().setDelayGames(0);
        getStatus().setDelayTime(0L);
        getStatus().setDelayEndTime(null);
        getStatus().setDelayLater(false);
    }
}
