package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipMessageAck: the EGM acknowledges an informed player message.
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpMessageAck.COMMAND_NAME,
        summary = InformedPlayerIpMessageAck.SUMMARY, commandTag = InformedPlayerIpMessageAck.COMMAND_NAME)
public class InformedPlayerIpMessageAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "ipMessageAck";
    public static final String SUMMARY = "informedPlayer.ipMessageAck";

    /**
     * This is a primitive, so an ack always carries an ipRefId and has no absent value.
     */
    private long ipRefId;

    public InformedPlayerIpMessageAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.ipRefId = G2sXml.readLong(node, "ipRefId");
    }

    public InformedPlayerIpMessageAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long ipRefId) {
        // As a response, the ack is built from the request it answers rather than from a command
        // source.
        super(schemaVersion, request, destination, device);
        this.ipRefId = ipRefId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getIpRefId() {
        return this.ipRefId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Always written, since the field cannot be null. The message constructor reads it back
        // under the same name.
        G2sXml.write(commandElement, "ipRefId", this.ipRefId);
    }
}
