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
 * player.getPlayerProfile: the host asks for the profile of a player device. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerGetPlayerProfile.COMMAND_NAME, summary = PlayerGetPlayerProfile.SUMMARY,
        commandTag = PlayerGetPlayerProfile.COMMAND_NAME)
public class PlayerGetPlayerProfile extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME serves as both frameKey and commandTag, so renaming it changes the tag and the
     * lookup key.
     */
    public static final String COMMAND_NAME = "getPlayerProfile";
    public static final String SUMMARY = "player.getPlayerProfile";
    /**
     * It pairs with EXPECTED_RESPONSE_CLASS; both name player.playerProfile and must change
     * together.
     */
    public static final String EXPECTED_RESPONSE = "player.playerProfile";
    public static final Class<PlayerPlayerProfile> EXPECTED_RESPONSE_CLASS = PlayerPlayerProfile.class;

    public PlayerGetPlayerProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public PlayerGetPlayerProfile(final G2sDeviceIdentifier device) {
        // An outgoing request uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public PlayerGetPlayerProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored because the request carries no values.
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
