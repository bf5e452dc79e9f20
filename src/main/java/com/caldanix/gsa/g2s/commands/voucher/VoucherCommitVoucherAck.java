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
 * voucher.commitVoucherAck: the host acknowledges the outcome of a redemption.
 */
@AnnotationGSACommand(frameKey = VoucherCommitVoucherAck.COMMAND_NAME, summary = VoucherCommitVoucherAck.SUMMARY,
        commandTag = VoucherCommitVoucherAck.COMMAND_NAME)
public class VoucherCommitVoucherAck extends AbstractG2SCommand implements HostResponse {

    /**
     * Used as frame key, command tag and command name. Changing it changes how this ack is matched
     * as well as how it is written.
     */
    public static final String COMMAND_NAME = "commitVoucherAck";
    public static final String SUMMARY = "voucher.commitVoucherAck";

    private long transactionId;

    public VoucherCommitVoucherAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public VoucherCommitVoucherAck(final G2sDeviceIdentifier device, final long transactionId) {
        // Built for sending, so it is stamped with the current schema version.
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
        // Must use the same name the message constructor reads. Otherwise a written ack would not
        // read back.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
