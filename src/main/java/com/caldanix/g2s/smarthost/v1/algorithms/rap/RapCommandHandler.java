/*
 * Forwards every event report received for an EGM to the RAP service. It applies no filtering and
 * sends no reply of its own.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.rap;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.services.rap.RapServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class RapCommandHandler extends HostAlgorithmCommandHandlerSkeleton<RapAlgorithmConfig> {

    /**
     * Initialized per handler after super(source) returns. It uses waitForServiceApi, and the
     * result is unwrapped with get() without a presence check.
     */
    private final RapServiceApi api =
            PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(RapServiceApi.class).get();

    public RapCommandHandler(final HostAlgorithmCommandHandlerSource source) {
        super(source);
    }

    @Override
    public void eventHandlerEventReport(
            final EventHandlerDevice device,
            final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {

        // The whole request goes to post together with the EGM. No response is sent from here.
        api.post(this.getEgm(), request);
    }

    @Override
    public String toString() {
        return "RapCommandHandler()";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Because every report is accepted, post receives all events delivered to this handler.
        return true;
    }
}
