package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * mystery.gameResultAck: the host acknowledges a game result. It has no fields.
 */
@AnnotationGSACommand(frameKey = MysteryGameResultAck.COMMAND_NAME, summary = MysteryGameResultAck.SUMMARY,
        commandTag = MysteryGameResultAck.COMMAND_NAME)
public class MysteryGameResultAck extends AbstractG2SCommand implements HostResponse {

    /**
     * Serves as both frame key and command tag; SUMMARY adds the class prefix.
     */
    public static final String COMMAND_NAME = "gameResultAck";
    public static final String SUMMARY = "mystery.gameResultAck";

    /**
     * The command has no fields, so nothing beyond what the superclass reads is parsed.
     */
    public MysteryGameResultAck(final G2sMessage message) {
        super(message);
    }

    public MysteryGameResultAck(final G2sDeviceIdentifier device) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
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
