/*
 * Takes bonus awards that other threads post onto a blocking deque and handles them one at a time
 * on this handler thread. Each entry is first reported as pending. It then runs through the
 * eligibility, display-limit, wager-match and multiplied-jackpot checks in that order, and the
 * first failing check leaves its exception codes on the entry, which is then failed and committed.
 * An entry that passes waits out any game cycle or host lock. It is then reported as canceled,
 * handed to a dedicated wager-match or multiplied-jackpot worker, or paid and committed directly.
 * The deque is the only state shared between the posting threads and the loop in doExecute.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.BonusCommandHandler;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusCommitBonusInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public final class BonusAwardThread extends AbstractHandlerThread {
    /**
     * Represents one entry in the queue of bonus awards.
     */
    public class QueueEntry {
        /**
         * Null only in the poison-pill entry; otherwise the bonus device whose profile supplies
         * the limits, timers and ID reader id used by the checks.
         */
        private final BonusDevice        bonusDevice;
        /**
         * Starts at ZERO and is changed only through setBonusPaid; nothing in this class reads it
         * back.
         */
        private G2sMeterValue            bonusPaid;
        /**
         * Result code reported to the host; the check methods overwrite it before returning false,
         * and bonusIsCommittedWithException reads it afterwards.
         */
        private G2SBonusException        exception;
        /**
         * Secondary failure code passed to bonusIsFailed; some failing checks set only the G2S
         * code, so this keeps its constructor default in those cases.
         */
        private volatile BonusException  igtException;
        private final long               sessionId;    // transaction used
                                                        // when going
                                                        // pending
        private final BonusSetBonusAwardInfo setBonusAward;

        /**
         * Both exception fields start at their success or no-information values, so an entry that
         * passes every check carries no failure codes.
         */
        public QueueEntry(final BonusDevice bonusDevice,
                          final BonusSetBonusAwardInfo setBonusAward,
                          final long sessionId) {
            this.bonusDevice = bonusDevice;
            this.setBonusAward = setBonusAward;
            exception = G2SBonusException.COMMAND_SUCCESSFUL;
            bonusPaid = G2sMeterValue.ZERO;
            this.sessionId = sessionId;
            igtException = BonusException.NO_ADDITIONAL_INFORMATION;
        }

        /**
         * Two entries are equal when their awards share a bonus id, regardless of device, session
         * or transaction id.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            QueueEntry other = (QueueEntry) obj;
            // Compared with == because getBonusId returns a primitive long.
            return setBonusAward.getBonusId() == other.getSetBonusAward().getBonusId();
        }

        public BonusDevice getBonusDevice() {
            return bonusDevice;
        }

        public G2sMeterValue getBonusPaid() {
            return bonusPaid;
        }

        public G2SBonusException getException() {
            return exception;
        }

        public BonusException getIGTException() {
            return igtException;
        }

        public long getSessionId() {
            return sessionId;
        }

        public BonusSetBonusAwardInfo getSetBonusAward() {
            return setBonusAward;
        }

        @Override
        public int hashCode() {
            // The long bonus id is narrowed to int; equal ids still give equal hashes, which keeps
            // it consistent with equals.
            return (int) setBonusAward.getBonusId();
        }

        /**
         * Represents that this bonus has been paid already.
         *
         * @param bonusPaid How much was paid for this bonus.
         */
        public void setBonusPaid(final G2sMeterValue bonusPaid) {
            this.bonusPaid = bonusPaid;
        }

        public void setException(final G2SBonusException exception) {
            this.exception = exception;
        }

        public void setIGTException(final BonusException igtException) {
            this.igtException = igtException;
        }

        /**
         * Only an entry built with a null device, a null award and session 0, as createPoisonPill
         * does, matches; doExecute then stops instead of processing it.
         */
        boolean isPoisonPill() {
            return bonusDevice == null && setBonusAward == null
                   && sessionId == 0;
        }

    }

    /**
     * Shown on the player display for 5000 ms by most failing wager-match and multiplied-jackpot
     * checks; the detailed reason goes to the warning log.
     */
    private static final String     BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS                       = "Bonus Failed - Check Debug Log For Details";
    private static final String     FAILING_SET_BONUS_AWARD_REQUIRES_A_PLAYER_CARD_AND_THERE_IS_NO_ACTIVE_PLAYER_SESSION = "Failing setBonusAward requires a player card and there is no active player session.";

    /**
     * Used both as the constructor name and as the Java thread name for each multiplied-jackpot
     * worker created in createBonusAwardHandler.
     */
    private static final String     THREAD_NAME                                                    = "bonus-MJT-award";

    /**
     * Unbounded deque; the only cap is the profile's maximum pending bonus count, checked in post.
     * An entry leaves the deque when doExecute takes it.
     */
    private final LinkedBlockingDeque<QueueEntry> queue                                          = new LinkedBlockingDeque<QueueEntry>();
    /**
     * Created lazily and replaced once it stops running; volatile so a replacement is seen by any
     * thread that reads it.
     */
    private volatile BonusMJTAwardThread          bonusMJTAwardThread;
    private volatile WagerMatchThread             wagerMatchAwardThread;
    /**
     * Looked up once at construction; every pending, failed, committed, canceled and paid report
     * goes through this handler.
     */
    private final BonusCommandHandler      bonusCommandHandler;

    public BonusAwardThread(final SmartEgmCommandHandlerSource source) {
        super(source, "Bonus Award");
        bonusCommandHandler = getMasterCommandHandler().getBonusCommandHandler();
    }

    /**
     * Poison pill for testing.
     */
    public void createPoisonPill() {
        // The null device, null award and session 0 are exactly what isPoisonPill tests for.
        ValidateUtils.callerIsUnitTest();
        // Appended at the tail, so entries already queued are still processed before the thread
        // stops.
        queue.add(new QueueEntry(null, null, 0));
    }

    @Override
    public void doExecute() {
        // Looked up once before the loop; the same cabinet is polled for game-cycle and lock state
        // for every entry.
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        while (isRunning()) {
            try {
                // Blocks until an entry is available; an interrupt while blocked ends the loop
                // through the catch below.
                QueueEntry entry = queue.take();
                if (entry == null) {
                    continue;
                } else if (entry.isPoisonPill()) {
                    infof("Received the poison pill.  Time to stop running.");
                    // Clearing the flag and continuing makes the while condition false, so the
                    // loop exits without taking further entries.
                    setRunning(false);
                    continue;
                }

                // Reported before any check, so even an award that fails at once is first seen as
                // pending and then as failed and committed.
                bonusIsPending(entry);

                // The checks short-circuit in this order. For example, a wager-match award whose
                // eligibility period has passed fails here with BONUS_FAILED99 and BONUS_FAILED2,
                // and the wager-match rules are never evaluated.
                if (!checkForBonusEligibility(entry)) {
                    bonusIsCommittedWithException(entry);
                } else if (!checkForBonusLimit(entry)) {
                    bonusIsCommittedWithException(entry);
                } else if ( ! checkForWagerMatch(entry)) {
                    bonusIsCommittedWithException(entry);
                } else if ( ! checkForMJT(entry)) {
                    bonusIsCommittedWithException(entry);
                } else {

                    // Wait while a game cycle is in progress or the EGM is host locked.
                    while (isRunning()
                           && ( cabinetDevice.isInGameCycle() || cabinetDevice.getEgmState() == EgmState.HOST_LOCKED)
                           && !isCanceled(entry)) {
                        // The one lock that does not block the award: the EGM is host-locked and
                        // the locking device is this entry's bonus device, so the wait ends at
                        // once.
                        if ( cabinetDevice.getEgmState() == EgmState.HOST_LOCKED && cabinetDevice.getStatus().getLockedDevice().equals(entry.getBonusDevice().getDeviceIdentifier())) {
                            infof("EGM host locked by bonus device.  It is permitted to award a bonus.");
                            break;
                        }

                        warnf("Trying to award a bonus but the Game Play is in a game cycle or is locked.  Will try later.");
                        // Polls once a second; each pass also looks up the bonus log again, so a
                        // cancel that arrives during the wait ends it.
                        Thread.sleep(1000);
                    }

                    // If the thread stopped during the wait, this entry gets no cancel or pay
                    // report here.
                    if (isRunning()) {
                        if (isCanceled(entry)) {
                            // A cancel found in the bonus log wins over paying, even after all
                            // checks passed.
                            bonusIsCanceled(entry.getBonusDevice(),
                                    entry.getSetBonusAward());
                        } else if ( ! createBonusAwardHandler(entry)) {
                            bonusIsPaid(entry.getBonusDevice(),
                                    entry.getSetBonusAward());
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Stop
                setRunning(false);
            }
        }

        infof("Bonus Award Thread has stopped.");
    }

    /**
     * Scans only entries still waiting in the deque, not the one doExecute is handling; returns
     * the first award whose transaction id matches, or null when none does.
     */
    public BonusSetBonusAwardInfo getBonus(final long transactionId) {

        for (QueueEntry entry : queue) {
            if (entry.getSetBonusAward().getTransactionId() == transactionId ) {
                return entry.getSetBonusAward();
            }
        }

        return null;
    }

    /**
     * A cabinet without a player device counts as having no active player session.
     */
    public boolean isActivePlayerSession() {
        PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (device == null) {
            return false;
        }
        return device.getStatus().isActivePlayerSession();
    }

    /**
     * Post a "you should award a bonus" to this thread's work queue.
     *
     * @return false if the queue already holds the maximum number of pending bonuses
     */
    public boolean post(final BonusDevice bonusDevice,
                        final BonusSetBonusAwardInfo setBonusAward,
                        final long sessionId) {
        // The entry being processed has already been taken, so only waiting entries count. For
        // example, with a maximum of 3 and three entries waiting, the post is refused and false is
        // returned.
        if (bonusDevice.getProfile().getMaxPendingBonus() == queue.size()) {
            return false;
        }
        queue.add(new QueueEntry(bonusDevice, setBonusAward, sessionId));
        return true;
    }

    /**
     * Create a bonus commit for the given item.
     */
    protected void bonusIsCommittedWithException(final QueueEntry entry) {
        // The failure is reported with both the G2S and the secondary code, then the commit
        // follows with the G2S code alone; the check that failed must have set these codes first.
        bonusCommandHandler.bonusIsFailed(entry.getBonusDevice(),
                entry.getSetBonusAward(), entry.getException(),
                entry.getIGTException());
        bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(),
                entry.getSetBonusAward(), entry.getException());
    }

    /**
     * Check the eligibility period.  Fail if the period expired.
     */
    protected boolean checkForBonusEligibility(final QueueEntry entry) {
        BonusDevice device = entry.getBonusDevice();
        BonusSetBonusAwardInfo bonus = entry.getSetBonusAward();
        // A timer of 0 means no eligibility limit, and the award's override flag also skips this
        // check.
        int eligibilityTimer = device.getProfile().getEligibleTimer();

        if ((eligibilityTimer != 0) && !bonus.getOverrideEligibleTimer()) {
            Calendar eligibilityPeriod = computeEligibilityPeriod(device,
                    eligibilityTimer);
            // Passing this first test does not fail the bonus yet: the last game play may be out
            // of date while events are still queued on the message bus.
            if (DateUtil.after(eligibilityPeriod)) {
                warnf("The eligibility period has expired but it may not be true.  We need to flush the MB to find out.  Then we will check again. [eligibility period ends: %s, eligibility timer: %dms]",
                        eligibilityPeriod, eligibilityTimer);

                // Waits up to 30 seconds for this EGM's message bus to drain, so queued game-play
                // updates reach the device before the period is computed again.
                MessageBusFactoryImpl.getInstance().waitToDrain(getEgmId(),
                        30, TimeUnit.SECONDS);

                // Recomputed from the device's possibly updated last game play; only a second
                // expiry fails the bonus, with BONUS_FAILED99 and BONUS_FAILED2.
                eligibilityPeriod = computeEligibilityPeriod(device,
                        eligibilityTimer);
                if (DateUtil.after(eligibilityPeriod)) {
                    entry.setException(G2SBonusException.BONUS_FAILED99);
                    entry.setIGTException(BonusException.BONUS_FAILED2);
                    warnf("Failed to award bonus: bonus is ineligible [eligibility period ends: %s, eligibility timer: %dms]",
                            eligibilityPeriod, eligibilityTimer);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Check the bonus display limit for the bonus amount.
     */
    protected boolean checkForBonusLimit(final QueueEntry entry) {
        BonusDevice device = entry.getBonusDevice();
        BonusSetBonusAwardInfo bonus = entry.getSetBonusAward();
        // A zero display limit disables this check.
        G2sMeterValue displayLimit = device.getProfile().getDisplayLimit();

        // Strictly greater: with a limit of 100.00, an award of 100.00 passes and 100.01 fails.
        if (!displayLimit.isZero()
            && bonus.getBonusAwardAmount().greaterThan(displayLimit)) {
            warnf(
                    "Bonus award amount of %s exceeds bonus display limit of %s.",
                    bonus.getBonusAwardAmount(), displayLimit);

            entry.setException(G2SBonusException.BONUS_FAILED99);
            entry.setIGTException(BonusException.BONUS_FAILED1);
            warnf("Bonus not awarded: bonus limit exceeded");
            // Raises event IGT_BNE003 tagged with the award's transaction id, then shows the
            // profile's display-limit text, if any, to the player.
            generateEvent(device, "IGT_BNE003", entry.getSetBonusAward()
                    .getTransactionId());
            sendDisplayLimitMessage(device);

            return false;
        }

        return true;
    }

    /**
     * Check the Multiplied Jackpot bonus, assuming that it is one.
     */
    protected boolean checkForMJT(final QueueEntry entry) {
        // Every award that is not a multiplied jackpot passes unchanged, so this check can run
        // unconditionally in doExecute.
        if (entry.getSetBonusAward().getBonusMode() != BonusModes.MULTIPLIED_JACKPOT) {
            return true;
        }

        BonusDevice bonusDevice = entry.getBonusDevice();
        // Both lookups go through the bonus device's own device manager; the ID reader is the one
        // named in the bonus profile, and either may be null.
        PlayerDevice playerDevice = bonusDevice.getDeviceManager().getFirstDevice(PlayerDevice.class);
        IdReaderDevice idReaderDevice = (IdReaderDevice)
                                        bonusDevice.getDeviceManager().getDevice(DeviceClass.ID_READER, bonusDevice.getProfile().getIdReaderDeviceId());

        // The bonus must have a card specified.
        if (entry.getSetBonusAward().getIdRestriction() == IDRestriction.ANY &&
            (playerDevice == null || ! playerDevice.getStatus().isActivePlayerSession())) {
            // Reached when the restriction is ANY and there is no player device or its session is
            // inactive; the code is BONUS_FAILED4 and the secondary code keeps its default.
            entry.setException(G2SBonusException.BONUS_FAILED4);
            warnf("%s", FAILING_SET_BONUS_AWARD_REQUIRES_A_PLAYER_CARD_AND_THERE_IS_NO_ACTIVE_PLAYER_SESSION);
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        // THIS restriction: an ID reader must exist, a session must be active, and the card in the
        // reader must match the award.
        if (entry.getSetBonusAward().getIdRestriction() == IDRestriction.THIS) {
            if (idReaderDevice == null) {
                entry.setException(G2SBonusException.BONUS_FAILED4);
                warnf("%s", FAILING_SET_BONUS_AWARD_REQUIRES_A_PLAYER_CARD_AND_THERE_IS_NO_ACTIVE_PLAYER_SESSION);
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

                return false;
            } else if (!playerDevice.getStatus().isActivePlayerSession()
                       || !entry
                               .getSetBonusAward()
                               .getPlayerId()
                               .equals(idReaderDevice.getStatus().getPlayerId())
                                       && !entry
                                               .getSetBonusAward()
                                               .getIdNumber()
                                               .equals(idReaderDevice
                                                       .getStatus()
                                                       .getIdNumber())) {
                entry.setException(G2SBonusException.BONUS_FAILED4);
                warnf("Failing setBonusAward - PlayerId or IdNumber required does not match the IDReader device");
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

                return false;
            }
        }

        // the bonus must be zero.
        BonusSetBonusAwardInfo igtSetBonusAward = entry.getSetBonusAward();
        // Any award amount other than ZERO fails with BONUS_FAILED99 and BONUS_FAILED3.
        if ( ! igtSetBonusAward.getBonusAwardAmount().equals(G2sMeterValue.ZERO) ) {
            entry.setException(G2SBonusException.BONUS_FAILED99);
            entry.setIGTException(BonusException.BONUS_FAILED3);
            warnf("Failing setBonusAward, the MJT bonusAwardAmt is not zero (bonusAwardAmt=%s)", igtSetBonusAward.getBonusAwardAmount());
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        // the bonus must have restrictions.
        if (igtSetBonusAward.getNumberOfGames() == 0 && igtSetBonusAward.getStopTime().before(DateUtil.newInstance())) {
            // Rejected only when numberOfGames is 0 and the stop time is already before now; a
            // positive game count or a stop time still ahead passes.
            entry.setException(G2SBonusException.BONUS_FAILED99);
            entry.setIGTException(BonusException.MTJ_FAILED6);
            warnf("Failing setBonusAward due to unrestricted session (numberOfGames = 0 and stopTime is <empty>");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        // The pay method's facet is compared case-insensitively with the facet of PAY_CREDIT.
        if ( ! entry.getSetBonusAward().getPayMethod().getFacet().equalsIgnoreCase(BonusPayMethod.PAY_CREDIT.getFacet()) ) {
            entry.setException(G2SBonusException.BONUS_FAILED8);
            warnf("Failing MJT bonus since the bonusPayment is not G2S_payCredit");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        // A multiplied-jackpot award must use cashable credits; here, as for the pay method, only
        // BONUS_FAILED8 is set.
        if ( entry.getSetBonusAward().getCreditType() != CreditType.CASHABLE ) {
            entry.setException(G2SBonusException.BONUS_FAILED8);
            warnf("Failing MJT bonus since the creditType is not G2S_cashable");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        return true;
    }

    /**
     * Check the Wager Match bonus, assuming that it is one.
     */
    protected boolean checkForWagerMatch(final QueueEntry entry) {
        // Awards in any mode other than wager match pass unchanged.
        if ( entry.getSetBonusAward().getBonusMode() != BonusModes.WAGER_MATCH ) {
            return true;
        }

        BonusDevice bonusDevice = entry.getBonusDevice();
        PlayerDevice playerDevice = bonusDevice.getDeviceManager().getFirstDevice(PlayerDevice.class);
        IdReaderDevice idReaderDevice = (IdReaderDevice)
                                        bonusDevice.getDeviceManager().getDevice(DeviceClass.ID_READER, bonusDevice.getProfile().getIdReaderDeviceId());

        // When the profile requires a card, a missing player device, a disabled one, or one with
        // no active session each fails with BONUS_FAILED3, checked in that order.
        if (bonusDevice.getProfile().isWmCardRequired()) {
            if (playerDevice == null) {
                entry.setException(G2SBonusException.BONUS_FAILED3);
                warnf("Failing Wager Match bonus since a card is required and there is no player device.");
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
                return false;
            } else if (!playerDevice.isEnabled()) {
                entry.setException(G2SBonusException.BONUS_FAILED3);
                warnf("Failing Wager Match bonus since a card is required and the player device is disabled.");
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
                return false;
            } else if (!playerDevice.getStatus().isActivePlayerSession()) {
                entry.setException(G2SBonusException.BONUS_FAILED3);
                warnf("Failing Wager Match bonus since a card is required and there is no active player session.");
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
                return false;
            }
        }

        // When no card is required, a missing player device counts as no active player session.
        if (entry.getSetBonusAward().getIdRestriction() == IDRestriction.ANY &&
            (playerDevice == null || ! playerDevice.getStatus().isActivePlayerSession())) {
            // This check runs whether or not a card is required; with restriction ANY, a missing
            // player device or inactive session fails with BONUS_FAILED4.
            entry.setException(G2SBonusException.BONUS_FAILED4);
            warnf("%s", FAILING_SET_BONUS_AWARD_REQUIRES_A_PLAYER_CARD_AND_THERE_IS_NO_ACTIVE_PLAYER_SESSION);
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);

            return false;
        }

        // Unlike the multiplied-jackpot check, only the player id is compared and no active
        // session is tested for the THIS restriction.
        if ((entry.getSetBonusAward().getIdRestriction() == IDRestriction.THIS)) {
            if (idReaderDevice == null) {
                entry.setException(G2SBonusException.BONUS_FAILED4);
                warnf("%s", FAILING_SET_BONUS_AWARD_REQUIRES_A_PLAYER_CARD_AND_THERE_IS_NO_ACTIVE_PLAYER_SESSION);
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
                return false;
            } else if (!entry
                               .getSetBonusAward()
                               .getPlayerId()
                               .equals(idReaderDevice.getStatus().getPlayerId())) {
                entry.setException(G2SBonusException.BONUS_FAILED4);
                warnf("Failing setBonusAward requires player card %s and the ID Reader Device has %s.",
                        entry.getSetBonusAward().getPlayerId(),
                        idReaderDevice.getStatus().getPlayerId());
                getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
                return false;
            }
        }

        // We only want non cashable bonus
        if ( entry.getSetBonusAward().getCreditType() != CreditType.PROMO &&
             entry.getSetBonusAward().getCreditType() != CreditType.NON_CASHABLE ) {
            entry.setException(G2SBonusException.BONUS_FAILED8);
            warnf("Failing Wager Match bonus since a cashable bonus amount is not allowed.");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
            return false;
        }

        if ( ! entry.getSetBonusAward().getPayMethod().getFacet().equalsIgnoreCase(BonusPayMethod.PAY_CREDIT.getFacet()) ) {
            entry.setException(G2SBonusException.BONUS_FAILED8);
            warnf("Failing Wager Match bonus since the bonusPayment is not G2S_payCredit");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
            return false;
        }

        // Strictly greater than ZERO fails; the amount to match is checked separately as the
        // wager-match award amount below.
        if ( entry.getSetBonusAward().getBonusAwardAmount().greaterThan(G2sMeterValue.ZERO) ) {
            entry.setException(G2SBonusException.BONUS_FAILED99);
            entry.setIGTException(BonusException.BONUS_FAILED3);
            warnf("Failing Wager Match bonus since the bonusAwardAmt is not 0");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(BONUS_FAILED_CHECK_DEBUG_LOG_FOR_DETAILS, 5000L);
            return false;
        }

        // A zero wager-match limit disables this check; above a non-zero limit the check raises
        // IGT_BNE004 and shows the profile's own limit text for its configured duration instead of
        // the generic failure text.
        if ( ! bonusDevice.getProfile().getWMLimit().isZero() && entry.getSetBonusAward().getWMAwardAmt().greaterThan(bonusDevice.getProfile().getWMLimit())) {
            entry.setException(G2SBonusException.BONUS_FAILED99);
            entry.setIGTException(BonusException.WAGER_MATCH4);
            generateEvent(bonusDevice, "IGT_BNE004", entry.getSetBonusAward().getTransactionId());
            warnf("Failing Wager Match bonus since the Wager Match Limit was exceeded.");
            getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(bonusDevice.getProfile().getWMLimitText(), bonusDevice.getProfile().getWMLimitDuration());
            return false;
        }

        return true;
    }

    /**
     * Generate a bonus award ACK command.
     */
    protected BonusBonusAwardAck createBonusAwardAckCommand(
                                                            final G2SSchemaVersion schemaVersion,
                                                            final G2sCommandSource source,
                                                            final G2sCommandDestination destination,
                                                            final G2sCommandDevice device,
                                                            final long transactionId,
                                                            final long bonusId,
                                                            final BonusLogEntry logEntry) {
        // Card details come from the first player device's card info, and the transaction id from
        // the log entry rather than the transactionId argument.
        PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
        // The schema version is taken from getSchemaVersion, not from the schemaVersion argument.
        return new BonusBonusAwardAck(getSchemaVersion(), source, destination,
                device, logEntry.getTransactionId(), bonusId, playerDevice
                        .getStatus().getPlayerCardInfo().getIdNumber(),
                playerDevice.getStatus().getPlayerCardInfo().getIdReaderType(),
                playerDevice.getStatus().getPlayerCardInfo().getPlayerId());
    }

    /**
     * Create the handle for this particular bonus award.
     *
     * @return true if the award was handed to a dedicated award thread
     */
    protected boolean createBonusAwardHandler(final QueueEntry entry) {
        // A true return tells doExecute that the worker reports the outcome, so it does not call
        // bonusIsPaid for this entry.
        if (entry.getSetBonusAward().getBonusMode() == BonusModes.MULTIPLIED_JACKPOT) {
            // Built on first use; the entry is added before the thread starts, so the new worker
            // has it queued from the start.
            if (bonusMJTAwardThread == null) {
                bonusMJTAwardThread = new BonusMJTAwardThread( getSource(), THREAD_NAME);
                bonusMJTAwardThread.add(entry);
                Thread thread = getSource().createThread(bonusMJTAwardThread, THREAD_NAME);
                thread.start();
            } else if (!bonusMJTAwardThread.isRunning()) {
                // A worker that has stopped is replaced, not restarted; the old instance is no
                // longer referenced from here.
                bonusMJTAwardThread = new BonusMJTAwardThread( getSource(), THREAD_NAME);
                bonusMJTAwardThread.add(entry);
                Thread thread = getSource().createThread(bonusMJTAwardThread, THREAD_NAME);
                thread.start();
            } else {
                // While the current worker runs, further multiplied-jackpot entries are appended
                // to its queue.
                bonusMJTAwardThread.add(entry);
            }

            return true;
        } else if (entry.getSetBonusAward().getBonusMode() == BonusModes.WAGER_MATCH) {
            // Same lazy create, replace-when-stopped and append pattern as for multiplied
            // jackpots, but the thread is named wager-match-bonus-award.
            if (wagerMatchAwardThread == null) {
                wagerMatchAwardThread = new WagerMatchThread(getSource());
                wagerMatchAwardThread.post(entry);
                Thread thread = getSource().createThread(wagerMatchAwardThread, "wager-match-bonus-award");
                thread.start();
            } else if (!wagerMatchAwardThread.isRunning()) {
                wagerMatchAwardThread = new WagerMatchThread(getSource());
                wagerMatchAwardThread.post(entry);
                Thread thread = getSource().createThread(wagerMatchAwardThread, "wager-match-bonus-award");
                thread.start();
            } else {
                wagerMatchAwardThread.post(entry);
            }

            return true;
        }

        // Reached for every other bonus mode; doExecute then pays the full award amount itself.
        return false;
    }

    /**
     * Create a commit bonus info from the set bonus award and the log entry.
     */
    protected BonusCommitBonusInfo createCommitBonus(
                                                     final BonusSetBonusAwardInfo setBonusAward,
                                                     final BonusLogEntry logEntry,
                                                     final int exception) {
        // Anonymous view over the award and log entry. The amount wagered, paid amount and game
        // counts are fixed at zero, and the transaction id and secondary exception come from the
        // log entry.
        return new BonusCommitBonusInfo() {

            @Override
            public G2sMeterValue getAmountWagered() {
                return G2sMeterValue.ZERO;
            }

            @Override
            public G2sMeterValue getBonusAwardAmount() {
                return setBonusAward.getBonusAwardAmount();
            }

            @Override
            public Calendar getBonusDateTime() {
                // A new calendar is built on every call, so two reads can return different times.
                return DateUtil.newInstance();
            }

            @Override
            public G2SBonusException getBonusException() {
                // The integer code is converted to the enum on each call.
                return G2SBonusException.getInstance(exception);
            }

            @Override
            public int getBonusGamesPaid() {
                return 0;
            }

            @Override
            public int getBonusGamesPlayed() {
                return 0;
            }

            @Override
            public long getBonusId() {
                return setBonusAward.getBonusId();
            }

            @Override
            public BonusModes getBonusMode() {
                return setBonusAward.getBonusMode();
            }

            @Override
            public G2sMeterValue getBonusPaidAmount() {
                return G2sMeterValue.ZERO;
            }

            @Override
            public CreditType getCreditType() {
                return setBonusAward.getCreditType();
            }

            @Override
            public Calendar getExpireDateTime() {
                return setBonusAward.getExpireDateTime();
            }

            @Override
            public String getIdNumber() {
                return setBonusAward.getIdNumber();
            }

            @Override
            public IdReaderType getIdReaderType() {
                return setBonusAward.getIdReaderType();
            }

            @Override
            public IDRestriction getIdRestriction() {
                return setBonusAward.getIdRestriction();
            }

            @Override
            public BonusException getIGTBonusException() {
                return logEntry.getIGTBonusException();
            }

            @Override
            public BonusPayMethod getPayMethod() {
                return setBonusAward.getPayMethod();
            }

            @Override
            public String getPlayerId() {
                return setBonusAward.getPlayerId();
            }

            @Override
            public long getTransactionId() {
                return logEntry.getTransactionId();
            }

            @Override
            public boolean isExpireCredits() {
                return setBonusAward.isExpireCredits();
            }
        };
    }

    /**
     * Create the commit bonus command.
     */
    protected BonusCommitBonus createCommitBonusCommand(
                                                        final G2SSchemaVersion schemaVersion,
                                                        final G2sCommandSource source,
                                                        final G2sCommandDestination destination,
                                                        final G2sCommandDevice device,
                                                        final BonusCommitBonusInfo commit) {
        // As in the ack builder, getSchemaVersion is used and the schemaVersion argument is not.
        return new BonusCommitBonus(getSchemaVersion(), source, destination,
                device, commit);
    }

    private void bonusIsCanceled(final BonusDevice bonusDevice,
                                 final BonusSetBonusAwardInfo setBonusAward) {
        bonusCommandHandler.bonusIsCanceled( bonusDevice, setBonusAward);
    }

    private void bonusIsPaid(final BonusDevice device,
                             final BonusSetBonusAwardInfo setBonusAward) {
        // Reports the whole award amount as paid in state COMMIT, then commits with
        // COMMAND_SUCCESSFUL.
        bonusCommandHandler.bonusIsPaid(device, setBonusAward, setBonusAward
                        .getBonusAwardAmount(), BonusState.COMMIT);
        bonusCommandHandler.bonusIsCommitted(device, setBonusAward, G2SBonusException.COMMAND_SUCCESSFUL);
    }

    private void bonusIsPending(final QueueEntry entry) {
        // Passes the session id captured when the award was posted, plus the award's multicast
        // flag.
        bonusCommandHandler.bonusIsPending(entry.getBonusDevice(), entry.getSetBonusAward(), entry.getSessionId(), entry.getSetBonusAward().isMulticast());
    }

    /**
     * Compute the end of the eligibility period for the given device.
     */
    private Calendar computeEligibilityPeriod(final BonusDevice device,
                                              final int eligibilityTimer) {
        // The period ends eligibilityTimer milliseconds after the device's last game play, or
        // after DateUtil.ZERO_CALENDAR when none is recorded. For example, a last play at
        // 10:00:00.000 and a timer of 5000 give an end of 10:00:05.000.
        Calendar start = (device.getLastGamePlay() == null)
                ? DateUtil.ZERO_CALENDAR
                : device.getLastGamePlay();
        // work on a copy so the source calendar is not modified
        Calendar eligibilityPeriod = (Calendar) start.clone();
        eligibilityPeriod.add(Calendar.MILLISECOND, eligibilityTimer);

        return eligibilityPeriod;
    }

    private boolean isCanceled(final QueueEntry entry) {
        // The bonus log is searched by the award's transaction id; an award with no log entry
        // counts as not canceled.
        BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(entry.getSetBonusAward().getTransactionId());
        if (logEntry == null) {
            return false;
        }

        return logEntry.isCanceled();
    }

    private void sendDisplayLimitMessage(final BonusDevice device) {
        // Nothing is sent when the profile has no display-limit text or it is empty.
        String message = device.getProfile().getDisplayLimitText();
        if ((message != null) && !message.isEmpty()) {
            // Posted asynchronously on the message bus for the host's owner as a
            // playerDevice.playerMessage event, shown for the profile's display-limit duration.
            MessageBusFactoryImpl
                    .getInstance()
                    .getInstance(device.getHost().getOwner())
                    .postAsync(
                            new PlayerMessageMBEvent(device.getHost().getOwner(),
                                    "playerDevice.playerMessage",
                                    device.getProfile().getDisplayLimitText(),
                                    device.getProfile().getDisplayLimitDuration()));
        }
    }
}
