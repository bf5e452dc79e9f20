/*
 * Tracks how far a count basis value, computed by an RPN expression over the device meters, has
 * grown since a start point, and compares that growth with up to five configured hot player
 * limits. When a higher level is reached it raises an event, stamps the open session log entry and
 * posts a GUI message. The doExecute loop restarts the start point after each hot player period.
 * Resets go through resetStartCountBasisMeter, which zeroes the current level, rereads the basis
 * and refreshes the log entry. The fields startCountBasisMeter, currentHotLevel, highestHotLevel
 * and timer are shared by all of these paths.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMetersGetMeterSelect;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uber.core.utils.RPNEngine;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * PlayerHotPlayerMonitorThread will independently calculate and monitor to see which hot player level has been triggered
 * and if an event is required
 * 
 */
public final class PlayerHotPlayerMonitorThread extends AbstractHandlerThread {
    private final PlayerDevice device;
    private final ModernLogger logger;
    private final List<G2sMetersGetMeterSelect> meterDeviceSelectorsList;
    private final boolean isRlt;
    /**
     * Initialised before the constructor body runs, so the reset at the end of the constructor can
     * evaluate the basis expression.
     */
    private final RPNEngine rpnEngine = new RPNEngine();
    private G2sMeterValue startCountBasisMeter;
    /**
     * Zero means no level has been reached since the last reset; otherwise it holds a level from 1
     * to 5.
     */
    private int currentHotLevel;
    /**
     * Only ever rises through setHighestHotLevel; it is cleared only by
     * resetCardedHotPlayerValues.
     */
    private int highestHotLevel;
    /**
     * Milliseconds slept since the last reset, counted by doExecute.
     */
    private long timer;

    /**
     * The hot player monitoring thread
     * 
     * @param sourceHandler - the source handler
     * @param device - the player device
     * @param meterDeviceSelectorsList - the list of meters
     * @param logger - the logger
     */
    public PlayerHotPlayerMonitorThread(final SmartEgmCommandHandlerSource sourceHandler,
            final PlayerDevice device, final List<G2sMetersGetMeterSelect> meterDeviceSelectorsList,
            final ModernLogger logger) {
        super(sourceHandler, "Hot Player Monitor Thread");

        this.isRlt = PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);
        this.device = device;
        this.meterDeviceSelectorsList = meterDeviceSelectorsList;
        this.logger = logger;

