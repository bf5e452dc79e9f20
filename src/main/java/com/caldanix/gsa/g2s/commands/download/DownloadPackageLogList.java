package com.caldanix.gsa.g2s.commands.download;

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
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.packageLogList: entries of the package log ({@code packageLog}), in answer to getPackageLog.
 */
@AnnotationGSACommand(frameKey = DownloadPackageLogList.COMMAND_NAME, summary = DownloadPackageLogList.SUMMARY,
        commandTag = DownloadPackageLogList.COMMAND_NAME)
public class DownloadPackageLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "packageLogList";
    public static final String SUMMARY = "download.packageLogList";

    private final List<DownloadPackageLogEntry> log;

    public DownloadPackageLogList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.log = readLog(element);
    }

    /** The EGM's answer. */
    public DownloadPackageLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends DownloadPackageLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes to the caller's collection leave this answer
        // as built. A null collection throws here.
        this.log = new ArrayList<>(log);
    }

    private static List<DownloadPackageLogEntry> readLog(final Element element) {
        final List<DownloadPackageLogEntry> result = new ArrayList<>();
        // Only packageLog children are read, in document order. None yields an empty list.
        for (final Element entry : G2sXml.children(element, "packageLog")) {
            result.add(DownloadPackageLogEntry.fromElement(entry));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries, in the order listed. */
    public List<DownloadPackageLogEntry> getLog() {
        // Listed order is the order received or given, not necessarily by sequence number.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<DownloadPackageLogEntry> getLogSorted() {
        // Sorts a copy, so getLog keeps listed order. The caller may change the returned list
        // freely.
        final List<DownloadPackageLogEntry> sorted = new ArrayList<>(this.log);
        // List.sort is stable, so entries the comparator ties keep their listed order.
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final DownloadPackageLogEntry entry : this.log) {
            final Element element = G2sXml.addChild(commandElement, "packageLog");
            // logSequence and transactionId come first. writeTo then adds the entry's remaining
            // fields under the same packageLog child.
            G2sXml.write(element, "logSequence", entry.getSequenceNumber());
            G2sXml.write(element, "transactionId", entry.getTransactionId());
            entry.writeTo(element);
        }
    }
}
