package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.progressive;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.UberCollection;

/**
 * Monitors progressive host comms.
 */
class ProgressiveHostMonitor extends AbstractHandlerThread implements UberCollection {

	/**
	 * Watches for progressive updates from the host; a gap longer than the profile's noProgInfo
	 * milliseconds disables the EGM and raises G2S_PGE001, and the next update re-enables it with
	 * G2S_PGE002.
	 */
	private final ProgressiveDevice device;

	private final AtomicLong discardedUpdates;

	private final AtomicLong messagesProcessed;

	private final LinkedBlockingDeque<AbstractG2SCommand> queue;

	/**
	 * Constructor.
	 */
	public ProgressiveHostMonitor(final SmartEgmCommandHandlerSource source, final ProgressiveDevice device) {
		super(source, "Progressive Monitor Thread");
		this.device = device;
		this.queue = new LinkedBlockingDeque<>();
		this.messagesProcessed = new AtomicLong(0);
		this.discardedUpdates = new AtomicLong(0);
	}

	/**
	 * Run logic.
	 */
	@Override
	public void doExecute() {

		infof("Progressive Host Monitor for Host ID %s has started.", this.device.getHost().getHostId());

		while (isRunning()) {
			try {
				// A noProgInfo of 0 turns monitoring off; the thread just idles in 5 second steps
				// and re-checks the profile.
				if (device.getProfile().getNoProgInfo() == 0) {
					Thread.sleep(5000);
				} else {
					// Waits up to noProgInfo milliseconds; null means no update arrived in that
					// window.
					AbstractG2SCommand command = this.queue
							.poll(this.device.getProfile().getNoProgInfo(), TimeUnit.MILLISECONDS);

					// Re-check no progressive info in case it changed while we were sleeping.
					if (device.getProfile().getNoProgInfo() == 0) {
						// Skips the count and state change if monitoring was switched off during
						// the wait.
						continue;
					}
					
					// Counts every completed poll, timeouts included, not only messages received.
					this.messagesProcessed.incrementAndGet();

					if (command == null) {
						// We have timed out, let everyone know we do not have comms with the progressive host
						if (device.isEgmEnabled()) {
							warnf("We have lost comms with the Progressive Host");
							device.setEgmEnabled(false);
							generateEvent(this.device, "G2S_PGE001");
							getSource().getEgmStateManager()
									.updateEgmEnabled(device, "Comms lost with progressive host");
						}
					} else {
						// We have message on the queue, so we were able to poll successfully so have comms.
						if (!device.isEgmEnabled()) {
							warnf("We have re-established comms with the Progressive Host");
							device.setEgmEnabled(true);
							generateEvent(this.device, "G2S_PGE002");
							getSource().getEgmStateManager()
									.updateEgmEnabled(device, "Comms restored with progressive host");
						}
					}

				}

			} catch (final InterruptedException ie) {
				// Interrupted: stop running so the loop ends
				setRunning(false);
			}
		}

		infof("Progressive Host Monitor for Host ID %s has stopped.", this.device.getHost().getHostId());
	}

	/**
	 * Obtains the device being monitor
	 *
	 * @return the device being monitored
	 */
	public ProgressiveDevice getDevice() {
		return device;
	}

	public long getDiscardedUpdates() {
		return this.discardedUpdates.get();
	}

	public long getMessagesProcessed() {
		return this.messagesProcessed.get();
	}

	public long getNoProgInfo() {
		return this.device.getProfile().getNoProgInfo();
	}

	/**
	 * Obtains the size of the queue
	 *
	 * @return size of the queue
	 */
	public int getSize() {
		return this.queue.size();
	}

	/**
	 * Checks if the queue is empty
	 *
	 * @return true if the queue is empty, false otherwise
	 */
	@Override
	public boolean isEmpty() {
		return this.queue.isEmpty();
	}

	/**
	 * Add the passed in message onto the queue.
	 */
	public void post(final AbstractG2SCommand command) {
		// With monitoring off nothing drains the queue, so updates are counted as discarded
		// instead of queued.
		if (this.device.getProfile().getNoProgInfo() != 0) {
			this.queue.offer(command);
		} else {
			this.discardedUpdates.incrementAndGet();
		}
	}
}
