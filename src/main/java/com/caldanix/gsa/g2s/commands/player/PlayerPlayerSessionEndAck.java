package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * player.playerSessionEndAck: the host acknowledges the end of a player session.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerSessionEndAck.COMMAND_NAME, summary = PlayerPlayerSessionEndAck.SUMMARY,
        commandTag = PlayerPlayerSessionEndAck.COMMAND_NAME)
public class PlayerPlayerSessionEndAck extends AbstractG2SCommand implements HostResponse {

    /**
     * Both playerSessionEnd and playerSessionEndExt name this class as their expected response.
     */
    public static final String COMMAND_NAME = "playerSessionEndAck";
    public static final String SUMMARY = "player.playerSessionEndAck";

    private long transactionId;

    public PlayerPlayerSessionEndAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // transactionId is the only value. It is the same attribute name the session end commands
        // write.
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    /** The host's acknowledgement of the session end of this transaction. */
    public PlayerPlayerSessionEndAck(final G2sDeviceIdentifier device, final long transactionId) {
        // A host-built ack always uses the current schema version and takes only the device.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
