package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;

import org.w3c.dom.Element;

/**
 * mediaDisplay.mediaDisplayAck: the media display acknowledges a show or hide, with the content shown.
 */
@AnnotationGSACommand(frameKey = MediaDisplayMediaDisplayAck.COMMAND_NAME, summary = MediaDisplayMediaDisplayAck.SUMMARY,
        commandTag = MediaDisplayMediaDisplayAck.COMMAND_NAME)
public class MediaDisplayMediaDisplayAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mediaDisplayAck";
    public static final String SUMMARY = "mediaDisplay.mediaDisplayAck";

    /**
     * Assigned once by whichever constructor runs; getLogEntry and writeCommand both read it.
     */
    private MediaDisplayContentLogEntry logEntry;

    /**
     * Reads a received ack. The log entry is parsed from the command node itself.
     */
    public MediaDisplayMediaDisplayAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.logEntry = MediaDisplayContentLogEntry.fromElement(node);
    }

    /**
     * Builds an ack to send in answer to request. logEntry must not be null, because writeCommand
     * calls into it.
     */
    public MediaDisplayMediaDisplayAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MediaDisplayContentLogEntry logEntry) {
        super(schemaVersion, request, destination, device);
        this.logEntry = logEntry;
    }

    /** The content as the log records it. */
    public MediaDisplayContentLogEntry getLogEntry() {
        return this.logEntry;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // transactionId is written here from the log entry, ahead of the fields the entry writes
        // itself.
        G2sXml.write(commandElement, "transactionId", this.logEntry.getTransactionId());
        this.logEntry.writeTo(commandElement);
    }
}
