/*
 * Counts down a bonus period for one bonus device on its own thread, then tells the callback the
 * period ended and the monitor is done. The period is a number of games, a time in milliseconds,
 * or both. Games are counted by game-end events from the message bus, which decrement a latch in
 * post while doExecute blocks on that latch or sleeps. When both limits are set, delayLater
 * decides whether the period ends at whichever limit comes first or only after both are met. The
 * finally block reports the end and unregisters even after an interrupt.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;

public class BonusPeriodMonitor extends AbstractHandlerThread implements MessageBus.MessageBusListener {
	public interface BonusPeriodCallback {
		void bonusPeriodMonitorIsDone(final BonusDevice bonusDevice);

		void displayPlayerMessage(final String message, final long duration);

		void reportBonusPeriodEnded(final BonusDevice bonusDevice);
	}

	private final BonusDevice bonusDevice;
	private final BonusPeriodCallback callback;
	/**
	 * Written by the monitor thread and read by the bus callback; it is null when only time is
	 * counted or after the period ends, so game ends then only reach reportGameHasFinished.
	 */
	private volatile CountDownLatch latch;

	public BonusPeriodMonitor(final SmartEgmCommandHandlerSource source, final BonusDevice bonusDevice, final BonusPeriodCallback callback) {
		super(source, "Bonus Period Monitor");

		this.bonusDevice = bonusDevice;
		this.callback = callback;
	}

	@Override
	public void doExecute() {
		final MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(getConfig().getEgmId());
		bus.addListener(this, "gamePlay.gameEnd");

		infof("The Bonus Period Monitor is running for Host %s", bonusDevice.getHost().getHostId());
		try {
			// Only when both limits are positive does delayLater matter; otherwise one limit alone
			// is used below.
			if (bonusDevice.getStatus().getDelayGames() > 0 && bonusDevice.getStatus().getDelayTime() > 0) // both delay games and delay time are set
			{
				if (bonusDevice.getStatus().isDelayLater()) // wait for both the delay time AND the amount of games
				{
					executeBonusPeriodLater();
				} else {
					executeBonusPeriod();
				}
				return;
			}

			if (bonusDevice.getStatus().getDelayGames() > 0) {
				infof("Start a Bonus Period of %d games.", bonusDevice.getStatus().getDelayGames());
				// With delayGames 3, the third counted game end releases the await.
				latch = new CountDownLatch(bonusDevice.getStatus().getDelayGames());
				try {
					latch.await();
				} catch (final InterruptedException e) {
					// we've been interrupted, we'll just quit
				}
			} else {
				// Also reached when delayGames is not positive, in which case time alone ends the
				// period.
				infof("Start a Bonus Period of %d milliseconds.", bonusDevice.getStatus().getDelayTime());
				try {
					Thread.sleep(bonusDevice.getStatus().getDelayTime());
				} catch (final InterruptedException e) {
					// we've been interrupted, we'll just quit
				}
			}
		} finally {
			// The end is reported before the listener is removed, and bonusPeriodMonitorIsDone
			// runs last, after all cleanup.
			callback.reportBonusPeriodEnded(bonusDevice);
			infof("The Bonus Period Monitor has stopped for Host %s", bonusDevice.getHost().getHostId());
			bus.removeListener(this);
			callback.bonusPeriodMonitorIsDone(bonusDevice);
		}
	}

	@Override
	public void post(final AbstractMBEvent event) {
		// Game ends are counted and forwarded to the device only while bonus is enabled.
		if (bonusDevice.getStatus().isBonusEnabled()) {
			infof("Bonus Period Monitor: a game has finished.  Time to update the Bonus Period info.");
			if (latch != null) {
				latch.countDown();
			}

			bonusDevice.reportGameHasFinished();
		} else {
			warnf("Bonus Period Monitor: will ignore MB event - %s", event);
		}
	}

	/**
	 * Ends at whichever limit comes first: await returns true if the games ran out before the
	 * timeout.
	 */
	private void executeBonusPeriod() {
		latch = new CountDownLatch(bonusDevice.getStatus().getDelayGames());
		infof("Start a Bonus Period of %d milliseconds OR %d games.", bonusDevice.getStatus().getDelayTime(), bonusDevice.getStatus().getDelayGames());
		try {
			final boolean result = latch.await(bonusDevice.getStatus().getDelayTime(), TimeUnit.MILLISECONDS);
			if (result) {
				infof("The Bonus Period expired due to games played.");
			} else {
				infof("The Bonus Period expired due to time.");
			}
			// Clearing the latch stops later game ends from counting down a finished period.
			latch = null;
		} catch (final InterruptedException e) {
			// we've been interrupted, we'll just quit
			setRunning(false);
		}
	}

	/**
	 * Needs both limits met: endTime is fixed before waiting, so with a 60000 ms delay and the
	 * games done at 20000 ms, it sleeps the remaining 40000 ms. If time runs out first, it waits
	 * with no timeout for the remaining games.
	 */
	private void executeBonusPeriodLater() {
		latch = new CountDownLatch(bonusDevice.getStatus().getDelayGames());
		final Calendar endTime = DateUtil.newInstance();
		endTime.add(Calendar.MILLISECOND, (int) bonusDevice.getStatus().getDelayTime());
		infof("Start a Bonus Period of %d milliseconds OR %d games [LATER].", bonusDevice.getStatus().getDelayTime(), bonusDevice.getStatus().getDelayGames());
		try {
			final boolean result = latch.await(bonusDevice.getStatus().getDelayTime(), TimeUnit.MILLISECONDS);
			if (result) {
				infof("The Bonus Period expired due to games played.  Wait remaining time period.");
				final Calendar now = DateUtil.newInstance();
				if (now.before(endTime)) {
					final long delta = endTime.getTimeInMillis() - now.getTimeInMillis();
					if (delta > 0) {
						Thread.sleep(delta);
					}
				}
			} else {
				infof("The Bonus Period expired due to time.  Wait for remaining games.");
				latch.await();
			}
			latch = null;
		} catch (final InterruptedException e) {
			// we've been interrupted, we'll just quit
			setRunning(false);
		}
	}
}
