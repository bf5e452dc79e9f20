package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * central.commitOutcomeAck: the host acknowledges a committed outcome.
 */
@AnnotationGSACommand(frameKey = CentralCommitOutcomeAck.COMMAND_NAME, summary = CentralCommitOutcomeAck.SUMMARY,
        commandTag = CentralCommitOutcomeAck.COMMAND_NAME)
public class CentralCommitOutcomeAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commitOutcomeAck";
    public static final String SUMMARY = "central.commitOutcomeAck";

    private long transactionId;

    public CentralCommitOutcomeAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Read under the same attribute name that writeCommand writes.
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public CentralCommitOutcomeAck(final G2sDeviceIdentifier device, final long transactionId) {
        // Built at the current schema version, whatever version the commitOutcome being answered
        // used. Only the device is passed.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The caller supplies this value. Nothing here checks it against a received commitOutcome.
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
