package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * commConfig.commChangeStatusAck: the host acknowledges a commChangeStatus the EGM sent on its own.
 */
@AnnotationGSACommand(frameKey = CommConfigCommChangeStatusAck.COMMAND_NAME,
        summary = CommConfigCommChangeStatusAck.SUMMARY, commandTag = CommConfigCommChangeStatusAck.COMMAND_NAME)
public class CommConfigCommChangeStatusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commChangeStatusAck";
    public static final String SUMMARY = "commConfig.commChangeStatusAck";

    /**
     * Both ids are kept as read, and writeCommand writes them under the same attribute names, so a
     * parsed ack writes back the same values.
     */
    private final long configurationId;
    private final long transactionId;

    public CommConfigCommChangeStatusAck(final G2sMessage message) {
        super(message);
        this.configurationId = G2sXml.readLong(message.getCommandNode(), "configurationId");
        this.transactionId = G2sXml.readLong(message.getCommandNode(), "transactionId");
    }

    public CommConfigCommChangeStatusAck(final G2sDeviceIdentifier device, final long configurationId,
            final long transactionId) {
        // An ack built here always carries the current schema version, never one taken from
        // another message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.configurationId = configurationId;
        this.transactionId = transactionId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getConfigurationId() {
        return this.configurationId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
