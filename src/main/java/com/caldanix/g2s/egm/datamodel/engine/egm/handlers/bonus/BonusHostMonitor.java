/*
 * Watches for traffic from a bonus host on its own thread: other code hands commands to post, and
 * the run loop waits up to the profile's no-message timer for each one. Each wait result, either a
 * command or null on timeout, goes to processCommand. That method compares it with the device
 * status to flag lost or restored host comms, raise events, and disable or re-enable the device.
 * While bonus is not active the monitor is suspended: it clears hostActive and keeps the device
 * enabled.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class BonusHostMonitor extends AbstractHandlerThread {
	/**
	 * True while bonus is active; it exists so the suspension message is logged once per change
	 * from active to inactive, not on every wait.
	 */
	private volatile boolean monitoring;
	private final BonusDevice device;
	private final LinkedBlockingDeque<AbstractG2SCommand> queue;

	public BonusHostMonitor(final SmartEgmCommandHandlerSource source, final BonusDevice device) {
		super(source, "Bonus Host Monitor");

		this.device = device;

		queue = new LinkedBlockingDeque<AbstractG2SCommand>();
	}

	@Override
	public void doExecute() {
		infof("Bonus Host Monitor for Host ID %s has started.", device.getHost().getHostId());
		while (isRunning()) {
			AbstractG2SCommand command;
			try {
				// poll the command queue, looking for a valid command
				command = queue.poll(device.getProfile().getNoMessageTimer(), TimeUnit.MILLISECONDS);
			} catch (final InterruptedException e) {
				// Clearing the running flag and skipping processCommand lets the loop exit without
				// treating the interrupt as a comms timeout.
				setRunning(false);
				continue;
			}

			// A null here means no command arrived within the no-message timer.
			processCommand(command);
		}
		infof("Bonus Host Monitor for Host ID %s has stopped.", device.getHost().getHostId());
	}

	/**
	 * The deque is unbounded, so offer does not block the caller; processCommand only checks
	 * whether a command arrived, not what it is.
	 */
	public void post(final AbstractG2SCommand command) {
		queue.offer(command);
	}

	void processCommand(final AbstractG2SCommand command) {
		// determine what mode we are in
		if (!device.getStatus().isBonusActive()) // no longer active, suspend
		{
			if (device.getStatus().isHostActive()) {
				infof("Setting bonusStatus.hostActive to false since we are not monitoring the bonus host.");
				device.getStatus().setHostActive(false);
			}
			if (!device.isEgmEnabled()) {
				infof("EGM enabling the bonus device since we are no longer monitoring the bonus host.");
				enableBonusDevice();
			}

			if (monitoring) {
				infof("Bonus Host Monitor for Host ID %s has been suspended.", device.getHost().getHostId());
				monitoring = false;
			}
			return;
		}

		// The branch above returned when bonus was inactive, so this always sets monitoring to
		// true.
		monitoring = device.getStatus().isBonusActive();

		if (command == null) // failed to receive a message in the period of time
		{
			if (device.getStatus().isHostActive()) {
				warnf("We have lost comms with the Bonus Host");
				device.getStatus().setHostActive(false);
				// The disable event and state update are sent only when this call turned the
				// device off, so an already disabled device raises only the loss-of-comms event.
				boolean sendDisableEvent = false;
				// we've lost comms with the host, so mark the device as such
				if (device.isEgmEnabled()) {
					sendDisableEvent = true;
					device.setEgmEnabled(false);
				}
				generateEvent(device, "G2S_BNE108"); // loss of host comms
				if (sendDisableEvent) {
					generateEvent(device, "G2S_BNE001"); // device disabled
					getSource().getEgmStateManager().updateEgmEnabled(device, "Lost comms with bonus host.");
					getSource().notifyStateChange(device);
				}
			}
			return;
		}

		// Any non-null command counts as proof the host is back.
		if (!device.getStatus().isHostActive()) {
			warnf("We have re-established comms with the Bonus Host");
			device.getStatus().setHostActive(true);
			generateEvent(device, "G2S_BNE109"); // re-established host comms

			if (!device.isEgmEnabled()) {
				enableBonusDevice(); // re-enable us if we're not already
			}
		}
	}

	/**
	 * Shared by the suspension and reconnection paths: sets the flag, raises the enabled event,
	 * then persists and announces the new state, in that order.
	 */
	void enableBonusDevice() {
		device.setEgmEnabled(true);
		generateEvent(device, "G2S_BNE002"); // device enabled
		getSource().getEgmStateManager().updateEgmEnabled(device, "");
		getSource().notifyStateChange(device);
	}
}
