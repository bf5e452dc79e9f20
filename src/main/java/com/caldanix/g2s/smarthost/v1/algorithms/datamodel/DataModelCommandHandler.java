/*
 * Command handler for the data model algorithm that accepts keep-alives without acting on them and
 * subscribes with an empty event filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class DataModelCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<DataModelAlgorithmConfig>
{
  public DataModelCommandHandler(final DataModelAlgorithm algorithm)
  {
    super(algorithm);
  }

  /**
   * The empty body means keep-alives reaching this handler get no ack from it.
   */
  public void communicationsKeepAlive(final CommunicationsDevice device,
                                      final G2sCommsManager commsManager,
                                      final CommunicationsKeepAlive request)
  {

  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
  {
    // No filters are added, unlike the communications handler, which filters by device class.
    return new EventSubscriptionFilterSet();
  }
}
