package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * voucher.issueVoucherAck: the host acknowledges a voucher the EGM issued.
 */
@AnnotationGSACommand(frameKey = VoucherIssueVoucherAck.COMMAND_NAME, summary = VoucherIssueVoucherAck.SUMMARY,
        commandTag = VoucherIssueVoucherAck.COMMAND_NAME)
public class VoucherIssueVoucherAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "issueVoucherAck";
    public static final String SUMMARY = "voucher.issueVoucherAck";

    private long transactionId;

    public VoucherIssueVoucherAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The transactionId ties this ack to the voucher the EGM issued under the same id.
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public VoucherIssueVoucherAck(final G2sDeviceIdentifier device, final long transactionId) {
        // This form always stamps the current schema version, since it is built fresh rather than
        // read from a message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written under the name the message constructor reads, so a written ack reads back to the
        // same transactionId.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
