package com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

/**
 * Handles commands from the EGM that are addressed to us.
 */
public class CoinAcceptorCommandHandler extends HostAlgorithmCommandHandlerSkeleton<CoinAcceptorAlgorithmConfig> {

   /**
    * Construct a CoinAcceptorCommandHandler.
    *
    * @param algorithm
    *           the CoinAcceptorAlgorithm
    */
   public CoinAcceptorCommandHandler(final CoinAcceptorAlgorithm algorithm) {
      super(algorithm);
   }

   /**
    * An event report has been received for our proxy of the EventHandler device within the EGM.
    *
    * @param device
    *           the device
    * @param commsManager
    *           the calling G2sCommsManager
    * @param request
    *           the EventHandlerEventReport to be processed
    */
   @Override
   @ClassUtil.InvokedByReflection
   public void eventHandlerEventReport(
         final EventHandlerDevice device,
         final G2sCommsManager commsManager,
         final EventHandlerEventReport request) {
   }

   @Override
   protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
      final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

      // Subscribes to every event flag for the coin acceptor device class only.
      filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.COIN_ACCEPTOR).allFlags(true));

      return filterSet;
   }
}
