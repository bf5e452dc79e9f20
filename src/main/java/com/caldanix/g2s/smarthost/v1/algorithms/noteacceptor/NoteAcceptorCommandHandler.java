/*
 * Handles events for the note acceptor algorithm. It subscribes to every event from the note
 * acceptor device class, with all filter flags set. Each event report is checked for code
 * G2S_NAE114. For that code, the handler looks up the G2S_playerCashableAmt simple meter of the
 * first cabinet device and logs its formatted value, unless the config is in high-performance
 * mode.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class NoteAcceptorCommandHandler extends HostAlgorithmCommandHandlerSkeleton<NoteAcceptorAlgorithmConfig> {
    public NoteAcceptorCommandHandler(final NoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(
            final EventHandlerDevice device,
            final G2sCommsManager commsManager,
            final EventHandlerEventReport request)
    {
        // Only this event code is acted on; every other report returns with no effect.
        if (request.getEventCode().equals("G2S_NAE114")) {
            final SimpleMeter cashableMeter;

                cashableMeter = request.getEventReport().getSimpleMeter(DeviceClass.CABINET,
                        DeviceId.FIRST, "G2S_playerCashableAmt");

                // The report may carry no such meter, and a null result skips the log. In
                // high-performance mode the log line is also skipped when the meter is present.
                if (cashableMeter != null && !getConfig().isHighPerformance())
                    infof("Note Stacked. Cashable credit meter: %s", cashableMeter.getMeterValue().format());
        }
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // One filter covering the whole note acceptor device class with all flags on, so no
        // individual events are excluded.
        filterSet.add(filterSet.createFilter()
                .deviceClass(DeviceClass.NOTE_ACCEPTOR)
                .allFlags(true));
        return filterSet;
    }
}
