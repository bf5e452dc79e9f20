package com.caldanix.gsa.g2s.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.filters.StatusChangeFilterListener;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * A posted device event reaches only the listeners whose filter matches it.
 */
class EventFilterTest {

    private static AbstractDevice noteAcceptorOf(final EgmId egmId) {
        final Host host = new Host("http://127.0.0.1:31101/", HostId.getInstance(1), egmId);
        return new NoteAcceptorDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(), DeviceId.FIRST, host);
    }

    @Test
    void eventsReachOnlyTheMatchingListeners() {
        // Distinct EGM ids, so the factory hands out a separate bus for each.
        final EgmId egmA = EgmId.getInstance("EGM_FILTER_A");
        final EgmId egmB = EgmId.getInstance("EGM_FILTER_B");
        final AbstractDevice deviceA = noteAcceptorOf(egmA);
        final AbstractDevice deviceB = noteAcceptorOf(egmB);
        final MessageBusFactoryImpl factory = MessageBusFactoryImpl.getInstance();

        final List<AbstractMBEvent> statusOfA = new ArrayList<>();
        final List<AbstractMBEvent> addedOnA = new ArrayList<>();
        final MessageBus busA = factory.getInstance(egmA);
        busA.addListener(new StatusChangeFilterListener(egmA, statusOfA::add));
        busA.addListener(addedOnA::add, DeviceAddedMBEvent.class);
        // The same status filter bound to A also sits on B's bus: B's events must not pass it.
        factory.getInstance(egmB).addListener(new StatusChangeFilterListener(egmA, statusOfA::add));

        final AbstractMBEvent statusA = new DeviceStatusChangedMBEvent(deviceA);
        final AbstractMBEvent removedA = new DeviceRemovedMBEvent(deviceA);
        final AbstractMBEvent addedA = new DeviceAddedMBEvent(egmA, deviceA);
        // A removal and an addition of A must not pass the status filter, and only the addition
        // may reach the type listener.
        factory.post(statusA);
        factory.post(removedA);
        factory.post(addedA);
        factory.post(new DeviceStatusChangedMBEvent(deviceB));

        // statusA appears once although the same filter sits on both buses, and B's own status
        // change never passes it.
        assertEquals(List.of(statusA), statusOfA);
        assertEquals(List.of(addedA), addedOnA);
    }
}
