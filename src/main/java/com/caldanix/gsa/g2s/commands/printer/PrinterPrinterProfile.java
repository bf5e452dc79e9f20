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
import com.caldanix.gsa.g2s.datamodel.bindings.printer.G2sPrinterTemplateProfile;
import com.caldanix.gsa.g2s.devices.PrinterDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * printer.printerProfile: the profile of a printer, with its ticket templates.
 */
@AnnotationGSACommand(frameKey = PrinterPrinterProfile.COMMAND_NAME, summary = PrinterPrinterProfile.SUMMARY,
        commandTag = PrinterPrinterProfile.COMMAND_NAME)
public class PrinterPrinterProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "printerProfile";
    public static final String SUMMARY = "printer.printerProfile";

    private PrinterDevice.PrinterDeviceProfileImpl profile;

    public PrinterPrinterProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Decoding goes through readProfile, so reading and writing share one list of attributes.
        this.profile = readProfile(node);
    }

    public PrinterPrinterProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PrinterDevice.PrinterDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The profile is held by reference. Changes made to it before writing are sent.
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final PrinterDevice.PrinterDeviceProfileImpl source) {
        // Every attribute written here must also be read in readProfile, or it is lost on a round
        // trip.
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        G2sXml.write(element, "idReaderId", source.getIdReaderId());
        // Each template becomes one printerTemplate child, holding templateIndex and
        // templateConfig.
        for (final G2sPrinterTemplateProfile template : source.getPrinterTemplateProfiles()) {
            final Element child = G2sXml.addChild(element, "printerTemplate");
            G2sXml.write(child, "templateIndex", template.getIndex());
            G2sXml.write(child, "templateConfig", template.getConfig());
        }
    }

    /** Reads a profile from its element. */
    static PrinterDevice.PrinterDeviceProfileImpl readProfile(final Element element) {
        // A new profile is built for each element, so decoded commands never share one.
        final PrinterDevice.PrinterDeviceProfileImpl result = new PrinterDevice.PrinterDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        result.setIdReaderId(G2sXml.readDeviceId(element, "idReaderId"));
        final List<G2sPrinterTemplateProfile> templates = new ArrayList<>();
        for (final Element child : G2sXml.children(element, "printerTemplate")) {
            // Templates are kept in document order as PrinterPrinterTemplateList.Template values.
            // An element with none gives an empty list, not null.
            templates.add(new PrinterPrinterTemplateList.Template(G2sXml.readInt(child, "templateIndex"),
                    G2sXml.readString(child, "templateConfig")));
        }
        result.setPrinterTemplateProfiles(templates);
        return result;
    }

    /** The profile the command carries. */
    public PrinterDevice.PrinterDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeProfile(commandElement, this.profile);
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Gives one result per matching child, in document order. If there are no matches the list
        // is empty.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
