/*
 * Command handler for PrinterAlgorithm. Its event subscription is limited to events from the
 * printer device class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class PrinterCommandHandler
        extends HostAlgorithmCommandHandlerSkeleton<PrinterAlgorithmConfig> {

    public PrinterCommandHandler(final PrinterAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device,
                                        final G2sCommsManager commsManager,
                                        final EventHandlerEventReport request) {
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // The set's only entry is one filter for DeviceClass.PRINTER with allFlags(true), so no
        // other device class is named in this subscription.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PRINTER).allFlags(true));
        return filterSet;
    }

}
