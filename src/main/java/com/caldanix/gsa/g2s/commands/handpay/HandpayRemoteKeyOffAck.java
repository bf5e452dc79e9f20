package com.caldanix.gsa.g2s.commands.handpay;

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
 * handpay.remoteKeyOffAck: the EGM acknowledges a remote key-off.
 */
@AnnotationGSACommand(frameKey = HandpayRemoteKeyOffAck.COMMAND_NAME, summary = HandpayRemoteKeyOffAck.SUMMARY,
        commandTag = HandpayRemoteKeyOffAck.COMMAND_NAME)
public class HandpayRemoteKeyOffAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "remoteKeyOffAck";
    public static final String SUMMARY = "handpay.remoteKeyOffAck";

    /**
     * The only attribute; it is read and written under the same name, transactionId.
     */
    private long transactionId;

    public HandpayRemoteKeyOffAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    /**
     * Unlike keyedOffAck, this reply takes the schema version and the request it answers from the
     * caller instead of using the current version.
     */
    public HandpayRemoteKeyOffAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId) {
        super(schemaVersion, request, destination, device);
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
