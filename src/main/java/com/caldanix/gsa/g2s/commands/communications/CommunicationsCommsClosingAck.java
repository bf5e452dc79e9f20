package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.commsClosingAck: the answer to a commsClosing. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsClosingAck.COMMAND_NAME,
        summary = CommunicationsCommsClosingAck.SUMMARY, commandTag = CommunicationsCommsClosingAck.COMMAND_NAME)
public class CommunicationsCommsClosingAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commsClosingAck";
    public static final String SUMMARY = "communications.commsClosingAck";

    /**
     * Rebuilds a received ack; it has no fields to read.
     */
    public CommunicationsCommsClosingAck(final G2sMessage message) {
        super(message);
    }

    /** The host's answer. */
    public CommunicationsCommsClosingAck(final G2sDeviceIdentifier device) {
        // Always stamped with the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
