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
 * player.getPlayerLocales: the host asks for the locales a player device supports. It has no fields.
 */
@AnnotationGSACommand(frameKey = PlayerGetPlayerLocales.COMMAND_NAME, summary = PlayerGetPlayerLocales.SUMMARY,
        commandTag = PlayerGetPlayerLocales.COMMAND_NAME)
public class PlayerGetPlayerLocales extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is both the frameKey and the commandTag of the annotation. Renaming it changes
     * the element tag on the wire and the key this class is found by.
     */
    public static final String COMMAND_NAME = "getPlayerLocales";
    public static final String SUMMARY = "player.getPlayerLocales";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same answer, player.playerLocaleList,
     * so change them together.
     */
    public static final String EXPECTED_RESPONSE = "player.playerLocaleList";
    public static final Class<PlayerPlayerLocaleList> EXPECTED_RESPONSE_CLASS = PlayerPlayerLocaleList.class;

    public PlayerGetPlayerLocales(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public PlayerGetPlayerLocales(final G2sDeviceIdentifier device) {
        // An outgoing request is stamped with the current schema version, not with the version of
        // any received message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public PlayerGetPlayerLocales(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, since the request carries no values.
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
