/*
 * Handles a progressive hit in a game cycle. When the context reports a hit, it collects the
 * progressive devices whose game level config matches the current game play device, denomination,
 * win level index and credits wagered, and marks the recall log entry as progressive pending. It
 * then asks the progressive command handler to start a hit for each of those devices, passing
 * either the SPC log entry or a hit info built from the game play device. It waits on every
 * returned latch against one shared deadline, reports a timeout for any latch not released in
 * time, and only then sets the context play state.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import static com.caldanix.gsa.g2s.core.enums.PlayState.PROGRESSIVE_PENDING;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static uber.prime.types.UberDuration.C_2_MINUTES;
import static uber.prime.utils.CollectionUtil.getFirst;
import static uber.prime.utils.CollectionUtil.newArrayList;
import static uber.prime.utils.DateUtil.getCurrentTimeMillis;
import static uber.prime.utils.DateUtil.newInstance;
import static uber.prime.utils.MathUtil.max;
import static uber.prime.utils.UberOptional.empty;
import static uber.prime.utils.UberOptional.of;
import static uber.prime.utils.UberOptional.ofNullable;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandler.LogEntryLatch;
import com.caldanix.gsa.g2s.core.enums.ControllerType;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;

import java.util.Calendar;
import java.util.List;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.UberOptional;

public class ProgressivePendingStep extends GameCycleStep.GameCycleStepSkeleton {

    public ProgressivePendingStep(final ModernLogger logger) {
        // The state given to the skeleton is PRIMARY_GAME_STARTED. PROGRESSIVE_PENDING is set on
        // the context only at the end of execute, after all waits finish.
        super(logger, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        // This runs before anything else, because the body below reads the context through both
        // ctx and getContext().
        super.execute(ctx);

        // Without a hit the step leaves the log and the play state untouched.
        if (!ctx.isProgressiveHit()) {
            return;
        }

        final List<ProgressiveDevice> progDevices = newArrayList("progDevices");
        for (final ProgressiveDevice progDevice : ctx.getSource().getDeviceManager().getAllDevices(ProgressiveDevice.class)) {
            // A device qualifies only if its game level config accepts this exact game play
            // device, denomination, win level index and credit total.
            if (progDevice.isValidGameLevelConfig(ctx.getGamePlayId(), ctx.getDenomToWager(), ctx.getWinLevelIndex(),
                ctx.getTotalCreditsWagered())) {
                progDevices.add(progDevice);
            }
        }

        // Returning here happens before the recall log lookup, so in this case the entry is never
        // marked pending.
        if (progDevices.isEmpty()) {
            warnf("No progressive devices matches the selected game combo, win level index and wagered credits.");
            return;
        }

        final GamePlayRecallLogEntry gamePlayLogEntry = getContext().getSource().getLogManager().getGamePlayRecallLog()
            .getByTransactionId(ctx.getGamePlayTransactionId());
        if (gamePlayLogEntry == null) {
            // A missing recall log entry aborts the cycle, where every other failure in this step
            // is only logged.
            throw new GameCycleException(
                "The recallLogEntry does not exist for transaction ID %s.", getContext().getGamePlayTransactionId());
        }

        // The entry is marked pending before any hit is sent, so it stays pending even if every
        // device fails below.
        gamePlayLogEntry.update(PlayState.PROGRESSIVE_PENDING);

        final List<LogEntryLatch> entries = newArrayList("entries");

        // The wait budget is the largest time-to-live of all matching devices, including ones
        // whose hit later fails; for example, values of 3000 and 5000 give 5000.
        long timeToLive = 0L;
        for (final ProgressiveDevice progDevice : progDevices) {
            timeToLive = max(progDevice.getTimeToLive(), timeToLive);

            UberOptional<ProgressiveHitInfo> hitInfo = UberOptional.empty();
            // For each device at most one of hitInfo and spcLogEntry is filled. Both stay empty if
            // the lookups fail.
            UberOptional<SpcLogEntry> spcLogEntry = UberOptional.empty();

            final UberOptional<SpcDevice> spcDevice = findSpcDevice(progDevice);
            if (spcDevice.isPresent()) {
                // The sequence number is read before the SPC hit is raised, so the entry that call
                // writes can be fetched by it afterwards. If no entry exists under that number,
                // spcLogEntry stays empty.
                final long nextSeq = getLogManager().getSpcLog().getNextSequenceNumber();
                // Standalone mystery controllers use the id of their first SPC level profile; all
                // other controllers pass -1.
                final int levelId = spcDevice.get().isController(ControllerType.STANDALONE_MYSTERY)
                    ? getFirst(spcDevice.get().getProfile().getSpcLevelProfiles()).getLevelId()
                    : -1;

                getContext().getSource().getMasterCommandHandler().getSpcCommandHandler().hitProgressive(
                    getContext().getGamePlayId(),
                    getContext().getDenomToWager(),
                    getContext().getWinLevelIndex(),
                    levelId);

                spcLogEntry = ofNullable(getLogManager().getSpcLog().getBySequenceNumber(nextSeq));
            } else {
                // createHitInfo returns null on any failed lookup, which becomes an empty optional
                // here.
                hitInfo = UberOptional.ofNullable(
                    createHitInfo(
                        progDevice,
                        ctx.getGamePlayId(),
                        ctx.getDenomToWager(),
                        ctx.getWinLevelIndex(),
                        ctx.getTotalCreditsWagered()));
            }

            final UberCallResult<LogEntryLatch> result = getContext().getSource().getMasterCommandHandler()
                .getProgressiveCommandHandler()
                .hitProgressive(progDevice.getDeviceId(), hitInfo, spcLogEntry);

            // A failed call or an empty result is logged and skipped, and the loop goes on with
            // the remaining devices.
            if (result.isError()
                || result.getResult().isMissing()) {
                errorf("Error occurred during progressive command handling %s", result.getErrorMessage());
            } else {
                entries.add(result.getResult().get());
            }
        }

        // If no latch was obtained, the method returns without setting the play state, although
        // the log entry is already pending.
        if (entries.isEmpty()) {
            errorf("Previous error caused pending progressive call to fail.");
            return;
        }

        // A zero or negative time-to-live is replaced by two minutes. For example, if every device
        // reports 0, the wait becomes 120000 ms.
        if (timeToLive <= 0) {
            warnf(
                "The no response timer is set to zero.  The SmartEGM will wait instead for 2 minutes for %s.",
                "setProgressiveWin");
            timeToLive = C_2_MINUTES.asMilliseconds();
        }

        // One deadline covers all latches, so the total wait is bounded by timeToLive rather than
        // timeToLive per entry. With 5000 ms, if the first latch takes 3000 ms, the second gets
        // about 2000 ms.
        final Calendar endTime = newInstance(getCurrentTimeMillis() + timeToLive);

        for (final LogEntryLatch entry : entries) {
            try {
                final long timeout = endTime.getTimeInMillis() - getCurrentTimeMillis();

                boolean success = false;
                // Once the deadline has passed, no await happens and success stays false, so later
                // entries are reported as timed out at once.
                if (timeout > 0) {
                    success = entry.getLatch().await(timeout, MILLISECONDS);
                }

                if (!success) {
                    // Each unreleased latch gets its own timeout report, identified by its session
                    // id and log entry.
                    getContext().getSource().getMasterCommandHandler().getProgressiveCommandHandler()
                        .progressiveHitTimeout(entry.getSessionId(), entry.getLogEntry());
                }
            } catch (final InterruptedException e) {
                errorf("Interrupted waiting for progressive win");
                // The interrupt ends the step. Latches after this one are not awaited and the play
                // state is not set.
                throw new GameCycleException(e, "Interrupted waiting for progressive win");
            }
        }

        // This is reached whether the latches were released or timed out.
        ctx.setPlayState(PROGRESSIVE_PENDING);
    }

    /**
     * Returns the first SPC device whose progressive device id equals this device's id, or empty
     * if there is none.
     */
    UberOptional<SpcDevice> findSpcDevice(final ProgressiveDevice progDevice) {
        for (final SpcDevice spcDevice : getContext().getSource()
            .getDeviceManager().getAllDevices(SpcDevice.class)) {
            if (spcDevice.getProgressiveDeviceId().equals(progDevice.getDeviceId())) {
                return of(spcDevice);
            }
        }

        return empty();
    }

    /**
     * Builds the hit info for a device without an SPC link. It logs and returns null if the game
     * play device, the win level or the progressive level status cannot be found.
     */
    private ProgressiveHitInfo createHitInfo(
        final ProgressiveDevice progressiveDevice,
        final DeviceId gamePlayId,
        final G2sDenomId denomToWager,
        final int winLevelIndex,
        final int totalCreditsWagered) {
        final GamePlayDevice gamePlayDevice = getContext().getSource().getDeviceManager()
            .getDevice(GamePlayDevice.class, gamePlayId);
        if (gamePlayDevice == null) {
            errorf("Missing game play device %s", gamePlayId);
            return null;
        }

        final GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(winLevelIndex);
        if (winLevel == null) {
            errorf("Missing win level for %s for game play device %s.", winLevelIndex, gamePlayId);
            return null;
        }

        // The game combo is taken from the game play device's theme and paytable together with the
        // wagered denomination.
        final G2sGameCombo gameCombo =
            new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(), denomToWager);

        final UberOptional<ProgressiveDeviceStatus.ProgressiveDeviceProgressiveLevelStatus> optional =
            progressiveDevice.getLevelStatus(gamePlayId, denomToWager, winLevelIndex, totalCreditsWagered);

        if (optional.isMissing()) {
            errorf("Could not find progressive level for " +
                    "(gamePlayId=%s, denomToWager=%s, winLevelIndex=%s, totalCreditsWagered=%s)",
                gamePlayId, denomToWager, winLevelIndex, totalCreditsWagered);
            return null;
        }

        final ProgressiveDeviceStatus.ProgressiveDeviceProgressiveLevelStatus levelStatus = optional.get();

        // Most getters return values captured above. getProgId reads the device profile at call
        // time, and getHitDateTime calls newInstance() on every call instead of fixing a time when
        // the object is built.
        return new ProgressiveHitInfoSkeleton() {
            @Override
            public G2sGameCombo getGameCombo() {
                return gameCombo;
            }

            @Override
            public DeviceId getGamePlayDeviceId() {
                return gamePlayId;
            }

            @Override
            public Calendar getHitDateTime() {
                return newInstance();
            }

            @Override
            public int getLevelId() {
                return levelStatus.getLevelId();
            }

            @Override
            public int getProgId() {
                return progressiveDevice.getProfile().getProgId();
            }

            @Override
            public long getProgressiveLevelSequence() {
                return levelStatus.getProgressiveLevelSequence();
            }

            @Override
            public String getProgressiveLevelValueText() {
                return levelStatus.getProgressiveLevelValueText();
            }

            @Override
            public G2sMeterValue getProgressiveValueAmount() {
                return levelStatus.getProgressiveValueAmount();
            }

            @Override
            public long getTransactionId() {
                // The transaction id is fixed at 0 here and is not taken from the context.
                return 0;
            }

            @Override
            public String getWinLevelCombo() {
                return winLevel.getWinLevelCombo();
            }

            @Override
            public int getWinLevelIndex() {
                return winLevelIndex;
            }
        };
    }

    /**
     * Groups a progressive device with one level profile and one game level config. The
     * constructor takes the level profile before the config, which is not the order the fields are
     * declared in.
     */
    class ProgHitDetails {
        private final ProgressiveDevice progDevice;

        private final ProgressiveGameLevelConfig progGameLevelConfig;

        private final ProgressiveDeviceGameLevelProfile progLevel;

        ProgHitDetails(
            final ProgressiveDevice progDevice,
            final ProgressiveDeviceGameLevelProfile progLevel,
            final ProgressiveGameLevelConfig progGameLevelConfig) {
            this.progDevice = progDevice;
            this.progLevel = progLevel;
            this.progGameLevelConfig = progGameLevelConfig;
        }

        ProgressiveDevice getProgDevice() {
            return progDevice;
        }

        ProgressiveGameLevelConfig getProgGameLevelConfig() {
            return progGameLevelConfig;
        }

        ProgressiveDeviceGameLevelProfile getProgLevel() {
            return progLevel;
        }
    }
}
