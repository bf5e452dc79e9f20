package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * bonus.bonusAwardAck: the EGM acknowledges a bonus award: its transaction and the player it went to.
 */
@AnnotationGSACommand(frameKey = BonusBonusAwardAck.COMMAND_NAME, summary = BonusBonusAwardAck.SUMMARY,
        commandTag = BonusBonusAwardAck.COMMAND_NAME)
public class BonusBonusAwardAck extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "bonusAwardAck";
    public static final String SUMMARY = "bonus.bonusAwardAck";

    /**
     * These defaults are the same ones the message constructor uses for absent attributes.
     */
    private long transactionId = 0L;
    private long bonusId = 0L;
    private String idNumber = "";
    private IdReaderType idReaderType = IdReaderType.NONE;
    private String playerId = "";

    public BonusBonusAwardAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
        this.bonusId = G2sBeanXml.readLong(node, "bonusId", 0L);
        this.idNumber = G2sBeanXml.readString(node, "idNumber", "");
        // A null from readEnum becomes NONE, so a received ack never holds a null reader type.
        this.idReaderType = orDefault(G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance),
                IdReaderType.NONE);
        this.playerId = G2sBeanXml.readString(node, "playerId", "");
    }

    /**
     * Built as the response to the host's request. The values are stored as given, with no
     * defaulting of nulls.
     */
    public BonusBonusAwardAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final long bonusId, final String idNumber, final IdReaderType idReaderType, final String playerId) {
        super(schemaVersion, request, destination, device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.playerId = playerId;
    }

    /** The EGM tells the host of an award it accepted later. */
    public BonusBonusAwardAck(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final long bonusId, final String idNumber, final IdReaderType idReaderType, final String playerId) {
        super(schemaVersion, source, destination, device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.playerId = playerId;
        // Only when the source has no session type is the ack marked as a request and given the
        // default time to live.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getBonusId() {
        return this.bonusId;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // All five attributes are always written, including zero ids and empty strings.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "bonusId", this.bonusId);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "playerId", this.playerId);
    }

    /**
     * Only null is replaced. An empty string or a zero value is kept.
     */
    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }
}
