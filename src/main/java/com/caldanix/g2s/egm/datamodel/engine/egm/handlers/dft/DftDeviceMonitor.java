package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.dft;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This background thread resends unacknowledged DFT transactions. Each pass runs one retry
 * attempt, then waits up to 5 s or until post() queues a wake-up.
 */
final class DftDeviceMonitor
            extends LongRunningThreadSkeleton {
        /** The comms device. */
        private final CommunicationsDevice commsDevice;

        /** The dft device. */
        private final DftDevice dftDevice;

        /** The last failed transaction. */
        private volatile long lastFailedTransaction;

        /** The queue. */
        private final LinkedBlockingDeque<QueueEntry> queue;

        /** The sender. */
        private final DftCommandHandler.DftCommandSender sender;

        /**
         * Instantiates a new dft transaction report monitor thread.
         *
         * @param logger the logger
         * @param commsDevice the comms device
         * @param dftDevice the dft device
         * @param sender the sender
         */
        public DftDeviceMonitor(final ModernLogger logger,
                                final CommunicationsDevice commsDevice,
                                final DftDevice dftDevice,
                                final DftCommandHandler.DftCommandSender sender) {
            super("transaction-report-monitor", logger);
            ValidateUtils.notNull(commsDevice);
            ValidateUtils.notNull(dftDevice);
            ValidateUtils.notNull(sender);

            this.commsDevice = commsDevice;
            this.dftDevice = dftDevice;
            this.sender = sender;

            queue = new LinkedBlockingDeque<>();
        }

        /* (non-Javadoc)
         * @see uber.prime.threads.LongRunningThreadSkeleton#execute()
         */
        @Override
        public void execute()
                throws Exception {

            // Each pass runs processEntry() first, so a queued entry serves only as a wake-up
            // signal; its contents are never read.
            processEntry();

            waitForQueueEntryOrTimeout();
        }

        /**
         * Post.
         *
         */
        public void post() {
            debugf("Posting Queue Entry");
            queue.add(new QueueEntry());
        }

        /**
         * Checks if is un acknowledged transactions.
         *
         * @return true, if is un acknowledged transactions
         */
        boolean isUnAcknowledgedTransactions() {
            // This passes the raw profile time-to-live, not the value with the 5-second minimum
            // applied in computeTimeToLive().
            return sender.unAcknowledgedTransactions(dftDevice, dftDevice.getTimeToLive());
        }

        /**
         * Compute time to live.
         *
         * @return the long
         */
        private long computeTimeToLive() {
            // The minimum keeps retries after a failure from running faster than once per 5 s. For
            // example, a profile value of 2000 ms becomes 5000 ms.
            long minimumValue = TimeUnit.SECONDS.toMillis(5);
            if (dftDevice.getTimeToLive() < minimumValue) {
                warnf("dft.profile.timeToLive value less than 5 seconds.  Will use a value of 5 seconds instead.");

                return minimumValue;
            }

            return dftDevice.getTimeToLive();
        }

        /**
         * Process entry.
         */
        private void processEntry() {
            // If the thread is no longer running or there are no un-acknowledged transactions
            // then don't do anything.
            if (isRunning() && isUnAcknowledgedTransactions()) {
                debugf("There are un-acknowledged transactions that need to be processed.");

                // Wait for the comms state to reach online if it is not there now.
                waitForHostOnLine();

                // This will send a commitDftTransfer but at most once per timeToLive after a failure.
                retryTransaction();
            }
        }

        /**
         * Retry transaction.
         *
         * @return true, if successful
         */
        private boolean retryTransaction() {
            long timeout = computeTimeToLive();
            debugf("retryTransaction started %d", timeout);
            debugf("Last Failed Transaction : %d", lastFailedTransaction);
            // When lastFailedTransaction is 0, no failure is pending and the retry runs at once.
            // For example, if the last failure was at t=100000 ms with a 5000 ms timeout and it is
            // now t=103000, the delay is 2000 and the retry is skipped.
            if (lastFailedTransaction > 0L) {
                long delay = lastFailedTransaction + timeout - DateUtil.getCurrentTimeMillis();
                if (delay > 0L) {
                    debugf("Delaying the sending of the commitDftTransfer command for %s.", DateUtil.formatForGui(delay, TimeFormat.MM_SS));

                    return false;
                }
            }

            debugf("Trying previous transaction");
            boolean result = sender.retryTransaction(dftDevice);
            debugf("Result of retrying transaction : %b", result);

            if (result) {
                // The logic is simple.  If the retryTransaction works then
                // we need to prime the pump so that we should try again later
                // immediately.
                //
                // If the retry on the other hand does not work then we need to
                // set the last failed transaction so that we don't try again
                // until a timeToLive has occurred.
                debugf("Prime the pump for the next transaction.");
                // Clearing the field and posting an entry wakes the thread at once to handle the
                // next unacknowledged transaction.
                lastFailedTransaction = 0L;
                post();
            } else {
                // Recording the failure time holds back the next retry until a full time-to-live
                // has passed.
                lastFailedTransaction = DateUtil.getCurrentTimeMillis();
            }

            return result;
        }

        /**
         * Wait for host on line.
         */
        private void waitForHostOnLine() {
            if (commsDevice == null) {
                infof("Somehow the DftDeviceMonitor got launched without a comms device.  Please tell Examplesoft.");
                setRunning(false);
                return;
            }

            boolean done = false;
            // The wait ends early if the thread is stopped. While offline, it polls the comms
            // state once per second.
            while (!done && isRunning()) {
                CommunicationsState state = commsDevice.getCommsState();
                switch (state) {
                    case ONLINE : {
                        done = true;
                        break;
                    }

                    default : {
                        done = false;
                        break;
                    }
                }

                if (!done) {
                    debugf("DftDeviceMonitor is waiting for the comms state to reach ONLINE");
                    try {
                        Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                    } catch (InterruptedException exception) {
                        // On interrupt, the monitor stops instead of continuing to wait.
                        setRunning(false);
                        return;
                    }
                }
            }
        }

        /**
         * Wait for queue entry or timeout.
         */
        private QueueEntry waitForQueueEntryOrTimeout() {
            long timeToWait = TimeUnit.SECONDS.toMillis(5);

            try {
                debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
                // The entry returned here is discarded by execute(). The poll only limits how long
                // the thread idles between passes to 5 s.
                QueueEntry queueEntry = queue.poll(timeToWait, TimeUnit.MILLISECONDS);

                if (queueEntry != null) {
                    debugf("Got a Queue Entry");
                    return queueEntry;
                }
            } catch (InterruptedException exception) {
                // On interrupt, a new entry is returned so the next pass begins at once. The
                // interrupt itself is not passed on.
                return new QueueEntry();
            }

            debugf("Timed out waiting for Queue Entry No Entry");

            return null;
        }

        /**
         * The Class QueueEntry.
         */
        private class QueueEntry {

            /**
             * Instantiates a new queue entry.
             */
            @SuppressWarnings("synthetic-access")
            QueueEntry() {
            }
        }
    }
