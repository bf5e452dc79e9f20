package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * handpay.keyedOffAck: the host acknowledges a key-off.
 */
@AnnotationGSACommand(frameKey = HandpayKeyedOffAck.COMMAND_NAME, summary = HandpayKeyedOffAck.SUMMARY,
        commandTag = HandpayKeyedOffAck.COMMAND_NAME)
public class HandpayKeyedOffAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "keyedOffAck";
    public static final String SUMMARY = "handpay.keyedOffAck";

    /**
     * The transactionId of the key-off being acknowledged. It is the only attribute this command
     * carries.
     */
    private long transactionId;

    public HandpayKeyedOffAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    /**
     * The host builds this. The schema version is always the current one, whatever version the
     * key-off arrived with.
     */
    public HandpayKeyedOffAck(final G2sDeviceIdentifier device, final long transactionId) {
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
