package com.caldanix.gsa.g2s.commands.commconfig;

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
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * commConfig.commConfigModeStatus: the status of a commConfig device (enabled, locked, configuration id) and
 * whether the EGM is in comm config mode.
 */
@AnnotationGSACommand(frameKey = CommConfigCommConfigModeStatus.COMMAND_NAME,
        summary = CommConfigCommConfigModeStatus.SUMMARY, commandTag = CommConfigCommConfigModeStatus.COMMAND_NAME)
public class CommConfigCommConfigModeStatus extends AbstractG2SCommand implements EgmRequest, EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "commConfigModeStatus";
    public static final String SUMMARY = "commConfig.commConfigModeStatus";

    /**
     * The status of a commConfig device as a commConfigModeStatus element carries it.
     */
    public static class CommConfigDeviceModeStatusImpl extends CommConfigDevice.CommConfigDeviceStatusImpl {

        /** The status an element carries. */
        public CommConfigDeviceModeStatusImpl(final Element element) {
            // The common commConfig status attributes are read first. The mode flag is a separate
            // attribute on the same element and is set afterwards.
            update(element);
            setCommConfigModeStatus(G2sXml.readBoolean(element, "commConfigModeStatus"));
        }
    }

    /**
     * Holds the subclass when parsed from a message, or whatever status the caller passed when
     * built as a response. Both getters hand out this same object, so changes to it show in what
     * is written.
     */
    private final CommConfigDevice.CommConfigDeviceStatusImpl status;

    public CommConfigCommConfigModeStatus(final G2sMessage message) {
        super(message);
        // The command node itself is the status element; no child element is looked up.
        this.status = new CommConfigDeviceModeStatusImpl(message.getCommandNode());
    }

    /** The EGM's answer with the device's status. */
    public CommConfigCommConfigModeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CommConfigDevice.CommConfigDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The status carried. */
    public CommConfigDevice.CommConfigDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status carried, as every device status. */
    @Override
    public CommConfigDevice.CommConfigDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written in the order it is read: the common status attributes first, then the mode flag.
        CommConfigXml.writeStatus(commandElement, this.status);
        G2sXml.write(commandElement, "commConfigModeStatus", this.status.isCommConfigModeStatus());
    }
}
