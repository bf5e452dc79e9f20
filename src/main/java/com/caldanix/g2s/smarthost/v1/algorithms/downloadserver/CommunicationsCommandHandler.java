/*
 * Turns an incoming communications comms-closing command into one permit on a semaphore it shares
 * with the download business logic. DownloadAlgorithm creates that semaphore with zero permits, so
 * each handled command adds one permit for whoever acquires on it.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.Semaphore;

import uber.prime.utils.ClassUtil;

public class CommunicationsCommandHandler extends
    HostAlgorithmCommandHandlerSkeleton<CommunicationsAlgorithmConfig> {

  private final Semaphore commsClosingSemaphore;

  public CommunicationsCommandHandler(
      final HostAlgorithm<? extends HostAlgorithmConfig> parent,
      final Semaphore semaphore) {
    super(parent);
    this.commsClosingSemaphore = semaphore;
  }

  @ClassUtil.InvokedByReflection
  public void communicationsCommsClosing(final CommunicationsDevice device,
      final G2sCommsManager commsManager,
      final CommunicationsCommsClosing request) {
    // The device, comms manager and request are not read. Releasing the permit is the whole
    // effect, and no response is sent from here.
    commsClosingSemaphore.release(1);
  }

}
