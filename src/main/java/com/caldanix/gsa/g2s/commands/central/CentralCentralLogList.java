package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.OutcomeState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * central.centralLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = CentralCentralLogList.COMMAND_NAME, summary = CentralCentralLogList.SUMMARY,
        commandTag = CentralCentralLogList.COMMAND_NAME)
public class CentralCentralLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "centralLogList";
    public static final String SUMMARY = "central.centralLogList";

    /**
     * Final and filled only by the constructors; never null, possibly empty.
     */
    private final List<CentralLogEntry> log = new ArrayList<>();

    public CentralCentralLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One CentralLogEntryImpl per centralLog child; none gives an empty log.
        for (final Element child : G2sXml.children(node, "centralLog")) {
            this.log.add(new CentralLogEntryImpl(child));
        }
    }

    public CentralCentralLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CentralLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection is taken as no entries.
        if (log != null) {
            // Copies the entries, so later changes to the caller's collection do not reach this
            // command.
            this.log.addAll(log);
        }
    }

    /**
     * A CentralLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class CentralLogEntryImpl extends CentralLogEntry {

        private final long logSequence;
        private final long transactionId;

        public CentralLogEntryImpl(final Element element) {
            // The superclass gets the same transactionId that is also kept in this class and
            // returned by the override below.
            super(G2sXml.readDeviceId(element, "deviceId"), G2sXml.readLong(element, "transactionId"),
                    G2sXml.readEnum(element, "outcomeState", OutcomeState::getInstance));
            // logSequence comes only from the element and is what getSequenceNumber returns.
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
    public List<CentralLogEntry> getLog() {
        // A read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<CentralLogEntry> getLogSorted() {
        // Sorts a copy so the carried order, which writeCommand uses, stays as it was.
        final List<CentralLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final CentralLogEntry entry : this.log) {
            // One centralLog child per entry, in list order.
            final Element child = G2sXml.addChild(commandElement, "centralLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            G2sXml.write(child, "deviceId", entry.getDeviceId());
            G2sXml.write(child, "outcomeState", entry.getOutcomeState());
            G2sXml.write(child, "outcomeException", entry.getOutcomeException());
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
