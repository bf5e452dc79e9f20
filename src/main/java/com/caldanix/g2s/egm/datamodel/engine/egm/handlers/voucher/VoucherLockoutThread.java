/*
 * Keeps a voucher device host-locked for the lock timeout given in a setVoucherLockOut command.
 * After that it clears the lock, raises event G2S_VCE010 and updates the EGM state manager.
 * execute records its own thread so that stop() can interrupt the sleep and wait for it to finish;
 * an interrupted sleep skips all unlock steps.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherLockOut;
import com.caldanix.gsa.g2s.devices.VoucherDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ThreadUtil;

public class VoucherLockoutThread extends ShortRunningThread {

  private final VoucherSetVoucherLockOut command;
  private final VoucherDevice device;
  private final SmartEgmCommandHandlerSource source;
  /**
   * Written by execute and read by stop, possibly on another thread, hence volatile; null before
   * execute starts and after stop runs.
   */
  private volatile Thread thread;

  public VoucherLockoutThread(final ModernLogger logger, final VoucherDevice device,
    final VoucherSetVoucherLockOut command, final SmartEgmCommandHandlerSource source) {
    super(logger);
    this.device = device;
    this.command = command;
    this.source = source;
  }

  @Override
  public void execute() {
    thread = Thread.currentThread();

    try {
      infof("The EGM will now remain locked out for %d milliseconds.",
        command.getLockTimeOut());
      Thread.sleep(command.getLockTimeOut());

      infof("EGM Lock out is now done.  We return to our normal operating mode.");

      // The lock flag is cleared before the event is raised and the state manager is updated.
      device.setHostLocked(false);
      source.generateEvent(device, "G2S_VCE010");
      source.getEgmStateManager().updateHostLocked(device, "");
    } catch (final InterruptedException e) {
      warnf("The Lock Out thread was interrupted [timeout=%d].  "
        + "This may be a bad thing.", command.getLockTimeOut());
    }
  }

  @Override
  public void stop() {
    // Does nothing if execute has not yet recorded its thread.
    if (thread != null) {
      thread.interrupt();
      ThreadUtil.join(thread);
      thread = null;
    }
  }
}