        // Must run after device, selectors and logger are assigned, because the reset reads all
        // three. currentHotLevel is still 0 here, so no reset event is raised.
        resetStartCountBasisMeter();
    }

    /**
     * Compares the current value of the count basis against the hot player limits. If a threshold is exceeded, a hot
     * player event is reported.
     */
    public void checkHotPlayerLimits() {
        G2sMeterValue countBasisMeterDelta = getCountBasisMeterDelta(startCountBasisMeter,
                G2sMeterValue.getInstance(getCurrentCountBasisValue()));

        debugf("Hot Player Count Basis Meter Delta : %s", countBasisMeterDelta.getValue());

        List<HotPlayerLimit> hotPlayerLimitList = getHotPlayerLimitList();

        // The limits are sorted by ascending value, so one pass can climb several levels and
        // report each one. For example, with level 1 at 100, level 2 at 250 and a delta of 300,
        // the level goes to 1 and then to 2, giving two events. If a higher level has a lower
        // value, it is reached first and then blocks the lower levels that follow.
        for (HotPlayerLimit limit : hotPlayerLimitList) {
            debugf("Level : %d\t Value : %s", limit.getLevel(), limit.getMeterValue());
            if (countBasisMeterDelta.greaterThan(limit.getMeterValue().getValue())) {
                // A level is only raised, never lowered. A level already reached is not reported
                // again until a reset zeroes currentHotLevel.
                if (currentHotLevel < limit.getLevel()) {

                    currentHotLevel = limit.getLevel();
                    setHighestHotLevel();
                    logger.infof("Current Hot Player Level : %d\t Highest Hot Player Level : %s", currentHotLevel,
                            highestHotLevel);
                    PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
                            .getByTransactionId(device.getStatus().getTransactionId());
                    // When a session is open, the event is G2S_PRE102 tied to the session
                    // transaction. Otherwise it is the limit's own event, G2S_PRE116 to
                    // G2S_PRE120.
                    if (logEntry != null && logEntry.getSessionState().equals(SessionState.SESSION_OPEN)) {

                        logEntry.setStopDateTime(DateUtil.newInstance());
                        logEntry.setCurrentHotLevel(currentHotLevel);
                        logEntry.setHighestHotLevel(highestHotLevel);

                        generateEvent(device, "G2S_PRE102", SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES,
                                device.getStatus().getTransactionId());

                    } else {
                        generateEvent(device, limit.getEventId());
                    }

                    // When com.caldanix.engine.isrlt is true, no GUI message is posted here.
                    if (!isRlt) {
                        MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner())
                                .postAsync(new PlayerMessageMBEvent(device.getHost().getOwner(),
                                        "playerDevice.hotPlayerLevel", currentHotLevel + " (" + highestHotLevel + ")",
                                        0L));
                    }

                }
            }
        }
    }

    /**
     * Reset the highest hot player level and restart monitoring from the current count basis
     */
    public void resetCardedHotPlayerValues() {
        // Cleared before the reset so that the reset's log line, log entry and GUI message all
        // show a highest level of 0.
        highestHotLevel = 0;
        resetStartCountBasisMeter();

    }

    /**
     * Reset the hot player monitoring to start from the current count basis. This also generates an event if the
     * player session is closed and a hot player level had been triggered
     */
    public synchronized void resetStartCountBasisMeter() {
        // This check must run before currentHotLevel is zeroed below. G2S_PRE115 is raised only
        // when no session is open and some level had been reached.
        if (!isPlayerSessionActive()) {
            // Player session is closed, so report the reset if currentHotLevel greater than 0
            if (currentHotLevel > 0) {
                generateEvent(device, "G2S_PRE115");
            }
        }
        // Restarting the timer makes doExecute wait a full period before the next automatic reset.
        timer = 0;
        currentHotLevel = 0;

        // All later deltas are measured from this value.
        startCountBasisMeter = getCurrentCountBasisValue();
        logger.infof("Reset hotPlayerBasisMeter : %s, hotPlayerLevel : %d, highestHotPlayerLevel : %d",
                startCountBasisMeter, currentHotLevel, highestHotLevel);
        updateLogEntry();
    }

    /**
     * Update the log entry to the current hot player level
     */
    public void updateLogEntry() {
        PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
                .getByTransactionId(device.getStatus().getTransactionId());
        if (logEntry != null && logEntry.getSessionState().equals(SessionState.SESSION_OPEN)) {
            // The entry is written, and G2S_PRE102 raised, only when the level actually changed. A
            // reset that leaves the level at 0 therefore raises no event.
            if (logEntry.getCurrentHotLevel() != currentHotLevel) {

                logEntry.setStopDateTime(DateUtil.newInstance());
                logEntry.setCurrentHotLevel(currentHotLevel);
                logEntry.setHighestHotLevel(highestHotLevel);
                generateEvent(device, "G2S_PRE102");
            }
        }

        // Always send the message to the GUI to be refreshed.
        MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner()).postAsync(
                new PlayerMessageMBEvent(device.getHost().getOwner(), "playerDevice.hotPlayerLevel", currentHotLevel
                        + " (" + highestHotLevel + ")", 0L));
    }

    @Override
    protected void doExecute() {
        timer = 0;
        while (isRunning()) {
            // The comparison is strict. With a sleep timer of 400 each pass adds 500, so for a
            // period of 2000 the timer reads 2000 after four sleeps, which does not reset, and the
            // reset comes after the fifth sleep at 2500.
            if (timer > getHotPlayerPeriod()) {
                resetStartCountBasisMeter();
            }

            try {
                // The extra 100 ms keeps each sleep above zero even when the device sleep timer is
                // 0.
                Thread.sleep(device.getThreadSleepTimer() + 100L);
                timer += device.getThreadSleepTimer() + 100L;
            } catch (InterruptedException e) {
                // An interrupt stops the loop by clearing the running flag instead of letting the
                // exception propagate.
                setRunning(false);
            }
        }
    }

    private G2sMeterValue getCountBasisMeterDelta(final G2sMeterValue initialMeter, final G2sMeterValue currentMeter) {
        G2sMeterValue meterDelta = G2sMeterValue.ZERO;
        // If the current value has fallen below the start, the delta is ZERO rather than negative.
        // For example, start 500 and current 300 give 0, so no limit can trigger.
        if (currentMeter.getValue() >= initialMeter.getValue()) {
            meterDelta = currentMeter.subtractBy(initialMeter.getValue());
        }
        return meterDelta;
    }

    private G2sMeterValue getCurrentCountBasisValue() {

        long returnValue;

        // Maps each simple meter name to its value; these names are the variables of the RPN basis
        // expression. When two devices report the same name, the later one overwrites the earlier.
        Map<String, Long> meters = CollectionUtil.newMap("meters", String.class);

        Collection<MeterDeviceMeter> deviceMeters = getDeviceManager()
                .getDeviceMeters(meterDeviceSelectorsList, null);

        if (deviceMeters != null) {
            for (MeterDeviceMeter deviceMeter : deviceMeters) {
                for (SimpleMeter simpleMeter : deviceMeter.getSimpleMeters(null)) {
                    meters.put(simpleMeter.getSimpleMeterName(), simpleMeter.getMeterValue().getValue());
                }
            }
        }

        // This only warns; the expression is still evaluated below.
        if (!device.getProfile().isHotPlayerBasisAcceptable()) {
            warnf("The Hot player Basis does not look right: %s", device.getProfile().getHotPlayerBasis());
        }
        // An IllegalArgumentException from the evaluation raises G2S_PRE105 and yields a basis of
        // 0. Other exceptions propagate to the caller.
        try {
            returnValue = rpnEngine.evaluate(device.getProfile().getHotPlayerBasis(), meters);
        } catch (IllegalArgumentException exception) {
            errorf("Exception occurred while processing the Hot Player Basis (RPN Processing Failure): %s",
                    new Object[]{exception.getMessage()});
            generateEvent(device, "G2S_PRE105");
            returnValue = 0;
        }
        return G2sMeterValue.getInstance(returnValue);
    }

    /**
     * Only limits above zero are included, each mapped to its level and to an event from
     * G2S_PRE116 to G2S_PRE120. If every limit is zero the list is empty, and checkHotPlayerLimits
     * then does nothing.
     */
    private List<HotPlayerLimit> getHotPlayerLimitList() {
        List<HotPlayerLimit> hotPlayerLimits = new ArrayList<HotPlayerLimit>();

        if (device.getProfile().getHotPlayerLimit1().greaterThan(0L)) {
            hotPlayerLimits.add(new HotPlayerLimit("G2S_PRE116", device.getProfile()
                    .getHotPlayerLimit1(), 1));
        }

        if (device.getProfile().getHotPlayerLimit2().greaterThan(0L)) {
            hotPlayerLimits.add(new HotPlayerLimit("G2S_PRE117", device.getProfile()
                    .getHotPlayerLimit2(), 2));
        }

        if (device.getProfile().getHotPlayerLimit3().greaterThan(0L)) {
            hotPlayerLimits.add(new HotPlayerLimit("G2S_PRE118", device.getProfile()
                    .getHotPlayerLimit3(), 3));
        }

        if (device.getProfile().getHotPlayerLimit4().greaterThan(0L)) {
            hotPlayerLimits.add(new HotPlayerLimit("G2S_PRE119", device.getProfile()
                    .getHotPlayerLimit4(), 4));
        }

        if (device.getProfile().getHotPlayerLimit5().greaterThan(0L)) {
            hotPlayerLimits.add(new HotPlayerLimit("G2S_PRE120", device.getProfile()
                    .getHotPlayerLimit5(), 5));
        }

        // Collections.sort is stable, and the limits are added in level order. Limits with equal
        // values therefore stay ordered by level.
        Collections.sort(hotPlayerLimits);
        return hotPlayerLimits;
    }

    private long getHotPlayerPeriod() {
        // Compared in doExecute against the timer, which counts the milliseconds passed to
        // Thread.sleep.
        return device.getProfile().getHotPlayerPeriod();
    }

    private boolean isPlayerSessionActive() {
        boolean isActive = false;
        PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
                .getByTransactionId(device.getStatus().getTransactionId());
        if (logEntry != null && logEntry.getSessionState().equals(SessionState.SESSION_OPEN)) {
            isActive = true;
        }
        return isActive;
    }

    private void setHighestHotLevel() {
        if (highestHotLevel < currentHotLevel) {
            highestHotLevel = currentHotLevel;
        }
    }

    /**
     * A hot player limit, ordered by its meter value
     */
    static class HotPlayerLimit implements Comparable<HotPlayerLimit> {

        private final String eventId;
        private final G2sMeterValue value;
        private final int level;

        HotPlayerLimit(final String eventId, final G2sMeterValue value, final int level) {
            this.eventId = eventId;
            this.value = value;
            this.level = level;
        }

        @Override
        public int compareTo(final HotPlayerLimit o) {

            // Orders by meter value alone and ignores the level and event id, so equal values
            // compare as 0.
            int returnVal = -1;

            if (value.getValue() < o.getMeterValue().getValue()) {
                returnVal = -1;
            } else if (value.getValue() == o.getMeterValue().getValue()) {
                returnVal = 0;
            } else if (value.getValue() > o.getMeterValue().getValue()) {
                returnVal = 1;
            }

            return returnVal;
        }

        /**
         * Get the meter value
         * 
         * @return the meter value
         */
        public G2sMeterValue getMeterValue() {
            return value;
        }

        /**
         * Get the level
         * 
         * @return the level
         */
        public int getLevel() {
            return level;
        }

        /**
         * Get the event ID
         * 
         * @return the event ID
         */
        public String getEventId() {
            return eventId;
        }
    }
}
