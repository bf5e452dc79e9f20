package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.CountDirection;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStart;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAck;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverride;

import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S player device.
 */
public class PlayerDevice extends AbstractDevice {

    /**
     * The status of a player device.
     */
    /**
     * The card of the player of a session: the reader it was read on and what it said.
     */
    public static final class PlayerCardInfo {

        private final DeviceId readerDeviceId;

        private final IdReaderType idReaderType;

        private final String idNumber;

        private final String playerId;

        private final Calendar startDateTime;

        /**
         * Creates the card information.
         *
         * @param readerDeviceId the ID reader
         * @param idReaderType the kind of reader
         * @param idNumber the number read
         * @param playerId the player id
         * @param startDateTime when the session started
         */
        public PlayerCardInfo(final DeviceId readerDeviceId, final IdReaderType idReaderType, final String idNumber,
                final String playerId, final Calendar startDateTime) {
            this.readerDeviceId = readerDeviceId;
            this.idReaderType = idReaderType;
            // Null id number and player id become empty strings, so these getters never return
            // null.
            this.idNumber = idNumber == null ? "" : idNumber;
            this.playerId = playerId == null ? "" : playerId;
            this.startDateTime = startDateTime;
        }

        /**
         * Reads the card of a session start; the reader, reader type and player id are read from the start when
         * it has them.
         *
         * @param start the session start
         * @return the card
         */
        public static PlayerCardInfo of(final PlayerDevicePlayerSessionStart start) {
            // The reader, reader type and player id are read from the start by property name. A
            // start that lacks one, or holds another type, gets the fallback below.
            final Object reader = DeviceBeans.read(start, "readerDeviceId");
            final Object type = DeviceBeans.read(start, "idReaderType");
            final Object player = DeviceBeans.read(start, "playerId");
            // Falls back to DeviceId.ZERO for the reader, null for the reader type and "" for the
            // player. Unlike the empty card of getPlayerCardInfo, the type here can be null.
            return new PlayerCardInfo(reader instanceof DeviceId ? (DeviceId) reader : DeviceId.ZERO,
                    type instanceof IdReaderType ? (IdReaderType) type : null, start.getIdNumber(),
                    player == null ? "" : player.toString(), start.getStartDateTime());
        }

        public DeviceId getReaderDeviceId() {
            return this.readerDeviceId;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public Calendar getStartDateTime() {
            return this.startDateTime;
        }

        @Override
        public String toString() {
            return "PlayerCardInfo( playerId=" + this.playerId + ", idNumber=" + this.idNumber + ", reader="
                    + this.readerDeviceId + " )";
        }
    }

    public static class PlayerDeviceStatusImpl extends DeviceStatus {

        /**
         * Every status field is volatile and written on its own. A reader may see new values for
         * some fields and old ones for others while an update or resetStatus runs.
         */
        private volatile G2sMeterValue hostCarryOver = G2sMeterValue.ZERO;

        private volatile int overrideAward;

        private volatile G2sMeterValue overrideIncrement = G2sMeterValue.ZERO;

        private volatile int overrideTarget;

        private volatile Calendar overrideStart;

        private volatile Calendar overrideEnd;

        private volatile long overrideId;

        private volatile int playerAward;

        private volatile G2sMeterValue playerIncrement = G2sMeterValue.ZERO;

        private volatile int playerTarget;

        private volatile Calendar playerStart;

        private volatile Calendar playerEnd;

        private volatile G2sMeterValue pointBalance = G2sMeterValue.ZERO;

        private volatile long transactionId;

        public G2sMeterValue getHostCarryOver() {
            return this.hostCarryOver;
        }

        public void setHostCarryOver(final G2sMeterValue hostCarryOver) {
            this.hostCarryOver = hostCarryOver;
        }

        public int getOverrideAward() {
            return this.overrideAward;
        }

        public void setOverrideAward(final int overrideAward) {
            this.overrideAward = overrideAward;
        }

        public G2sMeterValue getOverrideIncrement() {
            return this.overrideIncrement;
        }

        public void setOverrideIncrement(final G2sMeterValue overrideIncrement) {
            this.overrideIncrement = overrideIncrement;
        }

        public int getOverrideTarget() {
            return this.overrideTarget;
        }

        public void setOverrideTarget(final int overrideTarget) {
            this.overrideTarget = overrideTarget;
        }

        public Calendar getOverrideStart() {
            return this.overrideStart;
        }

