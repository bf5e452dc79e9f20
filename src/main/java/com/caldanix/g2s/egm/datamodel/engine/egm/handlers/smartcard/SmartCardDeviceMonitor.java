/*
 * Keeps retrying smart card transactions that the sender reports as unacknowledged, on a worker
 * built on LongRunningThreadSkeleton. Each execute call first checks for pending transactions,
 * blocks until the comms device is ONLINE, and retries through the sender; it then waits up to
 * five seconds on an internal queue. A successful retry posts a queue entry, so the following wait
 * returns at once. A failed retry records its time, and later retries are held off until the
 * time-to-live has passed since that failure.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class SmartCardDeviceMonitor extends LongRunningThreadSkeleton {

  private final CommunicationsDevice commsDevice;
  private final SmartCardDevice smartCardDevice;
  private final SmartCardCommandHandler.SmartCardCommandSender sender;
  /**
   * Entries carry no data; only their presence matters, as a wake-up signal for the wait in
   * execute.
   */
  private final LinkedBlockingDeque<QueueEntry> queue;
  /**
   * Epoch milliseconds of the last failed retry, or 0 when the last retry succeeded or none has
   * failed yet; volatile because it is read and written across calls on the worker thread.
   */
  private volatile long lastFailedTransaction;

  public SmartCardDeviceMonitor(final ModernLogger logger, final CommunicationsDevice commsDevice,
      final SmartCardDevice smartCardDevice, final SmartCardCommandHandler.SmartCardCommandSender sender) {
    super("transaction-report-monitor", logger);
    ValidateUtils.notNull(commsDevice);
    ValidateUtils.notNull(smartCardDevice);
    ValidateUtils.notNull(sender);
    this.commsDevice = commsDevice;
    this.smartCardDevice = smartCardDevice;
    this.sender = sender;
    queue = new LinkedBlockingDeque<>();
  }

  @Override
  public void execute() throws Exception {
    processEntry();

    waitForQueueEntryOrTimeout();
  }

  public void post() {
    debugf("Posting Queue Entry");
    queue.add(new QueueEntry());
  }

  /**
   * Passes the profile time-to-live exactly as configured, without the 5-second substitute that
   * computeTimeToLive applies.
   */
  boolean isUnAcknowledgedTransactions() {
    return sender.unAcknowledgedTransactions(smartCardDevice,
        smartCardDevice.getTimeToLive());
  }

  /**
   * Falls back to 5000 ms when the profile value is zero or negative, so the retry back-off never
   * collapses to nothing.
   */
  private long computeTimeToLive() {
    if (smartCardDevice.getTimeToLive() <= 0) {
      warnf("smartCard.profile.timeToLive value=0.  Will use a value of 5 seconds instead.");
      return (int) TimeUnit.SECONDS.toMillis(5);
    } else {
      return smartCardDevice.getTimeToLive();
    }
  }

  private void processEntry() {
    if (isRunning() && isUnAcknowledgedTransactions()) {
      debugf("There are un-acknowledged transactions that need to be processed.");
      // there are transaction events that we have to process.
      waitForHostOnLine();
      retryTransaction();
    }
  }

  /**
   * Returns false without sending while inside the back-off window. Example: time-to-live 5000,
   * failure at 100000, now 102000 gives delay 3000, so the retry is skipped.
   */
  private boolean retryTransaction() {
    long timeout = computeTimeToLive();
    debugf("retryTransaction started %d", timeout);
    debugf("Last Failed Transaction : %d", lastFailedTransaction);
    if (lastFailedTransaction > 0) {
      long delay =
          (lastFailedTransaction + timeout) - DateUtil.getCurrentTimeMillis();
      if (delay > 0) {
        debugf("Delaying the sending of the transaction report command for %s.",
            DateUtil.formatForGui(delay, TimeFormat.MM_SS));
        return false;
      }
    }
    debugf("Trying previous transaction");
    boolean result = sender.retryTransaction(smartCardDevice);
    debugf("Result of retrying transaction : %b", result);
    if (result) {
      debugf("Prime the pump for the next transaction.");
      // Clearing the failure time lets the next pending transaction go out with no back-off.
      lastFailedTransaction = 0;
      // Posting wakes the five-second wait in execute at once, so remaining transactions are
      // processed without idling.
      post();
    } else {
      lastFailedTransaction = DateUtil.getCurrentTimeMillis();
    }
    return result;
  }

  private void waitForHostOnLine() {
    if (commsDevice == null) {
      infof("Somehow the SmartCardDeviceMonitor got launched without a comms device.  Please tell ExampleVendor.");
      setRunning(false);
      return;
    }

    boolean done = false;
    // Polls once a second; the loop also ends when the worker stops running.
    while (!done && isRunning()) {
      CommunicationsState state = commsDevice.getCommsState();
      switch (state) {
      case ONLINE:
        done = true;
        break;
      default:
        done = false;
        break;
      }

      if (!done) {
        // sleep and try again
        debugf("SmartCardDeviceMonitor is waiting for the comms state to reach ONLINE");
        try {
          Thread.sleep(TimeUnit.SECONDS.toMillis(1));
        } catch (InterruptedException e) {
          // An interrupt ends both the wait and the worker, so no retry is attempted while
          // shutting down.
          setRunning(false);
          return;
        }
      }
    }
  }

  /**
   * The result is not used by execute; the call only bounds the idle time to at most five seconds,
   * or less when post adds an entry. An interrupt returns an entry rather than null.
   */
  private QueueEntry waitForQueueEntryOrTimeout() {
    long timeToWait = TimeUnit.SECONDS.toMillis(5);
    try {
      debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
      QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);
      if (queueEntry != null) {
        debugf("Got a Queue Entry");
        return queueEntry;
      }
    } catch (InterruptedException e) {
      return new QueueEntry();
    }
    debugf("Timed out waiting for Queue Entry No Entry");
    return null;
  }

  private class QueueEntry {
  }

}
