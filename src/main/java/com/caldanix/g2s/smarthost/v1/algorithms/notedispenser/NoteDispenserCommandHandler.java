/*
 * Subscribes the note dispenser algorithm to every event from the note dispenser device class,
 * with all filter flags set. Event reports that arrive are accepted and then ignored, because the
 * report handler has an empty body.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class NoteDispenserCommandHandler extends HostAlgorithmCommandHandlerSkeleton<NoteDispenserAlgorithmConfig> {
    public NoteDispenserCommandHandler(final NoteDispenserAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Empty body: reports are consumed without logging or any change to device state.
     */
    @Override
    public void eventHandlerEventReport(
            final EventHandlerDevice device,
            final G2sCommsManager commsManager,
            final EventHandlerEventReport request)
    {
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // One filter covering the whole note dispenser device class with all flags on.
        filterSet.add( filterSet.createFilter().deviceClass(DeviceClass.NOTE_DISPENSER).allFlags(true) );
        return filterSet;
    }
}
