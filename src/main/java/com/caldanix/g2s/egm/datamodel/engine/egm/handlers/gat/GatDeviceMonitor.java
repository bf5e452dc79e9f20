/*
 * Background thread that retries GAT transactions the host has not acknowledged. Each execute call
 * first asks the command sender whether the GAT device has unacknowledged transactions. If it
 * does, the call blocks until the communications device reports ONLINE and then retries, spacing
 * failed retries by the device time-to-live. It then waits up to five seconds on an internal
 * queue, so post() wakes it early; queue entries carry no data and act only as a signal. The
 * lastFailedTransaction timestamp is kept between retries and reset to zero on success.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gat;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.GATCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class GatDeviceMonitor extends LongRunningThreadSkeleton {

	private final CommunicationsDevice	commsDevice;
	private final GATDevice				gatDevice;
	private final LinkedBlockingDeque<QueueEntry> queue;

	/**
	 * Time in milliseconds of the latest failed retry, or 0 before any failure or after a success;
	 * retryTransaction reads it to hold back the next attempt.
	 */
	private volatile long				lastFailedTransaction;
	private final GATCommandHandler.GatCommandSender				sender;

	public GatDeviceMonitor( final ModernLogger logger, final CommunicationsDevice commsDevice, final GATDevice device,
			final GATCommandHandler.GatCommandSender sender) {
		super("gat-device-monitor", logger );
		ValidateUtils.notNull(commsDevice);
		ValidateUtils.notNull(device);
		ValidateUtils.notNull(sender);
		this.commsDevice = commsDevice;
		this.gatDevice = device;
		this.sender = sender;
		this.queue = new LinkedBlockingDeque<>();
	}

	@Override
	public void execute() throws Exception {
		this.processEntry();
		this.waitForQueueEntryOrTimeout();
	}

	public void post() {
		this.debugf("Posting Queue Entry");
		this.queue.add(new QueueEntry());
	}

	boolean isUnAcknowledgedTransactions() {
		return this.sender.unAcknowledgedTransactions(this.gatDevice, this.gatDevice.getTimeToLive());
	}

	/**
	 * Falls back to 5000 ms when the profile value is zero or negative, so the retry spacing in
	 * retryTransaction never collapses to no delay.
	 */
	private long computeTimeToLive() {
		// If we return a 0 or less for this method then something is badly
		// wrong.
		if (this.gatDevice.getTimeToLive() <= 0) {
			this.warnf("gat.profile.timeToLive value=0.  We will use a value of 5 seconds instead.");
			return (int) TimeUnit.SECONDS.toMillis(5);
		}
		return this.gatDevice.getTimeToLive();
	}

	private void processEntry() {
		if (isRunning() && this.isUnAcknowledgedTransactions()) {
			this.debugf("There are un-acknowledged transactions that need to be processed.");
			this.waitForHostOnLine();
			this.retryTransaction();
		}
	}

	private boolean retryTransaction() {
		long timeout = this.computeTimeToLive();
		this.debugf("retryTransaction started %d", timeout);
		this.debugf("Last Failed Transaction : %d", this.lastFailedTransaction);
		if (this.lastFailedTransaction > 0) {
			// Example: after a failure at time T with a time-to-live of 30000 ms, a call at
			// T+10000 gives a delay of 20000, so this attempt is skipped and a later pass retries
			// once the delay reaches zero or below.
			long delay = this.lastFailedTransaction + timeout - DateUtil.getCurrentTimeMillis();
			if (delay > 0) {
				this.debugf("Delaying the sending of the GAT verification result command for %s.", DateUtil.formatForGui(delay, TimeFormat.MM_SS));
				return false;
			}
		}

		this.debugf("Trying previous transaction");

		boolean result = this.sender.retryTransaction(this.gatDevice);
		this.debugf("Result of retrying transaction : %b", result);

		if (result) {
			// Prime the pump for the next transaction.
			this.debugf("Prime the pump for the next transaction.");
			this.lastFailedTransaction = 0L;
			// Posting wakes the queue wait at once, so the next execute pass checks for further
			// unacknowledged transactions without waiting out the five-second timeout.
			this.post();
		} else {
			this.lastFailedTransaction = DateUtil.getCurrentTimeMillis();
		}
		return result;
	}

	private void waitForHostOnLine() {
		if (this.commsDevice == null) {
			this.infof("Somehow the GatDeviceMonitor got launched without a comms device.  Please tell CaldaNix.");
			setRunning(false);
			return;
		}
		boolean done = false;
		// Polls the comms state once per second; an interrupt stops the thread, and isRunning is
		// rechecked on each pass so a stop request also ends the wait.
		while (!done && isRunning() ) {
			final CommunicationsState state = this.commsDevice.getCommsState();
			switch (state) {
				case ONLINE: {
					done = true;
					break;
				}
				default: {
					done = false;
				}
			}
			if (!done) {
				this.debugf("GatDeviceMonitor is waiting for the comms state to reach ONLINE");
				try {
					Thread.sleep(TimeUnit.SECONDS.toMillis(1));
				} catch (InterruptedException e) {
					setRunning(false);
					return;
				}
			}
		}
	}

	private QueueEntry waitForQueueEntryOrTimeout() {
		final long timeToWait = TimeUnit.SECONDS.toMillis(5);
		try {
			this.debugf("Waiting for Queue Entry or Timeout: %d.", timeToWait);
			QueueEntry queueEntry = this.queue.poll(timeToWait, TimeUnit.MILLISECONDS);
			if (queueEntry != null) {
				this.debugf("Got a Queue Entry");
				return queueEntry;
			}
		} catch (InterruptedException e) {
			return new QueueEntry();
		}
		this.debugf("Timed out waiting for Queue Entry No Entry");
		return null;
	}

	private class QueueEntry {

		QueueEntry() {
			// do nothing
		}
	}
}
