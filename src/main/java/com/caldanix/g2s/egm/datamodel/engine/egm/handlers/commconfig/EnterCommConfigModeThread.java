package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmStateManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CommConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The {@link EnterCommConfigModeThread} is responsible for handling asynchronous manipulation
 * of Comm Config Mode.  Commands are placed on a queue and processed asynchronously.
 */
public class EnterCommConfigModeThread extends AbstractHandlerThread {

  /**
   * Poll interval for every busy wait below; each wait rechecks time-to-live once per 1.5 seconds,
   * so a timeout can be noticed up to that late.
   */
  private static final UberDuration BUSY_SLEEP_TIMEOUT = UberDuration.newInstance(1500L);

  /**
   * Unbounded, so post() never blocks; commands run one at a time in arrival order.
   */
  private final LinkedBlockingDeque<QueueEntry> queue = new LinkedBlockingDeque<>();

  @SuppressWarnings("javadoc")
  public EnterCommConfigModeThread(final SmartEgmCommandHandlerSource source) {
    super(source, "Enter Comm Config Mode Thread");
  }

  /**
   * Post an enter or exit command configuration mode command for the handler to process.
   *
   * @param handler
   * @param message
   * @param command
   * @param device
   */
  public void post(final CommConfigCommandHandler handler, final G2sMessage message, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    // A thread that has already exited after its idle minute will not pick this entry up unless it
    // is started again.
    queue.add(new QueueEntry(handler, message, command, device));
  }

  @Override
  protected void doExecute() {
    try {
      do {
        // Waits up to one minute for work; returning null ends the thread rather than spinning
        // forever.
        QueueEntry entry = queue.poll(1, TimeUnit.MINUTES);
        if (entry == null) {
          // queue is still empty and we have waited for a
          // decent amount of time = bail out and let the
          // thread die.
          break;
        }

        // Any unchecked exception here escapes the loop and ends the thread, leaving later entries
        // queued.
        processCommand(entry);
      } while (true);
    }
    catch (InterruptedException ex) {
      // just return as we are interrupted
    }
  }

  protected void processCommand(final QueueEntry entry) {
    CommConfigCommandHandler handler = entry.getHandler();
    G2sMessage message = entry.getMessage();
    CommConfigEnterCommConfigMode command = entry.getCommand();
    CommConfigDevice device = entry.getDevice();
    if (command.isEnable()) {
      processEnableCommand(handler, message, command, device);
    }
    else {
      processDisableCommand(handler, message, command, device);
    }
  }

  protected void processDisableCommand(final CommConfigCommandHandler handler, final G2sMessage message, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    infof("The host has asked us to exit Comm Config Mode [device=%s]", device);

    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterCommConfigMode.");
    // restartAfter is honoured only when the cabinet profile has enhanced config mode; otherwise
    // it is forced false.
    boolean restartAfter = cabinetDevice.getProfile().isEnhancedConfigMode() ? command.isRestartAfter() : false;

    infof("Exit Comm Config Mode");
    infof("\trestartAfter=%s", restartAfter);

    DisableCondition disableCondition = command.getDisableCondition();
    // Exiting accepts only IMMEDIATE and IDLE; ZERO_CREDITS, NONE and anything else are rejected
    // with G2S_CCX018.
    switch (disableCondition.getEnumValue()) {
      case IMMEDIATE:
        // nothing to wait for
        break;

      case IDLE:
        // Wait for the config delay period to expire.
        if (cabinetDevice.isWithinConfigDelayPeriod()) {
          infof("Waiting for the config delay period to expire.");
        }
        // Loops while the config delay period is active; with no time-to-live set it can wait
        // indefinitely.
        while (cabinetDevice.isWithinConfigDelayPeriod()) {
          if (!isWithinTimeToLive(command)) {
            sendTimeToLiveError(command, device);
            return; // we should abort
          }

          BUSY_SLEEP_TIMEOUT.sleep();
        }
        break;

      default:
        sendInvalidChangeRequestError(command, device, disableCondition);
        return;
    }

    // disable condition is no longer an issue, we are either immediate
    // or it has been satisified.

    boolean oldCommConfigModeStatus = device.getStatus().isCommConfigModeStatus();
    // Both old values are captured before update() so the event and host-lock release reflect the
    // state before this command.
    boolean oldHostLocked = device.isHostLocked();
    device.update(command);

    G2sCommandDestinationImpl destination = getDestination(message);
    CommConfigCommConfigModeStatus newCommand = new CommConfigCommConfigModeStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
    // The status response goes out before the event and before the host lock is released.
    transmitCommand(destination, newCommand);
    // G2S_CCE102 is raised only on a real transition out of comm config mode, not for a repeated
    // exit.
    if (oldCommConfigModeStatus) {
      generateEvent(device, "G2S_CCE102");
    }

    if (oldHostLocked) {
      // host locked needs to be released
      device.setHostLocked(false);
      handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
    }

    if (restartAfter) {
      // restart the EGM with a graceful stop followed by a start
      handler.getSource().stopEGMGracefully();
      handler.getSource().start();
    }
  }

