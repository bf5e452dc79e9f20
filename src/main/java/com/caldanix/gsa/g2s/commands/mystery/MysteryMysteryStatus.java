package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * mystery.mysteryStatus: the status of a mystery device; its attributes are the simple properties of the status.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryStatus.COMMAND_NAME, summary = MysteryMysteryStatus.SUMMARY,
        commandTag = MysteryMysteryStatus.COMMAND_NAME)
public class MysteryMysteryStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "mysteryStatus";
    public static final String SUMMARY = "mystery.mysteryStatus";

    private MysteryDeviceStatusImpl status;

    public MysteryMysteryStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new MysteryDeviceStatusImpl(node);
    }

    public MysteryMysteryStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MysteryDevice.MysteryDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The command holds a new instance of the nested type rather than the caller's object.
        // That new instance is the one that implements G2sDeviceStatus.
        this.status = G2sBeanXml.copy(status, new MysteryDeviceStatusImpl());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The status as a status element carries it (in a response or an event report).
     */
    public static class MysteryDeviceStatusImpl extends MysteryDevice.MysteryDeviceStatusImpl implements G2sDeviceStatus {

        public MysteryDeviceStatusImpl() {
            super();
        }

        /** The status an element carries. */
        public MysteryDeviceStatusImpl(final Element element) {
            // The superclass is built first; read then fills the fields from the element's
            // attributes.
            super();
            G2sBeanXml.read(element, this);
        }
    }

    /** The status as the EGM reported it. */
    public MysteryDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public MysteryDeviceStatusImpl getDeviceStatus() {
        return getStatus();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
