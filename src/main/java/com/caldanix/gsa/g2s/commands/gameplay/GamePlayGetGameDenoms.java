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
 * gamePlay.getGameDenoms: the host asks for the denominations of a game play device. It has no fields.
 */
@AnnotationGSACommand(frameKey = GamePlayGetGameDenoms.COMMAND_NAME, summary = GamePlayGetGameDenoms.SUMMARY,
        commandTag = GamePlayGetGameDenoms.COMMAND_NAME)
public class GamePlayGetGameDenoms extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getGameDenoms";
    public static final String SUMMARY = "gamePlay.getGameDenoms";
    /**
     * The response the host waits for. The name must match GamePlayGameDenomList's SUMMARY and the
     * class its type.
     */
    public static final String EXPECTED_RESPONSE = "gamePlay.gameDenomList";
    public static final Class<GamePlayGameDenomList> EXPECTED_RESPONSE_CLASS = GamePlayGameDenomList.class;

    public GamePlayGetGameDenoms(final G2sMessage message) {
        super(message);
    }

    public GamePlayGetGameDenoms(final G2sDeviceIdentifier device) {
        // Always built for the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public GamePlayGetGameDenoms(final G2sCommandDevice device, final CommandParams params) {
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
