package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * wat.watStatus: the EGM reports the status of a WAT device: each status value is an attribute of the command element.
 */
@AnnotationGSACommand(frameKey = WatWatStatus.COMMAND_NAME, summary = WatWatStatus.SUMMARY,
        commandTag = WatWatStatus.COMMAND_NAME)
public class WatWatStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "watStatus";
    public static final String SUMMARY = "wat.watStatus";

    /**
     * Held by reference, not copied. Changes made to the status before the command is written
     * appear in the output.
     */
    private WATDevice.WATDeviceStatusImpl status;

    /**
     * The status of a WAT device as a watStatus element carries it.
     */
    public static class WatDeviceStatusImpl extends WATDevice.WATDeviceStatusImpl {

        /**
         * An empty status, to be filled through its setters.
         */
        public WatDeviceStatusImpl() {
            super();
        }

        /** Reads the attributes of a watStatus element. */
        public WatDeviceStatusImpl(final Element statusElement) {
            super();
            // G2sBeanXml fills the bean from the element's attributes. writeCommand uses the same
            // helper, so reading and writing line up.
            G2sBeanXml.read(statusElement, this);
        }
    }

    public WatWatStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new WatDeviceStatusImpl(node);
    }

    /** The EGM's status of the device. */
    public WatWatStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final WATDevice.WATDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public WATDevice.WATDeviceStatusImpl getStatus() {
        return this.status;
    }

    /**
     * The same object as getStatus, exposed through DeviceStatusCommand.
     */
    @Override
    public WATDevice.WATDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
