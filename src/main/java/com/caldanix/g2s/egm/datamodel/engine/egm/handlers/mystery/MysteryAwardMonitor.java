/*
 * Works through the mystery log in repeated passes until no entry is left waiting. On each pass it
 * commits every COMMIT entry and fails a PENDING entry with UNABLE_TO_AWARD when its mystery
 * device is disabled. A PENDING entry is awarded only when its device is enabled and the cabinet
 * is either enabled or host-locked by that same device. All award, commit and fail work is passed
 * to the mystery command handler. A pass that finds no COMMIT or PENDING entry stops the loop,
 * which ends the thread.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;

/**
 * Just runs until all mysteries are committed.
 */
class MysteryAwardMonitor extends AbstractHandlerThread {

  /**
   * Resolved once when the monitor is built; every award, commit and fail call below goes through
   * this handler.
   */
  MysteryCommandHandler commandHandler = getMasterCommandHandler().getMysteryCommandHandler();

  MysteryAwardMonitor(final SmartEgmCommandHandlerSource source) {
    super(source, "Mystery Award Monitor");
  }

  protected void award(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry) {
    commandHandler.awardMystery(mysteryDevice, logEntry);
  }

  protected void commit(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry) {
    commandHandler.commitMystery(mysteryDevice, logEntry, false);
  }

  @Override
  protected void doExecute() {
    // Fetched once, but its state is read again for each entry, so cabinet state changes between
    // passes are seen.
    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

    while (isRunning()) {

      int count = 0;
      // The whole log is read again on each pass, so an entry that stays COMMIT or PENDING is
      // handled again on later passes until the handler moves it to another status.
      for (MysteryLogEntry logEntry : getLogManager().getMysteryLog().getLog()) {
        MysteryDevice mysteryDevice = getDeviceManager().getDevice(MysteryDevice.class, logEntry.getDeviceId());
        // Statuses other than COMMIT and PENDING are skipped and not counted, so they never keep
        // the thread alive.
        switch (logEntry.getMysteryStatus().getEnumValue()) {
          case COMMIT:
            ++count;
            commit(mysteryDevice, logEntry);
            break;
          case PENDING:
            // Counted even when neither award condition holds, so a pending entry on an enabled
            // device keeps the loop polling while the cabinet is in some other state.
            ++count;
            if (mysteryDevice.isEnabled() && cabinetDevice.getEgmState() == EgmState.ENABLED) {
              award(mysteryDevice, logEntry);
            }
            // In the host-locked case the award is made only when the lock is held by this very
            // mystery device.
            if (mysteryDevice.isEnabled() && cabinetDevice.getEgmState() == EgmState.HOST_LOCKED && cabinetDevice.getStatus().getLockedDevice().equals(mysteryDevice)) {
              award(mysteryDevice, logEntry);
            }
            // A disabled mystery device fails the entry instead of awarding it on this
            // pass.
            if (!mysteryDevice.isEnabled()) {
              fail(mysteryDevice, logEntry, G2SMysteryException.UNABLE_TO_AWARD);
            }
            break;
          default:
            break;
        }
      }
      //
      //  Nothing to do, exit the thread
      //
      if (count == 0) {
        infof("Nothing to do so exiting mystery award thread.");
        // Clearing the running flag ends the while loop after this pass, whereas a pass with, say,
        // two PENDING entries keeps it going.
        setRunning(false);
      }
    }
  }

  /**
   * Used for pending entries on a disabled device, with UNABLE_TO_AWARD as the reason.
   */
  protected void fail(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry, final G2SMysteryException exception) {
    commandHandler.failMystery(mysteryDevice, logEntry, exception);
  }
}
