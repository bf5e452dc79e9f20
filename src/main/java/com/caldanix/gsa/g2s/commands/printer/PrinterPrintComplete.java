package com.caldanix.gsa.g2s.commands.printer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintCompleteInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegion;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * printer.printComplete: the printer reports a ticket it printed (or failed to), with the data of each region.
 */
@AnnotationGSACommand(frameKey = PrinterPrintComplete.COMMAND_NAME, summary = PrinterPrintComplete.SUMMARY,
        commandTag = PrinterPrintComplete.COMMAND_NAME)
public class PrinterPrintComplete extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "printComplete";
    public static final String SUMMARY = "printer.printComplete";

    private PrinterPrintCompleteInterface printComplete;

    public PrinterPrintComplete(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Every field is read once, here. Later changes to the message do not reach this command.
        this.printComplete = new DecodedPrinterPrintCompleteInterface(node);
    }

    public PrinterPrintComplete(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PrinterPrintCompleteInterface printComplete) {
        super(schemaVersion, request, destination, device);
        // The value is held by reference, so changes made to it later show up when the command is
        // written.
        this.printComplete = printComplete;
    }

    /** A PrinterPrintCompleteInterface read from its element. */
    static final class DecodedPrinterPrintCompleteInterface extends PrinterPrintCompleteInterface {

        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final String playerId;
        private final java.util.List<PrinterPrintRegion> regions = new java.util.ArrayList<>();
        private final long requestId;
        private final long transactionId;
        private final int transferState;
        private final boolean printComplete;

        DecodedPrinterPrintCompleteInterface(final Element element) {
            // A missing idNumber or playerId is stored as "", so these two getters never return
            // null for decoded input.
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.idRestriction = G2sXml.readEnum(element, "idRestriction", IDRestriction::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            // Regions keep the order of their printRegion children. An element with none gives an
            // empty list, not null.
            for (final Element child : G2sXml.children(element, "printRegion")) {
                this.regions.add(PrinterPrintRegionImpl.fromElement(child));
            }
            this.requestId = G2sXml.readLong(element, "requestId");
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.transferState = G2sXml.readInt(element, "transferState");
            this.printComplete = G2sXml.readBoolean(element, "printComplete");
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public IDRestriction getIdRestriction() {
            return this.idRestriction;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public Collection<? extends PrinterPrintRegion> getRegions() {
            // The internal list itself is returned, so a caller that changes it changes this
            // decoded value.
            return this.regions;
        }

        @Override
        public long getRequestId() {
            return this.requestId;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public int getTransferState() {
            return this.transferState;
        }

        @Override
        public boolean isPrintComplete() {
            return this.printComplete;
        }
    }

    /** The ticket printed. */
    public PrinterPrintCompleteInterface getPrintComplete() {
        return this.printComplete;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The value must be non-null here. Attributes go out in the order they are read back, and
        // each region becomes one printRegion child holding its regionIndex and regionData.
        G2sXml.write(commandElement, "idNumber", this.printComplete.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.printComplete.getIdReaderType());
        G2sXml.write(commandElement, "idRestriction", this.printComplete.getIdRestriction());
        G2sXml.write(commandElement, "playerId", this.printComplete.getPlayerId());
        for (final PrinterPrintRegion item : this.printComplete.getRegions()) {
            final Element itemElement = G2sXml.addChild(commandElement, "printRegion");
            G2sXml.write(itemElement, "regionIndex", item.getRegionIndex());
            G2sXml.write(itemElement, "regionData", item.getRegionData());
        }
        G2sXml.write(commandElement, "requestId", this.printComplete.getRequestId());
        G2sXml.write(commandElement, "transactionId", this.printComplete.getTransactionId());
        G2sXml.write(commandElement, "transferState", this.printComplete.getTransferState());
        G2sXml.write(commandElement, "printComplete", this.printComplete.isPrintComplete());
    }

    private static String textOf(final String value) {
        // An absent and an empty attribute read the same, as "".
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
