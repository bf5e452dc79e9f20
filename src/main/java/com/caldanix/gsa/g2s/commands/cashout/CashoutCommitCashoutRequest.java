package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;

import org.w3c.dom.Element;

/**
 * cashout.commitCashoutRequest: the EGM reports that a host cashout request was carried out (or failed).
 */
@AnnotationGSACommand(frameKey = CashoutCommitCashoutRequest.COMMAND_NAME,
        summary = CashoutCommitCashoutRequest.SUMMARY, commandTag = CashoutCommitCashoutRequest.COMMAND_NAME)
public class CashoutCommitCashoutRequest extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "commitCashoutRequest";
    public static final String SUMMARY = "cashout.commitCashoutRequest";
    public static final String EXPECTED_RESPONSE = "cashout.commitCashoutRequestAck";
    public static final Class<CashoutCommitCashoutRequestAck> EXPECTED_RESPONSE_CLASS =
            CashoutCommitCashoutRequestAck.class;

    /**
     * Despite the field name, this holds a whole host cashout log entry, not just an id.
     */
    private CashoutLogEntry commitCashoutRequest;

    public CashoutCommitCashoutRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Parsed with the entry reader from the host cashout log list, so a commit and a log entry
        // share one layout.
        this.commitCashoutRequest = new CashoutHostCashoutLogList.CashoutLogEntryRead(node);
    }

    /** The EGM commits the host cashout this log entry records. */
    public CashoutCommitCashoutRequest(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CashoutLogEntry commitCashoutRequest) {
        // As a request from the EGM, it has a source and a destination instead of a request it
        // answers.
        super(schemaVersion, source, destination, device);
        this.commitCashoutRequest = commitCashoutRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public CashoutLogEntry getCommitCashoutRequest() {
        return this.commitCashoutRequest;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // transactionId is written as its own attribute first. The entry's fields then go through
        // the log list's writer, the counterpart of the reader used above.
        G2sXml.write(commandElement, "transactionId", this.commitCashoutRequest.getTransactionId());
        CashoutHostCashoutLogList.writeEntry(commandElement, this.commitCashoutRequest);
    }
}
