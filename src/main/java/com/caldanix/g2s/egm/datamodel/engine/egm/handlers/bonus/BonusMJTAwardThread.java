/*
 * Runs queued timed bonus awards that multiply game wins. Awards arrive through add and wait in a
 * queue until their start time has passed, and then one at a time becomes the current award. The
 * thread loop calls checkMJTBonusActive every 10 seconds while the queue is non-empty, and
 * message-bus game-end and session-end events drive paying and ending the current award. A win
 * inside the award's min/max range is paid as the win times (multiplier minus one). The award ends
 * when its games or stop time run out, on card-out, or when the bonus log marks it cancelled.
 * Synchronized methods keep the loop and bus callbacks from changing the current award at the same
 * time.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Color;
import java.util.Queue;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class BonusMJTAwardThread extends AbstractHandlerThread implements MessageBus.MessageBusListener {
	/**
	 * Per-award state: a count of games played while it is current, a session-started flag set
	 * when it becomes current, and a committed flag that stops a second commit.
	 */
	public class MJTBonus {
		private final BonusSetBonusAwardInfo bonusAward;
		private final BonusDevice bonusDevice;
		private boolean bonusCommitted;
		private final BonusAwardThread.QueueEntry entry;
		private int gameCount;
		private boolean mjtSession;
		private final boolean stopTimeSet;

		public MJTBonus(final BonusAwardThread.QueueEntry queueEntry) {
			entry = queueEntry;
			bonusAward = entry.getSetBonusAward();
			bonusDevice = entry.getBonusDevice();
			gameCount = 0;
			mjtSession = false;
			bonusCommitted = false;
			// Captured once at construction: true only if the stop time was still in the future
			// when the award was queued, so an already-past stop time does not cut short an award
			// limited by game count.
			stopTimeSet = bonusAward.getStopTime().after(DateUtil.newInstance());
		}

		public BonusSetBonusAwardInfo getAward() {
			return bonusAward;
		}

		public BonusDevice getBonusDevice() {
			return bonusDevice;
		}

		public int getGameCount() {
			return gameCount;
		}

		public void incrementGameCount(final int count) {
			gameCount += count;
		}

		public boolean isBonusCommitted() {
			return bonusCommitted;
		}

		/**
		 * Re-read from the bonus log by transaction id on every call; an award with no log entry
		 * is treated as not cancelled.
		 */
		public boolean isCancelled() {
			final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(bonusAward.getTransactionId());
			if (logEntry == null) return false;
			return logEntry.isCanceled();
		}

		public boolean isCardRequired() {
			return bonusAward.getIdRestriction() != IDRestriction.NONE;
		}

		public boolean isMJTSessionStarted() {
			return mjtSession;
		}

		public boolean isStopTimeSet() {
			return stopTimeSet;
		}

		public void setBonusCommitted(final boolean bonusCommitted) {
			this.bonusCommitted = bonusCommitted;
		}

		public void setMJTSessionStarted(final boolean mjtSession) {
			this.mjtSession = mjtSession;
		}
	}

	/**
	 * The award being run, or null when none has started; it stays in the queue while current,
	 * which is why the status line subtracts one from the queue size.
	 */
	private MJTBonus mjtBonusAward;
	private final Queue<MJTBonus> queue;

	public BonusMJTAwardThread(final SmartEgmCommandHandlerSource source, final String title) {
		super(source, title);

		queue = CollectionUtil.newConcurrentLinkedQueue("queue", MJTBonus.class);

		// Both listeners stay registered until doExecute finishes.
		MessageBusFactoryImpl.getInstance().getInstance(source.getConfig().getEgmId()).addListener(this, GamePlayDeviceMBEvent.class);
		MessageBusFactoryImpl.getInstance().getInstance(source.getConfig().getEgmId()).addListener(this, "playerDevice.sessionEnd");
	}

	/**
	 * A new award only waits in the queue if one is already current; otherwise the queue is
	 * searched at once, and the current award stays null if no start time has passed yet.
	 */
	public synchronized void add(final BonusAwardThread.QueueEntry entry) {
		queue.add(new MJTBonus(entry));
		if (mjtBonusAward != null) {
			displayMJTStatus();
			return;
		}

		mjtBonusAward = getPendingMJTAward();

		displayMJTStatus();
	}

	public synchronized void checkMJTBonusActive() {
		checkCancelBonusAward();

		// Ends a running award whose games or stop time are used up, closing it with a zero COMMIT
		// payout.
		if (mjtBonusAward != null && mjtBonusAward.isMJTSessionStarted() && !isGamesActive()) // award has expired
		{
			commitMJTBonus(true, G2SBonusException.COMMAND_SUCCESSFUL);
		}

		// After a commit or cancellation, the next award whose start time has passed takes over.
		if (mjtBonusAward == null) {
			mjtBonusAward = getPendingMJTAward();
		}

		displayMJTStatus();
	}

	@Override
	public void doExecute() {
		// process the queued MJT awards until none are left
		getMasterCommandHandler().getBonusCommandHandler().registerMJTBonusThread(this); // register with the bonus command handler
		// The loop stops once the queue empties, and the listeners are then removed.
		while (!queue.isEmpty() && isRunning()) {
			checkMJTBonusActive();

			try {
				Thread.sleep(10000); // check every 10 seconds
			} catch (final InterruptedException interrupt) {
				// The loop condition sees the cleared flag and exits on its next check.
				setRunning(false); // time to go.
			}
		}
		displayMJTStatus();
		infof("Bonus MJT Award Thread has stopped.");
		setRunning(false);
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).removeListener(this);
	}

	/**
	 * With no current award the multiplier is 0, which stops the payout check in post.
	 */
	public synchronized int getBonusAwardMultiplier() {
		int mjtMultiplier = 0;

		if (mjtBonusAward != null) {
			return getMultiplierValue(mjtBonusAward.getAward().getWinMultiplier(), 0);
		}

		return 0;
	}

	/**
	 * Converts the award's multiplier to the extra factor applied to a win: winMultiplier 3 gives
	 * 2, so a win of 100 is paid as 200; zero or negative multipliers give defaultValue.
	 */
	public int getMultiplierValue(final int winMultiplier, final int defaultValue) {
		if (winMultiplier > 0) return winMultiplier - 1;

		return defaultValue;
	}

	public boolean isActivePlayerSession() {
		final PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
		if (device == null) return false;

		return device.getStatus().isActivePlayerSession();
	}

	@Override
	public synchronized void post(final AbstractMBEvent event) {
		if (event.isEvent("gamePlay.gameEnd")) {
			final GamePlayDeviceMBEvent gamePlayMBEvent = (GamePlayDeviceMBEvent) event;
			// Game ends count only while the current award has started and still has games or time
			// left.
			if (mjtBonusAward != null && mjtBonusAward.isMJTSessionStarted() && isGamesActive()) {
				incrementGameCount();

				// increment the games played and the amount wagered totals
				updateBonusGamesPlayedAndWageredAmt(gamePlayMBEvent.getWageredAmt());

				// Pays only when the win is positive, the multiplier is above one and the win lies
				// inside the award's range.
				if (gamePlayMBEvent.getWinAmt().greaterThan(G2sMeterValue.ZERO) && getBonusAwardMultiplier() > 0 && isWinInBonusRange(gamePlayMBEvent.getWinAmt())) {
					// increment the games paid value
					updateBonusGamesPaid();

					// award the mjt
					getMasterCommandHandler().getBonusCommandHandler().bonusIsPaid(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward(), gamePlayMBEvent.getWinAmt().multiplyBy(getBonusAwardMultiplier()), BonusState.PENDING, true);
					// Raises the award event against the bonus device, with the cabinet device
					// attached and the award's transaction id.
					generateEvent(mjtBonusAward.getBonusDevice(), "IGT_BNE005", new AbstractDevice[] { getDeviceManager().getFirstDevice(CabinetDevice.class) },
							mjtBonusAward.getAward().getTransactionId());
				}

				// This game may have used up the last allowed game, so the award is checked for
				// its end right away.
				checkMJTBonusActive(); // check for end of bonus
			}
		} else if (event.isEvent("playerDevice.sessionEnd")) {
			// A card-out ends the award only if the award asks for it and needs player ID.
			if (mjtBonusAward != null && mjtBonusAward.getAward().isCardOutEnd() && mjtBonusAward.isCardRequired()) {
				commitMJTBonus(true, G2SBonusException.COMMAND_SUCCESSFUL);
			}
		}
	}

	/**
	 * For the current award, a cancellation reports canceled, records a zero COMMIT payout and
	 * reports committed as successful; cancelled awards still waiting are reported canceled and
	 * committed with BONUS_CANCELED, with no payout sent.
	 */
	private void checkCancelBonusAward() {
		if (mjtBonusAward != null && mjtBonusAward.isCancelled()) {
			queue.remove(mjtBonusAward);

			// let the host know that the bonus is canceled
			getMasterCommandHandler().getBonusCommandHandler().bonusIsCanceled(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward());

			// record a zero payout for the canceled award
			final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(mjtBonusAward.getAward().getTransactionId());
			logEntry.setBonusException(BonusException.NO_ADDITIONAL_INFORMATION);
			getMasterCommandHandler().getBonusCommandHandler().bonusIsPaid(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward(), G2sMeterValue.ZERO, BonusState.COMMIT, true);

			// once sent also send the bonusIsCommitted
			getMasterCommandHandler().getBonusCommandHandler().bonusIsCommitted(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward(), G2SBonusException.COMMAND_SUCCESSFUL);

			// Clearing the current award lets the caller, checkMJTBonusActive, pick the next
			// pending award.
			mjtBonusAward = null;

			displayMJTStatus();
		}

		for (final MJTBonus entry : queue) {
			if (entry.isCancelled()) {
				queue.remove(entry);

				displayMJTStatus();

				infof("MJT bonus award is canceled: %d", entry.getAward().getTransactionId());

				// let the host know that the bonus is canceled
				getMasterCommandHandler().getBonusCommandHandler().bonusIsCanceled(entry.getBonusDevice(), entry.getAward());
				getMasterCommandHandler().getBonusCommandHandler().bonusIsCommitted(entry.getBonusDevice(), entry.getAward(), G2SBonusException.BONUS_CANCELED);
			}
		}
	}

	/**
	 * The committed flag guards against closing the same award twice; with sendSessionEnd false,
	 * only bonusIsCommitted is sent.
	 */
	private void commitMJTBonus(final boolean sendSessionEnd, final G2SBonusException bonusException) {
		if (mjtBonusAward != null && !mjtBonusAward.isBonusCommitted()) {
			if (sendSessionEnd) {
				// update the log entry's exception code
				final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(mjtBonusAward.getAward().getTransactionId());
				logEntry.setBonusException(BonusException.NO_ADDITIONAL_INFORMATION);

				// close out the bonus award with a zero bonusIsPaid
				getMasterCommandHandler().getBonusCommandHandler().bonusIsPaid(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward(), G2sMeterValue.ZERO, BonusState.COMMIT, true);
			}
			mjtBonusAward.setBonusCommitted(true);

			// Send bonus committed
			getMasterCommandHandler().getBonusCommandHandler().bonusIsCommitted(mjtBonusAward.getBonusDevice(), mjtBonusAward.getAward(), bonusException);

			queue.remove(mjtBonusAward);
			mjtBonusAward = null;

			// Re-enters the check to start the next eligible award at once; the current award is
			// null by then, so this nested call cannot commit again.
			checkMJTBonusActive(); // check for more bonus
		}

		displayMJTStatus();
	}

	/**
	 * Builds the status line: red with the pending count, "Inactive" while an award is current but
	 * not started, and green once started. For example, a queue of 3 with a started current award
	 * shows "Pending MJT: 2". The line is empty when the queue is empty and no award is current.
	 */
	private void displayMJTStatus() {
		String displayString = "";
		Color color = Color.red;

		if (!queue.isEmpty()) {
			displayString = "Pending MJT: " + queue.size();
		}

		if (mjtBonusAward != null && !mjtBonusAward.isBonusCommitted()) {
			displayString = "MJT Status: Inactive   Pending MJT: " + queue.size();
			if (mjtBonusAward.isMJTSessionStarted()) {
				displayString = "MJT Status: Active (ID - " + mjtBonusAward.getAward().getBonusId() + "  Win X - " + mjtBonusAward.getAward().getWinMultiplier() + ")   Pending MJT: "
						+ (queue.size() - 1);
				color = Color.green;
			}
		}
		getMasterCommandHandler().getBonusCommandHandler().displayMJTStatus(displayString, 0L, color);
	}

	/**
	 * Takes the first queued award, in queue order, whose start time has passed. It raises the
	 * start event, marks the session started and shows its text message if there is one. Awards
	 * whose start time is still ahead are left waiting.
	 */
	private MJTBonus getPendingMJTAward() {
		MJTBonus award = null; // assume no award

		if (!queue.isEmpty())
		{
			for (final MJTBonus entry : queue) {
				if (entry.getAward().getStartTime().before(DateUtil.newInstance()))// have we passed the time?
				{
					generateEvent(entry.getBonusDevice(), "IGT_BNE001", entry.getAward().getTransactionId());
					entry.setMJTSessionStarted(true);

					if (!entry.getAward().getTextMessage().isEmpty()) {
						getMasterCommandHandler().getBonusCommandHandler().displayPlayerMessage(entry.getAward().getTextMessage(), entry.getAward().getMessageDuration());
					}
					award = entry;
					break;
				}
			}
		}
		return award;
	}

	private void incrementGameCount() {
		if (mjtBonusAward != null) {
			mjtBonusAward.incrementGameCount(1);
		}
	}

	/**
	 * Needs a non-null current award. With a game limit, the award is active while gameCount is
	 * below numberOfGames (limit 5 and count 5 gives false), unless a stop time was set and has
	 * passed. With no game limit, the award is active until its stop time.
	 */
	private boolean isGamesActive() {
		if (mjtBonusAward.getAward().getNumberOfGames() > 0) {
			if (mjtBonusAward.getGameCount() < mjtBonusAward.getAward().getNumberOfGames()) {
				if (mjtBonusAward.isStopTimeSet() && mjtBonusAward.getAward().getStopTime().before(DateUtil.newInstance())) return false; // past stopTime - not active
				return true;
			}

			return false;
		}
		return mjtBonusAward.getAward().getStopTime().after(DateUtil.newInstance()); // not time yet - time still active
	}

	/**
	 * Both bounds are inclusive: with min 10 and max 50, wins of 10 and 50 qualify and 51 does
	 * not.
	 */
	private boolean isWinInBonusRange(final G2sMeterValue winAmt) {
		if (winAmt.greaterThanOrEqualTo(mjtBonusAward.getAward().getMinMultWin()) && mjtBonusAward.getAward().getMaxMultiWin().greaterThanOrEqualTo(winAmt)) return true;

		return false;
	}

	/**
	 * A missing log entry skips the update silently.
	 */
	private void updateBonusGamesPaid() {
		final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(mjtBonusAward.getAward().getTransactionId());
		if (logEntry == null) return;

		final BonusLogEntry igtLogEntry = logEntry;
		igtLogEntry.setBonusGamesPaid(igtLogEntry.getBonusGamesPaid() + 1);
	}

	/**
	 * Adds one game played and this game's wager to the award's log entry; nothing is changed if
	 * the entry is missing.
	 */
	private void updateBonusGamesPlayedAndWageredAmt(final G2sMeterValue amountWagered) {
		final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(mjtBonusAward.getAward().getTransactionId());
		if (logEntry == null) return;

		final BonusLogEntry igtLogEntry = logEntry;

		igtLogEntry.setBonusGamesPlayed(igtLogEntry.getBonusGamesPlayed() + 1);

		// increment the amount wagered value
		igtLogEntry.setAmountWagered(igtLogEntry.getAmountWagered().addTo(amountWagered));
	}
}
