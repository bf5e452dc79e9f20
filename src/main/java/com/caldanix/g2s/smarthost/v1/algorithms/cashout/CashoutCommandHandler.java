/*
 * Handles commands the EGM sends for cashout devices. cashoutCommitCashoutRequest logs the
 * committed request's transaction and request IDs. It then answers with a commitCashoutRequestAck
 * through the skeleton's sendResponse. The event subscription set asks for every event flag of the
 * cashout device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCommitCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCommitCashoutRequestAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class CashoutCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<CashoutAlgorithmConfig> {

  /**
   * Takes any host algorithm; CashoutAlgorithm passes itself when it registers this handler.
   */
  public CashoutCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
    super(algorithm);
  }

  public void cashoutCommitCashoutRequest(
      final CashoutDevice device,
      final G2sCommsManager commsManager,
      final CashoutCommitCashoutRequest request) {

    infof("The EGM has committed the cashout request");
    infof("* Transaction ID : %d", request.getCommitCashoutRequest().getTransactionId());
    infof("* Request ID       : %d", request.getCommitCashoutRequest().getRequestId());

    // The ack echoes the transaction and request IDs read from the incoming command, which ties it
    // to the commit it answers.
    final CashoutCommitCashoutRequestAck response =
        new CashoutCommitCashoutRequestAck(
            device,
            request.getCommitCashoutRequest().getTransactionId(),
            request.getCommitCashoutRequest().getRequestId());

    sendResponse(request, response);
  }

  @Override
  protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

    final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

    // A single filter: the CASHOUT device class with all flags set.
    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.CASHOUT).allFlags(true));

    return filterSet;
  }

  @Override
  public void eventHandlerEventReport(
      final EventHandlerDevice device,
      final G2sCommsManager commsManager,
      final EventHandlerEventReport request) {
  }
}
