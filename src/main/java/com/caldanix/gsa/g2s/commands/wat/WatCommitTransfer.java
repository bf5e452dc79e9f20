package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatCommitRequest;

import org.w3c.dom.Element;

/**
 * wat.commitTransfer: the EGM reports the result of a WAT transfer: the amounts moved, or why none moved.
 */
@AnnotationGSACommand(frameKey = WatCommitTransfer.COMMAND_NAME, summary = WatCommitTransfer.SUMMARY,
        commandTag = WatCommitTransfer.COMMAND_NAME)
public class WatCommitTransfer extends AbstractG2SCommand implements EgmRequest {

    /**
     * COMMAND_NAME serves as both the element tag and the frame key; SUMMARY adds the wat class
     * prefix.
     */
    public static final String COMMAND_NAME = "commitTransfer";
    public static final String SUMMARY = "wat.commitTransfer";
    /**
     * The response name and the response class name the same command, so change them together.
     */
    public static final String EXPECTED_RESPONSE = "wat.commitTransferAck";
    public static final Class<WatCommitTransferAck> EXPECTED_RESPONSE_CLASS = WatCommitTransferAck.class;

    private WatCommitRequest commitRequest;

    public WatCommitTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.commitRequest = new WatCommitRequestImpl(node);
    }

    /** The EGM reports the result of the transfer this commit request describes. */
    public WatCommitTransfer(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final WatCommitRequest commitRequest) {
        super(schemaVersion, source, destination, device);
        this.commitRequest = commitRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The commit values (read back from the command when it was built from another implementation). */
    public WatCommitRequestImpl getCommitRequest() {
        // For any other implementation, each call reads a new object back from the command's own
        // message. The result is a snapshot, never the same instance twice.
        return (this.commitRequest instanceof WatCommitRequestImpl) ? (WatCommitRequestImpl) this.commitRequest
                : new WatCommitRequestImpl(toG2sMessage().getCommandNode());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the listed properties go into the element. A property left out here is lost when
        // getCommitRequest reads the command back.
        PayloadXml.write(commandElement, this.commitRequest, "transactionId", "requestId", "idReaderType", "idNumber",
                "playerId", "accountId", "watDirection", "payMethod", "transferredCashableAmount",
        "transferredPromoAmount", "transferredNonCashableAmount", "egmException");
    }
}
