package com.caldanix.gsa.g2s.commands.mediadisplay;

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
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;

import org.w3c.dom.Element;

/**
 * mediaDisplay.contentLogStatus: the state of the device's log: the sequence number of its newest entry and how many
 * entries it holds.
 */
@AnnotationGSACommand(frameKey = MediaDisplayContentLogStatus.COMMAND_NAME,
        summary = MediaDisplayContentLogStatus.SUMMARY, commandTag = MediaDisplayContentLogStatus.COMMAND_NAME)
public class MediaDisplayContentLogStatus extends AbstractG2SCommand implements EgmResponse {

    /**
     * The name written as the command element tag and used as the frame key; it has no
     * mediaDisplay prefix.
     */
    public static final String COMMAND_NAME = "contentLogStatus";
    public static final String SUMMARY = "mediaDisplay.contentLogStatus";

    /**
     * Kept as given. There is no range check on either field.
     */
    private long lastSequence;
    private int totalEntries;

    public MediaDisplayContentLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lastSequence = G2sXml.readLong(node, "lastSequence");
        this.totalEntries = G2sXml.readInt(node, "totalEntries");
    }

    public MediaDisplayContentLogStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GenericEgmLog<? extends G2sLogEntry> log) {
        super(schemaVersion, request, destination, device);
        final G2sLogEntry latest = log.getLatest();
        // When the log has no latest entry, the sequence is reported as 0.
        this.lastSequence = (latest == null) ? 0L : latest.getSequenceNumber();
        // This is the log's size when the reply is built. Entries added afterwards are not
        // counted.
        this.totalEntries = log.getSize();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getLastSequence() {
        return this.lastSequence;
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written under the same names the message constructor reads, so a written command reads
        // back to the same values.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
