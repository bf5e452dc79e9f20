package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * deviceConfig.getDeviceList: the host asks for the devices of a class (or of all classes) and who owns them.
 */
@AnnotationGSACommand(frameKey = DeviceConfigGetDeviceList.COMMAND_NAME, summary = DeviceConfigGetDeviceList.SUMMARY,
        commandTag = DeviceConfigGetDeviceList.COMMAND_NAME)
public class DeviceConfigGetDeviceList extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getDeviceList";
    public static final String SUMMARY = "deviceConfig.getDeviceList";
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceList";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DeviceConfigDeviceList.class;

    /**
     * The field names differ from the wire names: targetDeviceClass is written as deviceClass and
     * targetDeviceId as deviceId.
     */
    private DeviceClass targetDeviceClass;
    private DeviceId targetDeviceId;

    public DeviceConfigGetDeviceList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // These read the wire names deviceClass and deviceId, not the field names.
        this.targetDeviceClass = G2sXml.readEnum(node, "deviceClass", DeviceClass::getInstance);
        this.targetDeviceId = G2sXml.readDeviceId(node, "deviceId");
    }

    public DeviceConfigGetDeviceList(final G2sDeviceIdentifier device, final DeviceClass targetDeviceClass,
            final DeviceId targetDeviceId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.targetDeviceClass = targetDeviceClass;
        this.targetDeviceId = targetDeviceId;
    }

    /** Built by the editors and scripts from named values: targetDeviceClass, targetDeviceId. */
    public DeviceConfigGetDeviceList(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // The keys use the field names, not the wire names. The id is read as a long and wrapped
        // with DeviceId.getInstance.
        this(device, DeviceClass.getInstance(params.getStringParam("targetDeviceClass")),
                DeviceId.getInstance(params.getLongParam("targetDeviceId")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The editor starts at G2S_all for the class and -1 for the id.
     */
    @AnnotationPresentation(name = "targetDeviceClass", isEditable = true, defaultValue = "G2S_all")
    public DeviceClass getTargetDeviceClass() {
        return this.targetDeviceClass;
    }

    @AnnotationPresentation(name = "targetDeviceId", isEditable = true, defaultValue = "-1")
    public DeviceId getTargetDeviceId() {
        return this.targetDeviceId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These wire names must match the ones the message constructor reads.
        G2sXml.write(commandElement, "deviceClass", this.targetDeviceClass);
        G2sXml.write(commandElement, "deviceId", this.targetDeviceId);
    }
}
