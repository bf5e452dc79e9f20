/*
 * Drives the SPC (standalone progressive controller) side of a simulated EGM. Game-play calls
 * (wagers, progressive hits, level resets and level events) update SPC and progressive device
 * state, write SPC log entries, raise G2S events and post a progressive-change event on the
 * message bus. Host requests (log, log status, profile, status, set state) are answered with
 * matching SPC response commands. Each level reset is sent to the host and stays in the RESET
 * state until the host acknowledges it. A per-device transaction monitor thread, started in start
 * and shut down in stop, polls unAcknowledgedTransactions and retryTransaction to resend
 * unacknowledged resets.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.spc;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.DeviceTransactionMonitor;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.DeviceTransactionMonitorSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcLog;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcLogStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSetSpcState;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLevelReset;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLevelResetAck;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLogList;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLogStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcStatus;
import com.caldanix.gsa.g2s.core.enums.ControllerType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLevelResetEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLevelResetEntrySkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.events.ProgressiveChangeMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Serves as the DeviceTransactionMonitorSource for every monitor it creates, so the monitors call
 * back into this handler to detect and retry unacknowledged level resets.
 */
public class SpcCommandHandler extends SmartEgmCommandHandler implements DeviceTransactionMonitorSource<SpcDevice> {

	/**
	 * One monitor per SPC device id, filled in start and drained in stop, so shutdown reaches
	 * every thread that was started.
	 */
	private final Map<DeviceId, DeviceTransactionMonitor<SpcDevice>> deviceMonitors = CollectionUtil.newConcurrentMap("spcDeviceMonitors", DeviceId.class);
	/**
	 * At most one latch per SPC device id; a later resetLevel for the same device replaces the
	 * earlier latch. The latch lets the ACK handler wait until G2S_SPE105 for the reset has been
	 * generated.
	 */
	private final Map<DeviceId, CountDownLatch> resetLatches = CollectionUtil.newConcurrentMap("resetSemaphores", DeviceId.class);

