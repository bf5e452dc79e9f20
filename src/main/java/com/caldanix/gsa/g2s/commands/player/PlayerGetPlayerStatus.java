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
 * player.getPlayerStatus: the host asks for the status of a player device. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerGetPlayerStatus.COMMAND_NAME, summary = PlayerGetPlayerStatus.SUMMARY,
        commandTag = PlayerGetPlayerStatus.COMMAND_NAME)
public class PlayerGetPlayerStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is the frameKey and the commandTag at once. Renaming it changes the element tag
     * and the lookup key.
     */
    public static final String COMMAND_NAME = "getPlayerStatus";
    public static final String SUMMARY = "player.getPlayerStatus";
    /**
     * Keep this in step with EXPECTED_RESPONSE_CLASS; both name player.playerStatus.
     */
    public static final String EXPECTED_RESPONSE = "player.playerStatus";
    public static final Class<PlayerPlayerStatus> EXPECTED_RESPONSE_CLASS = PlayerPlayerStatus.class;

    public PlayerGetPlayerStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public PlayerGetPlayerStatus(final G2sDeviceIdentifier device) {
        // An outgoing request is stamped with the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public PlayerGetPlayerStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params go unread, since the request has no values.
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
