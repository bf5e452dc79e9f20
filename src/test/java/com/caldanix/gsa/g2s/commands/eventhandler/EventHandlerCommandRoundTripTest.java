package com.caldanix.gsa.g2s.commands.eventhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.G2SEventLogFactory;
import com.caldanix.gsa.g2s.commands.G2sDeviceStatusFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventReportFastCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Event handler commands written by one side are read by the other with the same values: the host's getEventSub
 * and the EGM's eventSubList, and an event report the EGM writes with the status of a device and a log entry.
 */
class EventHandlerCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice EVENT_HANDLER = G2sCommandDevice.of(DeviceClass.EVENT_HANDLER, DeviceId.FIRST);
    private static final G2sCommandDevice CABINET = G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST);
    private static final HostId HOST = HostId.getInstance(3);
    private static final EgmId EGM = EgmId.getInstance("CDX_0001");

    /**
     * Writes the command to XML and builds a new command from that XML through the factory. Host
     * and EGM ids are set before writing so both sides of every trip use host 3 and CDX_0001.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HOST);
        command.setEgmId(EGM);
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void getEventSubAndTheEventSubListKeepTheirValues() throws Exception {
        // The false and true are read back as getForcedSubs and getHostSubs. The filter names all
        // cabinets rather than one device.
        final EventHandlerGetEventSub request = new EventHandlerGetEventSub(EVENT_HANDLER, false, true,
                List.of(new EventHandlerEventSubFilterImpl(DeviceClass.CABINET, DeviceId.ALL_DEVICES, "G2S_CBE301")));
        final EventHandlerGetEventSub readRequest = (EventHandlerGetEventSub) reread(request);
        assertFalse(readRequest.isGetForcedSubs());
        assertTrue(readRequest.isGetHostSubs());
        assertEquals("G2S_CBE301", readRequest.getFilters().get(0).getEventCode());
        // The all-devices id has to come back as "all", not as a single device id.
        assertTrue(readRequest.getFilters().get(0).getDevice().getDeviceId().isAll());

        // Only eventPersist and sendDeviceStatus are set. sendTransaction is left unset and is
        // checked below as false after the trip.
        final EventHandlerDeviceEventSubscription subscription = new EventHandlerDeviceEventSubscriptionImpl.Builder(
                CABINET, "G2S_CBE301", "Service Lamp On").eventPersist(true).sendDeviceStatus(true).build();
        final EventHandlerEventSubList response = new EventHandlerEventSubList(SCHEMA, new ResponseAdapter(readRequest),
                null, readRequest.getDevice(), List.of(subscription));
        final EventHandlerEventSubList readResponse = (EventHandlerEventSubList) reread(response);
        final EventHandlerDeviceEventSubscription read = readResponse.getEventSubscriptions().get(0);
        assertEquals("G2S_CBE301", read.getEventCode());
        assertEquals(CABINET.getDeviceId(), read.getDevice().getDeviceId());
        assertTrue(read.isEventPersist());
        assertTrue(read.isSendDeviceStatus());
        assertFalse(read.isSendTransaction());
    }

    @Test
    void anEventReportCarriesTheStatusOfItsDeviceAndTheLogEntryOfItsTransaction() throws Exception {
        final CabinetDevice.CabinetDeviceStatusImpl status = new CabinetDevice.CabinetDeviceStatusImpl();
        status.setServiceLampOn(true);
        final G2sCommandDevice gamePlay = G2sCommandDevice.of(DeviceClass.GAME_PLAY, DeviceId.FIRST);
        final GamePlayRecallLogEntry game = new GamePlayRecallLogEntry(gamePlay, 55L, Calendar.getInstance(),
                G2sMeterValue.getInstance(200000L));
        // The report carries two parts: the cabinet's status, and the game-play recall log entry
        // under "recallLog".
        final Report report = new Report(new EventHandlerEventReportFast.FastStatusInfo(CABINET, status),
                new EventHandlerEventReportFast.FastTransactionInfo(gamePlay, "recallLog", game));
        final EventHandlerEventReportFast fast = new EventHandlerEventReportFast(SCHEMA, new Source(), new Destination(),
                EVENT_HANDLER, report);

        // The command is written as EventHandlerEventReportFast but read back as
        // EventHandlerEventReport, so both must share one wire form.
        final EventHandlerEventReport read = (EventHandlerEventReport) reread(fast);
        // The session type comes from Source, which is a notification session.
        assertEquals(G2sSessionType.NOTIFICATION, read.getSessionType());
        assertTrue(read.isEvent("G2S_CBE301"));
        assertEquals(77L, read.getEventReport().getEventId());
        assertEquals(DeviceClass.CABINET, read.getEventReport().getDevice().getDeviceClass());
        // The status element is parsed by the status factory and comes back as
        // CabinetCabinetStatus.CabinetDeviceStatusImpl. That is a different class from the
        // CabinetDevice one that was written, so only the lamp flag is compared.
        final G2sDeviceStatus readStatus = G2sDeviceStatusFactory.getInstance(SCHEMA)
                .getInstance(read.getEventReport().getStatusInfo().get(0).getStatusElement());
        assertTrue(((CabinetCabinetStatus.CabinetDeviceStatusImpl) readStatus).isServiceLampOn());
        // The transaction part is parsed back into a recall log entry. Transaction 55 and wager
        // 200000 must match what was written.
        final GamePlayRecallLogEntry readGame = G2SEventLogFactory.getInstance(GamePlayRecallLogEntry.class,
                read.getEventReport().getTransactionLogInfo());
        assertEquals(55L, readGame.getTransactionId());
        assertEquals(200000L, readGame.getInitialWager().getValue());

        // a class whose status element is not <class>Status: the comms device's goes as commsStatus
        final Element deviceList = G2sDom.newDocument().createElement("deviceList");
        // writeTo appends a statusInfo element to deviceList. The status element is then looked up
        // by the name commsStatus, and the factory has to be able to read it.
        new EventHandlerEventReportFast.FastStatusInfo(G2sCommandDevice.of(DeviceClass.COMMUNICATIONS, DeviceId.FIRST),
                new CommunicationsDevice.CommunicationsDeviceStatusImpl()).writeTo(deviceList);
        final Element statusInfo = G2sXml.children(deviceList, "statusInfo").get(0);
        assertNotNull(G2sDeviceStatusFactory.getInstance(SCHEMA)
                .getInstance(G2sXml.children(statusInfo, "commsStatus").get(0)));
    }

    /** A notification session with host 3. */
    private static final class Source implements G2sCommandSource {

        @Override
        public HostId getHostId() {
            return HOST;
        }

        @Override
        public long getSessionId() {
            return 12L;
        }

        @Override
        public G2sSessionType getSessionType() {
            return G2sSessionType.NOTIFICATION;
        }
    }

    /** The EGM's destination at host 3. */
    private static final class Destination implements G2sCommandDestination {

        @Override
        public EgmId getEgmId() {
            return EGM;
        }

        @Override
        public HostId getHostId() {
            return HOST;
        }

        @Override
        public void resetCommandId() {
            // not used
        }
    }

    /** A service lamp event of the cabinet with the cabinet's status. */
    private static final class Report implements EventHandlerEventReportFastCommand {

        private final EventHandlerEventReportFast.FastStatusInfo statusInfo;
        private final EventHandlerEventReportFast.FastTransactionInfo transactionInfo;

        Report(final EventHandlerEventReportFast.FastStatusInfo statusInfo,
                final EventHandlerEventReportFast.FastTransactionInfo transactionInfo) {
            this.statusInfo = statusInfo;
            this.transactionInfo = transactionInfo;
        }

        @Override
        public Collection<EventHandlerEventReportFast.FastMeterInfo> getMeterInfo() {
            return Collections.emptyList();
        }

        @Override
        public Collection<EventHandlerEventReportFast.FastStatusInfo> getDeviceStatuses() {
            return List.of(this.statusInfo);
        }

        @Override
        public Collection<EventHandlerEventReportFast.FastTransactionInfo> getTransactionInfo() {
            return List.of(this.transactionInfo);
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedMeterDevices() {
            return Collections.emptyList();
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedStatusDevices() {
            // The only affected status device is the cabinet, matching the single status in
            // getDeviceStatuses.
            return List.of(() -> CABINET);
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.TransactionSelect> getAffectedTransactionList() {
            return Collections.emptyList();
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return CABINET;
        }

        @Override
        public String getEventCode() {
            return "G2S_CBE301";
        }

        @Override
        public Calendar getEventDateTime() {
            // Returns a new time on each call, so two reads of the event time can differ.
            return Calendar.getInstance();
        }

        @Override
        public long getEventId() {
            return 77L;
        }

        @Override
        public String getEventText() {
            return "Service Lamp On";
        }

        @Override
        public long getTransactionId() {
            // Taken from the transaction info so the report and its log entry agree on transaction
            // 55.
            return this.transactionInfo.getTransactionId();
        }

        @Override
        public boolean isPersisted() {
            return false;
        }
    }
}
