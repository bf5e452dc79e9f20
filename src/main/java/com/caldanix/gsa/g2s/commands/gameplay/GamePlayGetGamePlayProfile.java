package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * gamePlay.getGamePlayProfile: the host asks for the profile of a game play device. It has no fields.
 */
@AnnotationGSACommand(frameKey = GamePlayGetGamePlayProfile.COMMAND_NAME, summary = GamePlayGetGamePlayProfile.SUMMARY,
        commandTag = GamePlayGetGamePlayProfile.COMMAND_NAME)
public class GamePlayGetGamePlayProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getGamePlayProfile";
    public static final String SUMMARY = "gamePlay.getGamePlayProfile";
    /**
     * The response the host waits for. The name must match GamePlayGamePlayProfile's SUMMARY and
     * the class its type.
     */
    public static final String EXPECTED_RESPONSE = "gamePlay.gamePlayProfile";
    public static final Class<GamePlayGamePlayProfile> EXPECTED_RESPONSE_CLASS = GamePlayGamePlayProfile.class;

    public GamePlayGetGamePlayProfile(final G2sMessage message) {
        super(message);
    }

    public GamePlayGetGamePlayProfile(final G2sDeviceIdentifier device) {
        // Always built for the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public GamePlayGetGamePlayProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, since there are no fields to fill.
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
