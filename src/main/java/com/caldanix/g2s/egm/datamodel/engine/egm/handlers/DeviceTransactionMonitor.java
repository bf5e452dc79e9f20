package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.UberDuration;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Monitors a device for un-acknowledged transactions. When there are any, it waits for the host to come on line and
 * then retries the first un-acknowledged transaction, spacing failed attempts by the device's time to live.
 * 
 * @param <D> - The type of device "overseen" by this class.
 */
public class DeviceTransactionMonitor<D extends AbstractDevice> extends LongRunningThreadSkeleton {
    /** The default amount of time we wait between retries. */
    private static final UberDuration RETRY_DELAY = UberDuration.C_10_SECONDS;

    /** The source of our work. */
    private final DeviceTransactionMonitorSource<D> commandHandler;

    /** The device used to determine if the host is online. */
    private final CommunicationsDevice commsDevice;

    /** The work unit. */
    private final LinkedBlockingDeque<QueueEntry> queue;

    /** The device we are monitoring. */
    private final D device;

    /** The last point in time an attempt to send an un-acknowledged transaction failed. */
    private volatile long lastFailedTransaction;

    /**
     * Initializes a new instance of <code>DeviceTransactionMonitor</code> with the specified data.
     * 
     * @param logger - The logger used by the monitor.
     * @param commsDevice - The Comm device for the host we connect to.
     * @param device - The device us handling the acknowledgment.
     * @param commandHandler - The commander that handles the sending of messages to hosts.
     */
    public DeviceTransactionMonitor(final ModernLogger logger, final CommunicationsDevice commsDevice, final D device,
            final DeviceTransactionMonitorSource<D> commandHandler) {
        super(TextUtil.format("%s-monitor", device.toDisplayable()), logger);
        this.commsDevice = ValidateUtils.notNull(commsDevice);
        this.device = device;
        this.commandHandler = ValidateUtils.notNull(commandHandler);
        queue = new LinkedBlockingDeque<QueueEntry>();
    }

    /**
     * Each pass handles pending work first, then waits up to the poll period for a post, so
     * retries happen at least once per period even without posts.
     */
    public void execute() throws Exception {
        processEntry();
        waitForQueueEntryOrTimeout();
    }

    @Override
    public String toString() {
        return TextUtil.format("CommandHandlerMonitor for %s", device.toDisplayable());
    }

    /**
     * Tests to see if the device has unacknowledged transactions.
     * 
     * @return <b>true</b> if there are un-acknowledged transactions.
     */
    boolean isUnAcknowledgedTransactions() {
        return commandHandler.unAcknowledgedTransactions(device, RETRY_DELAY);
    }

    /**
     * Adds a new queue entry to the work queue.
     */
    void post() {
        warnf("Posting Queue Entry");
        queue.add(new QueueEntry());
    }

    /**
     * Computes the time to live from the device.
     * 
     * @return The time to live.
     */
    private long computeTimeToLive() {
        // Only a negative time to live is replaced by 5000 ms; zero is used as is, so with zero a
        // failed retry can be repeated on the next pass.
        if (device.getTimeToLive() < 0) {
        	warnf("device.profile.timeToLive value=0.  We will use a value of 5 seconds instead.");
            return (int) TimeUnit.SECONDS.toMillis(5);
        }
        return device.getTimeToLive();
    }

    /**
     * Waits for the host to come on line if there are un-acknowledged transactions. Then tries to send the first
     * un-acknowledged transaction.
     */
    private void processEntry() {
        
        // Checking the running flag first lets a stopped monitor skip the blocking wait for the
        // host.
        if(!isRunning())
            return;
        
        if (isUnAcknowledgedTransactions()) {
            debugf("There are un-acknowledged transactions for device %s that need to be processed.",
                    device.toDisplayable());
            waitForHostOnLine();
            retryTransaction();
        }
    }

    /**
     * Tries to send an un-acknowledged transaction if the account of time between failed attempts is appropriate. If
     * the transaction was successfully retried then another entry is posted so the next one is tried as well.
     * 
     * @return <b>true</b> if the transaction was successfully retried.
     */
    private boolean retryTransaction() {
        long timeout = computeTimeToLive();
        warnf("retryTransaction started %d", timeout);
        warnf("Last Failed Transaction : %d", lastFailedTransaction);

        // Determine if we should try to retry.
        if (lastFailedTransaction > 0) {
            // A retry is allowed only once the time to live has passed since the last failure; for
            // example, a failure at 10000 ms with a 5000 ms time to live blocks retries until
            // 15000 ms.
            long delay = lastFailedTransaction + timeout - DateUtil.getCurrentTimeMillis();
            if (delay > 0) {
                warnf("Delaying the sending of the %s command for %s.", device.getDeviceClass(), DateUtil.formatForGui(
                        delay, TimeFormat.MM_SS));
                return false;
            }
        }

        // Try the next transaction.
        warnf("Trying previous transaction");
        boolean result = commandHandler.retryTransaction(device);
        debugf("Result of retrying transaction : %b", result);
        if (result) {
        	warnf("Prime the pump for the next transaction.");
            // After a success the failure time is cleared and another entry is posted, so the next
            // un-acknowledged transaction is tried without waiting out the poll period.
            lastFailedTransaction = 0;
            post();
        } else {
            lastFailedTransaction = DateUtil.getCurrentTimeMillis();
        }

        return result;
    }

    /**
     * Waits for the host to be on-line.
     */
    private void waitForHostOnLine() {
        boolean done = false;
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
                debugf("%s is waiting for the comms state to reach ONLINE", toString());
                try {
                    Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                } catch (InterruptedException e) {
                    // An interrupt while waiting for the host stops the monitor rather than being
                    // ignored.
                    setRunning(false);
                    return;
                }
            }
        }
    }

    /**
     * Waits for a queue entry to be posted or for the wait time to pass.
     * 
     * @return The queue entry, or <b>null</b> if none arrived in time.
     */
    private QueueEntry waitForQueueEntryOrTimeout() {
        // The poll period is 5 seconds when the property is true and 1 second otherwise.
        long timeToWait = TimeUnit.SECONDS.toMillis((PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false) ? 5 : 1));
        try {
            debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
            QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);
            if (queueEntry != null) {
                debugf("Got a Queue Entry");
                return queueEntry;
            }
        } catch (InterruptedException e) {
            // An interrupt during the poll returns an entry, so the caller sees it as work posted,
            // not as a timeout.
            return new QueueEntry();
        }
        debugf("Timed out waiting for Queue Entry No Entry");
        return null;
    }

    /**
     * The slightest amount of information necessary to post work to a monitor.
     */
    private static class QueueEntry {}

}
