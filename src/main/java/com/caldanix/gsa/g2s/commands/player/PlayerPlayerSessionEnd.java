package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndInfo;

import org.w3c.dom.Element;

/**
 * player.playerSessionEnd: the EGM reports the end of a player session with the session's totals.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerSessionEnd.COMMAND_NAME, summary = PlayerPlayerSessionEnd.SUMMARY,
        commandTag = PlayerPlayerSessionEnd.COMMAND_NAME)
public class PlayerPlayerSessionEnd extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "playerSessionEnd";
    public static final String SUMMARY = "player.playerSessionEnd";
    public static final String EXPECTED_RESPONSE = "player.playerSessionEndAck";
    public static final Class<PlayerPlayerSessionEndAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerSessionEndAck.class;

    /**
     * This is set when the command is read from a message. For a command built from a log entry it
     * stays null until getSessionInfo fills it.
     */
    private PlayerPlayerSessionEndInfo sessionInfo;

    public PlayerPlayerSessionEnd(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.sessionInfo = PlayerPlayerSessionEndInfo.fromElement(node);
    }

    /** The EGM reports the end of the session this log entry records. */
    public PlayerPlayerSessionEnd(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PlayerDeviceLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        // Only the log entry is kept; sessionInfo is derived later from the XML this command
        // writes.
        this.logEntry = logEntry;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    private PlayerDeviceLogEntry logEntry;

    /** The values of the session as sent (read back from the command for a command built from a log entry). */
    public PlayerPlayerSessionEndInfo getSessionInfo() {
        // The command's own XML is parsed once, so the values match what writeCommand produced;
        // the result is then cached.
        if (this.sessionInfo == null) {
            this.sessionInfo = PlayerPlayerSessionEndInfo.fromElement(toG2sMessage().getCommandNode());
        }
        return this.sessionInfo;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A log entry takes precedence over sessionInfo, so a cached sessionInfo never replaces
        // it. With neither set, the element gets no attributes.
        if (this.logEntry != null) {
            // transactionId is written explicitly, ahead of the values the log entry writes
            // itself.
            G2sXml.write(commandElement, "transactionId", this.logEntry.getTransactionId());
            this.logEntry.writeTo(commandElement);
        } else if (this.sessionInfo != null) {
            this.sessionInfo.writeTo(commandElement);
        }
    }
}
