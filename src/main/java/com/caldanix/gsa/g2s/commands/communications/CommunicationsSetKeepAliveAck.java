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
 * communications.setKeepAliveAck: the EGM has taken the new keep-alive interval. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsSetKeepAliveAck.COMMAND_NAME, summary =
        CommunicationsSetKeepAliveAck.SUMMARY,
        commandTag = CommunicationsSetKeepAliveAck.COMMAND_NAME)
public class CommunicationsSetKeepAliveAck extends AbstractG2SCommand implements EgmResponse {

    /**
     * COMMAND_NAME is used as both the frame key and the command tag in the annotation above, so
     * changing it changes both.
     */
    public static final String COMMAND_NAME = "setKeepAliveAck";
    public static final String SUMMARY = "communications.setKeepAliveAck";

    /**
     * Rebuilds the ack from a received message. Since the command carries nothing, there is
     * nothing further to read.
     */
    public CommunicationsSetKeepAliveAck(final G2sMessage message) {
        super(message);
    }

    /** The EGM's answer. */
    public CommunicationsSetKeepAliveAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so this class adds no attributes to the element.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
