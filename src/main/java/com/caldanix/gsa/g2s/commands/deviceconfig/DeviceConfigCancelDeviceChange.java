package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * deviceConfig.cancelDeviceChange: the host cancels a device change.
 */
@AnnotationGSACommand(frameKey = DeviceConfigCancelDeviceChange.COMMAND_NAME,
        summary = DeviceConfigCancelDeviceChange.SUMMARY, commandTag = DeviceConfigCancelDeviceChange.COMMAND_NAME)
public class DeviceConfigCancelDeviceChange extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is both frame key and command tag. The answer expected is
     * deviceConfig.deviceChangeStatus, as for an authorization.
     */
    public static final String COMMAND_NAME = "cancelDeviceChange";
    public static final String SUMMARY = "deviceConfig.cancelDeviceChange";
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceChangeStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            DeviceConfigDeviceChangeStatus.class;

    private long configurationId;
    private long transactionId;

    public DeviceConfigCancelDeviceChange(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Reads back exactly the two attributes writeCommand writes.
        this.configurationId = G2sXml.readLong(node, "configurationId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public DeviceConfigCancelDeviceChange(final G2sDeviceIdentifier device, final long configurationId,
            final long transactionId) {
        // A host's cancel always goes out at the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.configurationId = configurationId;
        this.transactionId = transactionId;
    }

    /** Built by the editors and scripts from named values: configurationId, transactionId. */
    public DeviceConfigCancelDeviceChange(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // configurationId is fetched before transactionId. A CommandParamsException from either
        // call is passed on to the caller.
        this(device, params.getLongParam("configurationId"), params.getLongParam("transactionId"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "configurationId", isEditable = true, defaultValue = "0")
    public long getConfigurationId() {
        return this.configurationId;
    }

    /**
     * Both ids appear in the editors as editable values defaulting to 0.
     */
    @AnnotationPresentation(name = "transactionId", isEditable = true, defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The attribute names here must match those the message constructor reads.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
