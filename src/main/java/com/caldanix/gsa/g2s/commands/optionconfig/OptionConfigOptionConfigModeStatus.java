package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Element;

/**
 * optionConfig.optionConfigModeStatus: the status of an optionConfig device (enabled, locked, configuration id) and
 * whether the EGM is in option config mode.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionConfigModeStatus.COMMAND_NAME,
        summary = OptionConfigOptionConfigModeStatus.SUMMARY, commandTag =
                OptionConfigOptionConfigModeStatus.COMMAND_NAME)
public class OptionConfigOptionConfigModeStatus extends AbstractG2SCommand implements EgmRequest, EgmResponse, DeviceStatusCommand {

    /**
     * Frame key and command tag in the annotation. As both EgmRequest and EgmResponse, this
     * command is either an answer to getOptionConfigModeStatus or sent by the EGM on its own.
     */
    public static final String COMMAND_NAME = "optionConfigModeStatus";
    public static final String SUMMARY = "optionConfig.optionConfigModeStatus";

    /**
     * The status of an optionConfig device as an optionConfigModeStatus element carries it.
     */
    public static class OptionConfigDeviceModeStatusImpl extends OptionConfigDevice.OptionConfigDeviceStatusImpl {

        /** The status an element carries. */
        public OptionConfigDeviceModeStatusImpl(final Element element) {
            // The common device status is filled first. The mode flag is set afterwards, so the
            // element's optionConfigModeStatus replaces whatever update may have left there.
            update(element);
            setOptionConfigModeStatus(G2sXml.readBoolean(element, "optionConfigModeStatus"));
        }
    }

    /**
     * Held by reference. The answer constructor stores the caller's object, so later changes to it
     * show in what is written.
     */
    private final OptionConfigDevice.OptionConfigDeviceStatusImpl status;

    public OptionConfigOptionConfigModeStatus(final G2sMessage message) {
        super(message);
        // A parsed message always yields an OptionConfigDeviceModeStatusImpl, which takes the mode
        // flag from the element.
        this.status = new OptionConfigDeviceModeStatusImpl(message.getCommandNode());
    }

    /** The EGM's answer with the device's status. */
    public OptionConfigOptionConfigModeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final OptionConfigDevice.OptionConfigDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The status carried. */
    public OptionConfigDevice.OptionConfigDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status carried, as every device status. */
    @Override
    public OptionConfigDevice.OptionConfigDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The device fields are written by writeStatus and the mode flag separately after them.
        // This mirrors the constructor that reads update and then the flag.
        OptionConfigXml.writeStatus(commandElement, this.status);
        G2sXml.write(commandElement, "optionConfigModeStatus", this.status.isOptionConfigModeStatus());
    }
}