        public void setOverrideStart(final Calendar overrideStart) {
            this.overrideStart = overrideStart;
        }

        public Calendar getOverrideEnd() {
            return this.overrideEnd;
        }

        public void setOverrideEnd(final Calendar overrideEnd) {
            this.overrideEnd = overrideEnd;
        }

        public long getOverrideId() {
            return this.overrideId;
        }

        public void setOverrideId(final long overrideId) {
            this.overrideId = overrideId;
        }

        public int getPlayerAward() {
            return this.playerAward;
        }

        public void setPlayerAward(final int playerAward) {
            this.playerAward = playerAward;
        }

        public G2sMeterValue getPlayerIncrement() {
            return this.playerIncrement;
        }

        /** Sets the increment from a whole number of points. */
        public void setPlayerIncrement(final int playerIncrement) {
            setPlayerIncrement(G2sMeterValue.getInstance(playerIncrement));
        }

        public void setPlayerIncrement(final G2sMeterValue playerIncrement) {
            this.playerIncrement = playerIncrement;
        }

        public int getPlayerTarget() {
            return this.playerTarget;
        }

        public void setPlayerTarget(final int playerTarget) {
            this.playerTarget = playerTarget;
        }

        public Calendar getPlayerStart() {
            return this.playerStart;
        }

        public void setPlayerStart(final Calendar playerStart) {
            this.playerStart = playerStart;
        }

        public Calendar getPlayerEnd() {
            return this.playerEnd;
        }

        public void setPlayerEnd(final Calendar playerEnd) {
            this.playerEnd = playerEnd;
        }

        public G2sMeterValue getPointBalance() {
            return this.pointBalance;
        }

        public void setPointBalance(final G2sMeterValue pointBalance) {
            this.pointBalance = pointBalance;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public void setTransactionId(final long transactionId) {
            this.transactionId = transactionId;
        }

        /**
         * These session fields are set by the setters and by resetStatus, not by the start update.
         * update(PlayerDevicePlayerSessionStart) only replaces the card.
         */
        private volatile boolean activePlayerSession;

        private volatile PlayerCardInfo playerCardInfo;

        private volatile G2sMeterValue sessionLimit = G2sMeterValue.ZERO;

        private volatile boolean cardBlocked;

        private volatile G2sMeterValue wmEgmPlayerEscrow = G2sMeterValue.ZERO;

        private volatile G2sMeterValue totalPointBalance = G2sMeterValue.ZERO;

        /**
         * Gets the card of the player of the session.
         *
         * @return the card, or an empty one (no reader, {@code G2S_none}) when no session runs
         */
        public PlayerCardInfo getPlayerCardInfo() {
            // The volatile field is read once, so the null check and the return see the same card.
            final PlayerCardInfo info = this.playerCardInfo;
            // With no session, a new empty card is built on every call. Callers never get null,
            // and the empty card uses IdReaderType.NONE.
            return info == null ? new PlayerCardInfo(DeviceId.ZERO, IdReaderType.NONE, "", "", null) : info;
        }

        public void setPlayerCardInfo(final PlayerCardInfo playerCardInfo) {
            this.playerCardInfo = playerCardInfo;
        }

        /**
         * Gets the player id of the session.
         *
         * @return the id, empty when no session runs
         */
        public String getPlayerId() {
            // Reads the card once, as in getPlayerCardInfo. With no session this gives "", and
            // getSessionMessage relies on that.
            final PlayerCardInfo info = this.playerCardInfo;
            return info == null ? "" : info.getPlayerId();
        }

        public G2sMeterValue getSessionLimit() {
            return this.sessionLimit;
        }

        public void setSessionLimit(final G2sMeterValue sessionLimit) {
            // Null becomes zero, so getSessionLimit never returns null.
            this.sessionLimit = sessionLimit == null ? G2sMeterValue.ZERO : sessionLimit;
        }

        public boolean isCardBlocked() {
            return this.cardBlocked;
        }

        public void setCardBlocked(final boolean cardBlocked) {
            this.cardBlocked = cardBlocked;
        }

        public G2sMeterValue getWmEgmPlayerEscrow() {
            return this.wmEgmPlayerEscrow;
        }

        public void setWmEgmPlayerEscrow(final G2sMeterValue wmEgmPlayerEscrow) {
            // Null becomes zero, so the escrow getter never returns null.
            this.wmEgmPlayerEscrow = wmEgmPlayerEscrow == null ? G2sMeterValue.ZERO : wmEgmPlayerEscrow;
        }

        public G2sMeterValue getTotalPointBalance() {
            return this.totalPointBalance;
        }

        public void setTotalPointBalance(final G2sMeterValue totalPointBalance) {
            // Null becomes zero, so the total balance getter never returns null.
            this.totalPointBalance = totalPointBalance == null ? G2sMeterValue.ZERO : totalPointBalance;
        }

        /**
         * Starts the session of a player: the card becomes the session's card.
         *
         * @param sessionStart the start of the session
         */
        public void update(final PlayerDevicePlayerSessionStart sessionStart) {
            // Only the card changes. The active-session flag, balances and awards keep their
            // values until set separately.
            this.playerCardInfo = PlayerCardInfo.of(sessionStart);
        }

        /**
         * Takes what the host acknowledged of the session start (the player's awards, limits and balances).
         *
         * @param ack the acknowledgement
         */
        public void update(final PlayerDevicePlayerSessionStartAck ack) {
            DeviceBeans.copy(ack, this);
        }

        /**
         * Takes a countdown override of the host.
         *
         * @param override the override
         */
        public void update(final PlayerDeviceSetCountdownOverride override) {
            DeviceBeans.copy(override, this);
        }

        /**
         * Takes a player override of the host.
         *
         * @param override the override
         */
        public void update(final PlayerDeviceSetPlayerOverride override) {
            DeviceBeans.copy(override, this);
        }

        public boolean isActivePlayerSession() {
            return this.activePlayerSession;
        }

        public void setIsActivePlayerSession(final boolean activePlayerSession) {
            this.activePlayerSession = activePlayerSession;
        }
    }

