package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.CountDirection;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import java.util.Calendar;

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

        private volatile G2sMeterValue hostCarryOver = G2sMeterValue.ZERO;

        private volatile long overrideAward;

        private volatile long overrideIncrement;

        private volatile long overrideTarget;

        private volatile Calendar overrideStart;

        private volatile Calendar overrideEnd;

        private volatile long overrideId;

        private volatile long playerAward;

        private volatile long playerIncrement;

        private volatile long playerTarget;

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

        public long getOverrideAward() {
            return this.overrideAward;
        }

        public void setOverrideAward(final long overrideAward) {
            this.overrideAward = overrideAward;
        }

        public long getOverrideIncrement() {
            return this.overrideIncrement;
        }

        public void setOverrideIncrement(final long overrideIncrement) {
            this.overrideIncrement = overrideIncrement;
        }

        public long getOverrideTarget() {
            return this.overrideTarget;
        }

        public void setOverrideTarget(final long overrideTarget) {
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

        public long getPlayerAward() {
            return this.playerAward;
        }

        public void setPlayerAward(final long playerAward) {
            this.playerAward = playerAward;
        }

        public long getPlayerIncrement() {
            return this.playerIncrement;
        }

        public void setPlayerIncrement(final long playerIncrement) {
            this.playerIncrement = playerIncrement;
        }

        public long getPlayerTarget() {
            return this.playerTarget;
        }

        public void setPlayerTarget(final long playerTarget) {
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

        private volatile boolean activePlayerSession;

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

    public G2sMeterValue getHostCarryOver() {
        return getStatus().getHostCarryOver();
    }

    public void setHostCarryOver(final G2sMeterValue hostCarryOver) {
        getStatus().setHostCarryOver(hostCarryOver);
    }

    public long getOverrideAward() {
        return getStatus().getOverrideAward();
    }

    public void setOverrideAward(final long overrideAward) {
        getStatus().setOverrideAward(overrideAward);
    }

    public long getOverrideIncrement() {
        return getStatus().getOverrideIncrement();
    }

    public void setOverrideIncrement(final long overrideIncrement) {
        getStatus().setOverrideIncrement(overrideIncrement);
    }

    public long getOverrideTarget() {
        return getStatus().getOverrideTarget();
    }

    public void setOverrideTarget(final long overrideTarget) {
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

    public long getPlayerAward() {
        return getStatus().getPlayerAward();
    }

    public void setPlayerAward(final long playerAward) {
        getStatus().setPlayerAward(playerAward);
    }

    public long getPlayerIncrement() {
        return getStatus().getPlayerIncrement();
    }

    public void setPlayerIncrement(final long playerIncrement) {
        getStatus().setPlayerIncrement(playerIncrement);
    }

    public long getPlayerTarget() {
        return getStatus().getPlayerTarget();
    }

    public void setPlayerTarget(final long playerTarget) {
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
}
