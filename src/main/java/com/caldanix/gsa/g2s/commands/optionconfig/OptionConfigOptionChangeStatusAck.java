package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * optionConfig.optionChangeStatusAck: the host acknowledges an optionChangeStatus the EGM sent on its own.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionChangeStatusAck.COMMAND_NAME,
        summary = OptionConfigOptionChangeStatusAck.SUMMARY, commandTag =
                OptionConfigOptionChangeStatusAck.COMMAND_NAME)
public class OptionConfigOptionChangeStatusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "optionChangeStatusAck";
    public static final String SUMMARY = "optionConfig.optionChangeStatusAck";

    /**
     * These two ids say which change is being acknowledged, the same pair getOptionChangeStatus
     * sends.
     */
    private final long configurationId;
    private final long transactionId;

    public OptionConfigOptionChangeStatusAck(final G2sMessage message) {
        super(message);
        // Both ids are read from the command element, under the names writeCommand uses.
        this.configurationId = G2sXml.readLong(message.getCommandNode(), "configurationId");
        this.transactionId = G2sXml.readLong(message.getCommandNode(), "transactionId");
    }

    public OptionConfigOptionChangeStatusAck(final G2sDeviceIdentifier device, final long configurationId,
            final long transactionId) {
        // Acks built here carry the current schema version.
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
        // Written under the same names the message constructor reads, so an ack reads back with
        // the same ids.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