  protected void processEnableCommand(final CommConfigCommandHandler handler, final G2sMessage message, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    infof("The host has asked us to enter Comm Config Mode [device=%s]", device);
    ValidateUtils.notNull(handler);
    ValidateUtils.notNull(message);

    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterOptionConfigMode.");

    infof("Enter Comm Config Mode");
    infof("--------------------------------------------------------------");
    infof("           enable = %b", command.isEnable());
    infof("      disableText = %s", command.getDisableText());
    infof(" disableCondition = %s", command.getDisableCondition());
    infof("        game idle = %b", cabinetDevice.isGameIdle());
    infof("     zero credits = %b", cabinetDevice.getCreditBalance().isZero());
    infof("--------------------------------------------------------------");

    DisableCondition disableCondition = command.getDisableCondition();
    // Every accepted condition first waits for the current game to go idle; IDLE and ZERO_CREDITS
    // then add a further wait. NONE is rejected because entering requires some disable condition.
    switch (disableCondition.getEnumValue()) {
      case IMMEDIATE:
        // immediate still waits for the current game to go idle
        if (!waitForGameIdle(cabinetDevice, command, device)) {
          return;
        }
        break;

      case NONE:
        // not valid to ask for nothing to be done.
        sendInvalidChangeRequestError(command, device, disableCondition);
        return;

      case IDLE:
        // wait for egm to go idle
        if (!waitForGameIdle(cabinetDevice, command, device)) {
          return;
        }
        if (!waitForEgmIdle(cabinetDevice, command, device)) {
          return;
        }
        break;

      case ZERO_CREDITS:
        // wait for the game to go idle and all credits to be cleared
        if (!waitForGameIdle(cabinetDevice, command, device)) {
          return;
        }
        if (!waitForZeroCredits(cabinetDevice, command, device)) {
          return;
        }
        break;

      default:
        sendInvalidChangeRequestError(command, device, disableCondition);
        return;
    }

    boolean oldCommConfigModeStatus = device.getStatus().isCommConfigModeStatus();
    boolean oldHostLocked = device.isHostLocked();

    infof("\tComm Config Mode Status = %b", oldCommConfigModeStatus);
    infof("\t            Host Locked = %b", oldHostLocked);

    boolean done = false;
    int count = 0;
    // Skipped entirely when this comm config device itself is already locking the EGM.
    while (!done && !device.isDeviceLockingEgm()) {
      switch (cabinetDevice.getEgmState()) {
        case HOST_DISABLED:
          // A HOST_DISABLED state only ends the wait when config classes take precedence and the
          // lock is held by a device with the same owner; otherwise it keeps polling like any
          // other locked state.
          if (EgmStateManagerFactoryImpl.isConfigClassesHaveHigherPrecendence()) {
            if (isHostDisabledByOwner(cabinetDevice, device)) {
              // During Comm Config Mode the EGM config classes
              // have higher precedence, we can break out of the
              // busy wait loop when we are HOST_DISABLED by the
              // comm config owner.  Otherwise we want to wait for the
              // EGM to clear to be edited.
              done = true;
            }
          }
          break;

        case DEMO_MODE:
        case ENABLED:
        case TRANSPORT_DISABLED:
        case UNKNOWN:
          // not locked or disabled, we can do it
          done = true;
          break;

        // Any other state, such as a locked one, keeps the loop polling.
        default:
          break;
      }
      if (done) {
        break;
      }

      if (!isWithinTimeToLive(command)) {
        sendTimeToLiveError(command, device);
        return; // we should abort
      }

      // busy loop: the cabinet device state is polled until it changes
      if (((count++) % 10) == 0) {
        infof("   Busy waiting for cabinet device to not be locked or disabled (%s %s).", cabinetDevice.getEgmState(), cabinetDevice.getStatus().getLockedDevice());
      }

      BUSY_SLEEP_TIMEOUT.sleep();
    }

    device.update(command);

    G2sCommandDestinationImpl destination = getDestination(message);
    CommConfigCommConfigModeStatus response = new CommConfigCommConfigModeStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
    transmitCommand(destination, response);
    // G2S_CCE101 is raised only on a real transition into comm config mode.
    if (!oldCommConfigModeStatus) {
      generateEvent(device, "G2S_CCE101");
    }

    // The host lock and its message are asserted only once; a repeated enter does not redisplay
    // the text.
    if (!oldHostLocked) {
      // host locked needs to be asserted
      device.setHostLocked(true);
      handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
      handler.displayEgmMessage(command.getDisableText());
    }
  }

