package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * bonus.cancelBonusAwardAck: the EGM acknowledges the cancellation of a bonus award.
 */
@AnnotationGSACommand(frameKey = BonusCancelBonusAwardAck.COMMAND_NAME, summary = BonusCancelBonusAwardAck.SUMMARY,
        commandTag = BonusCancelBonusAwardAck.COMMAND_NAME)
public class BonusCancelBonusAwardAck extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    /**
     * SUMMARY must stay equal to BonusCancelBonusAward.EXPECTED_RESPONSE, which names this class
     * as the reply to a cancel.
     */
    public static final String COMMAND_NAME = "cancelBonusAwardAck";
    public static final String SUMMARY = "bonus.cancelBonusAwardAck";

    private long transactionId = 0L;
    private long bonusId = 0L;

    public BonusCancelBonusAwardAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
        // Absent ids read as 0 through the 0L defaults.
        this.bonusId = G2sBeanXml.readLong(node, "bonusId", 0L);
    }

    /**
     * The reply to a host cancelBonusAward. The response adapter ties it to that request.
     */
    public BonusCancelBonusAwardAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final long bonusId) {
        super(schemaVersion, request, destination, device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
    }

    /** The EGM tells the host of an award it cancelled on its own. */
    public BonusCancelBonusAwardAck(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final long bonusId) {
        super(schemaVersion, source, destination, device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
        // A source with no session type means the ack answers no request. It is then sent as a
        // request in its own right, with the default time to live. This is why the class is both
        // an EgmResponse and an EgmRequest.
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

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "bonusId", this.bonusId);
    }
}
