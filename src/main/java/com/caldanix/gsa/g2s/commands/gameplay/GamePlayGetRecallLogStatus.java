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
 * gamePlay.getRecallLogStatus: the host asks for the status of the recall log. It has no fields.
 */
@AnnotationGSACommand(frameKey = GamePlayGetRecallLogStatus.COMMAND_NAME, summary = GamePlayGetRecallLogStatus.SUMMARY,
        commandTag = GamePlayGetRecallLogStatus.COMMAND_NAME)
public class GamePlayGetRecallLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getRecallLogStatus";
    public static final String SUMMARY = "gamePlay.getRecallLogStatus";
    public static final String EXPECTED_RESPONSE = "gamePlay.recallLogStatus";
    /**
     * The class that parses the reply, paired with EXPECTED_RESPONSE; changing the response
     * command means changing both.
     */
    public static final Class<GamePlayRecallLogStatus> EXPECTED_RESPONSE_CLASS = GamePlayRecallLogStatus.class;

    public GamePlayGetRecallLogStatus(final G2sMessage message) {
        super(message);
    }

    public GamePlayGetRecallLogStatus(final G2sDeviceIdentifier device) {
        // A request built here always takes the current schema version; one parsed from a message
        // hands the whole message to the superclass.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public GamePlayGetRecallLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are never read, so any values an editor or script supplies are dropped.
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
