package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.scriptList: the scripts the EGM holds ({@code scriptStatus}), in answer to getScriptList.
 */
@AnnotationGSACommand(frameKey = DownloadScriptList.COMMAND_NAME, summary = DownloadScriptList.SUMMARY,
        commandTag = DownloadScriptList.COMMAND_NAME)
public class DownloadScriptList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "scriptList";
    public static final String SUMMARY = "download.scriptList";

    /**
     * The command keeps its own list; callers only see it through a read-only view.
     */
    private final List<DownloadScriptLogEntry> scripts;

    public DownloadScriptList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.scripts = readScripts(element);
    }

    /** The EGM's answer. */
    public DownloadScriptList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends DownloadScriptLogEntry> scripts) {
        super(schemaVersion, request, destination, device);
        // Copied, so later changes to the caller's collection do not change the answer.
        this.scripts = new ArrayList<>(scripts);
    }

    /**
     * Each scriptStatus child becomes one entry, in document order; with no children the result is
     * an empty list, never null.
     */
    private static List<DownloadScriptLogEntry> readScripts(final Element element) {
        final List<DownloadScriptLogEntry> result = new ArrayList<>();
        for (final Element script : G2sXml.children(element, "scriptStatus")) {
            result.add(DownloadScriptLogEntry.fromElement(script));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The scripts, in the order listed. */
    public List<DownloadScriptLogEntry> getScripts() {
        // This is a read-only view of the command's own list, not a snapshot.
        return Collections.unmodifiableList(this.scripts);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final DownloadScriptLogEntry script : this.scripts) {
            final Element element = G2sXml.addChild(commandElement, "scriptStatus");
            // One scriptStatus element per script, with transactionId written ahead of the fields
            // the entry writes itself.
            G2sXml.write(element, "transactionId", script.getTransactionId());
            script.writeTo(element);
        }
    }
}
