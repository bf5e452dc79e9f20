package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * player.getCountdownOverride: the EGM asks the host for the current generic (countdown) override. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerGetCountdownOverride.COMMAND_NAME,
        summary = PlayerGetCountdownOverride.SUMMARY, commandTag = PlayerGetCountdownOverride.COMMAND_NAME)
public class PlayerGetCountdownOverride extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getCountdownOverride";
    public static final String SUMMARY = "player.getCountdownOverride";
    public static final String EXPECTED_RESPONSE = "player.setCountdownOverride";
    /**
     * The host answers with a setCountdownOverride command, not with an acknowledgement.
     */
    public static final Class<PlayerSetCountdownOverride> EXPECTED_RESPONSE_CLASS = PlayerSetCountdownOverride.class;

    /**
     * The command element carries no values, so parsing reads nothing beyond what the base class
     * takes from the message.
     */
    public PlayerGetCountdownOverride(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    /**
     * Unlike a host request, the schema version, source and destination are all given by the
     * caller.
     */
    public PlayerGetCountdownOverride(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, source, destination, device);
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
