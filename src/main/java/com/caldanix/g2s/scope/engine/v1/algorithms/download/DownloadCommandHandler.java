/*
 * Serves as the download command handler for this package's algorithm and keeps the library's
 * command handling. It answers the subscription filter hook with a freshly built filter set. It
 * also adds a public handler for event-handler event reports that discards them.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.download;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class DownloadCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadCommandHandler {

    public DownloadCommandHandler(final DownloadAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Reached through reflection, not direct calls, so renaming it or changing its parameters can
     * break callers the compiler cannot check. The body does nothing with the device, comms
     * manager or report.
     */
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(final EventHandlerDevice eventHandlerDevice,
                                        final G2sCommsManager commsManager,
                                        final EventHandlerEventReport eventHandlerEventReport) {
        // Event reports are ignored.
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }

}
