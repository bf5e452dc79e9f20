package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;

/**
 * The result of the game delays is one of the following:
 * 1.) The delay ends naturally when the delayGames expires
 * 2.) The delay ends naturally when the delayTime expires
 * 3.) The delay ends immediately
 */
class MysteryGameDelayMonitor extends AbstractHandlerThread {

  private final MysteryDevice mysteryDevice;
  private final MysteryGameDelayCallback callback;
  /**
   * Volatile so that gamePlayed, which runs on another thread, sees the latch this thread creates;
   * it stays null until the delay starts and is set back to null when the delay ends.
   */
  private volatile CountDownLatch latch;

  public MysteryGameDelayMonitor(final SmartEgmCommandHandlerSource source, final MysteryDevice mysteryDevice, final MysteryGameDelayCallback callback) {
    super(source, "Mystery Game Delay Monitor");
    this.mysteryDevice = mysteryDevice;
    this.callback = callback;
  }

  @Override
  public void doExecute() {
    String egmId = getConfig().getEgmId().getValue();
    MessageBusFactoryImpl.getInstance().getInstance(egmId);
    infof("The Mystery Game Delay Monitor is running for Host %s", mysteryDevice.getHost().getHostId());

    try {
      // With both limits set, the delay ends on whichever limit is reached first, or, when
      // delay-later is set, only after both are reached. With one limit set, only that limit
      // applies.
      if (mysteryDevice.getStatus().getDelayGames() > 0 && mysteryDevice.getStatus().getDelayTime() > 0) {
        if (mysteryDevice.getStatus().isDelayLater()) {
          executeDelayPeriodLater();
        } else {
          executeDelayPeriod();
        }
      } else if (mysteryDevice.getStatus().getDelayGames() > 0) {
        infof("Start a Mystery Game Delay of %d games.", mysteryDevice.getStatus().getDelayGames());
        // With no time limit this waits until enough games are played; only an interrupt ends the
        // wait early.
        latch = new CountDownLatch(mysteryDevice.getStatus().getDelayGames());
        try {
          latch.await();
        } catch (InterruptedException ignored) {}
      } else {
        infof("Start a Mystery Game Delay of %d milliseconds.", mysteryDevice.getStatus().getDelayTime());
        try {
          Thread.sleep(mysteryDevice.getStatus().getDelayTime());
        } catch (InterruptedException ignored) {}
      }
    } finally {
      callback.reportMysteryGameDelayEnded(mysteryDevice);
      infof("The Mystery Game Delay Monitor has stopped for Host %s", mysteryDevice.getHost().getHostId());
      callback.mysteryGameDelayMonitorIsDone(mysteryDevice);
    }
  }

  /**
   * Game Has Been Played, so if a game delay is active, we need to update the delay countdown.
   * If we are getting this game playd callback BEFORE the monitor running handler has a chance to initialize the latch,
   * this count will be effectively dropped.  (Callback triggered, but latch is null), so the count is skipped.
   */
  void gamePlayed() {
    if (mysteryDevice.getStatus().isGameDelayEnabled()) {
      infof("Mystery Game Delay Monitor: a game has finished.  Time to update the Mystery Game Delay info.");
      // A game that finishes before the latch exists, or after it is cleared, is not counted
      // against the delay.
      if (latch != null) {
        latch.countDown();
      }
      callback.reportGameHasFinished(mysteryDevice);
    }
  }

  private void executeDelayPeriod() {
    latch = new CountDownLatch(mysteryDevice.getStatus().getDelayGames());
    infof("Start a Mystery Game Delay of %d milliseconds OR %d games.",
        mysteryDevice.getStatus().getDelayTime(),
        mysteryDevice.getStatus().getDelayGames());
    try {
      // The await returns true when the game count reaches zero and false when the time limit runs
      // out first.
      boolean result = latch.await(mysteryDevice.getStatus().getDelayTime(), TimeUnit.MILLISECONDS);
      if (result) {
        infof("The Mystery Game Delay expired due to games played.");
      } else {
        infof("The Mystery Game Delay expired due to time.");
      }
      latch = null;
    } catch (InterruptedException ignored) {
      //  Thread has likely been interrupted by a shutdown sequence
      setRunning(false);
    }
  }

  private void executeDelayPeriodLater() {
    latch = new CountDownLatch(mysteryDevice.getStatus().getDelayGames());
    Calendar endTime = DateUtil.newInstance();
    // The cast to int limits the delay to about 24.8 days of milliseconds; a longer delay would
    // overflow.
    endTime.add(Calendar.MILLISECOND, (int)mysteryDevice.getStatus().getDelayTime());
    infof("Start a Mystery Game Delay of %d milliseconds OR %d games [LATER].",
        mysteryDevice.getStatus().getDelayTime(),
        mysteryDevice.getStatus().getDelayGames());
    try {
      // Delay-later means both limits must be met. For example, with 3 games and 60000 ms, 3 games
      // played at 20 s still leaves 40 s of waiting.
      boolean result = latch.await(mysteryDevice.getStatus().getDelayTime(), TimeUnit.MILLISECONDS);
      if (result) {
        infof("The Mystery Game Delay expired due to games played.  Wait remaining time period.");
        Calendar now = DateUtil.newInstance();
        if (now.before(endTime)) {
          long delta = endTime.getTimeInMillis() - now.getTimeInMillis();
          if (delta > 0) {
            Thread.sleep(delta);
          }
        }
      } else {
        infof("The Mystery Game Delay expired due to time.  Wait for remaining games.");
        // The time limit has passed, so this waits with no timeout for the remaining games.
        latch.await();
      }
      latch = null;
    } catch (InterruptedException ignored) {
      //  Thread has likely been interrupted by a shutdown sequence
      setRunning(false);
    }
  }

  interface MysteryGameDelayCallback {

    void displayPlayerMessage(final String displayMessage, final long displayTime);

    void mysteryGameDelayMonitorIsDone(final MysteryDevice mysteryDevice);

    void reportGameHasFinished(MysteryDevice mysteryDevice);

    void reportMysteryGameDelayEnded(final MysteryDevice mysteryDevice);
  }
}
