package com.caldanix.gsa.g2s.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceLogEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;

/**
 * A device built from its SmartEgm configuration element raises the events the element names (and the common
 * events of its class); the log manager numbers the entries it makes with the EGM's transaction ids.
 */
class DeviceEventsAndLogsTest {

    /**
     * The host has id 1 and serves EGM_1, the same EGM id the log manager below uses.
     */
    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.getInstance(1),
            EgmId.getInstance("EGM_1"));

    @Test
    void configuredEventsAndCommonEventsAreRegistered() throws Exception {
        // The SmartEgm configuration elements carry no namespace, unlike the G2S elements in the
        // other tests. That is why plain createElement is used.
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        final Element device = document.createElement("device");
        device.setAttribute("deviceClass", "G2S_noteAcceptor");
        device.setAttribute("deviceId", "2");
        final Element event = document.createElement("event");
        event.setAttribute("eventCode", "G2S_NAE114");
        event.setAttribute("eventText", "Note Stacked");
        // The payloads attribute is a space-separated list of payload names for the owning device.
        // Here they are STATUS and LOGS.
        event.setAttribute("payloads", "STATUS LOGS");
        final Element meter = document.createElement("meter");
        meter.setAttribute("name", "G2S_currencyInAmt");
        event.appendChild(meter);
        // The event also reports the meters of an associated cabinet device.
        final Element associated = document.createElement("associatedDevice");
        associated.setAttribute("deviceClass", "G2S_cabinet");
        associated.setAttribute("payloads", "METERS");
        event.appendChild(associated);
        device.appendChild(event);

        // The device is built from the configuration element, not from a device id.
        final NoteAcceptorDevice noteAcceptor = new NoteAcceptorDevice(G2SSchemaVersion.getDefault(),
                LoggerFacade.getInstance(), HOST, device);

        final DeviceEventDefinition stacked = noteAcceptor.getSupportedDeviceEvent("G2S_NAE114");
        assertEquals("Note Stacked", stacked.getEventText());
        assertTrue(stacked.isOwnerInclude(DeviceEventDefinition.Payload.LOGS));
        assertEquals("G2S_currencyInAmt", stacked.getMeterReferences().iterator().next().getMeterName());
        assertEquals(DeviceClass.CABINET, stacked.getAssociatedDevices().iterator().next().getDeviceClass());
        // The disabled event is not named in the element. It is valid because every device
        // registers its class's common events.
        assertTrue(noteAcceptor.isValidEvent(noteAcceptor.getEgmDisabledEvent()));
        // An event code that is neither configured nor common is rejected.
        assertFalse(noteAcceptor.isValidEvent("G2S_NAE999"));
    }

    @Test
    void entriesTakeTheNextTransactionIdAndSequenceNumber() {
        final LogManager logManager = new LogManager(EgmId.getInstance("EGM_1"));
        final NoteAcceptorDevice noteAcceptor = new NoteAcceptorDevice(G2SSchemaVersion.getDefault(),
                LoggerFacade.getInstance(), DeviceId.FIRST, HOST);
        // This is the id the manager last handed out. Each add takes the next one.
        final long used = logManager.getTransactionId();

        // Adding with null still creates and numbers an entry.
        final NoteAcceptorDeviceLogEntry first = logManager.add(noteAcceptor, null);
        final NoteAcceptorDeviceLogEntry second = logManager.add(noteAcceptor, null);

        // Transaction ids follow the manager's counter. Sequence numbers count within this log,
        // starting at 1.
        assertEquals(used + 1, first.getTransactionId());
        assertEquals(used + 2, second.getTransactionId());
        assertEquals(1L, first.getSequenceNumber());
        assertEquals(2L, second.getSequenceNumber());
        // The latest entry is the one added last.
        assertEquals(second, logManager.getNoteAcceptorLog().getLatest());
    }
}
