/*
 * Runs once on a short-lived thread for a single communications device: after a fixed pause it
 * closes that device's host channel and then reopens it through the command handler source.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;

/** Waits briefly, then closes and reopens the communications channel for a device. */
@Deprecated
public final class CommsRestartThread extends ShortRunningThread {
	/**
	 * Pause taken at the very start of execute, so the close never happens sooner than five
	 * seconds after the thread begins.
	 */
	private static final UberDuration RESTART_WAIT = UberDuration.C_5_SECONDS;

	private final CommunicationsDevice device;

	private final SmartEgmCommandHandlerSource source;

	public CommsRestartThread(final SmartEgmCommandHandlerSource source, final CommunicationsDevice device) {
		super(source.getEgmId() + "- comms restart thread");
		this.source = source;
		this.device = device;
	}

	@Override
	protected void execute() throws Exception {
		RESTART_WAIT.sleep();

		infof("=============================================================");
		infof("Close the communication channel for %s.", this.device.getDeviceLabel());
		// The close comes before the reopen, and both calls use the same host id read from the
		// device.
		this.source.closeCommunications(this.device.getHostId());

		infof("=============================================================");
		infof("Restarting the communications channel for %s.", this.device.getDeviceLabel());
		this.source.openCommunications(this.device.getHostId());
	}
}
