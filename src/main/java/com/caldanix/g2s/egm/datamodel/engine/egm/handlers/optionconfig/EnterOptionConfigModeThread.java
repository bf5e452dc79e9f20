/*
 * Runs host requests to enter or leave option config mode one at a time on a single worker thread.
 * post queues each request, and the loop takes them in order, exiting after one idle minute. An
 * enable request waits for the condition it asks for, then for a cabinet state it may lock. It
 * then updates the device, sends an option config mode status response, sets the host lock and
 * waits until the device is locking the EGM. A disable request waits for its condition, updates
 * the device, sends the same response, clears the lock and waits for the device to stop locking
 * the EGM. It can then restart the EGM. The waits before the device update give up with a
 * time-to-live error once the command's time to live has passed.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.optionconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmStateManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.OptionConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigEnterOptionConfigMode;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class EnterOptionConfigModeThread extends AbstractHandlerThread {

  /**
   * The pause between polls in every busy-wait loop below; a progress line is logged on every
   * tenth poll.
   */
  private static final UberDuration BUSY_SLEEP_TIMEOUT = UberDuration.newInstance(1500L);

  /**
   * Unbounded FIFO queue, so post never blocks and requests are handled in arrival order.
   */
  private final LinkedBlockingDeque<QueueEntry> queue = new LinkedBlockingDeque<>();

  public EnterOptionConfigModeThread(final SmartEgmCommandHandlerSource source) {
    super(source, "Enter Option Config Mode Thread");
  }

  /**
   * Returns as soon as the request is queued; the worker loop does all of the processing.
   */
  public void post(final OptionConfigCommandHandler handler,
                   final G2sMessage message,
                   final OptionConfigEnterOptionConfigMode command,
                   final OptionConfigDevice device) {
    queue.add(new QueueEntry(handler, message, command, device));
  }

  @Override
  protected void doExecute() {
    try {
      while (true) {
        // Blocks for at most one minute; null means the timeout passed, while an interrupt leaves
        // through the catch below. Either way the thread ends.
        QueueEntry entry = queue.poll(1, TimeUnit.MINUTES);
        if (entry == null) {
          //  Thread has been idle for one minute so let the thread die.
          return;
        }
        // Runs synchronously, so a request stuck in one of the waits delays every request queued
        // behind it.
        processCommand(entry);
      }
    } catch (InterruptedException ignored) {
    }
  }

  protected void processCommand(final QueueEntry entry) {
    OptionConfigCommandHandler handler = entry.getHandler();
    G2sMessage message = entry.getMessage();
    OptionConfigEnterOptionConfigMode command = entry.getCommand();
    OptionConfigDevice device = entry.getDevice();

    if (command.isEnable()) {
      processEnableCommand(handler, message, command, device);
    } else {
      processDisableCommand(handler, message, command, device);
    }
  }

  private boolean isHostDisabledByOwner(final CabinetDevice cabinetDevice, final OptionConfigDevice device) {
    // Looks up the device that holds the cabinet lock; when no device is found, the EGM is not
    // treated as disabled by this owner.
    AbstractDevice targetDevice = getDeviceManager().getDevice(cabinetDevice.getStatus().getLockedDevice());
    if (targetDevice != null) {
      // True when the lock holder and the option config device report equal owner ids.
      return targetDevice.getOwnerId().equals(device.getOwnerId());
    } else {
      return false;
    }
  }

  /**
   * The time to live counts from the command's dateTime, and zero or less means no limit. For
   * example, a dateTime of 10:00:00.000 with a timeToLive of 30000 makes this return false once
   * the clock passes 10:00:30.000.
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

  private void processDisableCommand(final OptionConfigCommandHandler handler,
                                     final G2sMessage message,
                                     final OptionConfigEnterOptionConfigMode command,
                                     final OptionConfigDevice device) {
    infof("The host has asked us to exit Option Config Mode [device=%s]", device);

    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterOptionConfigMode.");
    // The restart flag is honored only when the cabinet profile has enhanced config mode;
    // otherwise no restart happens.
    boolean restartAfter = cabinetDevice.getProfile().isEnhancedConfigMode() ? command.isRestartAfter() : false;

    // Unlike the enable path, the command's own condition is always used here, with no profile
    // check.
    DisableCondition disableCondition = command.getDisableCondition();
    switch (disableCondition.getEnumValue()) {
      case NONE:
        // Only IDLE and IMMEDIATE are accepted for leaving the mode; NONE, ZERO_CREDITS and any
        // other value get G2S_OCX017 and change nothing.
        sendInvalidChangeRequestError(command, device);
        return;
      case IDLE:
        if (cabinetDevice.isWithinConfigDelayPeriod()) {
          infof("Waiting for the config delay period to expire.");
        }
        // IDLE waits out the cabinet's config delay period, checking the time to live before each
        // sleep.
        while (cabinetDevice.isWithinConfigDelayPeriod()) {
          if (!isWithinTimeToLive(command)) {
            sendTimeToLiveError(command, device);
            return;
          }
          BUSY_SLEEP_TIMEOUT.sleep();
        }
        break;
      case IMMEDIATE:
        //  Nothing to do, just fall through
        break;
      case ZERO_CREDITS:
        sendInvalidChangeRequestError(command, device);
        return;
      default:
        sendInvalidChangeRequestError(command, device);
        return;
    }

    //
    //  Save the current lock state for this device
    //
    boolean oldHostEnabled = device.getOptionConfigModeStatus().isOptionConfigModeStatus();
    // Both flags are captured before the update so the event and unlock steps below react to the
    // state that held before this command.
    boolean oldHostLocked = device.isHostLocked();

    //
    //  yay - we are good to go
    //
    device.update(command);
    // The device is updated from the command first, so the status response built next carries the
    // new mode status.
    G2sCommandDestinationImpl destination = getDestination(message);
    OptionConfigOptionConfigModeStatus newCommand = new OptionConfigOptionConfigModeStatus(
        getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getOptionConfigModeStatus());
    transmitCommand(destination, newCommand);

    if (oldHostEnabled) {
      // G2S_OCE102 is raised only if the device was in option config mode before this command.
      generateEvent(device, "G2S_OCE102");
    }
    if (oldHostLocked) {
      // The host lock is cleared on the device and the state manager is told, together with the
      // command's disable text.
      device.setHostLocked(false);
      handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
    }

    //
    //  If we disabled via the enter option config mode device command, we have to wait until it becomes unlocked.
    //
    boolean done = false;
    int count = 0;
    // This wait has no time-to-live limit; it polls until the device no longer locks the EGM, and
    // only then can the optional restart run.
    while (!done) {
      if (!device.isDeviceLockingEgm()) {

        //
        //  If we go off line we must report that the EGM has been unlocked
        //
        if (oldHostLocked) {
          // G2S_OCE008 is reported only when this command is the one that released a host lock.
          generateEvent(device, "G2S_OCE008");
          handler.displayEgmMessage(command.getDisableText());
        }

        //  Done
        done = true;
      }
      if (!done) {
        // count++ % 10 logs on polls 0, 10, 20 and so on, limiting the log to one line per ten
        // sleeps.
        if (count++ % 10 == 0) {
          infof("   Busy waiting for the device locking the EGM (%s %s).", cabinetDevice.getEgmState(), cabinetDevice.getStatus().getLockedDevice());
        }
        BUSY_SLEEP_TIMEOUT.sleep();
      }
    }

    //
    //  After we've taken the device offline, go ahead and restart the EGM
    //
    if (restartAfter) {
      //  First tell the EGM to go down
      handler.getSource().stopEGMGracefully();

      //  Then tell the EGM to come back up again
      handler.getSource().start();
    }
  }

  private void processEnableCommand(final OptionConfigCommandHandler handler,
                                    final G2sMessage message,
                                    final OptionConfigEnterOptionConfigMode command,
                                    final OptionConfigDevice device) {
    infof("The host has asked us to enter Option Config Mode [device=%s]", device);

    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterOptionConfigMode.");
    // Without enhanced config mode the condition is forced to IDLE, whatever the command asks for.
    DisableCondition disableCondition = cabinetDevice.getProfile().isEnhancedConfigMode() ?
        command.getDisableCondition() : DisableCondition.IDLE;

    // One counter serves every wait loop in this method, so the logging cadence carries over from
    // one phase to the next.
    int count = 0;
    // Matched on the facet string; G2S_none and any unknown facet are rejected with G2S_OCX017.
    switch (disableCondition.getFacet()) {
      case "G2S_idle":
        // The idle condition requires both the game and the EGM to be idle.
        if (!cabinetDevice.isGameIdle() || !cabinetDevice.isEgmIdle()) {
          infof("Waiting for EGM to be idle.");
        }
        while (true) {
          if (cabinetDevice.isGameIdle() && cabinetDevice.isEgmIdle()) {
            break;
          }
          if (!isWithinTimeToLive(command)) {
            sendTimeToLiveError(command, device);
            return;
          }
          if (count++ % 10 == 0) {
            infof("   Busy waiting for cabinet device to go idle.");
          }
          BUSY_SLEEP_TIMEOUT.sleep();
        }
        break;
      // Even the immediate condition waits for any game in progress to finish.
      case "G2S_immediate":
        if (!cabinetDevice.isGameIdle()) {
          infof("Waiting for the current game to be idle.");
        }
        while (true) {
          if (cabinetDevice.isGameIdle()) {
            break;
          }
          if (!isWithinTimeToLive(command)) {
            sendTimeToLiveError(command, device);
            return;
          }
          if (count++ % 10 == 0) {
            infof("   Busy waiting for current game to go idle.");
          }
          BUSY_SLEEP_TIMEOUT.sleep();
        }
        break;
      case "G2S_none":
        sendInvalidChangeRequestError(command, device);
        return;
      case "G2S_zeroCredits":
        // Zero credits requires an idle game and a zero credit balance together.
        if (!cabinetDevice.isGameIdle() || !cabinetDevice.getCreditBalance().isZero()) {
          infof("Waiting for EGM to have zero credits.");
        }
        while (true) {
          if (cabinetDevice.isGameIdle() && cabinetDevice.getCreditBalance().isZero()) {
            break;
          }
          if (!isWithinTimeToLive(command)) {
            sendTimeToLiveError(command, device);
            return;
          }
          if (count++ % 10 == 0) {
            infof("   Busy waiting for cabinet device to have zero credits.");
          }
          BUSY_SLEEP_TIMEOUT.sleep();
        }
        break;
      default:
        sendInvalidChangeRequestError(command, device);
        return;
    }

    //
    //  Save the current lock state for this device
    //
    boolean oldHostEnabled = device.getOptionConfigModeStatus().isOptionConfigModeStatus();
    boolean oldHostLocked = device.isHostLocked();

    //
    //  Wait until the EGM is free to be locked by this device
    //
    boolean done = false;
    // Skipped when the device already locks the EGM. It ends in DEMO_MODE, ENABLED,
    // TRANSPORT_DISABLED or UNKNOWN, and any other state keeps polling under the time-to-live
    // check.
    while (!done && !device.isDeviceLockingEgm()) {
      switch (cabinetDevice.getEgmState()) {
        case DEMO_MODE:
        case ENABLED:
        case TRANSPORT_DISABLED:
        case UNKNOWN:
          done = true;
          break;
        case HOST_DISABLED:
          // HOST_DISABLED ends the wait only when config classes take precedence and the current
          // lock holder shares this device's owner.
          if (EgmStateManagerFactoryImpl.isConfigClassesHaveHigherPrecendence()) {
            //  EgmStates have lower priority than config classes.
            if (isHostDisabledByOwner(cabinetDevice, device)) {
              //  This class wants me disabled, so forget the rules - it has to happen NOW
              done = true;
            }
          }
        default:
          break;
      }
      if (done) {
        //  Nothing more to do
      } else {
        if (!isWithinTimeToLive(command)) {
          sendTimeToLiveError(command, device);
          return;
        }
        if (count++ % 10 == 0) {
          infof("   Busy waiting for cabinet device to not be locked or disabled (%s %s).", cabinetDevice.getEgmState(), cabinetDevice.getStatus().getLockedDevice());
        }
        BUSY_SLEEP_TIMEOUT.sleep();
      }
    }

    // As on the disable path, the device update comes before the response, so the response
    // reflects the new mode.
    device.update(command);
    G2sCommandDestinationImpl destination = getDestination(message);
    OptionConfigOptionConfigModeStatus newCommand = new OptionConfigOptionConfigModeStatus(
        getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getOptionConfigModeStatus());
    transmitCommand(destination, newCommand);

    // G2S_OCE101 is raised only when the device was not in option config mode before.
    if (!oldHostEnabled) {
      generateEvent(device, "G2S_OCE101");
    }
    if (!oldHostLocked) {
      // The lock is set here and the state manager is told; the loop below then waits until
      // isDeviceLockingEgm reports it.
      device.setHostLocked(true);
      handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
    }

    //
    //  Wait until the device has locked EGM.
    //
    done = false;
    // This wait has no time-to-live limit; it polls until the device reports that it is locking
    // the EGM.
    while (!done) {
      if (device.isDeviceLockingEgm()) {
        //
        //  If we go off line we must report that the EGM has been locked
        //
        if (!oldHostLocked) {
          // G2S_OCE007 is reported only when this command is the one that set the host lock.
          generateEvent(device, "G2S_OCE007");
          handler.displayEgmMessage(command.getDisableText());
        }

        //
        //  Done.  At this point, EGM is locked and disabled
        //
        done = true;
      }
      if (!done) {
        if (count++ % 10 == 0) {
          infof("   Busy waiting for cabinet device to be locked by option config device (%s %s).", cabinetDevice.getEgmState(), cabinetDevice.getStatus().getLockedDevice());
        }
        BUSY_SLEEP_TIMEOUT.sleep();
      }
    }
  }

  /**
   * Used for every rejected condition on both paths, not only G2S_none.
   */
  private void sendInvalidChangeRequestError(final AbstractG2SCommand command, final OptionConfigDevice device) {
    errorf("The EGM MUST reject the request since G2S_none is an invalid disable condition.");
    transmitError(command, device, "G2S_OCX017", "Invalid Change Request");
  }

  private void sendTimeToLiveError(final AbstractG2SCommand command, final OptionConfigDevice device) {
    //  Time to live has expired.  We have to stop processing.
    warnf("Processing of inbound command %s has been stopped.  Time to live has expired.", command.toSummary());
    // Answers the host with G2S_APX011, after which the caller returns without touching device
    // state.
    transmitError(command, device, "G2S_APX011", "Time-to-live Expired");
  }

  /**
   * Holds one posted request unchanged from post until the worker thread processes it.
   */
  protected class QueueEntry {

    private final OptionConfigEnterOptionConfigMode command;
    private final OptionConfigDevice device;
    private final OptionConfigCommandHandler handler;
    private final G2sMessage message;

    public QueueEntry(final OptionConfigCommandHandler handler,
                      final G2sMessage message,
                      final OptionConfigEnterOptionConfigMode command,
                      final OptionConfigDevice device) {
      this.handler = handler;
      this.message = message;
      this.command = command;
      this.device = device;
    }

    public OptionConfigEnterOptionConfigMode getCommand() {
      return command;
    }

    public OptionConfigDevice getDevice() {
      return device;
    }

    public OptionConfigCommandHandler getHandler() {
      return handler;
    }

    public G2sMessage getMessage() {
      return message;
    }
  }

}
