package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGameResult;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryAwardAck;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryCommit;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryLogList;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryLogStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessageAck;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * The mystery updater.
 */
public abstract class DataModelUpdaterMystery extends DataModelUpdaterMediaDisplay {

	/**
	 * Constructor for the Class.
	 *
	 * @param egm          the Electronic Gaming Machine this framework is attached to.
	 * @param deviceHolder the place to obtain device references from
	 */
	protected DataModelUpdaterMystery(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
		super(egm, deviceHolder);
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the error command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, G2sErrorCommand command) {
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the GameResult command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryGameResult command) {
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryAwardAck command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryAwardAck command) {
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryCommit command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryCommit command) {
	}

	/**
	 * Updates the log manager and the latest log entry.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryLogList command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryLogList command) {
		// The sorted log is fetched twice; the full list goes to the log manager and only its
		// latest entry is recorded against the device class.
		updateLogManager(command.getLogSorted());
		updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryLogStatus command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryLogStatus command) {
	}

	/**
	 * Updates the device profile and the Mystery service.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryProfile command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryProfile command) {
		// The configuration identifier is checked before the profile is applied, and the Mystery
		// service is only notified after the device holds the new profile.
		checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
		device.update(command.getProfile());
		updateMysteryService(command);
	}

	/**
	 * Updates the device status.
	 *
	 * @param device  the Mystery Device
	 * @param command the MysteryStatus command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysteryMysteryStatus command) {
		checkConfigurationId(device, command);
		device.update(command.getStatus());
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the SetMysteryMessageAck command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysterySetMysteryMessageAck command) {
	}

	/**
	 * Does nothing.
	 *
	 * @param device  the Mystery Device
	 * @param command the SetMysteryValueAck command
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, MysterySetMysteryValueAck command) {
	}

	/**
	 * Does nothing
	 *
	 * @param device  the Mystery Device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(MysteryDevice device, ThirdPartyCommand command) {
	}

	/**
	 * Update the EGM's mystery log manager.
	 *
	 * @param logEntries the mystery log entries to apply
	 */
	private void updateLogManager(final Collection<? extends MysteryLogEntry> logEntries) {
		getEgm().getLogManager().updateMysteryLog(logEntries);
	}

	/**
	 * Update the Mystery service with the current Mystery Profile.
	 *
	 * @param command the current Mystery Profile for the device.
	 */
	private void updateMysteryService(final MysteryMysteryProfile command) {
		// The service update runs on its own short thread so a slow or absent Mystery service does
		// not hold up command processing; it may finish after this method returns.
		Thread thread = ThreadManagerUtil.newInstance(new ShortRunningThread() {

			@Override
			public void execute() {
				// The service is looked up when the thread runs, not when the profile arrives, so
				// a service registered in between is still found.
				UberOptional<MysteryServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(MysteryServiceApi.class, true);
				if (api.isPresent()) {
					debugf("Update Mystery Service with Device ID: %s, Mystery ID: %d", command.getDevice().toDisplayable(), command.getProfile().getMysteryId());
					// The EGM is reached through the outer instance because this code runs inside
					// an anonymous thread class.
					api.get().update(DataModelUpdaterMystery.this.getEgm(), command.getDeviceId(), command.getProfile().getMysteryId());
				} else {
					warnf("Unable to update Mystery service with Mystery Profile.  The Mystery Service API is missing.");
				}
			}
		}, "[" + getEgmId().toDisplayable() + "] Mystery Registration");
		// Each profile command starts a new thread; nothing waits for or orders them, so two quick
		// profiles may reach the service in either order.
		thread.start();
	}

}
