package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.leaveMcastAck: the EGM has left the multicast group. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsLeaveMcastAck.COMMAND_NAME, summary =
        CommunicationsLeaveMcastAck.SUMMARY,
        commandTag = CommunicationsLeaveMcastAck.COMMAND_NAME)
public class CommunicationsLeaveMcastAck extends AbstractG2SCommand implements EgmResponse {

    /**
     * The element tag of the ack. SUMMARY is the same name with its class prefix.
     */
    public static final String COMMAND_NAME = "leaveMcastAck";
    public static final String SUMMARY = "communications.leaveMcastAck";

    /**
     * Builds the ack from a received message; there is nothing to read.
     */
    public CommunicationsLeaveMcastAck(final G2sMessage message) {
        super(message);
    }

    /** The EGM's answer. */
    public CommunicationsLeaveMcastAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // Built from the leaveMcast it answers, which is passed in as a ResponseAdapter.
        super(schemaVersion, request, destination, device);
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
