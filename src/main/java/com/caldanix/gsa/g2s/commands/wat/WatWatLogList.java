package com.caldanix.gsa.g2s.commands.wat;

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
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * wat.watLogList: the EGM answers with entries of its WAT transfer log ({@code watLog} children).
 */
@AnnotationGSACommand(frameKey = WatWatLogList.COMMAND_NAME, summary = WatWatLogList.SUMMARY,
        commandTag = WatWatLogList.COMMAND_NAME)
public class WatWatLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "watLogList";
    public static final String SUMMARY = "wat.watLogList";

    private List<WatLogEntry> log;

    /**
     * A WAT log entry as a watLog element carries it.
     */
    public static class WatLogEntryImpl extends WatLogEntry {

        /**
         * Read from logSequence on its own and returned in place of the base entry's value.
         */
        private final long sequenceNumber;

        /** Reads the attributes of the element. */
        public WatLogEntryImpl(final Element node) {
            // fromElement reads the rest of the entry; logSequence is read afterwards from the
            // same element.
            super(WatLogEntry.fromElement(node));
            this.sequenceNumber = G2sXml.readLong(node, "logSequence");
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }
    }

    public WatWatLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its WAT transfer log. */
    public WatWatLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends WatLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the caller's collection, so later changes to it do not alter the carried log.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries as carried. */
    public List<WatLogEntry> getLog() {
        // A read-only view in carried order; see getLogSorted for newest first.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<WatLogEntry> getLogSorted() {
        // Sorts a copy, so the carried order used by getLog and writeCommand stays unchanged.
        final List<WatLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<WatLogEntry> readLog(final Element node) {
        final List<WatLogEntry> result = new ArrayList<>();
        // Entries keep the document order of the watLog children; with none the log is empty.
        for (final Element child : G2sXml.children(node, "watLog")) {
            result.add(new WatLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final WatLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "watLog");
            // logSequence and transactionId come from the entry's getters and are written before
            // the entry writes its other values.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }
}
