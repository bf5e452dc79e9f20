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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * printer.printerTemplateList: the ticket templates the printer holds.
 */
@AnnotationGSACommand(frameKey = PrinterPrinterTemplateList.COMMAND_NAME, summary = PrinterPrinterTemplateList.SUMMARY,
        commandTag = PrinterPrinterTemplateList.COMMAND_NAME)
public class PrinterPrinterTemplateList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "printerTemplateList";
    public static final String SUMMARY = "printer.printerTemplateList";

    private final List<G2sPrinterTemplateProfile> templates = new ArrayList<>();

    public PrinterPrinterTemplateList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "printerTemplate")) {
            this.templates.add(new Template(G2sXml.readInt(child, "templateIndex"), textOf(G2sXml.readString(child,
                    "templateConfig"))));
        }
    }

    public PrinterPrinterTemplateList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sPrinterTemplateProfile> templates) {
        super(schemaVersion, request, destination, device);
        this.templates.addAll(templates);
    }

    /** The templates. */
    public List<G2sPrinterTemplateProfile> getTemplates() {
        return Collections.unmodifiableList(this.templates);
    }

    /** A template read from its element. */
    static final class Template implements G2sPrinterTemplateProfile {

        private final int index;
        private final String config;

        Template(final int index, final String config) {
            this.index = index;
            this.config = config;
        }

        @Override
        public String getConfig() {
            return this.config;
        }

        @Override
        public int getIndex() {
            return this.index;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sPrinterTemplateProfile template : this.templates) {
            final Element child = G2sXml.addChild(commandElement, "printerTemplate");
            G2sXml.write(child, "templateIndex", template.getIndex());
            G2sXml.write(child, "templateConfig", template.getConfig());
        }
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
