/*
 * Background monitor that keeps a voucher device's validation data current and re-sends voucher
 * transactions the host has not acknowledged. Each execute pass stamps lastCheck and blocks until
 * the comms device is ONLINE. It then retries an unacknowledged transaction and requests
 * validation data when the lifetime or refresh date has passed or more vouchers are needed. Last,
 * it waits up to five seconds for a post() signal. The lastFailed timestamps persist across passes
 * and throttle each kind of request to one per time-to-live. A success clears its timestamp and
 * posts, so the next pass runs at once.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.ValidateUtils;

public class VoucherDeviceMonitor extends LongRunningThreadSkeleton {
  /**
   * Added to the time-to-live when asking the sender about unacknowledged transactions, e.g. 5000
   * ms becomes 5100 ms.
   */
  private static final long SLOP = 100;
  /**
   * Milliseconds between comms-state polls while waiting for ONLINE.
   */
  private static final int THREAD_SLEEP_TIME = 1000;
  private final CommunicationsDevice commsDevice;
  private volatile long lastCheck;
  /**
   * Stamped at every getValidationData attempt and left set after a failure, so the next attempt
   * waits a full time-to-live; it is zeroed only after a success that leaves no vouchers needed.
   */
  private volatile long lastFailedGetValidationData;
  /**
   * 0 means no failed retry is pending, so the next retry is not delayed.
   */
  private volatile long lastFailedTransaction;
  private volatile long lastGetValidationData;
  /**
   * Entries carry no data; the queue only serves to end the wait at the end of a pass early.
   */
  private final LinkedBlockingDeque<QueueEntry> queue;
  private final VoucherCommandHandler.VoucherCommandSender sender;

  private final VoucherDevice voucherDevice;

  public VoucherDeviceMonitor(  final ModernLogger logger, 
                                final CommunicationsDevice commsDevice,
                                final VoucherDevice voucherDevice,
                                final VoucherCommandHandler.VoucherCommandSender sender) {
    super("validation-data-monitor", logger);

    ValidateUtils.notNull(commsDevice);
    ValidateUtils.notNull(voucherDevice);
    ValidateUtils.notNull(sender);

    this.commsDevice = commsDevice;
    this.voucherDevice = voucherDevice;
    this.sender = sender;
    queue = new LinkedBlockingDeque<QueueEntry>();
    lastFailedGetValidationData = 0;
  }

  @Override
  public void execute() throws Exception {
    lastCheck = DateUtil.getCurrentTimeMillis();
    processEntry();

    // The returned entry is ignored; only the early wake-up matters.
    waitForQueueEntryOrTimeout();
  }

  /**
   * The deque is thread-safe, so any thread may post; a pending wait returns as soon as the entry
   * is queued.
   */
  public void post() {
    debugf("Posting Queue Entry");
    queue.add(new QueueEntry());
  }

  long getLastCheck() {
    return lastCheck;
  }

  long getLastFailedGetValidationData() {
    return lastFailedGetValidationData;
  }

  long getLastFailedTransaction() {
    return lastFailedTransaction;
  }

  long getLastGetValidationData() {
    return lastGetValidationData;
  }

  /**
   * Issuing must be allowed by the profile, the host must be enabled, and the sender must report
   * no unacknowledged issue transactions when asked with 0 as the second argument.
   */
  boolean isOkayToSendGetValidationData() {
    return (voucherDevice.getProfile().isAllowVoucherIssue()
      && voucherDevice.isHostEnabled() && !unAcknowledgedIssueTransactions());
  }

  boolean isUnAcknowledgedTransactions() {
    return sender.unAcknowledgedTransactions(voucherDevice, voucherDevice.getTimeToLive());
  }

  boolean isValidationLifeTimeExpired() {
    return DateUtil.after(voucherDevice.getValidationListExpirationDate());
  }

  boolean isValidationRefreshExpired() {
    return DateUtil.after(voucherDevice.getValidationListRefeshDate());
  }

  boolean isVouchersNeeded() {
    return voucherDevice.isVouchersNeeded();
  }

  boolean unAcknowledgedIssueTransactions() {
    return sender.unAcknowledgedIssueTransactions(voucherDevice, 0);
  }

  /**
   * A non-positive time-to-live is replaced with 5000 ms, so the throttling delays below never
   * shrink to zero.
   */
  private long computeTimeToLive() {
    if (voucherDevice.getTimeToLive() <= 0) {
      warnf("voucher.profile.timeToLive value=0.  Will use a value of 5 seconds instead.");

      return (int) TimeUnit.SECONDS.toMillis(5L);
    }

    return voucherDevice.getTimeToLive();
  }

  private boolean previousTransactionTimedOut(final long timeOut) {
    return sender.unAcknowledgedTransactions(voucherDevice, (timeOut + SLOP));
  }

  /**
   * The retry runs first and its result is unused; the if/else chain sends at most one
   * validation-data request per pass, with lifetime expiry taking precedence over refresh expiry,
   * which in turn takes precedence over needing vouchers.
   */
  private void processEntry() {
    waitForHostOnLine();

    // waitForHostOnLine clears the running flag when interrupted, so the pass stops here instead
    // of sending commands.
    if (!isRunning()) {
      return;
    }

    if (isUnAcknowledgedTransactions()) {
      debugf("There are un-acknowledged transactions that need to be processed.");
      retryTransaction();
    }

    if (isOkayToSendGetValidationData()) {
      debugf("The host is enabled and there are no un-acknowledged issue transactions that need to be processed.");

      if (isValidationLifeTimeExpired()) {
        debugf("The validation list has expired.");
        validationLifeTimeExpired();
      } else if (isValidationRefreshExpired()) {
        debugf("The validation list needs to be refreshed.");
        validationRefreshExpired();
      } else if (isVouchersNeeded()) {
        debugf("The validation list needs more validation IDs.");
        vouchersNeeded();
      }
    }
  }

  /**
   * Skips sending while the last attempt is younger than the timeout: with lastFailed 10000,
   * timeout 5000 and now 12000, delay is 3000 and false is returned. While the field is 0 the
   * delay is negative on a real clock, so the request goes out.
   */
  private boolean requestValidationData(final long timeout) {
    final long delay = (lastFailedGetValidationData + timeout) - DateUtil.getCurrentTimeMillis();

    if (delay > 0) {
      debugf("Delaying the sending of getValidationData command for %s.",
        DateUtil.formatForGui(delay, TimeFormat.MM_SS));

      return false;
    }

    // Both stamps are set before sending, so a failed send already counts as the latest failure.
    final long currentTime = DateUtil.getCurrentTimeMillis();
    lastFailedGetValidationData = currentTime;
    lastGetValidationData = currentTime;

    final boolean result = sender.requestValidationData(voucherDevice);

    if (result && !isVouchersNeeded()) {
      // We check to see if Vouchers are needed because if they are then
      // we need and update from the host and don't need to prime the pump
      // for the next getValidation data command event to fire.
      debugf("Prime the pump for the next getValidationData.");
      lastFailedGetValidationData = 0L;
      post();
    }

    return result;
  }

  /**
   * Proceeds only when previousTransactionTimedOut reports true; after a failed retry, the next
   * one waits a full timeout from the failure time.
   */
  private boolean retryTransaction() {
    final long timeout = computeTimeToLive();
    debugf("retryTransaction started %d", timeout);

    if (!previousTransactionTimedOut(timeout)) {
      debugf("There is no previous transaction that has timed out.");

      return false;
    }

    debugf("Last Failed Transaction : %d", lastFailedTransaction);
    if (lastFailedTransaction > 0) {
      final long delay = (lastFailedTransaction + timeout) - DateUtil.getCurrentTimeMillis();

      if (delay > 0) {
        debugf("Delaying the sending of the voucher transaction command for %s.",
          DateUtil.formatForGui(delay, TimeFormat.MM_SS));

        return false;
      }
    }

    debugf("Trying previous transaction");
    final boolean result = sender.retryTransaction(voucherDevice);
    debugf("Result of retrying transaction : %b", result);

    // Clearing the stamp and posting lets the next pass follow immediately to retry any further
    // transaction.
    if (result) {
      debugf("Prime the pump for the next transaction.");
      lastFailedTransaction = 0L;
      post();
    } else {
      lastFailedTransaction = DateUtil.getCurrentTimeMillis();
    }

    return result;
  }

  /**
   * When the list is not already flagged as expired the sender is told about the expired IDs;
   * otherwise only a warning is logged. Either way new data is requested, subject to the throttle
   * in requestValidationData.
   */
  private void validationLifeTimeExpired() {
    if (!voucherDevice.getValidationData().isValidationIdListExpired()) {
      warnf("The validation data's lifetime has expired.");
      sender.expiredValidationIds(voucherDevice);
    } else {
      warnf("The validation data's lifetime is expired.");
    }

    requestValidationData(computeTimeToLive());
  }

  private void validationRefreshExpired() {
    warnf("The validation data's refresh time has expired.");
    requestValidationData(computeTimeToLive());
  }

  private void vouchersNeeded() {
    warnf("The voucher device needs more validation data.");
    requestValidationData(computeTimeToLive());
  }

  /**
   * Polls once per second with no upper bound; an interrupt clears the running flag and returns.
   */
  private void waitForHostOnLine() {
    if (commsDevice == null) {
      infof("Somehow the ValidationDataMonitorThread got launched without a comms device.  Please tell Northwind.");
      setRunning(false);

      return;
    }

    boolean done = false;

    while (!done) {
      final CommunicationsState state = commsDevice.getCommsState();

      switch (state) {
        case ONLINE:
          done = true;
          break;

        default:
          done = false;
          break;
      }

      if (!done) {
        debugf("ValidationDataMonitorThread is waiting for the comms state to reach ONLINE");

        try {
          Thread.sleep(THREAD_SLEEP_TIME);
        } catch (final InterruptedException e) {
          setRunning(false);

          return;
        }
      }
    }
  }

  /**
   * Waits five seconds unless the delta from getDeltaInMillis between the earliest of refresh
   * date, lifetime expiration and FAR_IN_THE_FUTURE and now is positive and shorter, e.g. a 2000
   * ms delta waits 2000 ms; a zero or negative delta keeps 5000 ms.
   */
  private QueueEntry waitForQueueEntryOrTimeout() {
    final Calendar listExpire = voucherDevice.getValidationListRefeshDate();
    final Calendar lifeTimeExpire = voucherDevice.getValidationListExpirationDate();
    final Calendar stopTime = DateUtil.getEarliest(listExpire, lifeTimeExpire,
      DateUtil.FAR_IN_THE_FUTURE);

    final long expiration = DateUtil.getDeltaInMillis(stopTime, DateUtil.newInstance());

    long timeToWait = TimeUnit.SECONDS.toMillis(5L);

    if (expiration > 0) {
      timeToWait = MathUtil.min(expiration, TimeUnit.SECONDS.toMillis(5L));
    }

    if (timeToWait < 0) {
      return null;
    }

    try {
      debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);

      final QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);

      if (queueEntry != null) {
        debugf("Got a Queue Entry");

        return queueEntry;
      }
    } catch (final InterruptedException e) {
      return new QueueEntry();
    }

    debugf("Timed out waiting for Queue Entry No Entry");

    return null;
  }

  /**
   * Empty marker type queued by post().
   */
  private class QueueEntry {

    QueueEntry() {
      // Intentionally empty
    }
  }
}
