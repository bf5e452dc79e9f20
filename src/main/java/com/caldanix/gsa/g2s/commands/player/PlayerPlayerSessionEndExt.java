package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndExtInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndInfo;

import org.w3c.dom.Element;

/**
 * player.playerSessionEndExt: the EGM reports the end of a player session with its extended totals (a vendor
 * extension of playerSessionEnd).
 */
@AnnotationGSACommand(frameKey = PlayerPlayerSessionEndExt.COMMAND_NAME, summary = PlayerPlayerSessionEndExt.SUMMARY,
        commandTag = PlayerPlayerSessionEndExt.COMMAND_NAME)
public class PlayerPlayerSessionEndExt extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "playerSessionEndExt";
    public static final String SUMMARY = "player.playerSessionEndExt";
    /**
     * The extended command expects the same ack as playerSessionEnd.
     */
    public static final String EXPECTED_RESPONSE = "player.playerSessionEndAck";
    public static final Class<PlayerPlayerSessionEndAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerSessionEndAck.class;

    /**
     * A received command is parsed into the plain PlayerPlayerSessionEndInfo, the same type
     * playerSessionEnd uses, not into PlayerPlayerSessionEndExtInfo.
     */
    private PlayerPlayerSessionEndInfo sessionInfo;

    public PlayerPlayerSessionEndExt(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.sessionInfo = PlayerPlayerSessionEndInfo.fromElement(node);
    }

    /** The EGM reports the end of a session with its extended totals. */
    public PlayerPlayerSessionEndExt(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PlayerPlayerSessionEndExtInfo sessionEnd) {
        super(schemaVersion, source, destination, device);
        // Only the extended info is kept; sessionInfo stays null until getSessionInfo parses the
        // written XML.
        this.sessionEnd = sessionEnd;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    private PlayerPlayerSessionEndExtInfo sessionEnd;

    /** The values of the session as sent (read back from the command for a command built from the extended info). */
    public PlayerPlayerSessionEndInfo getSessionInfo() {
        // The command's own XML is parsed once and the result cached, so the values match what
        // writeCommand produced.
        if (this.sessionInfo == null) {
            this.sessionInfo = PlayerPlayerSessionEndInfo.fromElement(toG2sMessage().getCommandNode());
        }
        return this.sessionInfo;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The extended info wins over sessionInfo, so a cached sessionInfo never replaces it. With
        // neither set, no attributes are written.
        if (this.sessionEnd != null) {
            // Only the names listed here are passed to PayloadXml, in this order. A new field of
            // the extended info must be added to this list to be written by this call.
            PayloadXml.write(commandElement, this.sessionEnd, "transactionId",
                    "idReaderType",
                    "idNumber",
                    "playerId",
                    "startDateTime",
                    "stopDateTime",
                    "sessionState",
                    "egmException",
                    "basePointAward",
                    "playerPointAward",
                    "overridePointAward",
                    "hostPointAward",
                    "sessionCarryOver",
                    "hostCarryOver",
                    "overrideId",
                    "currentHotLevel",
                    "highestHotLevel",
                    "wageredCashableAmount",
                    "wageredNonCashableAmount",
                    "wageredPromoAmount",
                    "egmPaidGameWonAmount",
                    "egmPaidBonusWonAmount",
                    "egmPaidProgressiveWonAmount",
                    "handPaidGameWonAmount",
                    "handPaidBonusWonAmount",
                    "handPaidProgressiveWonAmount",
                    "theoreticalHoldAmount",
                    "theoreticalPaybackAmount",
                    "wonCount",
                    "lostCount",
                    "tiedCount");
        } else if (this.sessionInfo != null) {
            this.sessionInfo.writeTo(commandElement);
        }
    }
}
