package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery;

import com.caldanix.gsa.g2s.devices.MysteryDevice;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;

/**
 * Wraps a semaphore that starts with no permits, so a delay blocks until the timeout runs out or
 * skipGameDelay releases a permit.
 */
class MysteryGameDelay extends LoggerProvider {

  private final MysteryDevice device;
  private final Semaphore semaphore;

  MysteryGameDelay(final MysteryDevice device) {
    super(MysteryGameDelay.class, "mystery-game-delay");
    this.device = device;
    semaphore = new Semaphore(0);
  }

  /**
   * Execute the mystery delay as long as there's time remaining and no one has aborted it
   */
  void executeDelay() {
    if (device.getStatus().isGameDelayEnabled()) {

      //
      //  Execute a delay - it will either complete normally or be interrupted
      //
      try {
        // The result of tryAcquire is ignored, so a timed-out delay and a skipped delay are
        // treated the same way.
        semaphore.tryAcquire(device.getStatus().getDelayValue(), TimeUnit.MILLISECONDS);
      } catch (InterruptedException ignored) {
        infof("Mystery game delay was interrupted for device %s.", device.getDeviceIdentifier());
      }
      // Puts a permit back after every delay, so the next executeDelay returns at once unless that
      // permit is used up first.
      semaphore.release();
    }
  }

  /**
   * Done with game delay.  Awaken the delaying thread and get back to business.
   */
  void skipGameDelay() {
    infof("Release the thread delay.");
    semaphore.release();
  }
}
