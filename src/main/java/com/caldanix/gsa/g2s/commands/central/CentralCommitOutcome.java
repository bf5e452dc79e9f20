package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2SCentralOutcomeException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * central.commitOutcome: the EGM reports that it used (or could not use) the outcomes it was sent.
 */
@AnnotationGSACommand(frameKey = CentralCommitOutcome.COMMAND_NAME, summary = CentralCommitOutcome.SUMMARY,
        commandTag = CentralCommitOutcome.COMMAND_NAME)
public class CentralCommitOutcome extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "commitOutcome";
    public static final String SUMMARY = "central.commitOutcome";
    /**
     * The expected reply is named as "class.command". EXPECTED_RESPONSE_CLASS must be the class
     * whose SUMMARY equals this string, here CentralCommitOutcomeAck.
     */
    public static final String EXPECTED_RESPONSE = "central.commitOutcomeAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCommitOutcomeAck.class;

    private long transactionId;
    /**
     * Read through G2SCentralOutcomeException::getInstance. Written back with the same attribute
     * name.
     */
    private G2SCentralOutcomeException outcomeException;

    public CentralCommitOutcome(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The same transactionId attribute also appears in getCentralOutcome and in
        // commitOutcomeAck.
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.outcomeException = G2sXml.readEnum(node, "outcomeException", G2SCentralOutcomeException::getInstance);
    }

    public CentralCommitOutcome(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final G2SCentralOutcomeException outcomeException) {
        // Unlike the host-side commands, this one takes an explicit schema version, source and
        // destination from the caller.
        super(schemaVersion, source, destination, device);
        this.transactionId = transactionId;
        this.outcomeException = outcomeException;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public G2SCentralOutcomeException getOutcomeException() {
        return this.outcomeException;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "outcomeException", this.outcomeException);
    }
}
