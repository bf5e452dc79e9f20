package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;

import org.w3c.dom.Element;

/**
 * mystery.mysteryAwardAck: the EGM acknowledges a mystery award with the transaction it logged it under.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryAwardAck.COMMAND_NAME, summary = MysteryMysteryAwardAck.SUMMARY,
        commandTag = MysteryMysteryAwardAck.COMMAND_NAME)
public class MysteryMysteryAwardAck extends AbstractG2SCommand implements EgmResponse {

    /**
     * Serves as both frame key and command tag; SUMMARY adds the class prefix.
     */
    public static final String COMMAND_NAME = "mysteryAwardAck";
    public static final String SUMMARY = "mystery.mysteryAwardAck";

    private long transactionId;
    private long mysteryId;

    public MysteryMysteryAwardAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Missing values read as 0.
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
        this.mysteryId = G2sBeanXml.readLong(node, "mysteryId", 0L);
    }

    /** The EGM's answer: the transaction of the award in its log. */
    public MysteryMysteryAwardAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final MysteryLogEntry logEntry) {
        // Both values come from logEntry, which must not be null.
        super(schemaVersion, request, destination, device);
        // The transaction id the log entry holds for this award.
        this.transactionId = logEntry.getTransactionId();
        this.mysteryId = logEntry.getMysteryId();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getMysteryId() {
        return this.mysteryId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the names the message constructor reads.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "mysteryId", this.mysteryId);
    }
}
