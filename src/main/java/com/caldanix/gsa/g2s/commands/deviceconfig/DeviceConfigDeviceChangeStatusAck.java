package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceChangeStatusAck: the host acknowledges the status of a device change.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceChangeStatusAck.COMMAND_NAME,
        summary = DeviceConfigDeviceChangeStatusAck.SUMMARY,
        commandTag = DeviceConfigDeviceChangeStatusAck.COMMAND_NAME)
public class DeviceConfigDeviceChangeStatusAck extends AbstractG2SCommand implements HostResponse {

    /**
     * COMMAND_NAME is both frame key and command tag. This ack answers a deviceChangeStatus.
     */
    public static final String COMMAND_NAME = "deviceChangeStatusAck";
    public static final String SUMMARY = "deviceConfig.deviceChangeStatusAck";

    private long configurationId;
    private long transactionId;

    /**
     * Reads back the two ids that writeCommand writes, under the same names.
     */
    public DeviceConfigDeviceChangeStatusAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.configurationId = G2sXml.readLong(node, "configurationId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public DeviceConfigDeviceChangeStatusAck(final G2sDeviceIdentifier device, final long configurationId,
            final long transactionId) {
        // Built by the host at the current schema version.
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
        // configurationId and transactionId must keep the names the message constructor reads.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
