package com.caldanix.gsa.g2s.commands.spc;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * spc.spcLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = SpcSpcLogList.COMMAND_NAME, summary = SpcSpcLogList.SUMMARY,
        commandTag = SpcSpcLogList.COMMAND_NAME)
public class SpcSpcLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "spcLogList";
    public static final String SUMMARY = "spc.spcLogList";

    private final List<SpcLogEntry> log = new ArrayList<>();

    /**
     * Each spcLog child becomes one entry, in document order. A command element with no spcLog
     * children gives an empty list, not an error.
     */
    public SpcSpcLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "spcLog")) {
            this.log.add(new SpcLogEntryImpl(child));
        }
    }

    /**
     * A null collection gives an empty log instead of failing. The entries are copied into this
     * command's own list, so adding to or removing from the caller's collection later does not
     * change what is sent.
     */
    public SpcSpcLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends SpcLogEntry> log) {
        super(schemaVersion, request, destination, device);
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A SpcLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class SpcLogEntryImpl extends SpcLogEntry {

        private final SpcLogEntry read;
        private final long logSequence;
        private final long transactionId;

        /**
         * The log sequence and transaction id are read here, beside the entry's own attributes,
         * because writeCommand puts both on the same spcLog element before writeTo. Reading and
         * writing must stay paired.
         */
        public SpcLogEntryImpl(final Element element) {
            this.read = SpcLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        @Override
        public long getSequenceNumber() {
            // This is the logSequence read from the element, not a value held by the delegate.
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.read.getDeviceId();
        }

        @Override
        public Calendar getLastProcessedTime() {
            return this.read.getLastProcessedTime();
        }

        @Override
        public int getLevelId() {
            return this.read.getLevelId();
        }

        @Override
        public SpcState getSpcState() {
            return this.read.getSpcState();
        }

        @Override
        public G2sMeterValue getPaidAmount() {
            return this.read.getPaidAmount();
        }

        @Override
        public G2sMeterValue getTotalHitAmount() {
            return this.read.getTotalHitAmount();
        }

        @Override
        public G2sMeterValue getTotalPaidAmount() {
            return this.read.getTotalPaidAmount();
        }
    }

    /** The entries as carried. */
    public List<SpcLogEntry> getLog() {
        // The list is final and only filled in the constructors, so this read-only view does not
        // change after construction.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<SpcLogEntry> getLogSorted() {
        // A copy is sorted so the carried order, which writeCommand keeps, is left as it was.
        final List<SpcLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Entries are written in carried order, one spcLog element each, with logSequence and
        // transactionId on the same element as the entry's own attributes.
        for (final SpcLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "spcLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Children are read in document order. None gives an empty list.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
