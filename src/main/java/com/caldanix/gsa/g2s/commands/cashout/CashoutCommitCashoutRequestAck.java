package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * cashout.commitCashoutRequestAck: the host acknowledges the commit of a host cashout request.
 */
@AnnotationGSACommand(frameKey = CashoutCommitCashoutRequestAck.COMMAND_NAME,
        summary = CashoutCommitCashoutRequestAck.SUMMARY, commandTag = CashoutCommitCashoutRequestAck.COMMAND_NAME)
public class CashoutCommitCashoutRequestAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commitCashoutRequestAck";
    public static final String SUMMARY = "cashout.commitCashoutRequestAck";

    private long transactionId;
    private long requestId;

    public CashoutCommitCashoutRequestAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The attribute names read here must match those writeCommand writes.
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
    }

    /** The host acknowledges the commit of this transaction. */
    public CashoutCommitCashoutRequestAck(final G2sDeviceIdentifier device, final long transactionId,
            final long requestId) {
        // The host always builds this acknowledgement at the current schema version, and no
        // request is passed to the base.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.requestId = requestId;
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
