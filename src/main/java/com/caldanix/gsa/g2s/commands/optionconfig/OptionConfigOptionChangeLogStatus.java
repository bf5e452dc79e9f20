package com.caldanix.gsa.g2s.commands.optionconfig;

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
 * optionConfig.optionChangeLogStatus: the sequence number of the newest option change log entry and the number of
 * entries
 * the log holds.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionChangeLogStatus.COMMAND_NAME,
        summary = OptionConfigOptionChangeLogStatus.SUMMARY, commandTag =
                OptionConfigOptionChangeLogStatus.COMMAND_NAME)
public class OptionConfigOptionChangeLogStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "optionChangeLogStatus";
    public static final String SUMMARY = "optionConfig.optionChangeLogStatus";

    private final long lastSequence;
    private final int totalEntries;

    public OptionConfigOptionChangeLogStatus(final G2sMessage message) {
        super(message);
        // Read as sent. lastSequence is not checked against totalEntries.
        this.lastSequence = G2sXml.readLong(message.getCommandNode(), "lastSequence");
        this.totalEntries = G2sXml.readInt(message.getCommandNode(), "totalEntries");
    }

    /** The EGM's answer with the state of its log. */
    public OptionConfigOptionChangeLogStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GenericEgmLog<? extends G2sLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // getLatest gives null for an empty log. lastSequence is then 0, which the getter
        // documents.
        final G2sLogEntry latest = log.getLatest();
        this.lastSequence = (latest == null) ? 0L : latest.getSequenceNumber();
        // This is the size when the command is built. Entries added to the log later do not change
        // it.
        this.totalEntries = log.getSize();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The sequence number of the newest entry; 0 when the log is empty. */
    public long getLastSequence() {
        return this.lastSequence;
    }

    /** How many entries the log holds. */
    public int getTotalEntries() {
        return this.totalEntries;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written under the same names the message constructor reads.
        G2sXml.write(commandElement, "lastSequence", this.lastSequence);
        G2sXml.write(commandElement, "totalEntries", this.totalEntries);
    }
}
