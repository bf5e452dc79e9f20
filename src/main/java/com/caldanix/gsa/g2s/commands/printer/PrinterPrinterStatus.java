package com.caldanix.gsa.g2s.commands.printer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * printer.printerStatus: the status of a printer.
 */
@AnnotationGSACommand(frameKey = PrinterPrinterStatus.COMMAND_NAME, summary = PrinterPrinterStatus.SUMMARY,
        commandTag = PrinterPrinterStatus.COMMAND_NAME)
public class PrinterPrinterStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "printerStatus";
    public static final String SUMMARY = "printer.printerStatus";

    private PrinterDeviceStatusImpl status;

    public PrinterPrinterStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The status is read entirely from the command node when the command is built.
        this.status = new PrinterDeviceStatusImpl(node);
    }

    public PrinterPrinterStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PrinterDevice.PrinterDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The device's fields are copied here, so later changes to its flags do not alter this
        // command.
        this.status = new PrinterDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class PrinterDeviceStatusImpl extends PrinterDevice.PrinterDeviceStatusImpl {

        /** Reads the status from its element. */
        public PrinterDeviceStatusImpl(final Element element) {
            // This reader, the copying constructor and writeStatus must list the same fields. A
            // field left out of any one of them is dropped when the status is decoded, copied or
            // sent.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            setChassisOpen(G2sXml.readBoolean(element, "chassisOpen"));
            setPrintHeadOpen(G2sXml.readBoolean(element, "printHeadOpen"));
            setPaperLow(G2sXml.readBoolean(element, "paperLow"));
            setPaperEmpty(G2sXml.readBoolean(element, "paperEmpty"));
            setPaperJam(G2sXml.readBoolean(element, "paperJam"));
            setFirmwareFault(G2sXml.readBoolean(element, "firmwareFault"));
            setMechanicalFault(G2sXml.readBoolean(element, "mechanicalFault"));
            setOpticalFault(G2sXml.readBoolean(element, "opticalFault"));
            setComponentFault(G2sXml.readBoolean(element, "componentFault"));
            setNvMemoryFault(G2sXml.readBoolean(element, "nvMemoryFault"));
            setDisconnected(G2sXml.readBoolean(element, "disconnected"));
            setDoorOpen(G2sXml.readBoolean(element, "doorOpen"));
        }

        /** A copy of a device's status. */
        public PrinterDeviceStatusImpl(final PrinterDevice.PrinterDeviceStatusImpl source) {
            // Copies field by field through the setters. The set of fields must match the reading
            // constructor.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setChassisOpen(source.isChassisOpen());
            setPrintHeadOpen(source.isPrintHeadOpen());
            setPaperLow(source.isPaperLow());
            setPaperEmpty(source.isPaperEmpty());
            setPaperJam(source.isPaperJam());
            setFirmwareFault(source.isFirmwareFault());
            setMechanicalFault(source.isMechanicalFault());
            setOpticalFault(source.isOpticalFault());
            setComponentFault(source.isComponentFault());
            setNvMemoryFault(source.isNvMemoryFault());
            setDisconnected(source.isDisconnected());
            setDoorOpen(source.isDoorOpen());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final PrinterDevice.PrinterDeviceStatusImpl source) {
        // The fields are written in the same order the reading constructor reads them in.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "chassisOpen", source.isChassisOpen());
        G2sXml.write(element, "printHeadOpen", source.isPrintHeadOpen());
        G2sXml.write(element, "paperLow", source.isPaperLow());
        G2sXml.write(element, "paperEmpty", source.isPaperEmpty());
        G2sXml.write(element, "paperJam", source.isPaperJam());
        G2sXml.write(element, "firmwareFault", source.isFirmwareFault());
        G2sXml.write(element, "mechanicalFault", source.isMechanicalFault());
        G2sXml.write(element, "opticalFault", source.isOpticalFault());
        G2sXml.write(element, "componentFault", source.isComponentFault());
        G2sXml.write(element, "nvMemoryFault", source.isNvMemoryFault());
        G2sXml.write(element, "disconnected", source.isDisconnected());
        G2sXml.write(element, "doorOpen", source.isDoorOpen());
    }

    /** The status the command carries. */
    public PrinterDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public PrinterDeviceStatusImpl getDeviceStatus() {
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the status this command holds. For a sent status that is the copy taken when the
        // command was built.
        writeStatus(commandElement, this.status);
    }
}