  private boolean isHostDisabledByOwner(final CabinetDevice cabinetDevice, final CommConfigDevice device) {
    // Resolves the device named as locking the cabinet; if none is found the owner check fails.
    AbstractDevice targetDevice = getDeviceManager().getDevice(cabinetDevice.getStatus().getLockedDevice());
    if (targetDevice != null) {
      return targetDevice.getOwnerId().equals(device.getOwnerId());
    }
    return false;
  }

  /**
   * A time-to-live of zero or less means no limit, so every wait using this can run forever.
   * Example: sent at 10:00:00.000 with 5000 ms expires after 10:00:05.000. Values over
   * Integer.MAX_VALUE are truncated by the int cast.
   */
  private boolean isWithinTimeToLive(final AbstractG2SCommand command) {
    long timeToLive = command.getTimeToLive();
    if (timeToLive > 0) {
      Calendar cal = DateUtil.newInstance(command.getDateTime());
      cal.add(Calendar.MILLISECOND, (int)timeToLive);
      if (DateUtil.after(cal)) {
        return false;
      }
    }

    return true;
  }

  private void sendInvalidChangeRequestError(final AbstractG2SCommand command, final CommConfigDevice device, final DisableCondition disableCondition) {
    errorf("The EGM MUST reject the request since %s is an invalid disable condition.", disableCondition);
    transmitError(command, device, "G2S_CCX018", "Invalid Change Request [Disable condition=" + disableCondition.getFacet() + "]");
  }

  private void sendTimeToLiveError(final AbstractG2SCommand command, final AbstractDevice device) {
    warnf("Processing of inbound command %s has been stopped.  Time to live has expired.", command.toSummary());
    transmitError(command, device, "G2S_APX011", "Time-to-live Expired");
  }

  /**
   * Checks the same isGameIdle() condition as waitForGameIdle(), so for IDLE this second wait
   * normally returns at once.
   */
  private boolean waitForEgmIdle(final CabinetDevice cabinetDevice, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    int count = 0;

    if (!cabinetDevice.isGameIdle()) {
      infof("Waiting for EGM to be idle.");
    }

    while (!cabinetDevice.isGameIdle()) {
      if (!isWithinTimeToLive(command)) {
        sendTimeToLiveError(command, device);
        return false;
      }

      // busy loop: the cabinet device state is polled until it changes
      if (((count++) % 10) == 0) {
        infof("   Busy waiting for cabinet device to go idle.");
      }

      BUSY_SLEEP_TIMEOUT.sleep();
    }

    return true;
  }

  private boolean waitForGameIdle(final CabinetDevice cabinetDevice, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    int count = 0;


    if (!cabinetDevice.isGameIdle()) {
      infof("Waiting for the current game to be idle.");
    }

    while (!cabinetDevice.isGameIdle()) {
      if (!isWithinTimeToLive(command)) {
        sendTimeToLiveError(command, device);
        return false;
      }

      // busy loop: the cabinet device state is polled until it changes
      if (((count++) % 10) == 0) {
        infof("   Busy waiting for current game to go idle.");
      }

      BUSY_SLEEP_TIMEOUT.sleep();
    }

    return true;
  }

  private boolean waitForZeroCredits(final CabinetDevice cabinetDevice, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
    int count = 0;

    if (!cabinetDevice.getCreditBalance().isZero()) {
      infof("Waiting for EGM to have zero credits.");
    }

    while (!cabinetDevice.getCreditBalance().isZero()) {
      if (!isWithinTimeToLive(command)) {
        sendTimeToLiveError(command, device);
        return false;
      }

      // busy loop: the cabinet device state is polled until it changes
      if (((count++) % 10) == 0) {
        infof("   Busy waiting for cabinet device to have zero credits.");
      }

      BUSY_SLEEP_TIMEOUT.sleep();
    }

    return true;
  }

  /**
   * {@link QueueEntry} is used to hold queued commands that are
   * waiting to be processed.
   */
  protected class QueueEntry {

    private final CommConfigEnterCommConfigMode command;

    private final CommConfigDevice device;

    private final CommConfigCommandHandler handler;

    private final G2sMessage message;

    QueueEntry(final CommConfigCommandHandler handler, final G2sMessage message, final CommConfigEnterCommConfigMode command, final CommConfigDevice device) {
      this.handler = handler;
      this.message = message;
      this.command = command;
      this.device = device;
    }

    CommConfigEnterCommConfigMode getCommand() {
      return command;
    }

    CommConfigDevice getDevice() {
      return device;
    }

    CommConfigCommandHandler getHandler() {
      return handler;
    }

    G2sMessage getMessage() {
      return message;
    }

  }
}
