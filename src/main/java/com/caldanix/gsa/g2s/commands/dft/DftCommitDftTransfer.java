package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;

import org.w3c.dom.Element;

/**
 * dft.commitDftTransfer: the EGM reports the outcome of a transfer.
 */
@AnnotationGSACommand(frameKey = DftCommitDftTransfer.COMMAND_NAME, summary = DftCommitDftTransfer.SUMMARY,
        commandTag = DftCommitDftTransfer.COMMAND_NAME)
public class DftCommitDftTransfer extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "commitDftTransfer";
    public static final String SUMMARY = "dft.commitDftTransfer";
    public static final String EXPECTED_RESPONSE = "dft.commitDftTransferAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftCommitDftTransferAck.class;

    private DftLogEntry transfer;

    public DftCommitDftTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The whole log entry is read from the command node itself, not from a child element.
        this.transfer = DftLogEntry.fromElement(node);
    }

    public DftCommitDftTransfer(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final DftLogEntry transfer) {
        // This is an EGM request, so the caller supplies the source and schema version rather than
        // the current version being used.
        super(schemaVersion, source, destination, device);
        this.transfer = transfer;
    }

    /** The transfer as the EGM logged it. */
    public DftLogEntry getTransfer() {
        return this.transfer;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // transactionId is written here, before and apart from the attributes the entry writes
        // itself through writeTo.
        G2sXml.write(commandElement, "transactionId", this.transfer.getTransactionId());
        this.transfer.writeTo(commandElement);
    }
}
