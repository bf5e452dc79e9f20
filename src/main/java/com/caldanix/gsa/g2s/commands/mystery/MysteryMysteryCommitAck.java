package com.caldanix.gsa.g2s.commands.mystery;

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
 * mystery.mysteryCommitAck: the host acknowledges the commit of a mystery award.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryCommitAck.COMMAND_NAME, summary = MysteryMysteryCommitAck.SUMMARY,
        commandTag = MysteryMysteryCommitAck.COMMAND_NAME)
public class MysteryMysteryCommitAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "mysteryCommitAck";
    public static final String SUMMARY = "mystery.mysteryCommitAck";

    /**
     * Stays 0 when the element has no transactionId.
     */
    private long transactionId = 0L;

    public MysteryMysteryCommitAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
    }

    /** The host's acknowledgement of the commit of this transaction. */
    public MysteryMysteryCommitAck(final G2sDeviceIdentifier device, final long transactionId) {
        // Always built with the current schema version, whatever version the commit it answers was
        // sent in.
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
        // Written under the same name the commit uses, so an ack parses with the commit's
        // transactionId.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
