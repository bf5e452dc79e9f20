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
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.scriptLogList: entries of the script log ({@code scriptLog}), in answer to getScriptLog.
 */
@AnnotationGSACommand(frameKey = DownloadScriptLogList.COMMAND_NAME, summary = DownloadScriptLogList.SUMMARY,
        commandTag = DownloadScriptLogList.COMMAND_NAME)
public class DownloadScriptLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "scriptLogList";
    public static final String SUMMARY = "download.scriptLogList";

    /**
     * The command keeps its own list; getLog gives it read-only and getLogSorted gives a sorted
     * copy.
     */
    private final List<DownloadScriptLogEntry> log;

    public DownloadScriptLogList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.log = readLog(element);
    }

    /** The EGM's answer. */
    public DownloadScriptLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends DownloadScriptLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copied, so later changes to the caller's collection do not change the answer.
        this.log = new ArrayList<>(log);
    }

    /**
     * Each scriptLog child becomes one entry, in document order; with no children the result is an
     * empty list, never null.
     */
    private static List<DownloadScriptLogEntry> readLog(final Element element) {
        final List<DownloadScriptLogEntry> result = new ArrayList<>();
        for (final Element entry : G2sXml.children(element, "scriptLog")) {
            result.add(DownloadScriptLogEntry.fromElement(entry));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries, in the order listed. */
    public List<DownloadScriptLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<DownloadScriptLogEntry> getLogSorted() {
        // Sorts a copy, so getLog keeps the order as received and the caller may change the list
        // it gets. Example: sequences 3, 7, 5 come back as 7, 5, 3.
        final List<DownloadScriptLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final DownloadScriptLogEntry entry : this.log) {
            final Element element = G2sXml.addChild(commandElement, "scriptLog");
            // logSequence and transactionId come first in each scriptLog element, then the entry's
            // own fields.
            G2sXml.write(element, "logSequence", entry.getSequenceNumber());
            G2sXml.write(element, "transactionId", entry.getTransactionId());
            entry.writeTo(element);
        }
    }
}
