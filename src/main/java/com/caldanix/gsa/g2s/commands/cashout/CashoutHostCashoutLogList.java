package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.CashoutRequestState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cashout.hostCashoutLogList: the EGM answers with entries of its host cashout log ({@code hostCashoutLog} children).
 */
@AnnotationGSACommand(frameKey = CashoutHostCashoutLogList.COMMAND_NAME, summary = CashoutHostCashoutLogList.SUMMARY,
        commandTag = CashoutHostCashoutLogList.COMMAND_NAME)
public class CashoutHostCashoutLogList extends AbstractG2SCommand implements EgmResponse {

    /**
     * The command name doubles as the frame key and the command tag in the annotation above.
     */
    public static final String COMMAND_NAME = "hostCashoutLogList";
    public static final String SUMMARY = "cashout.hostCashoutLogList";

    /**
     * Holds the entries in the order they were read or given; writeCommand sends them in this
     * order.
     */
    private List<CashoutLogEntry> log;

    /**
     * A host cashout log entry as a hostCashoutLog element (or a commitCashoutRequest) carries it.
     */
    public static class CashoutLogEntryRead extends CashoutLogEntry {

        /**
         * Taken from the logSequence attribute, not from anything the superclass reads.
         */
        private final long sequenceNumber;

        /** Reads the attributes of the element. */
        public CashoutLogEntryRead(final Element node) {
            // Reads transactionId here, though writeEntry does not write it; writeCommand writes
            // it separately.
            super(G2sXml.readDeviceId(node, "deviceId"), G2sXml.readLong(node, "transactionId"),
                    G2sXml.readLong(node, "requestId"), G2sXml.readDateTime(node, "cashoutDateTime"),
                    G2sXml.readEnum(node, "cashoutRequestState", CashoutRequestState::getInstance));
            this.sequenceNumber = G2sXml.readLong(node, "logSequence");
            // The cancelled flag is applied after construction and only when true, so an absent or
            // false attribute leaves the entry as the superclass built it.
            if (G2sXml.readBoolean(node, "cancelled")) {
                markCancelled();
            }
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }
    }

    public CashoutHostCashoutLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A command node with no hostCashoutLog children gives an empty log, not null.
        this.log = readLog(node);
    }

    /** The EGM's entries of its host cashout log. */
    public CashoutHostCashoutLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CashoutLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the given entries, so later changes to the caller's collection do not reach this
        // command. A null collection throws here.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries as carried. */
    public List<CashoutLogEntry> getLog() {
        // A read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<CashoutLogEntry> getLogSorted() {
        // Sorts a copy so the carried order, which writeCommand relies on, stays untouched.
        final List<CashoutLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    /** Writes the values of a host cashout log entry (not its sequence number) onto an element. */
    static void writeEntry(final Element element, final CashoutLogEntry entry) {
        // Writes everything except logSequence and transactionId, which the caller writes first.
        G2sXml.write(element, "deviceId", entry.getDeviceId());
        G2sXml.write(element, "requestId", entry.getRequestId());
        G2sXml.write(element, "cashoutDateTime", entry.getCashoutDateTime());
        G2sXml.write(element, "cashoutRequestState", entry.getCashoutRequestState());
        G2sXml.write(element, "cancelled", entry.isCancelled());
    }

    private static List<CashoutLogEntry> readLog(final Element node) {
        final List<CashoutLogEntry> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "hostCashoutLog")) {
            result.add(new CashoutLogEntryRead(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final CashoutLogEntry entry : this.log) {
            // One hostCashoutLog child per entry. logSequence and transactionId go on before the
            // shared values from writeEntry.
            final Element child = G2sXml.addChild(commandElement, "hostCashoutLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            writeEntry(child, entry);
        }
    }
}
