package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * player.sendIM: either side sends a short instant message.
 */
@AnnotationGSACommand(frameKey = PlayerSendIM.COMMAND_NAME, summary = PlayerSendIM.SUMMARY,
        commandTag = PlayerSendIM.COMMAND_NAME)
public class PlayerSendIM extends AbstractG2SCommand implements HostRequest, EgmRequest {

    public static final String COMMAND_NAME = "sendIM";
    public static final String SUMMARY = "player.sendIM";
    public static final String EXPECTED_RESPONSE = "player.playerAck";
    public static final Class<PlayerPlayerAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerAck.class;

    private String message;

    public PlayerSendIM(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.message = G2sXml.readString(node, "message");
    }

    /** An instant message from the host to the player. */
    public PlayerSendIM(final G2sDeviceIdentifier device, final String message) {
        // Uses the current schema version and leaves source and destination to the base class; the
        // player-to-host form below sets both explicitly.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.message = message;
    }

    /** An instant message from the player to the host. */
    public PlayerSendIM(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String message) {
        super(schemaVersion, source, destination, device);
        this.message = message;
    }

    /** An empty instant message. */
    public PlayerSendIM(final G2sDeviceIdentifier device) {
        // Delegates with an empty string, not null, so getMessage returns "" for a command built
        // this way.
        this(device, "");
    }

    /** Built by the editors and scripts from named values: message. */
    public PlayerSendIM(final G2sCommandDevice device, final CommandParams params) {
        // The value is looked up by the display name "Message" or the key "message"; when neither
        // is given, the message is empty, as with the device-only constructor.
        this(device, G2sBeanXml.param(params, "Message", "message", ""));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the message attribute is written, matching the single attribute the reading
        // constructor reads.
        G2sXml.write(commandElement, "message", this.message);
    }
}
