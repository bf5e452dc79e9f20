/*
 * Handles cabinet messages from the EGM for the algorithm. It holds the algorithm's stats bean, so
 * each event report it receives updates the same meters the management interface shows. Master
 * reset status messages are logged and acknowledged. The subscription filter asks for events from
 * every cabinet-class device.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class CabinetCommandHandler extends HostAlgorithmCommandHandlerSkeleton<CabinetAlgorithmConfig> {

    private final CabinetAlgorithmStatsMXBeanImpl stats;

    public CabinetCommandHandler(final CabinetAlgorithm cabinetAlgorithm) {
        super(cabinetAlgorithm);
        stats = cabinetAlgorithm.getStats();
    }

    /**
     * The acknowledgement carries the request id read from the incoming status and is sent as the
     * response to that request.
     */
    public void cabinetMasterReset(final CabinetDevice cabinetDevice, final G2sCommsManager g2sCommsManager, final CabinetMasterResetStatus request) {
        infof("The EGM sent us a Master Reset Status");
        infof("* Request ID : %d", request.getMasterResetStatus2().getRequestId());

        final CabinetMasterResetStatusAck response = new CabinetMasterResetStatusAck(cabinetDevice, request.getMasterResetStatus2().getRequestId());
        sendResponse(request, response);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(final EventHandlerDevice handlerDevice, final G2sCommsManager g2sCommsManager, final EventHandlerEventReport handlerEventReportRequest) {
        // Every event report is passed on; the stats bean itself decides which event code and
        // meters it reads.
        stats.update(handlerEventReportRequest);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        final EventSubscriptionFilterSet filters = new EventSubscriptionFilterSet();
        // One filter covering the cabinet device class with all flags set.
        filters.add(filters.createFilter()
                .deviceClass(DeviceClass.CABINET)
                .allFlags(true));

        return filters;
    }
}