    /**
     * The profile of a player device.
     */
    public static class PlayerDeviceProfileImpl extends DeviceProfile {

        private volatile String awardMessage = "";

        private volatile int baseAward;

        /**
         * Defaults are an increment of one and a target of one, until a configuration or host sets
         * them.
         */
        private volatile G2sMeterValue baseIncrement = G2sMeterValue.ONE;

        private volatile int baseTarget = 1;

        private volatile String countBasis;

        private volatile CountDirection countDirection;

        private volatile String goodbyeMessage = "";

        private volatile String hotPlayerBasis;

        private volatile G2sMeterValue hotPlayerLimit1 = G2sMeterValue.ZERO;

        private volatile G2sMeterValue hotPlayerLimit2 = G2sMeterValue.ZERO;

        private volatile G2sMeterValue hotPlayerLimit3 = G2sMeterValue.ZERO;

        private volatile G2sMeterValue hotPlayerLimit4 = G2sMeterValue.ZERO;

        private volatile G2sMeterValue hotPlayerLimit5 = G2sMeterValue.ZERO;

        private volatile long hotPlayerPeriod;

        /**
         * Stays CLASS_LEVEL unless a configuration element carries idReaderId.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        private volatile long intervalPeriod;

        private volatile long messageDuration = 10000L;

        private volatile String welcomeMessage = "";

        private volatile boolean countBasisAcceptable = true;

        private volatile boolean hotPlayerBasisAcceptable = true;

        private volatile boolean displayPresent;

        private volatile boolean gamePlayInterval;

        private volatile boolean inactiveSessionEnd;

        private volatile boolean WMEarnPoints;

        public String getAwardMessage() {
            return this.awardMessage;
        }

        public void setAwardMessage(final String awardMessage) {
            this.awardMessage = awardMessage;
        }

        public int getBaseAward() {
            return this.baseAward;
        }

        public void setBaseAward(final int baseAward) {
            this.baseAward = baseAward;
        }

        public G2sMeterValue getBaseIncrement() {
            return this.baseIncrement;
        }

        public void setBaseIncrement(final G2sMeterValue baseIncrement) {
            this.baseIncrement = baseIncrement;
        }

        public int getBaseTarget() {
            return this.baseTarget;
        }

        public void setBaseTarget(final int baseTarget) {
            this.baseTarget = baseTarget;
        }

        public String getCountBasis() {
            return this.countBasis;
        }

        public void setCountBasis(final String countBasis) {
            this.countBasis = countBasis;
        }

        public CountDirection getCountDirection() {
            return this.countDirection;
        }

        public void setCountDirection(final CountDirection countDirection) {
            this.countDirection = countDirection;
        }

        public String getGoodbyeMessage() {
            return this.goodbyeMessage;
        }

        public void setGoodbyeMessage(final String goodbyeMessage) {
            this.goodbyeMessage = goodbyeMessage;
        }

        public String getHotPlayerBasis() {
            return this.hotPlayerBasis;
        }

        public void setHotPlayerBasis(final String hotPlayerBasis) {
            this.hotPlayerBasis = hotPlayerBasis;
        }

        public G2sMeterValue getHotPlayerLimit1() {
            return this.hotPlayerLimit1;
        }

        public void setHotPlayerLimit1(final G2sMeterValue hotPlayerLimit1) {
            this.hotPlayerLimit1 = hotPlayerLimit1;
        }

        public G2sMeterValue getHotPlayerLimit2() {
            return this.hotPlayerLimit2;
        }

        public void setHotPlayerLimit2(final G2sMeterValue hotPlayerLimit2) {
            this.hotPlayerLimit2 = hotPlayerLimit2;
        }

        public G2sMeterValue getHotPlayerLimit3() {
            return this.hotPlayerLimit3;
        }

        public void setHotPlayerLimit3(final G2sMeterValue hotPlayerLimit3) {
            this.hotPlayerLimit3 = hotPlayerLimit3;
        }

        public G2sMeterValue getHotPlayerLimit4() {
            return this.hotPlayerLimit4;
        }

        public void setHotPlayerLimit4(final G2sMeterValue hotPlayerLimit4) {
            this.hotPlayerLimit4 = hotPlayerLimit4;
        }

        public G2sMeterValue getHotPlayerLimit5() {
            return this.hotPlayerLimit5;
        }

        public void setHotPlayerLimit5(final G2sMeterValue hotPlayerLimit5) {
            this.hotPlayerLimit5 = hotPlayerLimit5;
        }

        public long getHotPlayerPeriod() {
            return this.hotPlayerPeriod;
        }

        public void setHotPlayerPeriod(final long hotPlayerPeriod) {
            this.hotPlayerPeriod = hotPlayerPeriod;
        }

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public long getIntervalPeriod() {
            return this.intervalPeriod;
        }

        public void setIntervalPeriod(final long intervalPeriod) {
            this.intervalPeriod = intervalPeriod;
        }

        public long getMessageDuration() {
            return this.messageDuration;
        }

        public void setMessageDuration(final long messageDuration) {
            this.messageDuration = messageDuration;
        }

        public String getWelcomeMessage() {
            return this.welcomeMessage;
        }

        public void setWelcomeMessage(final String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
        }

        public boolean isCountBasisAcceptable() {
            return this.countBasisAcceptable;
        }

        public void setCountBasisAcceptable(final boolean countBasisAcceptable) {
            this.countBasisAcceptable = countBasisAcceptable;
        }

        public boolean isHotPlayerBasisAcceptable() {
            return this.hotPlayerBasisAcceptable;
        }

        public void setHotPlayerBasisAcceptable(final boolean hotPlayerBasisAcceptable) {
            this.hotPlayerBasisAcceptable = hotPlayerBasisAcceptable;
        }

        public boolean isDisplayPresent() {
            return this.displayPresent;
        }

        public void setDisplayPresent(final boolean displayPresent) {
            this.displayPresent = displayPresent;
        }

        public boolean isGamePlayInterval() {
            return this.gamePlayInterval;
        }

        public void setGamePlayInterval(final boolean gamePlayInterval) {
            this.gamePlayInterval = gamePlayInterval;
        }

        public boolean isInactiveSessionEnd() {
            return this.inactiveSessionEnd;
        }

        public void setInactiveSessionEnd(final boolean inactiveSessionEnd) {
            this.inactiveSessionEnd = inactiveSessionEnd;
        }

        public boolean isWMEarnPoints() {
            return this.WMEarnPoints;
        }

        public void setWMEarnPoints(final boolean WMEarnPoints) {
            this.WMEarnPoints = WMEarnPoints;
        }

        /** Takes also the ID reader of the device's element in a configuration ({@code idReaderId}). */
        @Override
        public void update(final Element element) {
            // The base profile is updated first. idReaderId is then overwritten only when the
            // element has it, so an element without it keeps the current reader.
            super.update(element);
            if (has(element, "idReaderId")) {
                this.idReaderId = G2sXml.readDeviceId(element, "idReaderId");
            }
        }
    }

