package com.caldanix.gsa.g2s.commands.printer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * printer.getPrinterTemplates: the host asks for the ticket templates the printer holds.
 */
@AnnotationGSACommand(frameKey = PrinterGetPrinterTemplates.COMMAND_NAME, summary = PrinterGetPrinterTemplates.SUMMARY,
        commandTag = PrinterGetPrinterTemplates.COMMAND_NAME)
public class PrinterGetPrinterTemplates extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getPrinterTemplates";
    public static final String SUMMARY = "printer.getPrinterTemplates";
    public static final String EXPECTED_RESPONSE = "printer.printerTemplateList";
    /**
     * The class a reply is decoded as. It must name the same command as EXPECTED_RESPONSE.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = PrinterPrinterTemplateList.class;

    public PrinterGetPrinterTemplates(final G2sMessage message) {
        super(message);
    }

    public PrinterGetPrinterTemplates(final G2sDeviceIdentifier device) {
        // Built at the current schema version and addressed to the given device.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public PrinterGetPrinterTemplates(final G2sCommandDevice device, final CommandParams params) {
        // The params are not read, because this command carries no values. Only the device is
        // used.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