	@ClassUtil.NewInstanceConstructor
	public SpcCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.SPC);
	}

	@Override
	public void handleError(final G2sMessage message) {
		warnf("We received an unexpected SPC error: %s,  message.sessionId=%d", message.getErrorCode(), message.getSessionId());
	}

	/**
	 * Records a progressive hit for every SPC device linked to the game-play device, then posts
	 * one message-bus update. Does nothing at all when the game-play device is unknown.
	 */
	public void hitProgressive(final DeviceId gamePlayId, final G2sDenomId denomId, final int winLevelIndex, final int levelId) {
		GamePlayDevice gamePlay = getSource().getDeviceManager().getDevice(GamePlayDevice.class, gamePlayId);

		if (gamePlay != null) {
			// Each linked device is handled on its own; the returns inside the lambda skip only
			// that device and move on to the next one.
			getDevicesLinkedToGamePlay(gamePlay).forEach(device -> {
				ProgressiveDevice progDevice = getDeviceManager().getDevice(
						ProgressiveDevice.class, device.getProgressiveDeviceId());

				if (progDevice == null) {
					warnf("The progressive device associated with %s does not exist.", device);
					return;
				}

				// Standalone controllers resolve the level from the game-play id and win level
				// index; other controller types use the levelId passed in, so which argument
				// matters depends on the controller type.
				SpcDeviceSpcLevelProfile levelProfile = device.isController(ControllerType.STANDALONE_PROGRESSIVE)
						? device.getAssociatedLevel(gamePlayId, winLevelIndex)
						: device.getLevelProfile(levelId);

				if (levelProfile == null) {
					return;
				}

				SpcDeviceSpcLevelStatus levelStatus = device.getLevelStatus(levelProfile.getLevelId());

				if (levelStatus == null) {
					return;
				}

				// The entry is built in the HIT state, with zero hit and paid totals, from the
				// level's current amounts.
				SpcLevelResetEntry entry = createLevelReset(levelStatus, gamePlayId, denomId, winLevelIndex);
				// The SPC log entry returned here is also added to the progressive device's log,
				// and its transaction id, not the skeleton's, goes with G2S_SPE104.
				SpcLogEntry logEntry = getLogManager().add(device, entry);
				getLogManager().add(progDevice, logEntry);

				generateEvent(device, "G2S_SPE104", logEntry.getTransactionId());
			});

			updateMB();
		}
	}

	/**
	 * Adds the wager to both the SPC device and its progressive device, then raises G2S_SPE103 per
	 * device. Skipped entirely when the game-play device is unknown or its profile does not allow
	 * progressives.
	 */
	public void reportMoneyWagered(final DeviceId gamePlayId, final G2sMeterValue wageredAmt) {
		GamePlayDevice gamePlay = getSource().getDeviceManager().getDevice(GamePlayDevice.class, gamePlayId);

		if (gamePlay != null && gamePlay.getProfile().isProgressiveAllowed()) {
			getDevicesLinkedToGamePlay(gamePlay).forEach(device -> {
				ProgressiveDevice progDevice = getDeviceManager().getDevice(
						ProgressiveDevice.class, device.getProgressiveDeviceId());

				if (progDevice == null) {
					warnf("The progressive device associated with %s does not exist.", device);
					return;
				}

				device.moneyWagered(wageredAmt);
				progDevice.moneyWagered(wageredAmt);

				generateEvent(device, "G2S_SPE103");
			});

			updateMB();
		}
	}

	/**
	 * Completes the first HIT log entry for the device by resetting its level and sending a level
	 * reset command to the host. The entry moves to RESET and is held there until
	 * spcSpcLevelResetAck marks it ACK.
	 */
	public void resetLevel(final DeviceId deviceId, final G2sMeterValue paidAmt) {
		infof("SPC device %s, reset level.", deviceId);
		SpcDevice device = getSource().getDeviceManager().getDevice(SpcDevice.class, deviceId);

		if (device == null) {
			warnf("Could not find spc device %s", deviceId);
			return;
		}

		// The log is searched in its iteration order and the first HIT entry for this device wins,
		// so with two pending hits only the first is reset per call.
		SpcLogEntry logEntry = getLogManager().getSpcLog()
				.getLog()
				.stream()
				.filter(entry -> entry.getDeviceId().equals(deviceId))
				.filter(entry -> entry.getSpcState() == SpcState.HIT)
				.findFirst()
				.orElse(null);

		if (logEntry == null) {
			warnf("Could not find log entry for %s that is in the %s state.", deviceId, SpcState.HIT.getFacet());
			return;
		}

		SpcDeviceSpcLevelStatus levelStatus = device.getLevelStatus(logEntry.getLevelId());

		if (levelStatus == null) {
			warnf("Could not find level status for level ID %s", logEntry.getLevelId());
			return;
		}

		device.resetProgressive(levelStatus.getLevelId(), paidAmt);
		// Totals are read after resetProgressive so the entry records the level's updated hit and
		// paid totals.
		logEntry.update(SpcState.RESET, paidAmt, levelStatus.getTotalHitAmount(), levelStatus.getTotalPaidAmount());

		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

		SpcSpcLevelReset command = new SpcSpcLevelReset(getSchemaVersion(), sourceWrapper, destination, device, logEntry);
		// The latch is registered before transmitting, so an ACK that arrives during transmission
		// waits (up to five seconds) for the countdown below. That keeps G2S_SPE106 from being
		// generated ahead of G2S_SPE105.
		CountDownLatch latch = getResetLatch(device);
		transmitCommand(destination, command);
		generateEvent(device, "G2S_SPE105", logEntry.getTransactionId());
		latch.countDown();

		updateMB();
	}

	@Override
	public boolean retryTransaction(final SpcDevice device) {
		SpcLogEntry entry = getFirstUnAcknowledgedTransaction(device);
		return entry != null ? resendCommand(device, entry) : true;
	}

	/**
	 * Applies a level event from the game to one level. A missing device, an unknown level or an
	 * unhandled event returns a result built with true and a message. Success returns the default
	 * result.
	 */
	public SmartEgm.SmartEgmCallResult spcEvent(final DeviceId deviceId, final int levelId, final GameApi.SpcEvent spcEvent) {
		SpcDevice spcDevice = getDeviceManager().getDevice(SpcDevice.class, deviceId);

		if (spcDevice == null) {
			return new SmartEgm.SmartEgmCallResult(true, "There is no SPC Device in this EGM.");
		}

		infof("SPC Event [device=%s, levelId=%s] %s", spcDevice.toDisplayable(), levelId, spcEvent);
		SpcDeviceSpcLevelProfile levelProfile = spcDevice.getLevelProfile(levelId);
		SpcDeviceSpcLevelStatus levelStatus = spcDevice.getLevelStatus(levelId);

		if (levelProfile == null || levelStatus == null) {
			return new SmartEgm.SmartEgmCallResult(true, "There is no level " + levelId + " for spc device " + deviceId.toDisplayable());
		}

		switch (spcEvent) {
			case LEVEL_INITIALIZED:
				// Re-initialization uses the configured level profile, the same step start applies
				// to levels not yet initialized.
				levelStatus.initialize(levelProfile);
				generateEvent(spcDevice, "G2S_SPE101");
				break;

			case LEVEL_ADJUSTED:
				// Adjustment is always by a fixed ONE_DOLLAR meter value, whatever level is
				// targeted.
				spcDevice.adjustProgressive(levelId, G2sMeterValue.ONE_DOLLAR);
				generateEvent(spcDevice, "G2S_SPE102");
				break;

			default:
				return new SmartEgm.SmartEgmCallResult(true, "Unknown SPC Event " + spcEvent);
		}

		return new SmartEgm.SmartEgmCallResult();
	}

	public void spcGetSpcLog(final G2sMessage message) {
		SpcGetSpcLog command = new SpcGetSpcLog(message);
		command.validateRequest();

		SpcDevice device;

		// A device id of zero in the message selects the first SPC device instead of a lookup by
		// id.
		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(SpcDevice.class);
		} else {
			device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());
		}

		// Ends without a response when sanityChecks rejects the message or device; any error reply
		// is left to sanityChecks.
		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our SPC Log [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);

		SpcSpcLogList newCommand = new SpcSpcLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
				getLogManager().getSpcLog().getLog(command));
		transmitCommand(destination, newCommand);
	}

	public void spcGetSpcLogStatus(final G2sMessage message) {
		SpcGetSpcLogStatus command = new SpcGetSpcLogStatus(message);
		command.validateRequest();

		SpcDevice device;

		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(SpcDevice.class);
		} else {
			device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());
		}

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our SPC Log Status [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);

		SpcSpcLogStatus newCommand = new SpcSpcLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device,
				getLogManager().getSpcLog());
		transmitCommand(destination, newCommand);
	}

	public void spcGetSpcProfile(final G2sMessage message) {
		SpcGetSpcProfile command = new SpcGetSpcProfile(message);
		command.validateRequest();
		// Unlike the log requests, a zero device id here is looked up as given rather than mapped
		// to the first device.
		SpcDevice device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our SPC Profile [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);

		SpcSpcProfile newCommand = new SpcSpcProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device,
				device.getProfile());
		transmitCommand(destination, newCommand);
	}

	public void spcGetSpcStatus(final G2sMessage message) {
		SpcGetSpcStatus command = new SpcGetSpcStatus(message);
		command.validateRequest();
		SpcDevice device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our SPC Status [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);

		SpcSpcStatus newCommand = new SpcSpcStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device,
				device.getStatus());
		transmitCommand(destination, newCommand);
	}

	public void spcSetSpcState(final G2sMessage message) {
		SpcSetSpcState command = new SpcSetSpcState(message);
		command.validateRequest();
		SpcDevice device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is setting our SPC State [device=%s]", device);
		// The flag is read before update so that G2S_SPE004 (enable) or G2S_SPE003 (disable) is
		// raised only on an actual change, not on a repeat of the current state.
		boolean oldHostEnabled = device.getStatus().isHostEnabled();
		device.update(command);

		G2sCommandDestinationImpl destination = getDestination(message);

		// The status in the reply is taken after the update, so the host sees the new state.
		SpcSpcStatus newCommand = new SpcSpcStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device,
				device.getStatus());
		transmitCommand(destination, newCommand);

		if (oldHostEnabled != device.getStatus().isHostEnabled()) {
			generateEvent(device, command.isEnable() ? "G2S_SPE004" : "G2S_SPE003");
		}

		// Runs on every set-state request, even when the enabled flag did not change, so the
		// disable text is always passed on.
		getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
		notifyStateChange(device);

		// The disable text is shown on the EGM only when disabling and only when the text is
		// non-empty.
		if (!command.isEnable() && !command.getDisableText().isEmpty()) {
			displayEgmMessage(command.getDisableText());
		}
	}

	/**
	 * Handles the host's acknowledgement of a level reset by moving the matching log entry to ACK
	 * and raising G2S_SPE106. Unknown transaction ids and entries already in ACK are ignored, so a
	 * repeated ACK raises no second event.
	 */
	public void spcSpcLevelResetAck(final G2sMessage message) {
		SpcSpcLevelResetAck command = new SpcSpcLevelResetAck(message);
		command.validateResponse();
		SpcDevice device = getDeviceManager().getDevice(SpcDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host has ACK-ed the SPC level reset [device=%s]", device);
		SpcLogEntry logEntry = getLogManager().getSpcLog().getByTransactionId(command.getTransactionId());

		if (logEntry != null && logEntry.getSpcState() != SpcState.ACK) {
			// Removing the latch means only the first ACK for a reset waits on it; the wait is
			// bounded to five seconds and a timeout only logs a warning before the ACK is still
			// applied.
			CountDownLatch latch = removeResetLatch(device);

			if (latch != null) {
				try {
					boolean sucessful = latch.await(5, TimeUnit.SECONDS);

					if (!sucessful) {
						warnf("Timed out waiting for G2S_SPE105 to be sent.");
					}
				} catch (InterruptedException e) {
					warnf(e, "Error waiting for countdown latch");
				}
			}

			logEntry.update(SpcState.ACK);
			generateEvent(device, "G2S_SPE106", logEntry.getTransactionId());
		}
	}

	@Override
	public void start() {
		// For each SPC device, initializes levels first and then starts its monitor, so a device
		// without a comms device still gets its levels initialized but no monitor thread.
		for (SpcDevice device : getDeviceManager().getAllDevices(SpcDevice.class)) {
			// Initialize the level(s) if not already initialized
			for (SpcDeviceSpcLevelStatus levelStatus : device.getStatus().getLevels()) {
				if (!levelStatus.isInitialized()) {
					// The profile is found by level id with a linear search; a status level with
					// no matching profile is logged and left uninitialized.
					SpcDeviceSpcLevelProfile levelProfile = getLevelProfile(device, levelStatus.getLevelId());

					if (levelProfile == null) {
						errorf("Misconfigured SMART EGM configuration file.  Missing SPC Level Profile for level ID %d",
								levelStatus.getLevelId());
						continue;
					}

					levelStatus.initialize(levelProfile);
					generateEvent(device, "G2S_SPE101");
				}
			}

			// Craft a thread dedicated to this device
			CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class,
					device.getOwnerId());

			if (commsDevice == null) {
				errorf("SPC Device %s does not have a valid comms device for its owner host %s", device.toDisplayable(),
						device.getOwnerId());
				continue;
			}

			// The handler is both the command handler and the monitor's source, so the monitor
			// thread calls unAcknowledgedTransactions and retryTransaction on this object.
			DeviceTransactionMonitor<SpcDevice> monitor = new DeviceTransactionMonitor<>(this, commsDevice, device, this);
			deviceMonitors.put(device.getDeviceId(), monitor);
			Thread thread = getSource().createThread(monitor, "spc-device-monitor-" + device.getDeviceId());
			thread.start();
		}

		// One message-bus update is posted after all devices are processed, not one per device.
		updateMB();
	}

	@Override
	public void stop() {
		// Monitors are shut down before the map is cleared and before the base class stops.
		for (DeviceTransactionMonitor<SpcDevice> monitor : deviceMonitors.values()) {
			monitor.shutdown();
		}

		deviceMonitors.clear();
		super.stop();
	}

	@Override
	public boolean unAcknowledgedTransactions(final SpcDevice device, final UberDuration timeOut) {
		/*
		 * May sound confusing but the G2S_SPE105 To the G2S_SPE106 transaction is sorta like a request / response in that
		 * we need to track if we've received an acknowledgement.
		 */
		SpcLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);

		// Timing details are logged whenever an entry is pending, even when it has not yet timed
		// out.
		if (logEntry != null) {
			warnf("CURRENT TIME        : %s", DateUtil.newInstance());
			warnf("LAST PROCESSED TIME : %s", logEntry.getLastProcessedTime());
			warnf("TIMEOUT             : %s", timeOut);
		}

		// The comparison is strict: with a last processed time of 10:00:00.000 and a 30 s timeout,
		// 10:00:30.000 is not yet overdue but 10:00:30.001 is.
		if (logEntry != null
				&& DateUtil.newInstance().getTimeInMillis() > logEntry.getLastProcessedTime().getTimeInMillis()
						+ timeOut.asMilliseconds()) {
			warnf("UN-ACKNOWLEDGED TRANSACTION %s", logEntry.getLastProcessedTime());
			return true;
		}

		return false;
	}

	/**
	 * Posts a snapshot of all progressive and SPC devices on the message bus for this EGM id;
	 * called after each state-changing operation.
	 */
	protected void updateMB() {
		Collection<SpcDevice> spcDevices = getDeviceManager().getAllDevices(SpcDevice.class);
		Collection<ProgressiveDevice> progressiveDevices = getDeviceManager().getAllDevices(ProgressiveDevice.class);
		ProgressiveChangeMBEvent event = new ProgressiveChangeMBEvent(getSource().getConfig().getEgmId(), progressiveDevices,
				spcDevices);
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).post(event);
	}

	/**
	 * Copies the devices returned by the device manager into a new list, which the hit and wager
	 * loops then iterate.
	 */
	List<SpcDevice> getDevicesLinkedToGamePlay(final GamePlayDevice gamePlayDevice) {
		return getSource().getDeviceManager()
				.getSpcProgressiveDevices(gamePlayDevice)
				.stream()
				.collect(Collectors.toList());
	}

	SpcDeviceSpcLevelProfile getLevelProfile(final SpcDevice device, final int levelId) {
		for (SpcDeviceSpcLevelProfile levelProfile : device.getProfile().getSpcLevelProfiles()) {
			if (levelProfile.getLevelId() == levelId) {
				return levelProfile;
			}
		}

		return null;
	}

	/**
	 * Builds a HIT-state entry whose values are read from the live level status when each getter
	 * is called, not copied at creation time. The hit and paid amounts both report the current
	 * level amount. Both totals report zero, and the transaction id is reported as zero.
	 */
	private SpcLevelResetEntry createLevelReset(final SpcDeviceSpcLevelStatus levelStatus, final DeviceId gamePlayId,
			final G2sDenomId denomId, final int winLevelIndex) {
		return new SpcLevelResetEntrySkeleton() {

			@Override
			public G2sGameCombo getGameCombo() {
				// The game combo is looked up on each call; if the game-play device is gone it
				// falls back to G2S_DEFAULT instead of failing.
				GamePlayDevice gamePlayDevice = SpcCommandHandler.this.getSource().getDeviceManager().getDevice(
						GamePlayDevice.class, gamePlayId);

				return (gamePlayDevice != null ? new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(),
						denomId) : G2sGameComboImpl.G2S_DEFAULT);
			}

			@Override
			public DeviceId getGamePlayId() {
				return gamePlayId;
			}

			@Override
			public G2sMeterValue getHitAmount() {
				return levelStatus.getCurrentLevelAmount();
			}

			@Override
			public int getLevelId() {
				return levelStatus.getLevelId();
			}

			@Override
			public G2sMeterValue getOverflowAmount() {
				return levelStatus.getCurrentOverflowAmount();
			}

			@Override
			public G2sMeterValue getPaidAmount() {
				return levelStatus.getCurrentLevelAmount();
			}

			@Override
			public Calendar getSpcDateTime() {
				return DateUtil.newInstance();
			}

			@Override
			public SpcState getSpcState() {
				return SpcState.HIT;
			}

			@Override
			public G2sMeterValue getStartupAmount() {
				return levelStatus.getCurrentStartupAmount();
			}

			@Override
			public G2sMeterValue getTotalAdjustAmount() {
				return levelStatus.getTotalAdjustAmount();
			}

			@Override
			public G2sMeterValue getTotalContribAmount() {
				return levelStatus.getTotalContribAmount();
			}

			@Override
			public G2sMeterValue getTotalHitAmount() {
				return G2sMeterValue.ZERO;
			}

			@Override
			public G2sMeterValue getTotalPaidAmount() {
				return G2sMeterValue.ZERO;
			}

			@Override
			public G2sMeterValue getTotalStartupAmount() {
				return levelStatus.getTotalStartupAmount();
			}

			@Override
			public long getTransactionId() {
				return 0;
			}

			@Override
			public String getWinLevelCombo() {
				return "";
			}

			@Override
			public int getWinLevelIndex() {
				return winLevelIndex;
			}
		};
	}

	/**
	 * Scans the whole SPC log in iteration order and returns the first entry for this device still
	 * in RESET, which is the state resetLevel leaves an entry in until the host's ACK arrives.
	 * Returns null when there is none.
	 */
	private SpcLogEntry getFirstUnAcknowledgedTransaction(final SpcDevice device) {
		for (SpcLogEntry logEntry : getSource().getLogManager().getSpcLog().getLog()) {
			if (logEntry.getDeviceId().equals(device.getDeviceId()) && logEntry.getSpcState() == SpcState.RESET) {
				return logEntry;
			}
		}

		return null;
	}

	/**
	 * Creates a latch with a count of one; resetLevel counts it down once G2S_SPE105 has been
	 * generated.
	 */
	private CountDownLatch getResetLatch(final SpcDevice device) {
		CountDownLatch latch = new CountDownLatch(1);
		resetLatches.put(device.getDeviceId(), latch);

		return latch;
	}

	private CountDownLatch removeResetLatch(final SpcDevice device) {
		return resetLatches.remove(device.getDeviceId());
	}

	/**
	 * Returns false after a resend attempt, telling retryTransaction's caller the transaction is
	 * still outstanding.
	 */
	private boolean resendCommand(final SpcDevice device, final SpcLogEntry entry) {
		/*
		 * Update the last processed time in case the host does not respond.
		 */
		entry.setLastProcessedTime(DateUtil.newInstance());

		// Only RESET entries are resent; other states just get their timestamp refreshed.
		if (entry.getSpcState() == SpcState.RESET) {
			resendLevelReset(device, entry);
		}

		return false;
	}

	private void resendLevelReset(final SpcDevice device, final SpcLogEntry entry) {
		// Resends the reset to the device's default destination and raises no event, since
		// G2S_SPE105 was already generated on the first send.
		G2sCommandDestinationImpl destination = getDestination(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
		SpcSpcLevelReset request = new SpcSpcLevelReset(getSchemaVersion(), sourceWrapper, destination, device, entry);

		transmitCommand(destination, request);
	}
}
