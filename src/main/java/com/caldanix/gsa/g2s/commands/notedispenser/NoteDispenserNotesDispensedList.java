package com.caldanix.gsa.g2s.commands.notedispenser;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * noteDispenser.notesDispensedList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = NoteDispenserNotesDispensedList.COMMAND_NAME,
        summary = NoteDispenserNotesDispensedList.SUMMARY, commandTag = NoteDispenserNotesDispensedList.COMMAND_NAME)
public class NoteDispenserNotesDispensedList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "notesDispensedList";
    public static final String SUMMARY = "noteDispenser.notesDispensedList";

    /**
     * Final and never null. Both constructors only add entries to it.
     */
    private final List<NoteDispenserDeviceLogEntry> log = new ArrayList<>();

    public NoteDispenserNotesDispensedList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "notesDispensed")) {
            // Each notesDispensed child becomes one entry, in document order.
            this.log.add(new NoteDispenserDeviceLogEntryImpl(child));
        }
    }

    public NoteDispenserNotesDispensedList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends NoteDispenserDeviceLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection leaves the list empty.
        if (log != null) {
            // The list is copied but the entries are shared, so a change to an entry shows in this
            // command.
            this.log.addAll(log);
        }
    }

    /**
     * A NoteDispenserDeviceLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class NoteDispenserDeviceLogEntryImpl extends NoteDispenserDeviceLogEntry {

        private final long logSequence;
        private final long transactionId;

        public NoteDispenserDeviceLogEntryImpl(final Element element) {
            // Only these two attributes are read, the same two writeCommand writes for each entry.
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }
    }

    /** The entries as carried. */
    public List<NoteDispenserDeviceLogEntry> getLog() {
        // A read-only view. It shows the entries in the order they were carried, and callers
        // cannot add or remove any.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<NoteDispenserDeviceLogEntry> getLogSorted() {
        // Sorts a copy, so the carried order is left as it was. Sequences 3, 7, 5 come out as 7,
        // 5, 3 here, while getLog still gives 3, 7, 5.
        final List<NoteDispenserDeviceLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final NoteDispenserDeviceLogEntry entry : this.log) {
            // One child element per entry, in list order, as the message constructor expects.
            final Element child = G2sXml.addChild(commandElement, "notesDispensed");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            // the entry has no attributes of its own
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // A new list each call. No matching children gives an empty list, and children keep their
        // document order.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
