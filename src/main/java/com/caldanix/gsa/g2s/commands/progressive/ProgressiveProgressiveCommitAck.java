package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * progressive.progressiveCommitAck: the host acknowledges the commit of a progressive win.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveCommitAck.COMMAND_NAME,
        summary = ProgressiveProgressiveCommitAck.SUMMARY,
        commandTag = ProgressiveProgressiveCommitAck.COMMAND_NAME)
public class ProgressiveProgressiveCommitAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "progressiveCommitAck";
    public static final String SUMMARY = "progressive.progressiveCommitAck";

    private long transactionId = 0L;

    public ProgressiveProgressiveCommitAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
    }

    /** The host's acknowledgement of the commit of this transaction. */
    public ProgressiveProgressiveCommitAck(final G2sDeviceIdentifier device, final long transactionId) {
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
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
