package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * download.getScriptLog: the host asks for the script log, from the entry {@code lastSequence} backwards ({@code 0}:
 * the newest), at most {@code totalEntries} entries ({@code 0}: all).
 */
@AnnotationGSACommand(frameKey = DownloadGetScriptLog.COMMAND_NAME, summary = DownloadGetScriptLog.SUMMARY,
        commandTag = DownloadGetScriptLog.COMMAND_NAME)
public class DownloadGetScriptLog extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "getScriptLog";
    public static final String SUMMARY = "download.getScriptLog";
    public static final String EXPECTED_RESPONSE = "download.scriptLogList";
    public static final Class<DownloadScriptLogList> EXPECTED_RESPONSE_CLASS = DownloadScriptLogList.class;

    /**
     * lastSequence is a long and totalEntries an int; reading, writing and the params lookup all
     * keep these two types.
     */
    private final long lastSequence;
    private final int totalEntries;

    public DownloadGetScriptLog(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // A message with lastSequence 0 and totalEntries 0 asks for the whole log, starting at the
        // newest entry.
        this.lastSequence = G2sXml.readLong(element, "lastSequence");
        this.totalEntries = G2sXml.readInt(element, "totalEntries");
    }

    public DownloadGetScriptLog(final G2sDeviceIdentifier device, final long lastSequence, final int totalEntries) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lastSequence = lastSequence;
        this.totalEntries = totalEntries;
    }

    /** Built by scripts and editors from the values {@code lastSequence}, {@code totalEntries}. */
    public DownloadGetScriptLog(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // Either lookup may throw CommandParamsException, which ends construction.
        this(device, params.getLongParam("lastSequence"), params.getIntegerParam("totalEntries"));
    }

    /** The whole log. */
    public DownloadGetScriptLog(final G2sDeviceIdentifier device) {
        // Zero for both means the newest entry with no limit on the count, so the whole log.
        this(device, 0L, 0);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The newest entry wanted; 0 for the newest of the log. */
    public long getLastSequence() {
        return this.lastSequence;
    }

    /** How many entries are wanted; 0 for all. */
    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the two values under the names the parsing constructor reads.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
