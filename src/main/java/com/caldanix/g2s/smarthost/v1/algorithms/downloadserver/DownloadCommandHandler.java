/*
 * Answers download status requests from devices and sets which download events are subscribed.
 * Package status requests and script status requests each get an acknowledgement built from the
 * device alone, sent back together with the original request. The subscription filter set holds a
 * single filter for the download device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatusAck;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

/**
 * All of the processing for incoming request messages is done by a DownloadCommandHandler. The
 * basic idea is for incoming Request messages to be routed to an appropriate handler method.
 */
public class DownloadCommandHandler extends
    HostAlgorithmCommandHandlerSkeleton<com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithmConfig> {
  /**
   * Needs only the parent algorithm; unlike CommunicationsCommandHandler, it takes no semaphore.
   */
  public DownloadCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> parent) {
    super(parent);
  }

  /***************************************
   * Request Handlers
   ***************************************/

  public void downloadPackageStatus(final DownloadDevice device, final G2sCommsManager commsManager,
      final DownloadPackageStatus request) {
    // The ack carries only the device and reads none of the request's contents. It is sent through
    // sendResponse together with the request.
    infof("Respond to Download Package Status request");
    final DownloadPackageStatusAck response = new DownloadPackageStatusAck(device);
    sendResponse(request, response);
  }

  public void downloadScriptStatus(final DownloadDevice device, final G2sCommsManager commsManager,
      final DownloadScriptStatus request) {
    // Same pattern as the package status reply: log, build an ack from the device only, and send
    // it with the request.
    infof("Respond to Download Script Status request");
    final DownloadScriptStatusAck response = new DownloadScriptStatusAck(device);
    sendResponse(request, response);
  }

  /*************************************** Event Report Handlers ***************************************/

  @ClassUtil.InvokedByReflection
  @Override
  public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager mgr,
      final EventHandlerEventReport request) {
    // We leave the handling of events to the logging event handler
  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
    // One filter restricted to the DOWNLOAD device class with allFlags(true), so events from other
    // device classes are not matched by this set.
    final EventSubscriptionFilterSet result = new EventSubscriptionFilterSet();
    result.add(result.createFilter().deviceClass(DeviceClass.DOWNLOAD).allFlags(true));
    return result;
  }

}
