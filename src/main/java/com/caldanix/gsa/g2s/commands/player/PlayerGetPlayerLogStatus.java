package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * player.getPlayerLogStatus: the host asks for the state of the player session log. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerGetPlayerLogStatus.COMMAND_NAME, summary = PlayerGetPlayerLogStatus.SUMMARY,
        commandTag = PlayerGetPlayerLogStatus.COMMAND_NAME)
public class PlayerGetPlayerLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME doubles as frameKey and commandTag, so renaming it changes the tag and the
     * lookup key.
     */
    public static final String COMMAND_NAME = "getPlayerLogStatus";
    public static final String SUMMARY = "player.getPlayerLogStatus";
    /**
     * This must stay in step with EXPECTED_RESPONSE_CLASS, which names the same
     * player.playerLogStatus answer.
     */
    public static final String EXPECTED_RESPONSE = "player.playerLogStatus";
    public static final Class<PlayerPlayerLogStatus> EXPECTED_RESPONSE_CLASS = PlayerPlayerLogStatus.class;

    public PlayerGetPlayerLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public PlayerGetPlayerLogStatus(final G2sDeviceIdentifier device) {
        // An outgoing request takes the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public PlayerGetPlayerLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are not read, since the request has no values to fill.
        this(device);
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
