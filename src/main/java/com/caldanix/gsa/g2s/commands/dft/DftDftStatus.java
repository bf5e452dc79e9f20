package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * dft.dftStatus: the status of a direct funds transfer device.
 */
@AnnotationGSACommand(frameKey = DftDftStatus.COMMAND_NAME, summary = DftDftStatus.SUMMARY,
        commandTag = DftDftStatus.COMMAND_NAME)
public class DftDftStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "dftStatus";
    public static final String SUMMARY = "dft.dftStatus";

    /**
     * This is the nested DftDeviceStatusImpl, which shares its simple name with DftDevice's.
     * Inside this file the parent type must be written qualified. Both constructors build a new
     * one, so the command never holds the caller's status object.
     */
    private DftDeviceStatusImpl status;

    public DftDftStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new DftDeviceStatusImpl(node);
    }

    public DftDftStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DftDevice.DftDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The status is copied, so later changes to the device's status do not alter this command.
        this.status = new DftDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class DftDeviceStatusImpl extends DftDevice.DftDeviceStatusImpl {

        /** Reads the status from its element. */
        public DftDeviceStatusImpl(final Element element) {
            // Reads the seven attribute names that writeStatus writes.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
        }

        /** A copy of a device's status. */
        public DftDeviceStatusImpl(final DftDevice.DftDeviceStatusImpl source) {
            // Copies field by field. A field added to the parent status must also be added here,
            // in the element constructor and in writeStatus, or it is dropped.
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
    static void writeStatus(final Element element, final DftDevice.DftDeviceStatusImpl source) {
        // Takes the parent type, so it can write either a device's status or this command's copy.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
    }

    /** The status the command carries. */
    public DftDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public DftDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, not a copy.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeStatus(commandElement, this.status);
    }
}
