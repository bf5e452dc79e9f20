/*
 * Runs a worker thread that applies host set-device-change commands one at a time: each queued
 * change is validated, recorded in the change log and acknowledged, then taken through its apply
 * condition (cancel, or disable with disable-condition waits and a host lock), an authorization
 * wait and finally the add and remove operations, config delay, unlock and optional restart.
 * Authorize commands arrive on a second queue and are consumed only by the authorization wait. The
 * shared stopProcessing flag is set whenever a new change is posted and cleared when the worker
 * takes the next one; the one-second wait loops check it, and most of them abort the current
 * change when it is set. All deadlines compare getCurrentTime against the log entry's start, end
 * and timeout dates.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.deviceconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigAuthorizeDeviceChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.enums.G2sDeviceChangeException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptorSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigDeviceOperation;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactoryImpl;
import com.caldanix.gsa.g2s.events.DeviceAddedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceRemovedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

@SuppressWarnings("unused")
public class SetDeviceChangeThread extends AbstractHandlerThread {
	/**
	 * Holds one set-device-change request until the worker takes it: the handler (used to reach
	 * the source and its state manager), the received message, the targeted device-config device
	 * and the command.
	 */
	protected class QueueEntry {
		private final DeviceConfigSetDeviceChange	command;
		private final DeviceConfigDevice			device;
		private final DeviceConfigCommandHandler	handler;
		private final G2sMessage					message;

		public QueueEntry(final DeviceConfigCommandHandler handler, final G2sMessage message, final DeviceConfigDevice device,
				final DeviceConfigSetDeviceChange command) {
			this.handler = handler;
			this.message = message;
			this.device = device;
			this.command = command;
		}

		public DeviceConfigSetDeviceChange getCommand() {
			return command;
		}

		public DeviceConfigDevice getDevice() {
			return device;
		}

		public DeviceConfigCommandHandler getHandler() {
			return handler;
		}

		public G2sMessage getMessage() {
			return message;
		}
	}

	/**
	 * Pairs an authorize command with its device so that a mismatched authorization can be
	 * answered with an error against the device it came for.
	 */
	private class AuthorizeQueueEntry {
		private final DeviceConfigAuthorizeDeviceChange command;
		private final DeviceConfigDevice				device;

		AuthorizeQueueEntry(final DeviceConfigAuthorizeDeviceChange command, final DeviceConfigDevice device) {
			this.command = command;
			this.device = device;
		}

		DeviceConfigAuthorizeDeviceChange getCommand() {
			return command;
		}

		DeviceConfigDevice getDevice() {
			return device;
		}
	}

	/**
	 * Filled by the authorize overload of post from other threads and drained only inside
	 * waitForAuthorization; an authorization queued while no change is waiting stays here until a
	 * later wait polls it.
	 */
	private final LinkedBlockingDeque<AuthorizeQueueEntry>	authorizeQueue;
	/**
	 * Unbounded; take blocks the worker until a set-device-change is posted.
	 */
	private final LinkedBlockingDeque<QueueEntry>			queue			= new LinkedBlockingDeque<>();
	/**
	 * True from the moment a set-device-change is posted until the worker takes the next entry;
	 * while true, the current change's wait loops stop at their next check.
	 */
	private final AtomicBoolean								stopProcessing;

	public SetDeviceChangeThread(final SmartEgmCommandHandlerSource source) {
		super(source, "Set Device Change");
		authorizeQueue = new LinkedBlockingDeque<>();
		stopProcessing = new AtomicBoolean();
	}

	/**
	 * The flag is set before the entry is queued, so a change already in progress aborts at its
	 * next one-second check and the new one is taken next; when the worker is idle the flag is
	 * cleared again as soon as it takes this entry.
	 */
	public void post(final DeviceConfigCommandHandler handler, final G2sMessage message, final DeviceConfigDevice device,
			final DeviceConfigSetDeviceChange command) {
		stopProcessing.set(true);
		queue.add(new QueueEntry(handler, message, device, command));
	}

	/**
	 * Only authorizations whose transaction id matches a change-log entry that is not terminal are
	 * queued; an unknown id or a finished change is answered at once with G2S_DCX006. The
	 * configuration id is checked later, in waitForAuthorization.
	 */
	public void post(final G2sMessage message, final DeviceConfigAuthorizeDeviceChange command, final DeviceConfigDevice device) {
		DeviceConfigChangeLogEntry log = getLogManager().getDeviceConfigLog().getByTransactionId(command.getTransactionId());
		if (log != null && !log.getChangeStatus().isTerminal()) {
			authorizeQueue.add(new AuthorizeQueueEntry(command, device));
		} else {
			transmitError(command, device, "G2S_DCX006", "Transaction is not Pending");
		}
	}

	@Override
	protected void doExecute() {
		// processQueueEntry returns false only after an interrupt during take, which has already
		// cleared the running flag.
		while (isRunning()) {
			if (!processQueueEntry()) {
				return;
			}
		}
	}

	/**
	 * Every start, end and authorization timeout comparison in this class reads the clock through
	 * this method.
	 */
	protected Calendar getCurrentTime() {
		return DateUtil.newInstance();
	}

	protected AtomicBoolean getStopProcessing() {
		return stopProcessing;
	}

	/**
	 * The steps run in this fixed order and share one log entry; each later step first checks
	 * isDone and the running flag, so a step that finishes the entry makes the remaining steps
	 * return without acting. A validation failure returns before any log entry exists.
	 */
	protected void processCommand(final QueueEntry entry) {
		infof("The host is setting a Device Change [device=%s]", entry.getDevice());
		if (!checkEverything(entry)) {
			return;
		}
		// The log entry is created and the host is answered (event G2S_DCE103) before any waiting
		// starts.
		DeviceConfigChangeLogEntry logEntry = sendDeviceChangeResponse(entry);
		processApplyCondition(entry, logEntry);
		waitForAuthorization(entry, logEntry);
		applyChanges(entry, logEntry);
	}

	protected boolean processQueueEntry() {
		QueueEntry entry;
		try {
			// Blocks until an entry arrives; an interrupt here stops the thread.
			entry = queue.take();
		} catch (InterruptedException e) {
			setRunning(false);
			return false;
		}
		// Cleared only after take, so the flag raised by this entry's own post does not abort the
		// entry now being processed.
		stopProcessing.set(false);
		processCommand(entry);
		return true;
	}

	/**
	 * Marks the change ABORTED, reports that status to the host and raises G2S_DCE107; every
	 * caller returns right after, leaving the entry for the later steps to skip.
	 */
	private void abortTransfer(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		String msg = "Aborting set device change due to second outstanding set device change.";
		errorf("%s", msg);
		logEntry.update(G2sChangeStatus.ABORTED);
		reportLogEntryUpdate(entry, logEntry);
		generateEvent(entry.getDevice(), "G2S_DCE107");
	}

	/**
	 * Requests the host lock only when the device is not already locking the EGM; if it already
	 * is, no lock request, wait or event happens.
	 */
	private void acquireLock(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		// LOCK HOST
		if (!entry.getDevice().isDeviceLockingEgm()) {
			entry.getDevice().setHostLocked(true);
			entry.getHandler().getSource().getEgmStateManager().updateHostLocked(entry.getDevice(), "");
			// Polls once a second until the lock is observed, the end date/time passes, or a newer
			// change aborts this one; reaching the end time without the lock sends an error status
			// and the change is not applied.
			while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
				if (stopProcessing.get()) {
					abortTransfer(entry, logEntry);
					return;
				}
				if (entry.getDevice().isDeviceLockingEgm()) {
					generateEvent(entry.getDevice(), "G2S_DCE007");
					break;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}
			}
			// Reached after the lock appeared (break), the end time passed or the thread stopped;
			// only the missing-lock case while still running reports an error. The abort and
			// interrupt paths returned earlier.
			if (isRunning() && !entry.getDevice().isDeviceLockingEgm()) {
				sendErrorStatusAndEvent(entry, logEntry, "The EGM was not host locked before the End Date/Time.");
			}
		}
	}

	/**
	 * Builds a descriptor for the new device, creates it through the device factory for host zero,
	 * marks it removable remotely so a later REMOVE_DEVICE passes validate, registers it in the
	 * config and the device manager, then posts a device-added event synchronously and a
	 * config-changed event asynchronously.
	 */
	private void addDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
		G2sDeviceDescriptor deviceIdentifier = createDeviceIdentifier(deviceClass, deviceId);
		Host host = getSource().getHost(HostId.ZERO);
		G2sDeviceFactoryImpl factory = G2sDeviceFactoryImpl.getInstance(getSource().getConfig().getEgmUrl(),
				getSchemaVersion(), getSource());
		AbstractDevice device = factory.createDevice(host, deviceIdentifier);
		device.setCanRemoveRemote(true);
		getSource().getConfig().add(device);
		getSource().getDeviceManager().add(device);
		// Notify anyone who cares about this...
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).post(new DeviceAddedMBEvent(getSource().getEgmId(), device));
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId())
				.postAsync(new SmartEgmConfig.ConfigChangedMBEvent(getSource().getConfig()));
	}

	/**
	 * Operations run in command order: ADD_DEVICE takes an id from the device class configuration,
	 * REMOVE_DEVICE looks the device up by class and id; other commands were already rejected by
	 * validate. The configuration id and list state time are set before the status is built so the
	 * status carries them.
	 */
	private void applyChanges(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		// Cancelled, aborted or failed entries, and entries while the thread is stopping, end here,
		// with no device changes, status, lock release or restart.
		if (logEntry.isDone() || !isRunning()) {
			return;
		}
		infof("Apply Device Changes now!");
		for (DeviceConfigDeviceOperation deviceOperation : entry.getCommand().getDeviceOperations()) {
			infof("*** Change %s", deviceOperation);
			if (deviceOperation.getDeviceCmd().equals(DeviceCmd.ADD_DEVICE)) {
				getSource().getHost(HostId.ZERO);
				DeviceId deviceId = calculateNextDeviceId(deviceOperation.getDeviceClass());
				addDevice(deviceOperation.getDeviceClass(), deviceId);
			} else if (deviceOperation.getDeviceCmd().equals(DeviceCmd.REMOVE_DEVICE)) {
				// The lookup happens at apply time; validate checked that this device existed when
				// the command arrived.
				AbstractDevice device = getSource().getDeviceManager()
						.getDevice(deviceOperation.getDeviceClass(), deviceOperation.getDeviceId());
				deleteDevice(device);
			}
		}
		// Set the log entry to applied and tell the host!
		infof("The device change has been applied.  Need to tell the host that started all of this trouble.");
		logEntry.update(G2sChangeStatus.APPLIED);
		entry.getDevice().setConfigurationId(entry.getCommand().getConfigurationId());
		entry.getDevice().setListStateDateTime(getCurrentTime());
		// This status goes out through the destination overload of transmitCommand, while the
		// other status reports in this class pass the device.
		G2sCommandDestinationImpl destination = getDestination(entry.getDevice().getHost());
		DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(getSchemaVersion(), entry.getDevice().getHost(),
				destination, entry.getDevice(), logEntry, entry.getDevice().getListStateDateTime());
		transmitCommand(destination, newCommand);
		generateEvent(entry.getDevice(), "G2S_DCE106");
		// The config delay wait, the unlock and the restart run in this order, so the lock is
		// released only after the delay period and the restart comes last.
		waitConfigDelayPeriod(entry);
		releaseEgmLock(entry);
		restartEgm(entry);
	}

	/**
	 * The id comes from the device class configuration's update call for this class.
	 */
	private DeviceId calculateNextDeviceId(final DeviceClass deviceClass) {
		return getSource().getConfig().getSmartEgmConfiguration().getDeviceClassConfiguration().update(deviceClass);
	}

	/**
	 * Two stages: the command's own condition check against the current time, then the
	 * device-operation checks in validate. The first error is sent back to the host and ends
	 * processing; no log entry is created.
	 */
	private boolean checkEverything(final QueueEntry entry) {
		infof("--> checkEverything");
		ValidateResult validateResult = entry.getCommand().checkConditions(getCurrentTime());
		if (validateResult.isError()) {
			transmitError(entry.getCommand(), entry.getDevice(), validateResult);
			return false;
		}
		validateResult = validate(entry.getDevice(), entry.getCommand());
		if (validateResult.isError()) {
			transmitError(entry.getCommand(), entry.getDevice(), validateResult);
			return false;
		}
		return true;
	}

	/**
	 * Returns a descriptor with fixed values: owner and config host zero, configuration id 0,
	 * inactive, host locked, and product id and name taken from the device class facet and element
	 * name.
	 */
	private G2sDeviceDescriptor createDeviceIdentifier(final DeviceClass deviceClass, final DeviceId deviceId) {
		// @formatter:off
		return new G2sDeviceDescriptorSkeleton(){
			@Override
			public HostId getConfigHost() {
				return HostId.ZERO;
			}

			@Override
			public long getConfigurationId() {
				return 0;
			}

			@Override
			public G2sDeviceIdentifier getDeviceIdentifier() {
				// The class and id come from the enclosing method's arguments, so each call builds
				// a new identifier with the same values.
				return new G2sDeviceIdentifierSkeleton(deviceClass, deviceId){
				};
			}

			@Override
			public HostId getOwnerId() {
				return HostId.ZERO;
			}

			@Override
			public String getProductId() {
				return deviceClass.getFacet();
			}

			@Override
			public String getProductName() {
				return deviceClass.getElementName();
			}

			@Override
			public String getReleaseNumber() {
				return "41";
			}

			@Override
			public String getSerialNumber() {
				// Generates a new 8-character random string on each call.
				return RandomUtil.getRandomString(8);
			}

			@Override
			public String getVendorId() {
				return "XVN";
			}

			@Override
			public String getVendorName() {
				return "Sample Vendor";
			}

			@Override
			public boolean isDeviceActive() {
				return false;
			}

			@Override
			public boolean isDeviceConfig() {
				return false;
			}

			// True only for host zero, matching getConfigHost.
			@Override
			public boolean isDeviceConfig(HostId hostId) {
				return hostId.isZero();
			}

			@Override
			public boolean isDeviceGuest() {
				return false;
			}

			@Override
			public boolean isDeviceGuest(HostId hostId) {
				return false;
			}

			@Override
			public boolean isDeviceOwner() {
				return false;
			}

			@Override
			public boolean isDeviceOwner(HostId hostId) {
				// True only for host zero, matching getOwnerId.
				return hostId.isZero();
			}

			@Override
			public boolean isEgmEnabled() {
				return false;
			}

			@Override
			public boolean isEgmLocked() {
				return false;
			}

			@Override
			public boolean isHostEnabled() {
				return false;
			}

			@Override
			public boolean isHostLocked() {
				return true;
			}
		};
		// @formatter:on
	}

	/**
	 * Mirror of addDevice: removes the device from the config and the device manager, then posts a
	 * device-removed event synchronously and a config-changed event asynchronously.
	 */
	private void deleteDevice(final AbstractDevice device) {
		getSource().getConfig().remove(device);
		getSource().getDeviceManager().remove(device);
		// Notify anyone who cares about this...
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).post(new DeviceRemovedMBEvent(device));
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId())
				.postAsync(new SmartEgmConfig.ConfigChangedMBEvent(getSource().getConfig()));
	}

	/**
	 * Convenience overload that raises the event against the entry's device.
	 */
	private void generateEvent(final QueueEntry entry, final String eventCode) {
		generateEvent(entry.getDevice(), eventCode);
	}

	/**
	 * EGM_ACTION and IMMEDIATE take no action here, so the flow goes straight to the authorization
	 * wait and the apply step. CANCEL finishes the entry as cancelled and reports it with
	 * G2S_DCE105; DISABLE waits on the disable condition and then locks.
	 */
	private void processApplyCondition(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		if (logEntry.isDone() || !isRunning()) {
			return;
		}
		infof("--> processApplyCondition");
		infof("* Apply Condition   : %s", logEntry.getApplyCondition().getFacet());
		infof("* Disable Condition : %s", logEntry.getDisableCondition().getFacet());
		switch (logEntry.getApplyCondition().getEnumValue()) {
			// ----------------------------------------------------- CANCEL
			case CANCEL: {
				infof("Apply Condition is G2S_cancel, we will now cancel this change.");
				logEntry.update(G2sChangeStatus.CANCELLED);
				reportLogEntryUpdate(entry, logEntry);
				generateEvent(entry.getDevice(), "G2S_DCE105");
				break;
			}
			// ----------------------------------------------------- DISABLE
			case DISABLE: {
				processDisableCondition(entry, logEntry);
				// The lock is requested after the disable condition is met; if that step aborted
				// or failed, the lock step is skipped.
				if (logEntry.isDone()) {
					break;
				}
				acquireLock(entry, logEntry);
				break;
			}
			// ----------------------------------------------------- EGM_ACTION
			case EGM_ACTION: {
				break;
			}
			// ----------------------------------------------------- IMMEDIATE
			case IMMEDIATE: {
				break;
			}
		}
	}

	/**
	 * Sets the entry to PENDING, then waits according to the disable condition. NONE is reported
	 * as an error; VENDOR_EXTENSION returns with no wait, so the lock is requested next. The timed
	 * cases first wait for the start/end window, then poll the cabinet once a second until the end
	 * date/time. A disable condition with no case here falls out of the switch with no wait.
	 */
	@SuppressWarnings("incomplete-switch")
	private void processDisableCondition(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		CabinetDevice cabinet = getDeviceManager().getFirstDevice(CabinetDevice.class);
		infof(" Process Disable Condition");
		infof("* Start Time : %s", logEntry.getStartDateTime());
		infof("* End Time   : %s", logEntry.getEndDateTime());
		logEntry.update(G2sChangeStatus.PENDING);
		switch (logEntry.getDisableCondition().getEnumValue()) {
			case NONE: {
				String msg = "G2S_none is not a valid disable condition.";
				sendErrorStatusAndEvent(entry, logEntry, msg);
				return;
			}
			case VENDOR_EXTENSION: {
				return;
			}
			// One phase: returns as soon as the current game is idle.
			case IMMEDIATE: {
				if (!waitForWindow(entry, logEntry)) {
					return;
				}
				infof("Now we wait for the current game to be idle.");
				while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return;
					}
					if (cabinet.isGameIdle()) {
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}
				if (isRunning()) {
					String msg = "The EGM did not go idle before the End Date/Time.";
					sendErrorStatusAndEvent(entry, logEntry, msg);
				}
				return;
			}
			// Two phases share one end time. If the game never idles, the first loop ends at the
			// end time, the second loop's condition is already false, and the error names the
			// credit meter: for example, end 10:00, game busy until 10:01, gives the zero-credit
			// error.
			case ZERO_CREDITS: {
				if (!waitForWindow(entry, logEntry)) {
					return;
				}
				infof("Now we wait for the current game to be idle.");
				while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return;
					}
					if (cabinet.isGameIdle()) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}

				infof("Now we wait for the credit meter to reach zero.");
				while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return;
					}
					// Only the cashable credit meter is tested.
					if (cabinet.getCashableCreditMeter().isZero()) {
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}
				if (isRunning()) {
					String msg = "The cashable credit meter did not reach zero before the End Date/Time.";
					sendErrorStatusAndEvent(entry, logEntry, msg);
				}
				return;
			}
			// Two phases share one end time: first the current game must be idle, then the EGM as
			// a whole.
			case IDLE: {
				if (!waitForWindow(entry, logEntry)) {
					return;
				}
				infof("Now we wait for the current game to be idle.");
				while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return;
					}
					if (cabinet.isGameIdle()) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}

				infof("Now we wait for the EGM to go idle.");
				while (isRunning() && getCurrentTime().before(logEntry.getEndDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return;
					}
					if (cabinet.isEgmIdle()) {
						// now apply changes
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}
				if (isRunning()) {
					String msg = "The EGM did not go idle before the End Date/Time.";
					sendErrorStatusAndEvent(entry, logEntry, msg);
				}
				return;
			}
		}
	}

	/**
	 * Acts only for a DISABLE change while the device is still locking the EGM. Clears the host
	 * lock, then waits with no deadline until the device stops locking and raises G2S_DCE008; the
	 * stop flag ends the wait without aborting, because the change is already applied.
	 */
	private void releaseEgmLock(final QueueEntry entry) {
		// UNLOCK HOST
		if (!entry.getCommand().getApplyCondition().equals(ApplyCondition.DISABLE)
				|| !entry.getDevice().isDeviceLockingEgm()) {
			return;
		}
		entry.getDevice().setHostLocked(false);
		entry.getHandler().getSource().getEgmStateManager().updateHostLocked(entry.getDevice(), "");
		while (isRunning()) {
			if (stopProcessing.get()) {
				return;
			}
			if (!entry.getDevice().isDeviceLockingEgm()) {
				generateEvent(entry.getDevice(), "G2S_DCE008");
				return;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					setRunning(false);
					return;
				}
			}
		}
	}

	/**
	 * Sends an unsolicited status built from the current log entry and the device's list state
	 * time.
	 */
	private void reportLogEntryUpdate(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		G2sCommandDestinationImpl destination = getDestination(entry.getDevice().getHost());
		DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(getSchemaVersion(), entry.getDevice().getHost(),
				destination, entry.getDevice(), logEntry, entry.getDevice().getListStateDateTime());
		transmitCommand(entry.getDevice(), newCommand);
	}

	/**
	 * A restart happens only when the apply condition is not CANCEL and the command asks for a
	 * restart after applying.
	 */
	private void restartEgm(final QueueEntry entry) {
		if (entry.getCommand().getApplyCondition().equals(ApplyCondition.CANCEL)) {
			// only return a response, nothing happened.
			return;
		}
		if (!entry.getCommand().isRestartAfter()) {
			// No restart required
			return;
		}
		entry.getHandler().getSource().restartEgm();
	}

	/**
	 * Records the change in the log manager and answers the original command through a
	 * ResponseAdapter, so the status is a response rather than a new request.
	 */
	private DeviceConfigChangeLogEntry sendDeviceChangeResponse(final QueueEntry entry) {
		DeviceConfigChangeLogEntry logEntry = getLogManager().add(entry.getDevice(), entry.getCommand());
		G2sCommandDestinationImpl destination = getDestination(entry.getDevice().getHost());
		DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(getSchemaVersion(), new ResponseAdapter(
				entry.getCommand()), destination, entry.getDevice(), logEntry, entry.getDevice().getListStateDateTime());
		transmitCommand(entry.getDevice(), newCommand);
		generateEvent(entry, "G2S_DCE103");
		return logEntry;
	}

	/**
	 * Marks the entry ERROR with an undefined exception, reports it and raises G2S_DCE108; callers
	 * return right after, so the later steps skip the entry.
	 */
	private void sendErrorStatusAndEvent(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry, final String msg) {
		errorf("%s", msg);
		logEntry.update(G2sChangeStatus.ERROR);
		logEntry.update(G2sDeviceChangeException.UNDEFINED_EXCEPTION);
		G2sCommandDestinationImpl destination = getDestination(entry.getDevice().getHost());
		DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(getSchemaVersion(), entry.getDevice().getHost(),
				destination, entry.getDevice(), logEntry, entry.getDevice().getListStateDateTime());
		transmitCommand(entry.getDevice(), newCommand);
		generateEvent(entry, "G2S_DCE108");
	}

	/**
	 * Marks the authorizing host AUTHORIZED in the log entry, answers its authorize command and
	 * raises G2S_DCE104.
	 */
	private void updateDataModel(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry,
			final DeviceConfigAuthorizeDeviceChange command) {
		infof("The host %s has authorized our Device Change [device=%s]", command.getHostId(), entry.getDevice());
		logEntry.update(command.getHostId(), AuthorizationState.AUTHORIZED);
		G2sCommandDestinationImpl destination = getDestination(entry.getDevice().getHost());
		DeviceConfigDeviceChangeStatus newCommand = new DeviceConfigDeviceChangeStatus(getSchemaVersion(), new ResponseAdapter(command),
				destination, entry.getDevice(), logEntry, entry.getDevice().getListStateDateTime());
		transmitCommand(entry.getDevice(), newCommand);
		generateEvent(entry, "G2S_DCE104");
	}

	/**
	 * ADD_DEVICE is allowed only for classes whose pre-configured class item allows remote add.
	 * REMOVE_DEVICE needs an existing device that can be removed remotely, is owned by host zero
	 * and is not active. Any other command is rejected. The first failing operation decides the
	 * result, for example a remove of a device owned by host 1 returns G2S_DCX011, while the other
	 * failures return G2S_DCX014.
	 */
	private ValidateResult validate(final DeviceConfigDevice device, final DeviceConfigSetDeviceChange command) {
		Collection<DeviceClass> okToAdd = CollectionUtil.newArrayList("okToAdd");
		for (DeviceConfigClassItem item : device.getPreConfiguredClassItems()) {
			if (item.isCanAddRemote()) {
				okToAdd.add(item.getDeviceClass());
			}
		}
		for (DeviceConfigDeviceOperation op : command.getDeviceOperations()) {
			if (op.getDeviceCmd().equals(DeviceCmd.ADD_DEVICE)) {
				if (!okToAdd.contains(op.getDeviceClass())) {
					return new ValidateResult("Device is not allowed to be added :" + op.getDeviceClass(), "G2S_DCX014");
				}
			} else {
				if (op.getDeviceCmd().equals(DeviceCmd.REMOVE_DEVICE)) {
					AbstractDevice deviceToRemove = getDeviceManager().getDevice(op.getDeviceClass(), op.getDeviceId());
					if (deviceToRemove == null) {
						return new ValidateResult("Cannot remove a device that does not exist :" + op.getDeviceClass() + "[" + op.getDeviceId()
								+ "]", "G2S_DCX014");
					}
					if (!deviceToRemove.isCanRemoveRemote()) {
						return new ValidateResult("Cannot remove a device that is not allowed to be removed :" + op.getDeviceClass() + "["
								+ op.getDeviceId() + "]", "G2S_DCX014");
					}

					if (!deviceToRemove.getOwnerId().isZero()) {
						return new ValidateResult("Cannot remove a device that is active :" + op.getDeviceClass() + "[" + op.getDeviceId()
								+ "]", "G2S_DCX011");
					}
					if (deviceToRemove.isDeviceActive()) {
						return new ValidateResult("Cannot remove a device that is active :" + op.getDeviceClass() + "[" + op.getDeviceId()
								+ "]", "G2S_DCX014");
					}
				} else {
					return new ValidateResult("Invalid Device Cmd :" + op.getDeviceCmd(), "G2S_DCX014");
				}
			}
		}
		return ValidateResult.SUCCESS;
	}

	/**
	 * Waits only for a DISABLE change with the IDLE disable condition, polling once a second while
	 * the cabinet is within its config delay period; there is no deadline. The stop flag ends the
	 * wait without aborting, and a missing cabinet skips it.
	 */
	private void waitConfigDelayPeriod(final QueueEntry entry) {
		// do we need to wait???
		DeviceConfigSetDeviceChange command = entry.getCommand();
		if (command.getApplyCondition().equals(ApplyCondition.DISABLE) && command.getDisableCondition().equals(DisableCondition.IDLE)) {
			infof("Need to wait for the config delay period to expire.");
			CabinetDevice cabinet = entry.getHandler().getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
			if (cabinet != null) {
				while (isRunning() && cabinet.isWithinConfigDelayPeriod()) {
					if (stopProcessing.get()) {
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						setRunning(false);
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns at once when already authorized, finished, stopping or when no authorization is
	 * needed. Otherwise it sets PENDING, raises G2S_DCE109 and loops: each pass polls the
	 * authorize queue for up to one second and handles at most one authorization.
	 */
	private void waitForAuthorization(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		if (logEntry.isAuthorized()) {
			return;
		}
		if (logEntry.isDone()) {
			return;
		}
		if (!isRunning()) {
			return;
		}
		infof("--> waitForAuthorization");
		if (!entry.getCommand().isAuthorizationRequired()) {
			infof("There are no hosts to wait for authorization from");
			return;
		}
		logEntry.update(G2sChangeStatus.PENDING);
		generateEvent(entry, "G2S_DCE109");
		for (G2sAuthorizeStatus authStat : logEntry.getAuthorizationStatuses()) {
			infof("* Waiting for authorization from %s", authStat);
		}
		// No overall deadline: the loop ends on authorization, abort, stop or interrupt, or when a
		// host timeout is marked, which fails the change.
		while (isRunning()) {
			if (stopProcessing.get()) {
				abortTransfer(entry, logEntry);
				break;
			}
			try {
				if (!logEntry.isAuthorized()) {
					// Check the queue...
					AuthorizeQueueEntry queueEntry = authorizeQueue.poll(1000, TimeUnit.MILLISECONDS);
					if (queueEntry == null) {
						// We will fall thru and check the timeouts!
					} else {
						// We might have this authorization, lets check the IDs.
						DeviceConfigAuthorizeDeviceChange command = queueEntry.getCommand();
						infof("XXX Check the IDs!!!");
						infof("XXX logEntry.transactionId         : %d", logEntry.getTransactionId());
						infof("XXX logEntry.configurationId       : %d", logEntry.getConfigurationId());
						infof("XXX authorizeChange.transactionId  : %d", command.getTransactionId());
						infof("XXX authorizeChange.configurationId: %d", command.getConfigurationId());
						// A mismatched authorization is answered to its sender while this change
						// keeps waiting; continue skips the timeout check for this pass.
						if (logEntry.getTransactionId() != command.getTransactionId()) {
							errorf("Device Change Authorization received, Transaction ID is wrong [%d/%d]", logEntry.getTransactionId(),
									command.getTransactionId());
							transmitError(queueEntry.getCommand(), queueEntry.getDevice(), "G2S_DCX004", "Invalid Transaction Identifier");
							continue;
						}
						if (logEntry.getConfigurationId() != command.getConfigurationId()) {
							errorf("Device Change Authorization received, Configuration ID is wrong [%d/%d]", logEntry.getConfigurationId(),
									command.getConfigurationId());
							transmitError(queueEntry.getCommand(), queueEntry.getDevice(), "G2S_DCX006", "Transaction is not Pending");
							continue;
						}
						// Update the status
						infof("We got an authorization from %s", command.getHostId());
						updateDataModel(entry, logEntry, command);
						// The next pass re-reads isAuthorized, which ends the wait once it reports
						// true.
						continue;
					}
				} else {
					// Authorization done!
					infof("Authorization is done");
					if (!logEntry.isAuthorized()) {
						warnf("Authorization failed.  We cannot continue with this command.");
						logEntry.update(G2sChangeStatus.ERROR);
						return;
					}
					return;
				}
			} catch (InterruptedException e) {
				setRunning(false);
				return;
			}
			// Check the timeouts!!!
			Calendar now = getCurrentTime();
			boolean timedOut = false;
			for (G2sAuthorizeStatus authStat : logEntry.getAuthorizationStatuses()) {
				// A status with no timeout date never times out. This check runs after each empty
				// poll; once a host is marked TIMEOUT the change fails and the wait ends.
				if (authStat.getTimeoutDate() != null && authStat.getTimeoutDate().before(now)) {
					warnf("We timed out waiting for an authorization from Host %s", authStat);
					authStat.setAuthorizationState(AuthorizationState.TIMEOUT);
					logEntry.update(G2sDeviceChangeException.HOST_AUTHORIZATION_TIMEOUT);
					generateEvent(entry, "G2S_DCE110");
					timedOut = true;
				}
			}
			// Several hosts can time out in the same pass; each is marked TIMEOUT with its own
			// G2S_DCE110 event before the single ERROR status is reported.
			if (timedOut) {
				logEntry.update(G2sChangeStatus.ERROR);
				reportLogEntryUpdate(entry, logEntry);
				return;
			}
		}
	}

	/**
	 * Returns false when the end time has already passed (error sent), when a newer change aborts
	 * this one, or on interrupt. This wait ends only on reaching the start time, the stop flag or
	 * an interrupt; it does not test the running flag.
	 */
	private boolean waitForWindow(final QueueEntry entry, final DeviceConfigChangeLogEntry logEntry) {
		// Wait for the window, if specified!
		Calendar now = getCurrentTime();
		// At exactly the end time, after returns false and the method returns true, but the
		// caller's loops, which require before the end time, end at once and report the end-time
		// error.
		if (now.after(logEntry.getEndDateTime())) {
			// We missed the window!
			String msg = "We have already missed the End Date/Time.  Changes cannot be applied.";
			sendErrorStatusAndEvent(entry, logEntry, msg);
			return false;
		} else if (now.before(logEntry.getStartDateTime())) {
			// We have to wait for the window!
			long delta = logEntry.getStartDateTime().getTimeInMillis() - now.getTimeInMillis();
			infof("We have to wait %d milliseconds to reach the Start Date/Time %s", delta, logEntry.getStartDateTime());
			logEntry.update(G2sChangeStatus.PENDING);
			try {
				while (getCurrentTime().before(logEntry.getStartDateTime())) {
					if (stopProcessing.get()) {
						abortTransfer(entry, logEntry);
						return false;
					}
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				setRunning(false);
				return false;
			}
		}
		return true;
	}
}
