package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStart;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.playerSessionStart: the EGM reports that a player session started (a player card was inserted).
 */
@AnnotationGSACommand(frameKey = PlayerPlayerSessionStart.COMMAND_NAME, summary = PlayerPlayerSessionStart.SUMMARY,
        commandTag = PlayerPlayerSessionStart.COMMAND_NAME)
public class PlayerPlayerSessionStart extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "playerSessionStart";
    public static final String SUMMARY = "player.playerSessionStart";
    public static final String EXPECTED_RESPONSE = "player.playerSessionStartAck";
    public static final Class<PlayerPlayerSessionStartAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerSessionStartAck.class;

    /**
     * This holds a PlayerSessionStartImpl when read from a message; otherwise it holds whatever
     * implementation the caller passed.
     */
    private PlayerDevicePlayerSessionStart playerSessionStart;

    /**
     * A player session start as a playerSessionStart element carries it.
     */
    public static class PlayerSessionStartImpl implements PlayerDevicePlayerSessionStart {

        private final IdReaderType idReaderType;
        private final String idNumber;
        private final String playerId;
        /**
         * The XML attribute is idReaderId while the getter is getReaderDeviceId. writeCommand
         * pairs the two as idReaderId:readerDeviceId.
         */
        private final DeviceId idReaderId;
        private final Calendar startDateTime;
        private final long transactionId;

        /** Reads the attributes of the element. */
        public PlayerSessionStartImpl(final Element node) {
            // The attribute text is mapped to the enum through IdReaderType.getInstance.
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.playerId = G2sXml.readString(node, "playerId");
            this.idReaderId = G2sXml.readDeviceId(node, "idReaderId");
            this.startDateTime = G2sXml.readDateTime(node, "startDateTime");
            this.transactionId = G2sXml.readLong(node, "transactionId");
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public DeviceId getReaderDeviceId() {
            return this.idReaderId;
        }

        public Calendar getStartDateTime() {
            return this.startDateTime;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

    }

    public PlayerPlayerSessionStart(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A received command always holds a PlayerSessionStartImpl, so getPlayerSessionStart
        // returns it without parsing.
        this.playerSessionStart = new PlayerSessionStartImpl(node);
    }

    /** The EGM reports a player session that began with this card. */
    public PlayerPlayerSessionStart(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PlayerDevicePlayerSessionStart playerSessionStart) {
        super(schemaVersion, source, destination, device);
        // The caller's object is held, not copied, and is written as it stands when the command is
        // serialized.
        this.playerSessionStart = playerSessionStart;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The playerSessionStart values (read back from the command when it was built from another implementation). */
    public PlayerSessionStartImpl getPlayerSessionStart() {
        // Any other implementation is converted by writing the command and parsing the result.
        // This is not cached, so each call builds a new object.
        return (this.playerSessionStart instanceof PlayerSessionStartImpl)
                ? (PlayerSessionStartImpl) this.playerSessionStart
                : new PlayerSessionStartImpl(toG2sMessage().getCommandNode());
    }

    /** The transaction id of the session. */
    public long getTransactionId() {
        // This goes through getPlayerSessionStart, so a command built from another implementation
        // is serialized and parsed again on every call.
        return getPlayerSessionStart().getTransactionId();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // In idReaderId:readerDeviceId, the attribute name comes before the colon and the property
        // read from playerSessionStart comes after it. The other names serve as both.
        PayloadXml.write(commandElement, this.playerSessionStart, "idReaderType", "idNumber", "playerId",
                "idReaderId:readerDeviceId", "startDateTime", "transactionId");
    }
}
