package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * cabinet.cabinetStatus: the status of a cabinet device; its attributes are the simple properties of the status.
 */
@AnnotationGSACommand(frameKey = CabinetCabinetStatus.COMMAND_NAME, summary = CabinetCabinetStatus.SUMMARY,
        commandTag = CabinetCabinetStatus.COMMAND_NAME)
public class CabinetCabinetStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "cabinetStatus";
    public static final String SUMMARY = "cabinet.cabinetStatus";

    /**
     * Always the nested subclass, which adds G2sDeviceStatus, even when the command is built from
     * the device's own status type.
     */
    private CabinetDeviceStatusImpl status;

    public CabinetCabinetStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Fills a fresh nested status from the command node's attributes.
        this.status = G2sBeanXml.read(node, new CabinetDeviceStatusImpl());
    }

    public CabinetCabinetStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CabinetDevice.CabinetDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The passed status is of the device's own type. It goes through G2sBeanXml.copy with a
        // fresh nested instance so the field holds the nested type.
        this.status = G2sBeanXml.copy(status, new CabinetDeviceStatusImpl());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A cabinet status as a {@code cabinetStatus} element carries it (in a response or an event report).
     */
    public static class CabinetDeviceStatusImpl extends CabinetDevice.CabinetDeviceStatusImpl implements G2sDeviceStatus {

        public CabinetDeviceStatusImpl() {
            super();
        }

        /** The status an element carries. */
        public CabinetDeviceStatusImpl(final Element element) {
            // The superclass sets its starting values first, and the read then overwrites them
            // with the element's values.
            super();
            G2sBeanXml.read(element, this);
        }
    }

    /** The status as the EGM reported it. */
    public CabinetDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public CabinetDeviceStatusImpl getDeviceStatus() {
        return getStatus();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
