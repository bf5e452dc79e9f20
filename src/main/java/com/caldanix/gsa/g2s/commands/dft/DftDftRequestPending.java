package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * dft.dftRequestPending: the EGM tells the host that it is working on a transfer the host asked for.
 */
@AnnotationGSACommand(frameKey = DftDftRequestPending.COMMAND_NAME, summary = DftDftRequestPending.SUMMARY,
        commandTag = DftDftRequestPending.COMMAND_NAME)
public class DftDftRequestPending extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "dftRequestPending";
    public static final String SUMMARY = "dft.dftRequestPending";

    /**
     * DftRequestDftTransfer names this class as its expected reply, and that request carries a
     * requestId of its own.
     */
    private long transactionId;
    private long requestId;

    public DftDftRequestPending(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
    }

    /**
     * Stores both ids as given; no range or pairing check is made here.
     */
    public DftDftRequestPending(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final long requestId) {
        super(schemaVersion, request, destination, device);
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
        // These names must match the decoding constructor so both ids survive a round trip.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
