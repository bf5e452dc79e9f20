package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * cashout.cancelCashoutRequest: the host cancels a pending host cashout request.
 */
@AnnotationGSACommand(frameKey = CashoutCancelCashoutRequest.COMMAND_NAME,
        summary = CashoutCancelCashoutRequest.SUMMARY, commandTag = CashoutCancelCashoutRequest.COMMAND_NAME)
public class CashoutCancelCashoutRequest extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses COMMAND_NAME as both frame key and command tag, and getCommandName
     * returns it too. SUMMARY is the same name with the "cashout." prefix.
     */
    public static final String COMMAND_NAME = "cancelCashoutRequest";
    public static final String SUMMARY = "cashout.cancelCashoutRequest";
    /**
     * Must equal the SUMMARY of EXPECTED_RESPONSE_CLASS, so that both name the same
     * acknowledgement.
     */
    public static final String EXPECTED_RESPONSE = "cashout.cancelCashoutRequestAck";
    public static final Class<CashoutCancelCashoutRequestAck> EXPECTED_RESPONSE_CLASS =
            CashoutCancelCashoutRequestAck.class;

    private long transactionId;
    private long requestId;

    /**
     * The attribute names read here must match those writeCommand writes, so a command that is
     * written and read back keeps its values.
     */
    public CashoutCancelCashoutRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
    }

    /** A request to cancel the cashout request of this transaction. */
    public CashoutCancelCashoutRequest(final G2sDeviceIdentifier device, final long transactionId,
            final long requestId) {
        // Requests the host sends are always built at the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.requestId = requestId;
    }

    /** Built by the editors and scripts from named values: transactionId, requestId. */
    public CashoutCancelCashoutRequest(final G2sCommandDevice device, final CommandParams params) {
        // Each value is looked up by its display label and attribute name, with 0 passed as the
        // default.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Request ID", "requestId", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getRequestId() {
        return this.requestId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
