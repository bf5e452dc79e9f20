/*
 * Handles commands from the EGM for the SPC algorithm: a level reset is logged and acknowledged,
 * and the event subscription it creates covers SPC device class events.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLevelReset;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLevelResetAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class SpcAlgorithmCommandHandler extends HostAlgorithmCommandHandlerSkeleton<SpcAlgorithmConfig> {

    public SpcAlgorithmCommandHandler(final SpcAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request) {

    }


    /**
     * Sends the ack through sendResponse together with the original request, so the response is
     * paired with the request that carried the reset.
     */
    public void spcLevelReset(final SpcDevice device, final G2sCommsManager commsManager, final SpcSpcLevelReset request) {
        infof("The EGM is sending a SPC level reset for %s.", device);
        // The acknowledgement echoes the reset's transaction id, tying the response to that
        // particular reset.
        SpcSpcLevelResetAck response = new SpcSpcLevelResetAck(device, request.getSpcLevelReset().getTransactionId());
        sendResponse(request, response);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        // Subscribe to SPC Events
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // Adds one filter, on DeviceClass.SPC with allFlags set; no other device class is added to
        // this set.
        filterSet.add(filterSet.createFilter().
                deviceClass(DeviceClass.SPC).
                allFlags(true)
        );
        return filterSet;
    }
}
