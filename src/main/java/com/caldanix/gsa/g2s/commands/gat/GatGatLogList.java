package com.caldanix.gsa.g2s.commands.gat;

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
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * gat.gatLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = GatGatLogList.COMMAND_NAME, summary = GatGatLogList.SUMMARY,
        commandTag = GatGatLogList.COMMAND_NAME)
public class GatGatLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "gatLogList";
    public static final String SUMMARY = "gat.gatLogList";

    /**
     * Only the constructors add to this list; getLog returns a read-only view of it.
     */
    private final List<GatLogEntry> log = new ArrayList<>();

    public GatGatLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "gatLog")) {
            // One entry per gatLog element, in document order. getLog keeps this order.
            this.log.add(new GatLogEntryImpl(child));
        }
    }

    public GatGatLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends GatLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection is accepted and gives an empty list.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /** The entries as carried. */
    public List<GatLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<GatLogEntry> getLogSorted() {
        // Sorts a copy so the carried order seen through getLog is left intact. The caller gets a
        // fresh mutable list.
        final List<GatLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final GatLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "gatLog");
            // logSequence and transactionId are written here. GatLogEntryImpl.write then adds the
            // entry's remaining attributes to the same element.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            GatLogEntryImpl.write(child, entry);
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
