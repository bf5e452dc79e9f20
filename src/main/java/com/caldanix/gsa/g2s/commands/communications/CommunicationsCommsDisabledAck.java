package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.commsDisabledAck: the host acknowledges an EGM's commsDisabled. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsDisabledAck.COMMAND_NAME,
        summary = CommunicationsCommsDisabledAck.SUMMARY, commandTag = CommunicationsCommsDisabledAck.COMMAND_NAME)
public class CommunicationsCommsDisabledAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commsDisabledAck";
    public static final String SUMMARY = "communications.commsDisabledAck";

    /**
     * Rebuilds a received ack; it has no fields to read.
     */
    public CommunicationsCommsDisabledAck(final G2sMessage message) {
        super(message);
    }

    /** The host's answer. */
    public CommunicationsCommsDisabledAck(final G2sDeviceIdentifier device) {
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
