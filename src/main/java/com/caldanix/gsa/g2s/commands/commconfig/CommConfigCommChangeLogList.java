package com.caldanix.gsa.g2s.commands.commconfig;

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
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * commConfig.commChangeLogList: entries of the comm change log ({@code commChangeLog}), in answer to
 * getCommChangeLog.
 */
@AnnotationGSACommand(frameKey = CommConfigCommChangeLogList.COMMAND_NAME, summary =
        CommConfigCommChangeLogList.SUMMARY,
        commandTag = CommConfigCommChangeLogList.COMMAND_NAME)
public class CommConfigCommChangeLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "commChangeLogList";
    public static final String SUMMARY = "commConfig.commChangeLogList";

    /**
     * Kept private and mutable; callers only ever get a read-only view or a sorted copy.
     */
    private final List<CommConfigDeviceCommChangeLogEntry> log;

    public CommConfigCommChangeLogList(final G2sMessage message) {
        super(message);
        this.log = new ArrayList<>();
        // Each commChangeLog child becomes one entry, in document order. A command with no such
        // children yields an empty list.
        for (final Element entry : G2sXml.children(message.getCommandNode(), "commChangeLog")) {
            this.log.add(CommConfigDeviceCommChangeLogEntry.fromElement(entry));
        }
    }

    /** The EGM's answer with these entries. */
    public CommConfigCommChangeLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CommConfigDeviceCommChangeLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the given collection, so later changes by the caller do not alter what this
        // command holds or sends.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries, in the order listed. */
    public List<CommConfigDeviceCommChangeLogEntry> getLog() {
        // A read-only view in the order received or given, which is also the order writeCommand
        // sends.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<CommConfigDeviceCommChangeLogEntry> getLogSorted() {
        // Sorts a copy, so the stored order, which writeCommand sends, is left unchanged.
        final List<CommConfigDeviceCommChangeLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final CommConfigDeviceCommChangeLogEntry entry : this.log) {
            final Element element = G2sXml.addChild(commandElement, "commChangeLog");
            // logSequence and transactionId are written here; writeTo adds the entry's remaining
            // attributes onto the same element.
            G2sXml.write(element, "logSequence", entry.getSequenceNumber());
            G2sXml.write(element, "transactionId", entry.getTransactionId());
            entry.writeTo(element);
        }
    }
}
