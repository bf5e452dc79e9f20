/*
 * Handles communications-class commands from the EGM. A multicast key request is looked up through
 * the platform's MTP service and answered with either a key update carrying the security
 * parameters or a G2S_CMX007 error. Keep-alives are acknowledged unless the EGM's comms device
 * already sends acks by itself. Event reports are accepted and dropped, while the subscription
 * covers every flag on communications-class events. The public handler methods are marked as
 * invoked by reflection, so nothing in this code calls them directly.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public class CommunicationsCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<CommunicationsAlgorithmConfig>
{
  public CommunicationsCommandHandler(final CommunicationsAlgorithm algorithm)
  {
    super(algorithm);
  }

  @ClassUtil.InvokedByReflection
  public void communicationsGetMcastKeyUpdate(final CommunicationsDevice device,
                                              final G2sCommsManager commsManager,
                                              final CommunicationsGetMcastKeyUpdate request)
  {
    MulticastId multicastId = request.getMulticastId();
    infof("The EGM is asking for security parameters for Multicast ID %s", multicastId);

    // The MTP service API is fetched from the platform services manager again on every request,
    // and it may be absent, so it comes back as an optional.
    UberOptional<MtpServiceApi> api =
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().
            getServiceApi(MtpServiceApi.class);

    // With no MTP service registered, the EGM gets the same "no multicast group" G2S_CMX007 error
    // as for an unknown ID, and the method stops here.
    if (api.isMissing()) {
      sendErrorResponse("There is no Multicast Group with ID " + multicastId.toDisplayable(),
          request, "G2S_CMX007", "No Multicast Group [" + multicastId.toDisplayable() + "]");
      return;
    }

    MtpServiceApi mtpServiceApi = api.get();
    CMtpCoordination securityParams = mtpServiceApi.getSecurityParameters(multicastId);


    // A null from the service gets the same G2S_CMX007 error as a missing service.
    if (securityParams == null)
    {
      sendErrorResponse("There is no Multicast Group with ID " + multicastId.toDisplayable(),
          request, "G2S_CMX007", "No Multicast Group [" + multicastId.toDisplayable() + "]");
    }
    else
    {
      // The reply echoes the requested multicast ID together with the security parameters the
      // service returned.
      CommunicationsMcastKeyUpdate response = new CommunicationsMcastKeyUpdate(device,
          request.getMulticastId(), securityParams);
      response.setComment("Communications Algorithm");
      sendResponse(request, response);
    }
  }

  @ClassUtil.InvokedByReflection
  public void communicationsKeepAlive(final CommunicationsDevice device,
                                      final G2sCommsManager commsManager,
                                      final CommunicationsKeepAlive request)
  {
    if (getEgm().getCommsDevice().isAutoSendKeepAliveAck())
    {
      // No need to send it if the algorithm is automatically doing that
      return;
    }

    // A notification only gets a debug log; only a keep-alive sent as a request is answered with
    // an ack.
    if (request.isNotification())
    {
      debugf("Got the keepAlive as notification");
    }
    else
    {
      debugf("Got the keepAlive, time to send the keepAliveAck");
      CommunicationsKeepAliveAck response = new CommunicationsKeepAliveAck(device);
      sendResponse(request, response);
    }
  }

  /**
   * The empty body means no report handling from the skeleton runs for this algorithm.
   */
  @Override
  public void eventHandlerEventReport(final EventHandlerDevice device,
                                      final G2sCommsManager commsManager,
                                      final EventHandlerEventReport request)
  {
    // No need to do anything here
  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
  {
    EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
    // One filter covers the COMMUNICATIONS device class with allFlags set.
    filterSet.add(filterSet.createFilter().
        deviceClass(DeviceClass.COMMUNICATIONS).
        allFlags(true));

    return filterSet;
  }
}
