package com.caldanix.gsa.g2s.commands.printer;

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
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * printer.printLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = PrinterPrintLogList.COMMAND_NAME, summary = PrinterPrintLogList.SUMMARY,
        commandTag = PrinterPrintLogList.COMMAND_NAME)
public class PrinterPrintLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "printLogList";
    public static final String SUMMARY = "printer.printLogList";

    /**
     * Never null, and kept in the order received or given.
     */
    private final List<PrinterLogEntry> log = new ArrayList<>();

    public PrinterPrintLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Each printLog child becomes one entry, in document order. If there are none the log is
        // empty.
        for (final Element child : G2sXml.children(node, "printLog")) {
            this.log.add(new PrinterLogEntryImpl(child));
        }
    }

    public PrinterPrintLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends PrinterLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection gives an empty log. The entries themselves are shared with the caller.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A PrinterLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class PrinterLogEntryImpl extends PrinterLogEntry {

        private final long logSequence;
        private final long transactionId;

        /**
         * Only logSequence and transactionId are read. The entry carries nothing else.
         */
        public PrinterLogEntryImpl(final Element element) {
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
    public List<PrinterLogEntry> getLog() {
        // A read-only view that follows the live list. Callers cannot change the log through it.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<PrinterLogEntry> getLogSorted() {
        // A copy is sorted, so the carried order returned by getLog and used when writing stays as
        // it was.
        final List<PrinterLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Entries are written in carried order, not sorted, so decoding and re-encoding keeps the
        // same order.
        for (final PrinterLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "printLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            // the entry has no attributes of its own
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Gives one result per matching child, in document order. If there are no matches the list
        // is empty.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
