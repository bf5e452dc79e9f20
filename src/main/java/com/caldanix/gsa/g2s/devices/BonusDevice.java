package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusActivityCommandSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetGameDelay;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;

import java.util.Calendar;
import java.util.Objects;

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

        /**
         * Each field is volatile on its own. A group of writes, as in update, startBonusPeriod or
         * updateGameDelay, is not atomic, so a reader on another thread can see some fields new
         * and others old.
         */
        private volatile Calendar delayEndTimeAsCalendar;

        private volatile int delayValue;

        /**
         * Both escrows start at ZERO, so a device whose escrow was never set adds nothing to the
         * total across devices.
         */
        private volatile G2sMeterValue wmEgmEscrow = G2sMeterValue.ZERO;

        private volatile G2sMeterValue wmEgmPlayerEscrow = G2sMeterValue.ZERO;

        private volatile boolean delayLater;

        private volatile boolean hostActive;

        /**
         * Enabled by default; the other flags start false.
         */
        private volatile boolean bonusEnabled = true;

        public Calendar getDelayEndTimeAsCalendar() {
            return this.delayEndTimeAsCalendar;
        }

        public void setDelayEndTimeAsCalendar(final Calendar delayEndTimeAsCalendar) {
            this.delayEndTimeAsCalendar = delayEndTimeAsCalendar;
        }

        public int getDelayValue() {
            return this.delayValue;
        }

        public void setDelayValue(final int delayValue) {
            this.delayValue = delayValue;
        }

        public G2sMeterValue getWmEgmEscrow() {
            return this.wmEgmEscrow;
        }

        public void setWmEgmEscrow(final G2sMeterValue wmEgmEscrow) {
            this.wmEgmEscrow = wmEgmEscrow;
        }

        public G2sMeterValue getWmEgmPlayerEscrow() {
            return this.wmEgmPlayerEscrow;
        }

        public void setWmEgmPlayerEscrow(final G2sMeterValue wmEgmPlayerEscrow) {
            this.wmEgmPlayerEscrow = wmEgmPlayerEscrow;
        }

        public boolean isDelayLater() {
            return this.delayLater;
        }

        public void setDelayLater(final boolean delayLater) {
            this.delayLater = delayLater;
        }

        public boolean isHostActive() {
            return this.hostActive;
        }

        public void setHostActive(final boolean hostActive) {
            this.hostActive = hostActive;
        }

        public boolean isBonusEnabled() {
            return this.bonusEnabled;
        }

        public void setBonusEnabled(final boolean bonusEnabled) {
            this.bonusEnabled = bonusEnabled;
        }

        private volatile boolean bonusActive;

        private volatile int delayGames;

        private volatile long delayTime;

        public boolean isBonusActive() {
            return this.bonusActive;
        }

        public void setBonusActive(final boolean bonusActive) {
            this.bonusActive = bonusActive;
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
    }

    /**
     * The profile of a bonus device.
     */
    public static class BonusDeviceProfileImpl extends DeviceProfile {

        private volatile G2sMeterValue displayLimit = G2sMeterValue.ZERO;

        private volatile long displayLimitDuration;

        private volatile String displayLimitText = "";

        private volatile int eligibleTimer;

        private volatile DeviceId idReaderDeviceId = DeviceId.CLASS_LEVEL;

        /**
         * Profile defaults until a host sets others: one pending bonus, the class-level id for the
         * ID reader, and empty texts rather than null.
         */
        private volatile int maxPendingBonus = 1;

        private volatile String noHostText = "";

        private volatile long noMessageTimer = 30000L;

        private volatile long WMExitDuration;

        private volatile String WMExitText = "";

        private volatile G2sMeterValue WMLimit = G2sMeterValue.ZERO;

        private volatile long WMLimitDuration;

        private volatile String WMLimitText = "";

        private volatile boolean wmCardRequired;

        public G2sMeterValue getDisplayLimit() {
            return this.displayLimit;
        }

        public void setDisplayLimit(final G2sMeterValue displayLimit) {
            this.displayLimit = displayLimit;
        }

        public long getDisplayLimitDuration() {
            return this.displayLimitDuration;
        }

        public void setDisplayLimitDuration(final long displayLimitDuration) {
            this.displayLimitDuration = displayLimitDuration;
        }

        public String getDisplayLimitText() {
            return this.displayLimitText;
        }

        public void setDisplayLimitText(final String displayLimitText) {
            this.displayLimitText = displayLimitText;
        }

        public int getEligibleTimer() {
            return this.eligibleTimer;
        }

        public void setEligibleTimer(final int eligibleTimer) {
            this.eligibleTimer = eligibleTimer;
        }

        public DeviceId getIdReaderDeviceId() {
            return this.idReaderDeviceId;
        }

        public void setIdReaderDeviceId(final DeviceId idReaderDeviceId) {
            this.idReaderDeviceId = idReaderDeviceId;
        }

        public int getMaxPendingBonus() {
            return this.maxPendingBonus;
        }

        public void setMaxPendingBonus(final int maxPendingBonus) {
            this.maxPendingBonus = maxPendingBonus;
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

        public long getWMExitDuration() {
            return this.WMExitDuration;
        }

        public void setWMExitDuration(final long WMExitDuration) {
            this.WMExitDuration = WMExitDuration;
        }

        public String getWMExitText() {
            return this.WMExitText;
        }

        public void setWMExitText(final String WMExitText) {
            this.WMExitText = WMExitText;
        }

        public G2sMeterValue getWMLimit() {
            return this.WMLimit;
        }

        public void setWMLimit(final G2sMeterValue WMLimit) {
            this.WMLimit = WMLimit;
        }

        public long getWMLimitDuration() {
            return this.WMLimitDuration;
        }

        public void setWMLimitDuration(final long WMLimitDuration) {
            this.WMLimitDuration = WMLimitDuration;
        }

        public String getWMLimitText() {
            return this.WMLimitText;
        }

        public void setWMLimitText(final String WMLimitText) {
            this.WMLimitText = WMLimitText;
        }

        public boolean isWmCardRequired() {
            return this.wmCardRequired;
        }

        public void setWmCardRequired(final boolean wmCardRequired) {
            this.wmCardRequired = wmCardRequired;
        }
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
        // The cast holds only while the base status is a BonusDeviceStatusImpl. Keep newStatus
        // returning that type, or this throws ClassCastException.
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

    /**
     * These device-level accessors go to the current status object. bonusActive, delayGames and
     * delayTime are reached only through getStatus.
     */
    public Calendar getDelayEndTimeAsCalendar() {
        return getStatus().getDelayEndTimeAsCalendar();
    }

    public void setDelayEndTimeAsCalendar(final Calendar delayEndTimeAsCalendar) {
        getStatus().setDelayEndTimeAsCalendar(delayEndTimeAsCalendar);
    }

    public int getDelayValue() {
        return getStatus().getDelayValue();
    }

    public void setDelayValue(final int delayValue) {
        getStatus().setDelayValue(delayValue);
    }

    public G2sMeterValue getWmEgmEscrow() {
        return getStatus().getWmEgmEscrow();
    }

    public void setWmEgmEscrow(final G2sMeterValue wmEgmEscrow) {
        getStatus().setWmEgmEscrow(wmEgmEscrow);
    }

    public G2sMeterValue getWmEgmPlayerEscrow() {
        return getStatus().getWmEgmPlayerEscrow();
    }

    public void setWmEgmPlayerEscrow(final G2sMeterValue wmEgmPlayerEscrow) {
        getStatus().setWmEgmPlayerEscrow(wmEgmPlayerEscrow);
    }

    public boolean isDelayLater() {
        return getStatus().isDelayLater();
    }

    public void setDelayLater(final boolean delayLater) {
        getStatus().setDelayLater(delayLater);
    }

    public boolean isHostActive() {
        return getStatus().isHostActive();
    }

    public void setHostActive(final boolean hostActive) {
        getStatus().setHostActive(hostActive);
    }

    public boolean isBonusEnabled() {
        return getStatus().isBonusEnabled();
    }

    public void setBonusEnabled(final boolean bonusEnabled) {
        getStatus().setBonusEnabled(bonusEnabled);
    }

    /**
     * Kept on the device, not in the status. Only startBonusPeriod sets it back to 0. A heart beat
     * in update that turns bonusActive on leaves the old count in place.
     */
    private volatile long gamesSinceBonusStart;

    /**
     * Records the end of a game; a bonus period counted in games ends when enough games have been played.
     */
    public void reportGameHasFinished() {
        // Games finished while no bonus is active are not counted, so they cannot shorten the next
        // period.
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
        // No active bonus counts as done. With delayGames 3, the third reportGameHasFinished after
        // startBonusPeriod makes this true. With delayGames 0 or less, games never end the period,
        // and it lasts until bonusActive turns false. delayTime is not consulted here.
        return !status.isBonusActive() || ((status.getDelayGames() > 0) && (this.gamesSinceBonusStart >= status.getDelayGames()));
    }

    /**
     * Starts a bonus period.
     *
     * @param delayGames the games the period lasts (0 for no game limit)
     * @param delayTime the time the period lasts
     */
    public void startBonusPeriod(final int delayGames, final long delayTime) {
        final BonusDeviceStatusImpl status = getStatus();
        status.setDelayGames(delayGames);
        status.setDelayTime(delayTime);
        // This is the flag reportGameHasFinished checks; from here on, each finished game counts
        // toward delayGames.
        status.setBonusActive(true);
        this.gamesSinceBonusStart = 0;
    }

    /**
     * Takes what a command says about the device, as {@link AbstractDevice#update(AbstractG2SCommand)}; besides,
     * a bonus activity heart beat gives whether the bonus host is active ({@code bonusActive}) and a
     * {@code bonus.setGameDelay} its delay games, time, value and whether the delay starts later.
     *
     * @param command the command
     */
    @Override
    public void update(final AbstractG2SCommand command) {
        // Base handling runs first, so the bonus fields below are written after whatever the base
        // class takes from the command.
        super.update(command);
        if (command instanceof BonusActivityCommandSkeleton) {
            // Sets the same flag startBonusPeriod sets, but leaves the games counter and the delay
            // fields as they were.
            getStatus().setBonusActive(((BonusActivityCommandSkeleton) command).isBonusActive());
        } else if (command instanceof BonusSetGameDelay) {
            final BonusSetGameDelay delay = (BonusSetGameDelay) command;
            getStatus().setDelayGames(delay.getDelayGames());
            getStatus().setDelayTime(delay.getDelayTime());
            // Unlike updateGameDelay, nothing clamps the value before this cast to int.
            getStatus().setDelayValue((int) delay.getDelayValue());
            getStatus().setDelayLater(delay.isDelayLater());
        }
    }

    /**
     * Starts as an empty status rather than null, so it can be read before any host report
     * arrives.
     */
    private volatile BonusDeviceStatus bonusStatus = new BonusDeviceStatus();

    /**
     * Takes the bonus status a host reported.
     *
     * @param bonusStatus the status
     */
    public void update(final BonusDeviceStatus bonusStatus) {
        // Null is rejected with a NullPointerException naming bonusStatus, so getBonusDeviceStatus
        // never returns null. The reported object is kept by reference.
        this.bonusStatus = Objects.requireNonNull(bonusStatus, "bonusStatus");
    }

    /**
     * Gets the bonus status a host last reported.
     *
     * @return the status
     */
    public BonusDeviceStatus getBonusDeviceStatus() {
        return this.bonusStatus;
    }

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<BonusLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final BonusLogEntry entry) {
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public BonusLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }

    // ---------------------------------------------------------------- game play

    private volatile Calendar lastGamePlay;

    /**
     * Gets when a game was last played (the start of a bonus eligibility period).
     *
     * @return the time, or null when no game was played yet
     */
    public Calendar getLastGamePlay() {
        return this.lastGamePlay;
    }

    public void setLastGamePlay(final Calendar lastGamePlay) {
        this.lastGamePlay = lastGamePlay;
    }

    /**
     * Gets the wager match escrow of the EGM: that of every bonus device.
     *
     * @return the total
     */
    public G2sMeterValue getTotalWagerMatchEscrowAllDevices() {
        // Without a device manager, only this device's escrow is returned. With one, the escrows
        // of every BonusDevice it returns are added; for example, 5 and 7 give 12. A manager with
        // no bonus devices gives ZERO.
        final DeviceManager manager = getDeviceManager();
        if (manager == null) {
            return getStatus().getWmEgmEscrow();
        }
        G2sMeterValue total = G2sMeterValue.ZERO;
        for (final BonusDevice device : manager.getAllDevices(BonusDevice.class)) {
            // addTo's result is assigned back, so total changes only through the returned value.
            total = total.addTo(device.getStatus().getWmEgmEscrow());
        }
        return total;
    }

    /**
     * Takes the game delay a bonus asked for: the delay (in milliseconds), its end, the games to delay and whether
     * the delay starts later.
     *
     * @param delayValue the delay
     * @param delayEndTime the end of the delay
     * @param delayGames the games to delay
     * @param delayLater whether the delay starts later
     */
    public void updateGameDelay(final long delayValue, final Calendar delayEndTime, final int delayGames,
            final boolean delayLater) {
        final BonusDeviceStatusImpl status = getStatus();
        // Clamped into int range before narrowing: -5 gives 0, and 3_000_000_000 gives
        // Integer.MAX_VALUE. delayTime on the next line keeps the unclamped value, negative values
        // included.
        status.setDelayValue((int) Math.min(Integer.MAX_VALUE, Math.max(0L, delayValue)));
        status.setDelayTime(delayValue);
        status.setDelayEndTimeAsCalendar(delayEndTime);
        // Taken as given. Zero or a negative count means bonusPeriodIsDone never ends the period
        // by games.
        status.setDelayGames(delayGames);
        status.setDelayLater(delayLater);
    }
}
