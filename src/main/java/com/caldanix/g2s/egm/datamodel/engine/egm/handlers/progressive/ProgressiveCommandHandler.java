package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.progressive;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.DeviceTransactionMonitor;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.DeviceTransactionMonitorSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveHostInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveLog;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveLogStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommitAck;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHostInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveLogList;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveLogStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveValueAck;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveLockOut;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.enums.ProgressiveStates;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.events.ProgressiveChangeMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveCommitAckMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveSetWinOrErrorMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberCallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Handles Progressive commands coming from or to the host.
 */
public class ProgressiveCommandHandler extends SmartEgmCommandHandler
        implements DeviceTransactionMonitorSource<ProgressiveDevice> {
  /**
   * One transaction monitor per host-owned progressive device. Entries are made in start() and
   * cleared in stop().
   */
  private final Map<DeviceId, DeviceTransactionMonitor<ProgressiveDevice>> deviceMonitors;
  private volatile ProgressiveCommandHandlerMXBeanImpl mbean;
  /**
   * Hits that are still waiting on the host, keyed by the G2S session ID of the progressiveHit
   * command. EGM-owned hits are all stored under key 0, so a newer one replaces the older one.
   */
  private final Map<Long, LogEntryLatch> outstandingSessions;
  /**
   * Starts with no permits: a permit exists only after progressiveProgressiveHostInfo releases
   * one, so getProgressiveHostInfo blocks until a reply arrives or 30 seconds pass. A reply that
   * comes after the wait has timed out still releases a permit, and the next call then returns at
   * once.
   */
  private final Semaphore progressiveHostInfoLock = new Semaphore(0);
  /**
   * One host monitor per host ID, created on demand by updateProgressiveHostMonitor. Devices that
   * share a host share one monitor.
   */
  private final Map<HostId, ProgressiveHostMonitor> progressiveHostMonitors = CollectionUtil.newConcurrentMap(
          "progressiveMonitors", HostId.class);
  /**
   * Holds only the most recent lockout thread. A new lockout stops the old thread before a new one
   * is stored.
   */
  private ProgressiveLockoutThread progressiveLockoutThread;

  /**
   * Constructs a new {@link ProgressiveCommandHandler} with the given
   * {@link SmartEgmCommandHandlerSource}.
   *
   * @param source The given {@link SmartEgmCommandHandlerSource}.
   */
  @ClassUtil.NewInstanceConstructor
  public ProgressiveCommandHandler(final SmartEgmCommandHandlerSource source) {
    super(source, DeviceClass.PROGRESSIVE);
    deviceMonitors = CollectionUtil.newConcurrentMap("progressiveDeviceMonitors", DeviceId.class);
    outstandingSessions = CollectionUtil.newConcurrentMap("outstandingSessions", Long.class);
  }

  public ProgressiveCommandHandlerMXBean getMBean() {
    return mbean;
  }

  /**
   * Sends the Host a Get Progressive Host Info and waits up to 30 seconds for the reply by acquiring a lock.  If the
   * reply isn't received, an error result is returned, otherwise a successful one.
   *
   * @param device The device to send information.
   * @return The result of the call.
   * @see #progressiveProgressiveHostInfo(G2sMessage)
   */
  public SmartEgm.SmartEgmCallResult getProgressiveHostInfo(final ProgressiveDevice device) {
    // An owner ID of zero means the device is EGM-owned. No command is sent in that case, and the
    // result is built with the boolean flag set to true.
    if (device.getOwnerId().isZero()) {
      warnf("Attempting to send a getProgressiveHostInfo for an EGM-owned progressive device (%s).",
              device.getDeviceId());
      return new SmartEgm.SmartEgmCallResult(true,
              "Cannot send a getProgressiveHostInfo to an EGM-owned progressive device.");
    }

    G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    ProgressiveGetProgressiveHostInfo newCommand = new ProgressiveGetProgressiveHostInfo(getSchemaVersion(),
            device.getHost(), destination, device);

    infof("We are going to request the Progressive Host List on device %s", device);
    transmitCommand(destination, newCommand);

    boolean result;
    try {
      // Waits for the permit that progressiveProgressiveHostInfo releases. Being interrupted
      // counts the same as a timeout.
      result = progressiveHostInfoLock.tryAcquire(30, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      result = false;
      warnf("We were interrupted while waiting for the Progressive Host Info response");
    }

    if (!result) {
      warnf("We never received the Progressive Host Info from the host.");
      return new SmartEgm.SmartEgmCallResult("We never received the the Progressive Host Info from the host.");
    } else {
      infof("The host sent us our Progressive Host Info [device=%s]", device);
    }

    return new SmartEgm.SmartEgmCallResult();
  }

  @Override
  public void handleError(final G2sMessage message) {
    final G2SError error = new G2SError(message);
    warnf("We received a progressive error %s(%s).", error.getErrorCode(), error.getErrorText());

    final long key = message.getSessionId();
    // When the error matches an outstanding hit session, it ends that hit as a PGE106 exception
    // and wakes any waiter on its latch. In every case the error is also posted to the message
    // bus.
    if (outstandingSessions.containsKey(key)) {
      final LogEntryLatch latch = outstandingSessions.remove(key);

      progressiveError(error.getErrorCode(), latch.getLogEntry());
      latch.getLatch().countDown();
    }

    MessageBusFactoryImpl.getInstance().getInstance(message.getEgmId())
            .post(new ProgressiveSetWinOrErrorMBEvent(message.getEgmId(), error));
  }

  /**
   * Hits a progressive.
   *
   * @param progressiveId The progressive device to hit.
   * @param hitInfo       The full hit info to use (if available - either this or spcLogEntry must be present).
   * @param spcLogEntry   The Secondary Progressive Controller log entry (if available - either this or hitInfo must be
   *                      present).
   * @return The result containing the {@link LogEntryLatch}.
   */
  public UberCallResult<LogEntryLatch> hitProgressive(final DeviceId progressiveId,
                                                      final UberOptional<ProgressiveHitInfo> hitInfo,
                                                      final UberOptional<SpcLogEntry> spcLogEntry) {
    // Get the progressive device.
    final ProgressiveDevice progressive = getSource().getDeviceManager()
            .getDevice(ProgressiveDevice.class, progressiveId);

    if (progressive == null) {
      warnf("Cannot hit progressive for missing progressive device ID %s", progressiveId.toDisplayable());
      return UberCallResult.newError("Missing progressive device " + progressiveId.toDisplayable() + ".", 0L);
    }

    if (hitInfo.isMissing() && spcLogEntry.isMissing()) {
      warnf("Progressive hitInfo or ppcLogEntry must be present.", progressiveId.toDisplayable());
      return UberCallResult
              .newError("Invalid arguments to hitProgressive for device " + progressiveId.toDisplayable() + ".", 0L);
    }

    // Add to progressive log.
    final LogManager logManager = getSource().getLogManager();
    // The log entry is built from hitInfo when it is present, and from the SPC log entry only when
    // hitInfo is missing.
    final ProgressiveLogEntry logEntry = hitInfo.isPresent() ? logManager.add(progressive, hitInfo.get())
            : logManager.add(progressive, spcLogEntry.get());

    // This will stay zero for locally-processed (EGM-owned) hits.
    long sessionId = 0L;

    // Build the progressive hit command and retrieve the session ID of the command.
    ProgressiveProgressiveHit command = null;
    G2sCommandDestinationImpl destination = null;
    // Only host-owned progressives send progressiveHit. The session ID comes from the source
    // wrapper, and the reply is later matched against it.
    if (!progressive.isEgmOwned()) {
      destination = getDestinationAcceptable(progressive);

      final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
      command = new ProgressiveProgressiveHit(getSchemaVersion(), sourceWrapper, destination, progressive, logEntry);

      sessionId = sourceWrapper.getSessionId();
    }

    // EGM-owned hits carry session ID 0 and an open latch. A host-owned hit keeps its latch closed
    // until the host answers.
    final LogEntryLatch latch = new LogEntryLatch(sessionId, logEntry, progressive.isEgmOwned());

    // Register the session ID as an outstanding transaction.
    outstandingSessions.put(latch.getKey(), latch);

    if (destination != null && command != null) {
      transmitCommand(destination, command);
    }

    // G2S_PGE102 is generated for every hit, whether the progressive is EGM-owned or host-owned.
    generateEvent(progressive, "G2S_PGE102", logEntry.getTransactionId());

    return UberCallResult.newInstance(latch);
  }

  public void progressiveGetProgressiveLog(final G2sMessage message) {
    ProgressiveGetProgressiveLog command = new ProgressiveGetProgressiveLog(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our Progressive log [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);

    ProgressiveProgressiveLogList newCommand = new ProgressiveProgressiveLogList(getSchemaVersion(),
            new ResponseAdapter(command), destination, device, getLogManager().getProgressiveLog().getLog(command));

    transmitCommand(destination, newCommand);
    postToProgressiveHostMonitor(command, device);
  }

  public void progressiveGetProgressiveLogStatus(final G2sMessage message) {
    ProgressiveGetProgressiveLogStatus command = new ProgressiveGetProgressiveLogStatus(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our Progressive log status [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);

    ProgressiveProgressiveLogStatus newCommand = new ProgressiveProgressiveLogStatus(getSchemaVersion(),
            new ResponseAdapter(command), destination, device, getLogManager().getProgressiveLog());

    transmitCommand(destination, newCommand);
    postToProgressiveHostMonitor(command, device);
  }

  public void progressiveGetProgressiveProfile(final G2sMessage message) {
    ProgressiveGetProgressiveProfile command = new ProgressiveGetProgressiveProfile(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our Progressive profile [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);

    transmitCommand(destination, new ProgressiveProgressiveProfile(getSchemaVersion(), new ResponseAdapter(command),
            destination, device, device.getProfile()));
    postToProgressiveHostMonitor(command, device);
  }

  public void progressiveGetProgressiveStatus(final G2sMessage message) {
    ProgressiveGetProgressiveStatus command = new ProgressiveGetProgressiveStatus(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our Progressive status [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);

    ProgressiveProgressiveStatus newCommand = new ProgressiveProgressiveStatus(getSchemaVersion(),
            new ResponseAdapter(command), destination, device, device.getStatus());

    transmitCommand(destination, newCommand);
    postToProgressiveHostMonitor(command, device);
  }

  /**
   * Drops the session so that a late setProgressiveWin is not applied. The entry is then marked as
   * win-not-set (PGE106) without checking its current state.
   */
  public void progressiveHitTimeout(final long sessionId, final ProgressiveLogEntry logEntry) {
    final long key = sessionId;
    if (outstandingSessions.containsKey(key)) {
      // Remove from outstanding.
      outstandingSessions.remove(key);
    }
    // A resent hit is held under the session ID of the resend.
    outstandingSessions.values().removeIf(latch -> latch.getLogEntry().equals(logEntry));

    infof("Timed out waiting for setProgressiveWin command for %s.", logEntry.getDeviceId());

    ProgressiveDevice progressiveDevice = lookupProgressiveDevice(logEntry.getDeviceId());

    // Update the log.
    logEntry.updateForPge106(G2SProgressiveException.WIN_NOT_SET1);
    generateEvent(progressiveDevice, "G2S_PGE106", logEntry.getTransactionId());
  }

  public void progressiveMulticastSetProgressiveValue(final G2sMessage message) {
    ProgressiveSetProgressiveValueMulticast command = new ProgressiveSetProgressiveValueMulticast(message);

    command.validateRequest();

    Collection<ProgressiveDevice> progressiveDevices = getDeviceManager()
            .getAllDevices(ProgressiveDevice.class, command.getMulticastId());

    if (progressiveDevices.isEmpty()) {
      warnf("There are no Progressive devices associated with Multicast ID %s", command.getMulticastId());
    } else {
      for (ProgressiveDevice device : progressiveDevices) {
        // A device that fails the sanity checks stops the whole multicast. Devices already updated
        // in this loop keep their new values, but updateMB is skipped.
        if (!sanityChecks(message, command, device)) {
          return;
        }

        debugf("The host is setting our Progressive Value with Multicast [device=%s]", device);

        // Print each value.
        for (ProgressiveDeviceProgressiveLevelValue newValue : command.getValues()) {
          if (device.getProfile().getProgId() != newValue.getProgressiveId()) {
            continue;
          }

          Collection<? extends ProgressiveDeviceGameLevelProfile> progressiveLevel = device
                  .getProgressiveLevel(newValue.getProgressiveId(), newValue.getLevelId());

          if (progressiveLevel.isEmpty()) {
            continue;
          }

          debugf("Progressive %d/%d = %s", newValue.getProgressiveId(), newValue.getLevelId(),
                  newValue.getProgressiveValueAmount().format());
        }

        // Update each value.
        for (ProgressiveDeviceProgressiveLevelValue newValue : command.getValues()) {
          Collection<? extends ProgressiveDeviceGameLevelProfile> progressiveLevels = device
                  .getProgressiveLevel(newValue.getProgressiveId(), newValue.getLevelId());

          for (ProgressiveDeviceGameLevelProfile level : progressiveLevels) {
            // Will automatically update the amount.
            level.update(newValue);
          }
        }

        postToProgressiveHostMonitor(command, device);
      }

      updateMB();
    }
  }

  /**
   * Receives a Progressive.progressiveCommitAck from the Host.  When received, the log entry is updated and the {@link
   * ProgressiveCommitAckMBEvent} is sent to the "owning" host.
   *
   * @param message The incoming message.
   */
  public void progressiveProgressiveCommitAck(final G2sMessage message) {
    final ProgressiveProgressiveCommitAck command = new ProgressiveProgressiveCommitAck(message);

    command.validateResponse();

    // Ensure the device is valid.
    final ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("We got a Progressive Commit Ack");

    // Update the log entry.
    ProgressiveLogEntry logEntry = getLogManager().getProgressiveLog()
            .getByTransactionId(command.getTransactionId());
    if (logEntry != null) {
      logEntry.updateForPge105();
      getSource().generateEvent(device, "G2S_PGE105", new AbstractDevice[0], logEntry.getTransactionId());
    }

    MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner())
            .post(new ProgressiveCommitAckMBEvent(device.getHost().getOwner()));

    postToProgressiveHostMonitor(command, device);
  }

  public void progressiveProgressiveHostInfo(final G2sMessage message) {
    ProgressiveProgressiveHostInfo command = new ProgressiveProgressiveHostInfo(message);

    command.validateResponse();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    // Wakes one caller waiting in getProgressiveHostInfo. If nobody is waiting, the permit is
    // kept, and the next wait is satisfied at once.
    progressiveHostInfoLock.release();

    postToProgressiveHostMonitor(command, device);
  }

  /**
   * The Host is sending the EGM a Progressive Device Lockout.  We immediately reply with a Progressive Status and
   * generate G2S_PGE009 when the device is now locked out and G2S_PGE010 when it is not.  When locking out, a lockout
   * thread is started.
   *
   * @param message The incoming g2s command.
   */
  public void progressiveSetProgressiveLockOut(final G2sMessage message) {
    ProgressiveSetProgressiveLockOut command = new ProgressiveSetProgressiveLockOut(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    final CabinetDevice cabinetDevice = device.getDeviceManager()
            .getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
      errorf("There is no cabinet device in this EGM.  Progressive.setProgressiveLockOut command cannot proceed.");
      return;
    }

    infof("The host is setting our Progressive Lock Out [device=%s]", device);

    // If we are already locked out, then send an informational message and stop the lock out thread.
    boolean oldHostLocked = device.getStatus().isHostLocked();
    // A lockout that is already active has its timer stopped here. A new lockout then starts a
    // fresh timer, and an unlock simply ends the old one.
    if (oldHostLocked) {
      if (command.isLockOut()) {
        infof(
                "The host has already locked the Progressive.  We will cancel the first lockout and replace it with the new one.");
      } else {
        infof("The lock out has been canceled by the host.");
      }
      stopProgressiveLockoutThread();
    }

    // Set the host-locked state.
    device.setHostLocked(command.isLockOut());

    G2sCommandDestinationImpl destination = getDestination(message);
    ProgressiveProgressiveStatus newCommand = new ProgressiveProgressiveStatus(getSchemaVersion(),
            new ResponseAdapter(command), destination, device, device.getStatus());

    transmitCommand(destination, newCommand);

    // Does nothing when the device was unlocked and stays unlocked. The lock state and the thread
    // are refreshed even when a lockout replaces an existing one. The events are sent only when
    // the lock state really changes.
    if (oldHostLocked || command.isLockOut()) {
      // Only do this if we actually do a change.
      if (oldHostLocked != command.isLockOut()) {
        // Send events as appropriate.
        generateEvent(device, command.isLockOut() ? "G2S_PGE009" : "G2S_PGE010");
      }

      // Update the state and send it to the GUI.
      getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());

      handleProgressiveLockOut(command, device);
      if (command.isLockOut()) {
        displayEgmMessage(command.getLockText(), command.getLockTimeOut());
      }
    }
  }

  public void progressiveSetProgressiveState(final G2sMessage message) {
    ProgressiveSetProgressiveState command = new ProgressiveSetProgressiveState(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    final CabinetDevice cabinetDevice = device.getDeviceManager()
            .getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
      errorf("There is no cabinet device in this EGM.  Progressive.setProgressiveState command cannot proceed.");
      return;
    }

    infof("The host is setting our Progressive state [device=%s]", device);

    boolean oldHostEnabled = device.getStatus().isHostEnabled();
    device.update(command);

    G2sCommandDestinationImpl destination = getDestination(message);
    ProgressiveProgressiveStatus newCommand = new ProgressiveProgressiveStatus(getSchemaVersion(),
            new ResponseAdapter(command), destination, device, device.getStatus());

    transmitCommand(destination, newCommand);

    // The events and the game play updates run only when the host-enabled flag actually changes.
    // Repeating the same state only sends the status and notifies.
    if (oldHostEnabled != device.getStatus().isHostEnabled()) {
      // Send events as appropriate.
      generateEvent(device, command.isEnable() ? "G2S_PGE004" : "G2S_PGE003");

      // Update the state and send it to the GUI.
      getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

      // We need to find the associated dependent devices (i.e. GamePlayDevice) in this progressive's configuration
      // and set them appropriately.
      final Collection<GamePlayDevice> gamePlayDevices = getDeviceManager().getAllDevices(GamePlayDevice.class);
      for (GamePlayDevice gamePlayDevice : gamePlayDevices) {
        if (device.isDeviceInConfiguration(gamePlayDevice)) {
          // Every game play device in this progressive's configuration follows the progressive's
          // enable flag, including devices that another cause has already disabled.
          gamePlayDevice.setEgmEnabled(command.isEnable());
          if (gamePlayDevice.isEgmEnabled()) {
            infof("Enabled Game Play device %s", gamePlayDevice);

            // Generate an event saying this game play device is now enabled.
            generateEvent(gamePlayDevice, "G2S_GPE002");
          } else {
            infof("Disabled Game Play device %s", gamePlayDevice);

            // Generate an event saying this game play device is now disabled.
            generateEvent(gamePlayDevice, "G2S_GPE001");
          }

          // Update the state and send it to the GUI.
          getSource().getEgmStateManager().updateHostEnabled(gamePlayDevice, command.getDisableText());
        }
      }
    }

    // Notify of the state changed.
    notifyStateChange(device);
    // The host monitor is started lazily here, on the first setProgressiveState for this device's
    // host.
    updateProgressiveHostMonitor(device);

    postToProgressiveHostMonitor(command, device);

    // Send this to the GUI as well.
    if (!command.isEnable() && !command.getDisableText().isEmpty()) {
      displayEgmMessage(command.getDisableText());
    }
  }

  public void progressiveSetProgressiveValue(final G2sMessage message) {
    ProgressiveSetProgressiveValue command = new ProgressiveSetProgressiveValue(message);

    command.validateRequest();

    ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    debugf("The host is setting our Progressive Value [device=%s]", device);

    // Check out the underlying cabinet (if possible) to see if we are enforcing progressive return-to-player (g2sRTP).
    CabinetDevice cabinetDevice = getSource().getDeviceManager()
            .getFirstDevice(CabinetDevice.class);
    // A missing cabinet device is treated as no enforcement.
    final boolean progRtpEnforced = cabinetDevice != null && cabinetDevice.getProfile().isProgRtpEnforced();

    G2sCommandDestinationImpl destination = getDestination(message);

    // Every value is checked before any level is updated, so a rejected command leaves all levels
    // as they were. Values with an unknown prog ID are only skipped with a warning and do not
    // reject the command.
    for (ProgressiveDeviceProgressiveLevelValue newValue : command.getValues()) {
      if (device.getProfile().getProgId() != newValue.getProgressiveId()) {
        warnf("We received an invalid Prog ID: %d", newValue.getProgressiveId());
        continue;
      }

      Collection<? extends ProgressiveDeviceGameLevelProfile> progressiveLevels = device
              .getProgressiveLevel(newValue.getProgressiveId(), newValue.getLevelId());
      if (progressiveLevels.isEmpty()) {
        errorf("We received an invalid Prog ID/Level ID: %d/%d", newValue.getProgressiveId(),
                newValue.getLevelId());

        // Let's get out of here. Send the error and bail.
        transmitError(command, device, "G2S_PGX003",
                "Incorrect Progressive ID/Level For Device [" + newValue.getProgressiveId() + "/" + newValue
                        .getLevelId() + "]");
        return;
      }

      // Check if we are enforcing the progressive return-to-player (g2sRTP).  If we are and BOTH baseAmount and
      // incrementPct are zero, ignore this command and return an error.
      if (progRtpEnforced && newValue.getBaseAmount().isZero() && newValue.getIncrementPercentage().isZero()) {
        errorf(
                "We received an a zero baseAmout and zero incrementPct while we are enforcing progressive return-to-player (g2sRTP).");

        transmitError(command, device, "G2S_APX999",
                "We received an a zero baseAmout and zero incrementPct while we are enforcing progressive return-to-player (g2sRTP).");
        return;
      }
    }

    for (ProgressiveDeviceProgressiveLevelValue newValue : command.getValues()) {
      Collection<? extends ProgressiveDeviceGameLevelProfile> progressiveLevels = device
              .getProgressiveLevel(newValue.getProgressiveId(), newValue.getLevelId());

      for (ProgressiveDeviceGameLevelProfile progressiveLevel : progressiveLevels) {
        debugf("Progressive %d/%d = %s", newValue.getProgressiveId(), newValue.getLevelId(),
                newValue.getProgressiveValueAmount().format());
        progressiveLevel.update(newValue);
      }
    }

    ProgressiveProgressiveValueAck newCommand = new ProgressiveProgressiveValueAck(getSchemaVersion(),
            new ResponseAdapter(command), destination, device);

    transmitCommand(destination, newCommand);
    postToProgressiveHostMonitor(command, device);

    updateMB();
  }

  public void progressiveSetProgressiveWin(final G2sMessage message) {
    final ProgressiveSetProgressiveWin command = new ProgressiveSetProgressiveWin(message);

    command.validateResponse();

    // Ensure the device is valid.
    final ProgressiveDevice device = getDeviceManager()
            .getDevice(ProgressiveDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    // Post the set progressive win to the message bus.
    infof("We got a Set Progressive Win: %s", command.getSetProgressiveWin().getProgWinAmount().format());

    MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner())
            .post(new ProgressiveSetWinOrErrorMBEvent(device.getHost().getOwner(), command));
    postToProgressiveHostMonitor(command, device);

    // Process only if this session is still outstanding.
    final long key = message.getSessionId();
    // Only the first reply for a session reaches the log. A later duplicate, or a reply that
    // arrives after progressiveHitTimeout removed the session, is still posted to the bus and the
    // monitor, but it is not applied.
    if (outstandingSessions.containsKey(key)) {
      // Removing the session before counting down means a waiter that wakes up no longer sees the
      // session as outstanding.
      final LogEntryLatch latch = outstandingSessions.remove(key);

      setProgressiveWin(command, latch.getLogEntry());
      latch.getLatch().countDown();
    }
  }

  /**
   * Reports money wagered on a game play device to every progressive device tied to it.
   *
   * @param gamePlayId  The ID of the Game Play device.
   * @param wageredAmt  The amount wagered.
   */
  public void reportMoneyWagered(final DeviceId gamePlayId, final G2sMeterValue wageredAmt) {
    final GamePlayDevice gamePlayDevice = getSource().getDeviceManager()
            .getDevice(GamePlayDevice.class, gamePlayId);

    // Only do this if the owning game play device is allowing progressives.
    if (gamePlayDevice == null || !gamePlayDevice.getProfile().isProgressiveAllowed()) {
      return;
    }

    // We need to update the money wagered for every progressive device tied to this game play device (per EGM).
    final Collection<ProgressiveDevice> devices = getSource().getDeviceManager()
            .getProgressiveDevices(gamePlayDevice);

    // Each wager adds to the wagered amount and adds one to the play count on every linked
    // progressive. PGE101 is generated only for host-owned devices.
    devices.forEach((final ProgressiveDevice device) -> {
      // Update the wagered amount and plays.
      device.updateMeter("G2S_wageredAmt", wageredAmt);
      device.updateMeter("G2S_playedCnt", 1L);

      // Only do this if this progressive is NOT locally hit but owned by a host.
      if (!device.isEgmOwned()) {
        // Someone just played this progressive, tell the world.
        generateEvent(device, "G2S_PGE101");
      }
    });
  }

  @Override
  public boolean retryTransaction(final ProgressiveDevice device) {
    final ProgressiveLogEntry entry = getFirstUnAcknowledgedTransaction(device);

    // With nothing pending, the result is true. Otherwise the pending entry is resent and the
    // result is false.
    return entry != null ? resendCommand(device, entry) : true;
  }

  /**
   * Helper to send a Get Progressive Host Info to the host without waiting for the reply.
   *
   * @param device The device to send information.
   * @return The result of the call.
   */
  public GameApi.ApiResult sendGetProgressiveHostInfo(final ProgressiveDevice device) {
    G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    ProgressiveGetProgressiveHostInfo command = new ProgressiveGetProgressiveHostInfo(getSchemaVersion(),
            sourceWrapper, destination, device);

    transmitCommand(destination, command);

    return new GameApi.ApiResult();
  }

  @Override
  public void start() {
    super.start();

    // Monitors are created only for host-owned devices whose owner has a communications device.
    // Otherwise the error is logged and the device is left without a monitor.
    for (ProgressiveDevice device : getDeviceManager().getAllDevices(ProgressiveDevice.class)) {
      // Only do this if the progressive device is not egm-owned.
      if (!device.getOwnerId().isZero()) {
        CommunicationsDevice commsDevice = getDeviceManager()
                .getDevice(CommunicationsDevice.class, device.getOwnerId());
        if (commsDevice == null) {
          errorf(
                  "Progressive Device %s does not have a valid comms device for its owner host %s",
                  device.toDisplayable(), device.getOwnerId());
        } else {
          // Create a new monitor, a new thread, and start it.
          DeviceTransactionMonitor<ProgressiveDevice> monitor = new DeviceTransactionMonitor<>(this,
                  commsDevice, device, this);
          deviceMonitors.put(device.getDeviceId(), monitor);

          final Thread thread = getSource()
                  .createThread(monitor, "progressive-device-monitor-" + device.getDeviceId());
          thread.start();
        }
      }
    }

    // A failure to publish the MXBean is only logged. getMBean then returns null or the new
    // unpublished instance.
    try {
      mbean = new ProgressiveCommandHandlerMXBeanImpl();
      JMXUtil.publish(
              "com.caldanix:Thing=Command Handler,SubType=Progressive,Egm=" + getSource().getEgmId().toMXBeanName(),
              mbean);
    } catch (JMXUtilException e) {
      warnf("Error publishing MXBean");
    }

    updateMB();
  }

  @Override
  public void stop() {
    try {
      String name = "com.caldanix:Thing=Command Handler,SubType=Progressive,Egm=" + getSource().getEgmId()
              .toMXBeanName();
      if (JMXUtil.isRegistered(name)) {
        JMXUtil.unpublish(name);
      }
    } catch (JMXUtilException e) {
      warnf("Error unpublishing MXBean");
    }

    // Stop all the progressive host monitors and monitor threads.
    for (ProgressiveHostMonitor monitor : progressiveHostMonitors.values()) {
      monitor.stop();
    }

    // Stop all of the device transaction monitor threads.
    for (DeviceTransactionMonitor<ProgressiveDevice> monitor : deviceMonitors.values()) {
      monitor.shutdown();
    }

    // The maps are cleared only after every monitor has been stopped, so none is left running
    // without a reference.
    deviceMonitors.clear();
    progressiveHostMonitors.clear();

    super.stop();
  }

  /**
   * Whether this device has an unacknowledged transaction.
   *
   * @param device   The device to check.
   * @param timeOut  If the transaction log entry's last processed time is this much time or later in the past from
   *                 now, it is considered timed out.
   * @return {@code true} if there is a pending unacknowledged, {@code false} if otherwise
   */
  @Override
  public boolean unAcknowledgedTransactions(final ProgressiveDevice device, final UberDuration timeOut) {
    // EGM-transactions do not need to be tracked in this way.
    if (device.getOwnerId().isZero()) {
      return false;
    }

    final ProgressiveLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);

    // Log some stuff.
    if (logEntry != null) {
      warnf("CURRENT TIME        : %s", DateUtil.newInstance());
      warnf("LAST PROCESSED TIME : %s", logEntry.getLastProcessedTime());
      warnf("TIMEOUT             : %s", timeOut);
    }

    // The entry counts as unacknowledged only once now is later than last processed time plus
    // timeOut. For example, last processed at 10:00:00 with a 30 s timeout is overdue from just
    // after 10:00:30.
    if (logEntry != null && DateUtil.newInstance().getTimeInMillis() > logEntry.getLastProcessedTime()
            .getTimeInMillis() + timeOut.asMilliseconds()) {
      warnf("UN-ACKNOWLEDGED TRANSACTION %s", logEntry.getLastProcessedTime());
      return true;
    }

    return false;
  }

  /**
   * Finds the first unacknowledged transaction for the given device.
   *
   * @param device The progressive device to check.
   * @return The first progressive log entry that is in a state of {@link ProgressiveStates#PROG_HIT} or {@link
   * ProgressiveStates#PROG_COMMIT} or {@code null} if none exists.
   */
  protected ProgressiveLogEntry getFirstUnAcknowledgedTransaction(final ProgressiveDevice device) {
    // Returns the first entry in log order for this device that is in PROG_HIT or PROG_COMMIT.
    // Entries in any other state are passed over.
    for (final ProgressiveLogEntry logEntry : getSource().getLogManager().getProgressiveLog().getLog()) {
      if (logEntry.getDeviceId().equals(device.getDeviceId())) {
        switch (logEntry.getProgressiveState()) {
          case PROG_HIT:
          case PROG_COMMIT:
            return logEntry;
          default:
            continue;
        }
      }
    }

    return null;
  }

  /**
   * The bottleneck that posts the command to the particular {@link ProgressiveHostMonitor} that handles it.
   *
   * @param command             The command to post.
   * @param progressiveDevice   The device in question.
   */
  protected void postToProgressiveHostMonitor(final AbstractG2SCommand command,
                                              final ProgressiveDevice progressiveDevice) {
    // Nothing is posted while no monitor exists for the host. Commands that arrive before the
    // first setProgressiveState are not seen by any monitor.
    ProgressiveHostMonitor progressiveHostMonitor = progressiveHostMonitors.get(progressiveDevice.getHost().getHostId());
    if (progressiveHostMonitor != null) {
      progressiveHostMonitor.post(command);
    }
  }

  /**
   * Posts the current progressive and SPC devices to the message bus.
   */
  protected void updateMB() {
    Collection<ProgressiveDevice> devices = getDeviceManager().getAllDevices(ProgressiveDevice.class);
    Collection<SpcDevice> spcDevices = getDeviceManager().getAllDevices(SpcDevice.class);
    ProgressiveChangeMBEvent event = new ProgressiveChangeMBEvent(getSource().getConfig().getEgmId(), devices,
            spcDevices);
    MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).post(event);
  }

  /**
   * Looks to see if the progressive host monitor exists for the given progressive device.  If so, we do nothing; if
   * not, then we start it.
   *
   * @param progressiveDevice The given progressive device.
   */
  protected void updateProgressiveHostMonitor(final ProgressiveDevice progressiveDevice) {
    ProgressiveHostMonitor monitor = progressiveHostMonitors.get(progressiveDevice.getHost().getHostId());

    // If we don't have it already.
    if (monitor == null) {
      monitor = new ProgressiveHostMonitor(getSource(), progressiveDevice);
      Thread thread = getSource().createThread(monitor, "progressive-host-monitor");
      thread.start();
      progressiveHostMonitors.put(progressiveDevice.getHost().getHostId(), monitor);
    }
  }

  List<ProgressiveCommandHandlerMXBean.ProgressiveDeviceDataInfo> getProgressiveDeviceInfo() {
    List<ProgressiveCommandHandlerMXBean.ProgressiveDeviceDataInfo> result = new ArrayList<>();
    for (AbstractDevice device : (Collection<AbstractDevice>)(Collection)getDeviceManager()
            .getAllDevices(new DeviceIdentifierImpl(DeviceClass.PROGRESSIVE, DeviceId.ALL_DEVICES))) {
      result.add(new ProgressiveCommandHandlerMXBean.ProgressiveDeviceData((ProgressiveDevice)device));
    }
    return result;
  }

  List<ProgressiveCommandHandlerMXBean.ProgressiveHostMonitorDataInfo> getProgressiveHostMonitors() {
    List<ProgressiveCommandHandlerMXBean.ProgressiveHostMonitorDataInfo> result = new ArrayList<>();
    for (ProgressiveHostMonitor monitor : progressiveHostMonitors.values()) {
      result.add(new ProgressiveCommandHandlerMXBean.ProgressiveHostMonitorData(monitor));
    }
    return result;
  }

  int getProgressiveHostMonitorsMapSize() {
    return progressiveHostMonitors.size();
  }

  ProgressiveDevice lookupProgressiveDevice(final DeviceId deviceId) {
    return getSource().getDeviceManager()
            .getDevice(ProgressiveDevice.class, deviceId);
  }

  void progressiveError(final String errorCode, final ProgressiveLogEntry logEntry) {
    final ProgressiveDevice progressiveDevice = lookupProgressiveDevice(logEntry.getDeviceId());
    // Only an entry still in PROG_HIT takes the error. G2S_PGX006 maps to WIN_NOT_SET2, and any
    // other code maps to UNDEFINED_EXCEPTION.
    if (logEntry.getProgressiveState() == ProgressiveStates.PROG_HIT) {
      logEntry.updateForPge106("G2S_PGX006".equals(errorCode) ? G2SProgressiveException.WIN_NOT_SET2
              : G2SProgressiveException.UNDEFINED_EXCEPTION);
      generateEvent(progressiveDevice, "G2S_PGE106", logEntry.getTransactionId());
    } else {
      warnf("Attempting to set %s error in state %s.", errorCode, logEntry.getProgressiveState());
    }
  }

  void setProgressiveWin(final ProgressiveSetProgressiveWin command, final ProgressiveLogEntry logEntry) {
    infof("Updating progressive log for progressive win");
    final ProgressiveDevice progressiveDevice = lookupProgressiveDevice(logEntry.getDeviceId());

    final CabinetDevice cabinetDevice = getSource().getDeviceManager()
            .getFirstDevice(CabinetDevice.class);

    G2sMeterValue progressiveWin = command.getSetProgressiveWin().getProgWinAmount();
    // A win above the cabinet's maximum credit meter is not credited. The amount is set to zero
    // and the entry is marked INVALID_PROGRESSIVE_AMOUNT (PGE106). This step reads the cabinet
    // profile, so it relies on a cabinet device being present.
    if (progressiveWin.greaterThan(cabinetDevice.getProfile().getMaxCreditMeter())) {
      // Should be a hand-pay.
      warnf("Progressive win is greater than the max credit meter.  Forcing handpay.");
      progressiveWin = G2sMeterValue.ZERO;

      logEntry.updateForPge106(G2SProgressiveException.INVALID_PROGRESSIVE_AMOUNT);
      generateEvent(progressiveDevice, "G2S_PGE106", logEntry.getTransactionId());
    } else {
      logEntry.updateForPge103(command.getSetProgressiveWin());
      generateEvent(progressiveDevice, "G2S_PGE103", logEntry.getTransactionId());
    }
  }

  /**
   * Helper to see if we should start a lockout thread.
   *
   * @param command The command that is requesting the lock out.
   * @param device  The device.
   */
  private void handleProgressiveLockOut(final ProgressiveSetProgressiveLockOut command,
                                        final ProgressiveDevice device) {
    // Only do this if we are asked to lock the EGM.
    if (!command.isLockOut()) {
      return;
    }

    progressiveLockoutThread = new ProgressiveLockoutThread(this, device, command);

    final Thread lockoutThread = getSource().createThread(progressiveLockoutThread,
            "progressive-lockout");
    lockoutThread.start();
  }

  /**
   * Attempts to resend the given command.
   *
   * @param device The device in question.
   * @param entry  The progressive log entry to resend.
   * @return Always {@code false}.
   */
  private boolean resendCommand(final ProgressiveDevice device, final ProgressiveLogEntry entry) {
    // Update the entry with the most recent processed time.
    entry.setLastProcessedTime(DateUtil.newInstance());

    switch (entry.getProgressiveState()) {
    case PROG_HIT:
      resendProgressiveHit(device, entry);
      break;

    case PROG_COMMIT:
      resendProgressiveCommit(device, entry);
      break;

    default:
      break;
    }

    return false;
  }

  /**
   * Helper method to resend progressive commit.
   *
   * @param device The device in question.
   * @param entry  The progressive log entry to resend.
   */
  private void resendProgressiveCommit(final ProgressiveDevice device, final ProgressiveLogEntry entry) {
    // Send progressive commit command.
    G2sCommandDestinationImpl destination = getDestination(device);
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
    ProgressiveProgressiveCommit request = new ProgressiveProgressiveCommit(getSchemaVersion(), sourceWrapper,
            destination, device, entry);

    transmitCommand(destination, request);
  }

  /**
   * Helper method to resend progressive hit.
   *
   * @param device The device in question.
   * @param entry  The progressive log entry to resend.
   */
  private void resendProgressiveHit(final ProgressiveDevice device, final ProgressiveLogEntry entry) {
    // Send progressive hit command.
    G2sCommandDestinationImpl destination = getDestination(device);
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
    ProgressiveProgressiveHit request = new ProgressiveProgressiveHit(getSchemaVersion(), sourceWrapper,
            destination, device, entry);

    // Move the outstanding hit to the session ID of the resent command so the reply is matched.
    for (Map.Entry<Long, LogEntryLatch> outstanding : outstandingSessions.entrySet()) {
      if (outstanding.getValue().getLogEntry().equals(entry)
              && outstandingSessions.remove(outstanding.getKey(), outstanding.getValue())) {
        outstandingSessions.put(sourceWrapper.getSessionId(), outstanding.getValue());
        break;
      }
    }

    transmitCommand(destination, request);
  }

  private void stopProgressiveLockoutThread() {
    if (progressiveLockoutThread != null) {
      progressiveLockoutThread.stop();
      progressiveLockoutThread = null;
    }
  }

  /**
   * Ties a progressive hit's log entry to its G2S session ID, together with a latch that callers
   * can wait on. Equality, ordering and the hash use only the session ID.
   */
  public static class LogEntryLatch implements Comparable<LogEntryLatch> {
    private final CountDownLatch latch;
    private final ProgressiveLogEntry logEntry;
    private final long sessionId;

    LogEntryLatch(final long sessionId, final ProgressiveLogEntry logEntry,
                  final boolean egmOwned) {
      this.sessionId = sessionId;
      this.logEntry = ValidateUtils.notNull(logEntry);
      // An EGM-owned hit gets a count of 0, so await() returns at once. A host-owned hit stays
      // open until setProgressiveWin or an error for its session counts it down.
      this.latch = new CountDownLatch(egmOwned ? 0 : 1);
    }

    @Override
    public int compareTo(final LogEntryLatch o) {
      return Long.compare(sessionId, o.sessionId);
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      LogEntryLatch other = (LogEntryLatch)obj;

      return sessionId == other.sessionId;
    }

    public Long getKey() {
      return sessionId;
    }

    public CountDownLatch getLatch() {
      return latch;
    }

    public ProgressiveLogEntry getLogEntry() {
      return logEntry;
    }

    public long getSessionId() {
      return sessionId;
    }

    @Override
    public int hashCode() {
      final int prime = 37;
      int result = 17;
      // Hash of the session ID alone, which matches equals().
      return prime * result + HashUtil.calculate(sessionId);
    }

    @Override
    public String toString() {
      return TextUtil.format("%d - %s (%d)", logEntry.getTransactionId(), logEntry.getProgressiveState(),
              latch.getCount());
    }
  }

  private class ProgressiveCommandHandlerMXBeanImpl implements ProgressiveCommandHandlerMXBean {
    ProgressiveCommandHandlerMXBeanImpl() {
      // Nothing to do here.
    }

    @Override
    public List<ProgressiveCommandHandlerMXBean.ProgressiveDeviceDataInfo> getProgressiveDeviceInfo() {
      return ProgressiveCommandHandler.this.getProgressiveDeviceInfo();
    }

    @Override
    public List<ProgressiveCommandHandlerMXBean.ProgressiveHostMonitorDataInfo> getProgressiveHostMonitors() {
      return ProgressiveCommandHandler.this.getProgressiveHostMonitors();
    }

    @Override
    public int getProgressiveHostMonitorsMapSize() {
      return ProgressiveCommandHandler.this.getProgressiveHostMonitorsMapSize();
    }
  }

  /**
   * A single-use class for handling this timeout.
   */
  private class ProgressiveLockoutThread extends ShortRunningThread {
    private final ProgressiveSetProgressiveLockOut command;
    private final ProgressiveDevice device;
    private volatile Thread thread;

    ProgressiveLockoutThread(final ModernLogger logger, final ProgressiveDevice device,
                             final ProgressiveSetProgressiveLockOut command) {
      super(logger);
      this.device = device;
      this.command = command;
    }

    public void execute() {
      thread = Thread.currentThread();

      try {
        ProgressiveCommandHandler.this.infof("The EGM will now remain locked out for %d milliseconds.",
                command.getLockTimeOut());
        // The lock timeout is used as a count of milliseconds.
        Thread.sleep(command.getLockTimeOut());

        ProgressiveCommandHandler.this.infof("EGM Lock out is now done.  We return to our normal operating mode.");
        // Runs only if the sleep finished. An interrupt from stop() leaves the lock state to the
        // caller that replaced the lockout.
        device.setHostLocked(false);

        // Generate event for progressive unlock.
        ProgressiveCommandHandler.this.generateEvent(device, "G2S_PGE010");

        // Notify the state.
        ProgressiveCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(device, "");
      } catch (InterruptedException e) {
        ProgressiveCommandHandler.this.warnf(
                "The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.",
                command.getLockTimeOut());
      }
    }

    /**
     * Interrupts the sleeping thread and waits for it to end, so that the old timer cannot unlock
     * the device after a new lockout begins.
     */
    public void stop() {
      if (thread != null) {
        thread.interrupt();
        ThreadUtil.join(thread);

        thread = null;
      }
    }
  }
}
