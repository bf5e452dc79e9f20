package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * wat.cancelRequest: the host cancels a pending WAT transfer.
 */
@AnnotationGSACommand(frameKey = WatCancelRequest.COMMAND_NAME, summary = WatCancelRequest.SUMMARY,
        commandTag = WatCancelRequest.COMMAND_NAME)
public class WatCancelRequest extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "cancelRequest";
    public static final String SUMMARY = "wat.cancelRequest";
    /**
     * The acknowledgement the host waits for after sending this request.
     */
    public static final String EXPECTED_RESPONSE = "wat.cancelRequestAck";
    public static final Class<WatCancelRequestAck> EXPECTED_RESPONSE_CLASS = WatCancelRequestAck.class;

    private long transactionId;
    private long requestId;

    public WatCancelRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
    }

    /** A request to cancel the transfer of this transaction. */
    public WatCancelRequest(final G2sDeviceIdentifier device, final long transactionId, final long requestId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.requestId = requestId;
    }

    /** Cancels transaction 0, request 0. */
    public WatCancelRequest(final G2sDeviceIdentifier device) {
        // Both ids default to 0.
        this(device, 0L, 0L);
    }

    /** Built by the editors and scripts from named values: transactionId, requestId. */
    public WatCancelRequest(final G2sCommandDevice device, final CommandParams params) {
        // Each value is looked up under its label and name; the last argument, 0, is the value
        // used when it is not given.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Request ID", "requestId", 0L));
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
        // The same attribute names are read back by the message constructor and echoed in
        // cancelRequestAck.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
