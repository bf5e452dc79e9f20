package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * smartCard.smartCardLogList: the EGM answers with entries of its smart card log ({@code smartCardLog} children).
 */
@AnnotationGSACommand(frameKey = SmartCardSmartCardLogList.COMMAND_NAME, summary = SmartCardSmartCardLogList.SUMMARY,
        commandTag = SmartCardSmartCardLogList.COMMAND_NAME)
public class SmartCardSmartCardLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "smartCardLogList";
    public static final String SUMMARY = "smartCard.smartCardLogList";

    /**
     * Holds entries in the order received or given; only getLogSorted reorders them, and it does
     * so on a copy.
     */
    private List<SmartCardLogEntry> log;

    /**
     * A smart card log entry as a smartCardLog element carries it.
     */
    public static class SmartCardLogEntryImpl extends SmartCardLogEntry {

        /**
         * Taken from the logSequence attribute and returned by getSequenceNumber in place of the
         * parent's value.
         */
        private final long sequenceNumber;

        /** Reads the attributes of the element. */
        public SmartCardLogEntryImpl(final Element node) {
            // The parent is built from the whole element; logSequence is read again here for this
            // class's own field.
            super(SmartCardLogEntry.fromElement(node));
            this.sequenceNumber = G2sXml.readLong(node, "logSequence");
        }

        /**
         * These six getters split the requested and transferred amounts into cashable, promotional
         * and non-cashable parts.
         */
        public G2sMeterValue getReqCashableAmt() {
            return getReqAmt().getCashableAmount();
        }

        public G2sMeterValue getReqPromoAmt() {
            return getReqAmt().getPromoAmount();
        }

        public G2sMeterValue getReqNonCashAmt() {
            return getReqAmt().getNonCashAmount();
        }

        public G2sMeterValue getTranCashableAmt() {
            return getTranAmt().getCashableAmount();
        }

        public G2sMeterValue getTranPromoAmt() {
            return getTranAmt().getPromoAmount();
        }

        public G2sMeterValue getTranNonCashAmt() {
            return getTranAmt().getNonCashAmount();
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }
    }

    public SmartCardSmartCardLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its smart card log. */
    public SmartCardSmartCardLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends SmartCardLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the collection, so later changes to the caller's collection do not change this
        // list. The entries themselves are shared, not copied.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries as carried. */
    public List<SmartCardLogEntry> getLog() {
        // A read-only view in carried order; callers cannot add or remove entries.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<SmartCardLogEntry> getLogSorted() {
        // Sorts a fresh copy, so the carried order stays as it was and the caller may change the
        // result.
        final List<SmartCardLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<SmartCardLogEntry> readLog(final Element node) {
        final List<SmartCardLogEntry> result = new ArrayList<>();
        // Only children named smartCardLog are read; with none, the log is empty.
        for (final Element child : G2sXml.children(node, "smartCardLog")) {
            result.add(new SmartCardLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final SmartCardLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "smartCardLog");
            // logSequence and transactionId are written here before the entry writes its own
            // attributes; read back, the entry becomes a SmartCardLogEntryImpl.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }
}
