package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * dft.commitDftTransferAck: the host acknowledges a committed transfer.
 */
@AnnotationGSACommand(frameKey = DftCommitDftTransferAck.COMMAND_NAME, summary = DftCommitDftTransferAck.SUMMARY,
        commandTag = DftCommitDftTransferAck.COMMAND_NAME)
public class DftCommitDftTransferAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commitDftTransferAck";
    public static final String SUMMARY = "dft.commitDftTransferAck";

    private long transactionId;
    private long requestId;

    public DftCommitDftTransferAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Only the two ids are carried; the transfer itself is not echoed back.
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
    }

    public DftCommitDftTransferAck(final G2sDeviceIdentifier device, final long transactionId, final long requestId) {
        // This is sent by the host, so it always uses the current schema version.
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
        // These are the names the message constructor reads, so an ack written here can be read
        // back.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
