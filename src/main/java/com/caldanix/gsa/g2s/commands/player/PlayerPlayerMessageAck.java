package com.caldanix.gsa.g2s.commands.player;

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
 * player.playerMessageAck: the EGM acknowledges a player message. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerMessageAck.COMMAND_NAME, summary = PlayerPlayerMessageAck.SUMMARY,
        commandTag = PlayerPlayerMessageAck.COMMAND_NAME)
public class PlayerPlayerMessageAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "playerMessageAck";
    public static final String SUMMARY = "player.playerMessageAck";

    /**
     * There are no attributes to read, so only the base class takes anything from the message.
     */
    public PlayerPlayerMessageAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    /**
     * The request being acknowledged goes to the base class; the ack adds nothing of its own.
     */
    public PlayerPlayerMessageAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element is left with no attributes and no children.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
