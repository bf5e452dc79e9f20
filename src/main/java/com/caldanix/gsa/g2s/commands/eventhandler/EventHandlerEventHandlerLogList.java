package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * eventHandler.eventHandlerLogList: entries of the event handler log.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventHandlerLogList.COMMAND_NAME,
        summary = EventHandlerEventHandlerLogList.SUMMARY,
        commandTag = EventHandlerEventHandlerLogList.COMMAND_NAME)
public class EventHandlerEventHandlerLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "eventHandlerLogList";
    public static final String SUMMARY = "eventHandler.eventHandlerLogList";

    /**
     * Entries stay in the order received or given; only getLogSorted reorders them.
     */
    private final List<EventHandlerDeviceLogEntry> log = new ArrayList<>();

    public EventHandlerEventHandlerLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per eventHandlerLog child, in document order.
        for (final Element child : G2sXml.children(node, "eventHandlerLog")) {
            this.log.add(new EventHandlerLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public EventHandlerEventHandlerLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends EventHandlerDeviceLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the collection, but the entry objects themselves are shared.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * An event handler log entry as an {@code eventHandlerLog} element carries it.
     */
    public static class EventHandlerLogEntryImpl extends G2sLogEntry implements EventHandlerDeviceLogEntry {

        private final G2sDeviceIdentifier device;
        private final String eventCode;
        private final Calendar eventDateTime;
        private final long eventId;
        private final boolean eventAck;

        /** The entry an element carries. */
        public EventHandlerLogEntryImpl(final Element element) {
            // logSequence and transactionId go to G2sLogEntry, which holds the sequence returned
            // by getLogSequence.
            super(G2sBeanXml.readLong(element, "logSequence", 0L), G2sBeanXml.readLong(element, "transactionId", 0L));
            // writeCommand puts deviceClass and deviceId on each eventHandlerLog element.
            this.device = DeviceIdentifierImpl.fromElement(element);
            this.eventCode = G2sXml.readString(element, "eventCode");
            this.eventDateTime = G2sXml.readDateTime(element, "eventDateTime");
            this.eventId = G2sBeanXml.readLong(element, "eventId", 0L);
            this.eventAck = G2sBeanXml.readBoolean(element, "eventAck", false);
        }

        /** A copy of another entry, at this place in the log. */
        public EventHandlerLogEntryImpl(final EventHandlerDeviceLogEntry entry, final long logSequence) {
            // Takes the transaction id from the other entry but uses the given sequence, not the
            // entry's own.
            super(logSequence, entry.getTransactionId());
            this.device = entry.getDevice();
            this.eventCode = entry.getEventCode();
            this.eventDateTime = entry.getEventDateTime();
            this.eventId = entry.getEventId();
            this.eventAck = entry.isEventAck();
        }

        public long getLogSequence() {
            return getSequenceNumber();
        }

        /**
         * The log element carries no affected devices, meters or transactions, so all three lists
         * are empty.
         */
        @Override
        public Collection<DeviceSelect> getAffectedDevices() {
            return Collections.emptyList();
        }

        @Override
        public Collection<DeviceSelect> getAffectedMeters() {
            return Collections.emptyList();
        }

        @Override
        public Collection<TransactionSelect> getAffectedTransactions() {
            return Collections.emptyList();
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        @Override
        public String getEventCode() {
            return this.eventCode;
        }

        @Override
        public Calendar getEventDateTime() {
            return this.eventDateTime;
        }

        @Override
        public long getEventId() {
            return this.eventId;
        }

        /** Not carried by the log element. */
        @Override
        public EventHandlerDeviceEventSubscriptionInstance getEventSubscription() {
            return null;
        }

        /** Not carried by the log element. */
        @Override
        public Calendar getLastProcessedDateTime() {
            return null;
        }

        @Override
        public boolean isEventAck() {
            return this.eventAck;
        }
    }

    public List<EventHandlerDeviceLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by event id), each as a log entry. */
    public List<EventHandlerLogEntryImpl> getLogSorted() {
        // Entries that are already EventHandlerLogEntryImpl are reused, not copied. Other entries
        // are copied with their own sequence if they are a G2sLogEntry, otherwise with their event
        // id as the sequence: a plain entry with event id 42 gets sequence 42.
        final List<EventHandlerLogEntryImpl> result = new ArrayList<>();
        for (final EventHandlerDeviceLogEntry entry : this.log) {
            result.add((entry instanceof EventHandlerLogEntryImpl) ? (EventHandlerLogEntryImpl) entry
                    : new EventHandlerLogEntryImpl(entry, sequenceOf(entry, entry.getEventId())));
        }
        // Sorted by event id, highest first. List.sort is stable, so entries with equal ids keep
        // their log order.
        result.sort(Comparator.comparingLong(EventHandlerLogEntryImpl::getEventId).reversed());
        return result;
    }

    /** The entry's place in its log when it is a log entry, else the given number. */
    private static long sequenceOf(final EventHandlerDeviceLogEntry entry, final long otherwise) {
        // A G2sLogEntry keeps its own sequence; any other entry gets the fallback value.
        return (entry instanceof G2sLogEntry) ? ((G2sLogEntry) entry).getSequenceNumber() : otherwise;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Entries without their own sequence are numbered from the list size down by position.
        // With three such entries the numbers are 3, 2 and 1, so the first entry is the newest.
        long sequence = this.log.size();
        for (final EventHandlerDeviceLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "eventHandlerLog");
            G2sXml.write(child, "logSequence", sequenceOf(entry, sequence));
            // Every entry needs a device; a null device throws NullPointerException here.
            G2sXml.write(child, "deviceClass", entry.getDevice().getDeviceClass());
            G2sXml.write(child, "deviceId", entry.getDevice().getDeviceId());
            G2sXml.write(child, "eventCode", entry.getEventCode());
            G2sXml.write(child, "eventDateTime", entry.getEventDateTime());
            G2sXml.write(child, "eventId", entry.getEventId());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            G2sXml.write(child, "eventAck", entry.isEventAck());
            // The counter drops for every entry, even entries that carry their own sequence, so a
            // fallback number depends only on the entry's position.
            sequence--;
        }
    }
}
