/*
 * Answers commands the EGM sends to the comm-config device. A comm change status is acknowledged
 * with the configuration and transaction ids taken from its status, and a host list gets a plain
 * ack. Event reports are accepted without action, and the event subscription asks for every event
 * flag of the comm-config device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatusAck;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostListAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class CommConfigCommandHandler extends HostAlgorithmCommandHandlerSkeleton<CommConfigAlgorithmConfig> {

   public CommConfigCommandHandler(final CommConfigAlgorithm algorithm) {
      super(algorithm);
   }

   /**
    * Marked as invoked by reflection, so nothing in the shown code calls it directly.
    */
   @ClassUtil.InvokedByReflection
   public void commConfigCommChangeStatus(
         final CommConfigDevice device,
         final G2sCommsManager commsManager,
         final CommConfigCommChangeStatus request) {
      infof("The EGM sent us a Comm Change Status");

      // Echoes the request's configuration id and transaction id, so the ack matches that change
      // status. For example, a status carrying configuration 7 and transaction 42 is acked with 7
      // and 42.
      final CommConfigCommChangeStatusAck response= new CommConfigCommChangeStatusAck(device,
            request.getStatus().getConfigurationId(),
            request.getStatus().getTransactionId());
      sendResponse(request, response);
   }

   @ClassUtil.InvokedByReflection
   public void commConfigCommHostList(
         final CommConfigDevice device,
         final G2sCommsManager commsManager,
         final CommConfigCommHostList request) {
      infof("The EGM sent us a Comm Host List");

      // The ack carries only the device, and the received host list is neither stored nor
      // inspected.
      final CommConfigCommHostListAck response = new CommConfigCommHostListAck(device);
      sendResponse(request, response);

   }

   @Override
   public void eventHandlerEventReport(
         final EventHandlerDevice device,
         final G2sCommsManager commsManager,
         final EventHandlerEventReport request) {
   }

   @Override
   protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
      final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

      // A single filter covers all event flags of the COMM_CONFIG class and no other class.
      filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.COMM_CONFIG).allFlags(true));

      return filterSet;
   }
}
