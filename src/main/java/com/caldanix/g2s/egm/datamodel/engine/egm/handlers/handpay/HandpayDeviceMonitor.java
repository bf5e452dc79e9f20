package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.handpay;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HandpayCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This monitors the Handpay Devices and will ensure that whenever a
 * "sendHandpayCommand()" fails, that we retry the request as soon as we can.
 * 
 * @see HandpayCommandHandler
 */
public class HandpayDeviceMonitor extends LongRunningThreadSkeleton {

    /**
     * Only the retry thread reads and writes this; zero means no retry has failed since the last
     * success, so the next one goes out at once.
     */
    private final CommunicationsDevice commsDevice;
    private final HandpayDevice handpayDevice;
    private final HandpayCommandHandler.HandpayCommandSender sender;
    /**
     * Unbounded, so post() never blocks; entries carry no data and only wake the loop early.
     */
    private final LinkedBlockingDeque<QueueEntry> queue;
    private volatile long lastFailedTransaction;

    public HandpayDeviceMonitor(final ModernLogger logger, final CommunicationsDevice commsDevice,
            final HandpayDevice handpayDevice, final HandpayCommandHandler.HandpayCommandSender sender) {
        super("handpay-transaction-monitor", logger);

        ValidateUtils.notNull(commsDevice);
        ValidateUtils.notNull(handpayDevice);
        ValidateUtils.notNull(sender);

        this.commsDevice = commsDevice;
        this.handpayDevice = handpayDevice;
        this.sender = sender;

        // Every entry wakes the loop once, so several posts in a row give several quick passes,
        // each rechecking for unacknowledged transactions.
        this.queue = new LinkedBlockingDeque<QueueEntry>();
    }

    /**
     * We want to wait until we have a valid entry in the Queue and/or we timed
     * out waiting for a valid entry. If its a valid entry then we process it, if
     * it's not then we just continue.
     */
    public void execute() throws Exception {

        // look for un-acknowledged transactions and retry them
        processEntry();

        // wait for the next one
        waitForQueueEntryOrTimeout();
    }

    /**
     * Wakes up the monitor loop so it checks for transactions right away.
     */
    public void post() {
        // let people know we're posting
        debugf("Posting Queue Entry");

        // push a new entry on the queue like someone just sent a new message
        queue.add(new QueueEntry());
    }

    // -------- PRIVATE METHODS --------

    boolean isUnAcknowledgedTransactions() {
        // Passes the raw profile timeToLive, not the sanity-checked value from
        // computeTimeToLive(), so a zero or negative profile value reaches the sender unchanged.
        return sender.unAcknowledgedTransactions(handpayDevice, handpayDevice.getTimeToLive());
    }

    /**
     * This method will take the profile's timeToLive value and sanity check it.
     */
    private long computeTimeToLive() {
        if (handpayDevice.getTimeToLive() <= 0) {
            warnf("handpay.profile.timeToLive value=0.  We will use a value of 5 seconds instead.");
            // A non-positive timeToLive would let every failure retry on the very next pass, so
            // 5000 ms is used as the retry spacing instead.
            return (int) TimeUnit.SECONDS.toMillis(5);
        }

        return handpayDevice.getTimeToLive();
    }

    private void processEntry() {
        // no matter the item of work in the queue, we basically
        // always have to look for unacked transaction

        // are we still running AND do we have a transaction to retry
        if (isRunning() && isUnAcknowledgedTransactions()) {
            // The unacknowledged check runs on every pass, whether the loop woke from a post or
            // from a timeout.
            infof("There are un-acknowledged transactions that need to be processed.");

            // we have a handpay transaction to process.
            // so there's no point in trying to send this mess unless the Host
            // is online
            waitForHostOnLine();

            // retry the transaction
            retryTransaction();
        }
    }

    private boolean retryTransaction() {

        long timeout = computeTimeToLive();

        debugf("retryTransaction started %d", timeout);
        debugf("Last Failed Transaction : %d", lastFailedTransaction);

        // this is not the first time through.
        // so skip this attempt until the time to live has passed
        if (lastFailedTransaction > 0) {
            // Example: a failure at 10000 ms with a 5000 ms timeToLive gives a delay of 3000 at
            // 12000, so this pass is skipped; from 15000 on the retry goes ahead.
            long delay = lastFailedTransaction + timeout - DateUtil.getCurrentTimeMillis();

            if (delay > 0) {
                debugf("Delaying the sending of the handpay command for %s.", DateUtil.formatForGui(delay, TimeFormat.MM_SS));
                // A skipped attempt leaves lastFailedTransaction as it is, so the wait is measured
                // from the failure and not pushed back by each pass.
                return false;
            }
        }

        infof("Trying previous transaction");
        boolean result = sender.retryTransaction(handpayDevice);

        infof("Result of retrying transaction : %b", result);

        // cool, it worked
        if (result) {
            // The queue is posted after a success so the next pass runs at once and picks up any
            // further unacknowledged transactions without waiting for the poll timeout.
            debugf("Prime the pump for the next transaction.");

            // clear the failure time so the next retry is not delayed
            lastFailedTransaction = 0L;

            // we need to prime the pump for the next one
            post();
        } else {
            // it didn't work so remember when it failed
            lastFailedTransaction = DateUtil.getCurrentTimeMillis();
        }

        return result;
    }

    /**
     * This ensures that the comms device has reached the 'ONLINE' status. In
     * G2S speak, we have successfully completed the handshake process between the
     * EGM and the Host.
     */
    private void waitForHostOnLine() {
        // The constructor rejects a null comms device, so this branch only stops the thread as a
        // guard.
        if (commsDevice == null) {
            infof("Somehow the HandpayDeviceMonitor got launched without a comms device.  Please tell Northwind Support.");
            setRunning(false);
            return;
        }

        boolean done = false;

        // This blocks the monitor thread until ONLINE, checking about once a second, or until the
        // thread is stopped.
        while (!done && isRunning()) {

            CommunicationsState state = commsDevice.getCommsState();

            switch (state) {
            case ONLINE:
                // everything is good
                done = true;
                break;
            default:
                // we haven't connected to the host
                // we might be at the very beginning of our lives 
                done = false;
                break;
            }

            if (!done) {
                // we want to wait for X amount of time and then check the
                // comms state again

                debugf("HandpayDeviceMonitor is waiting for the comms state to reach ONLINE");
                try {
                    Thread.sleep(TimeUnit.SECONDS.toMillis(1L));
                } catch (InterruptedException e) {
                    // An interrupt stops the monitor; the caller then retries once anyway, since
                    // the return value doesn't say the host never came online.
                    setRunning(false);
                    return;
                }
            }
        }
    }

    /**
     * The result is ignored by execute(); only the wait matters, so timeout, interrupt and entry
     * all lead to the same next pass.
     */
    private QueueEntry waitForQueueEntryOrTimeout() {

        // wait longer when the com.caldanix.engine.isrlt property is set
        long timeToWait = TimeUnit.SECONDS.toMillis(PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false) ? 5 : 1);

        try {

            debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
            // Waits 1 s, or 5 s with the property set, so unacknowledged transactions are
            // rechecked at least that often even with no posts.
            QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);

            if (queueEntry != null) {

                debugf("Got a Queue Entry");

                // we didn't timeout.
                // so we have an entry in the queue.
                return queueEntry;
            }

        } catch (InterruptedException e) {
            // we were interrupted, so we just
            // go back onto the normal execute loop
            return new QueueEntry();
        }

        // this is the timeout
        debugf("Timed out waiting for Queue Entry No Entry");
        return null;
    }

    private class QueueEntry {
        QueueEntry() {
        }
    }
}
