package com.caldanix.gsa.g2s.commands.sign;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.SignDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * sign.signStatus: the status of a sign.
 */
@AnnotationGSACommand(frameKey = SignSignStatus.COMMAND_NAME, summary = SignSignStatus.SUMMARY,
        commandTag = SignSignStatus.COMMAND_NAME)
public class SignSignStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    /**
     * The name serves as frame key and command tag in the annotation; SUMMARY adds the "sign."
     * class prefix.
     */
    public static final String COMMAND_NAME = "signStatus";
    public static final String SUMMARY = "sign.signStatus";

    private SignDeviceStatusImpl status;

    public SignSignStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // All status fields come from attributes of the command element itself, not from a child
        // element.
        this.status = new SignDeviceStatusImpl(node);
    }

    public SignSignStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final SignDevice.SignDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // Copies the device's status field by field, so later changes to the device's status
        // object do not alter what this command carries or writes.
        this.status = new SignDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class SignDeviceStatusImpl extends SignDevice.SignDeviceStatusImpl {

        /** Reads the status from its element. */
        public SignDeviceStatusImpl(final Element element) {
            // These attribute names must match the ones writeStatus writes, or a status read back
            // after writing loses that field.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
        }

        /** A copy of a device's status. */
        public SignDeviceStatusImpl(final SignDevice.SignDeviceStatusImpl source) {
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final SignDevice.SignDeviceStatusImpl source) {
        // Same seven attribute names, in the same order, as the element constructor reads.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
    }

    /** The status the command carries. */
    public SignDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public SignDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, not a copy.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The status attributes go straight onto the command element, the same element the reading
        // constructor reads them from.
        writeStatus(commandElement, this.status);
    }
}