    /**
     * These two fields belong to the device, not the status, so resetStatus leaves them as they
     * are.
     */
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
        // The device id is derived from the class and the host, as the constructor doc states for
        // host-owned classes.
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
        // Same as the constructor above, with host and descriptor in the other order.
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
        // getStatus casts to this type. An override of newStatus must return a
        // PlayerDeviceStatusImpl or getStatus throws ClassCastException.
        return new PlayerDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public PlayerDeviceStatusImpl getStatus() {
        // This cast holds only while newStatus returns PlayerDeviceStatusImpl.
        return (PlayerDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        // getProfile casts to this type, so an override must keep returning a
        // PlayerDeviceProfileImpl.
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

    /**
     * The status accessors that follow just delegate to the current status object.
     */
    public G2sMeterValue getHostCarryOver() {
        return getStatus().getHostCarryOver();
    }

    public void setHostCarryOver(final G2sMeterValue hostCarryOver) {
        getStatus().setHostCarryOver(hostCarryOver);
    }

    public int getOverrideAward() {
        return getStatus().getOverrideAward();
    }

    public void setOverrideAward(final int overrideAward) {
        getStatus().setOverrideAward(overrideAward);
    }

    public G2sMeterValue getOverrideIncrement() {
        return getStatus().getOverrideIncrement();
    }

    public void setOverrideIncrement(final G2sMeterValue overrideIncrement) {
        getStatus().setOverrideIncrement(overrideIncrement);
    }

    public int getOverrideTarget() {
        return getStatus().getOverrideTarget();
    }

    public void setOverrideTarget(final int overrideTarget) {
        getStatus().setOverrideTarget(overrideTarget);
    }

    public Calendar getOverrideStart() {
        return getStatus().getOverrideStart();
    }

    public void setOverrideStart(final Calendar overrideStart) {
        getStatus().setOverrideStart(overrideStart);
    }

    public Calendar getOverrideEnd() {
        return getStatus().getOverrideEnd();
    }

    public void setOverrideEnd(final Calendar overrideEnd) {
        getStatus().setOverrideEnd(overrideEnd);
    }

    public long getOverrideId() {
        return getStatus().getOverrideId();
    }

    public void setOverrideId(final long overrideId) {
        getStatus().setOverrideId(overrideId);
    }

    public int getPlayerAward() {
        return getStatus().getPlayerAward();
    }

    public void setPlayerAward(final int playerAward) {
        getStatus().setPlayerAward(playerAward);
    }

    public G2sMeterValue getPlayerIncrement() {
        return getStatus().getPlayerIncrement();
    }

    public void setPlayerIncrement(final G2sMeterValue playerIncrement) {
        getStatus().setPlayerIncrement(playerIncrement);
    }

    public int getPlayerTarget() {
        return getStatus().getPlayerTarget();
    }

    public void setPlayerTarget(final int playerTarget) {
        getStatus().setPlayerTarget(playerTarget);
    }

    public Calendar getPlayerStart() {
        return getStatus().getPlayerStart();
    }

    public void setPlayerStart(final Calendar playerStart) {
        getStatus().setPlayerStart(playerStart);
    }

    public Calendar getPlayerEnd() {
        return getStatus().getPlayerEnd();
    }

    public void setPlayerEnd(final Calendar playerEnd) {
        getStatus().setPlayerEnd(playerEnd);
    }

    public G2sMeterValue getPointBalance() {
        return getStatus().getPointBalance();
    }

    public void setPointBalance(final G2sMeterValue pointBalance) {
        getStatus().setPointBalance(pointBalance);
    }

    public long getTransactionId() {
        return getStatus().getTransactionId();
    }

    public void setTransactionId(final long transactionId) {
        getStatus().setTransactionId(transactionId);
    }

    // ---------------------------------------------------------------- session

    private final GenericEgmLog<PlayerDeviceLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Zero means no display limit. Both limit checks return false while it is zero.
     */
    private volatile G2sMeterValue displayLimit = G2sMeterValue.ZERO;

    private volatile String cocktail = "";

    /**
     * Puts the session part of the status back to no session: no card, no awards, no overrides.
     */
    public void resetStatus() {
        // Clears the card, session flag, balances, awards and overrides. hostCarryOver,
        // transactionId, the display limit, the cocktail and the log are not reset. The fields are
        // written one by one without a lock.
        final PlayerDeviceStatusImpl status = getStatus();
        status.setPlayerCardInfo(null);
        status.setIsActivePlayerSession(false);
        status.setPointBalance(G2sMeterValue.ZERO);
        status.setTotalPointBalance(G2sMeterValue.ZERO);
        status.setSessionLimit(G2sMeterValue.ZERO);
        status.setWmEgmPlayerEscrow(G2sMeterValue.ZERO);
        status.setCardBlocked(false);
        status.setPlayerAward(0);
        status.setPlayerIncrement(G2sMeterValue.ZERO);
        status.setPlayerTarget(0);
        status.setPlayerStart(null);
        status.setPlayerEnd(null);
        status.setOverrideAward(0);
        status.setOverrideIncrement(G2sMeterValue.ZERO);
        status.setOverrideTarget(0);
        status.setOverrideStart(null);
        status.setOverrideEnd(null);
        status.setOverrideId(0);
    }

    /**
     * Gets the largest point balance the player display can show.
     *
     * @return the limit, zero for none
     */
    public G2sMeterValue getDisplayLimit() {
        return this.displayLimit;
    }

    public void setDisplayLimit(final G2sMeterValue displayLimit) {
        // Null becomes zero, which turns the limit checks off.
        this.displayLimit = displayLimit == null ? G2sMeterValue.ZERO : displayLimit;
    }

    /**
     * Tells whether the point balance is beyond what the display can show.
     *
     * @return true when a limit is set and the balance is above it
     */
    public boolean isDisplayLimitExceeded() {
        // The check is strictly greater than, so a balance equal to the limit is not exceeded.
        return !this.displayLimit.isZero() && getStatus().getPointBalance().greaterThan(this.displayLimit);
    }

    /**
     * Tells whether awarding the points the carry over earns would take the balance beyond the display limit:
     * each whole increment of the carry over counts toward the target, and each target reached earns the award.
     *
     * @param carryOver the play counted toward the award
     * @param increment the play per count
     * @param target the counts per award
     * @param award the points per award
     * @return true when a limit is set and the balance would pass it
     */
    public boolean isPointAwardLimitExceeded(final G2sMeterValue carryOver, final G2sMeterValue increment,
            final int target, final int award) {
        // A zero limit, a null or zero increment, or a target of zero or less gives false before
        // any division, so there is no division by zero. carryOver itself must not be null.
        if (this.displayLimit.isZero() || (increment == null) || increment.isZero() || (target <= 0)) {
            return false;
        }
        // Integer division drops partial counts and partial targets. Example: carryOver 250,
        // increment 10, target 4 gives 25 counts and 6 awards. With award 5 that is 30 points, so
        // a balance of 100 becomes 130 and exceeds a limit of 120.
        final long awards = (carryOver.getValue() / increment.getValue()) / target;
        // The award count is a long, so the product is computed in long before it is wrapped as a
        // meter value.
        return getStatus().getPointBalance().addTo(G2sMeterValue.getInstance(awards * award))
                .greaterThan(this.displayLimit);
    }

    /**
     * Gets the message the display shows during a session: the welcome message of the profile with the player
     * id in place of {@code %p}.
     *
     * @return the message
     */
    public String getSessionMessage() {
        // A null welcome message counts as empty.
        final String welcome = getProfile().getWelcomeMessage() == null ? "" : getProfile().getWelcomeMessage();
        // Every literal "%p" is replaced. With no session the player id is "", so the placeholder
        // simply disappears.
        return welcome.replace("%p", getStatus().getPlayerId());
    }

    public String getCocktail() {
        return this.cocktail;
    }

    /**
     * Records the drink the player ordered.
     *
     * @param cocktail the drink
     */
    public void setCocktail(final String cocktail) {
        // Null becomes "", so getCocktail never returns null.
        this.cocktail = cocktail == null ? "" : cocktail;
    }

    /**
     * Takes a session log entry the EGM reported (host side).
     *
     * @param entry the entry
     */
    public void updateLog(final PlayerDeviceLogEntry entry) {
        this.log.add(entry);
    }

    /**
     * Gets the newest session log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public PlayerDeviceLogEntry getLastLogEntry() {
        // Returns null when the EGM has reported no entry yet.
        return this.log.getLatest();
    }

    /**
     * Replaces the locales the device supports with those it reported.
     *
     * @param reported the locale ids
     */
    public void update(final List<String> reported) {
        updateLocales(reported);
    }
}
