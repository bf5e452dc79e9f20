package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * player.playerAck: either side acknowledges a player command (a question, an instant message, a question response).
 * It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerAck.COMMAND_NAME, summary = PlayerPlayerAck.SUMMARY,
        commandTag = PlayerPlayerAck.COMMAND_NAME)
public class PlayerPlayerAck extends AbstractG2SCommand implements EgmResponse, HostResponse {

    /**
     * It implements both EgmResponse and HostResponse, so this one class acknowledges in either
     * direction.
     */
    public static final String COMMAND_NAME = "playerAck";
    public static final String SUMMARY = "player.playerAck";

    public PlayerPlayerAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    /**
     * This answers a received request; the adapter links the ack to it, and the caller picks the
     * schema version.
     */
    public PlayerPlayerAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
    }

    /** The host's acknowledgement of an EGM request (a question response). */
    public PlayerPlayerAck(final G2sDeviceIdentifier device) {
        // This constructor has no request adapter and stamps the current schema version.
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
