package com.caldanix.gsa.g2s.commands.printer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegion;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintTicketValue;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintTicketValueSkeleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * printer.printTicket: the host asks the printer to print a ticket from one of its templates, with the data of each
 * region.
 */
@AnnotationGSACommand(frameKey = PrinterPrintTicket.COMMAND_NAME, summary = PrinterPrintTicket.SUMMARY,
        commandTag = PrinterPrintTicket.COMMAND_NAME)
public class PrinterPrintTicket extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "printTicket";
    public static final String SUMMARY = "printer.printTicket";
    public static final String EXPECTED_RESPONSE = "printer.printComplete";
    /**
     * The class a reply is decoded as. It must name the same command as EXPECTED_RESPONSE,
     * printer.printComplete.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = PrinterPrintComplete.class;

    private PrinterPrintTicketValue printTicket;

    public PrinterPrintTicket(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.printTicket = new DecodedPrinterPrintTicketValue(node);
    }

    public PrinterPrintTicket(final G2sDeviceIdentifier device, final PrinterPrintTicketValue printTicket) {
        // Built at the current schema version. The value is held by reference and is read only
        // when the command is written.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.printTicket = printTicket;
    }

    /**
     * Built by the editors and scripts from named values: idNumber, idReaderType, idRestriction, playerId, requestId,
     * templateIndex; the others keep their defaults.
     */
    public PrinterPrintTicket(final G2sCommandDevice device, final CommandParams params) {
        // Each getter looks its named value up again on every call and falls back to the
        // skeleton's own value when the value is not given. Print regions are not among the named
        // values, so they always come from the skeleton.
        this(device, new PrinterPrintTicketValueSkeleton() {
            @Override
            public String getIdNumber() {
                // Each value is named both by a label and by a key. The super call supplies the
                // value used when neither is set.
                return G2sBeanXml.param(params, "ID Number", "idNumber", super.getIdNumber());
            }

            @Override
            public IdReaderType getIdReaderType() {
                // Enum values are turned into their type through getInstance, as is done when
                // decoding.
                return G2sBeanXml.param(params, "ID Reader Type", "idReaderType", IdReaderType::getInstance,
                        super.getIdReaderType());
            }

            @Override
            public IDRestriction getIdRestriction() {
                return G2sBeanXml.param(params, "ID Restriction", "idRestriction", IDRestriction::getInstance,
                        super.getIdRestriction());
            }

            @Override
            public String getPlayerId() {
                return G2sBeanXml.param(params, "Player ID", "playerId", super.getPlayerId());
            }

            @Override
            public long getRequestId() {
                // requestId links this ticket to the printer.printComplete that reports it.
                return G2sBeanXml.param(params, "Request ID", "requestId", super.getRequestId());
            }

            @Override
            public int getTemplateIndex() {
                return G2sBeanXml.param(params, "Template Index", "templateIndex", super.getTemplateIndex());
            }
        });
    }

    /** A PrinterPrintTicketValue read from its element. */
    static final class DecodedPrinterPrintTicketValue implements PrinterPrintTicketValue {

        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final String playerId;
        private final java.util.List<PrinterPrintRegion> printRegions = new java.util.ArrayList<>();
        private final long requestId;
        private final int templateIndex;

        DecodedPrinterPrintTicketValue(final Element element) {
            // A missing idNumber or playerId is stored as "", so these getters never return null
            // for decoded input.
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.idRestriction = G2sXml.readEnum(element, "idRestriction", IDRestriction::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            // Regions keep the order of their printRegion children. If there are none the list is
            // empty.
            for (final Element child : G2sXml.children(element, "printRegion")) {
                this.printRegions.add(PrinterPrintRegionImpl.fromElement(child));
            }
            this.requestId = G2sXml.readLong(element, "requestId");
            this.templateIndex = G2sXml.readInt(element, "templateIndex");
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
        public Collection<? extends PrinterPrintRegion> getPrintRegions() {
            // The internal list itself is returned, so changes a caller makes to it change this
            // value.
            return this.printRegions;
        }

        @Override
        public long getRequestId() {
            return this.requestId;
        }

        @Override
        public int getTemplateIndex() {
            return this.templateIndex;
        }
    }

    /** The ticket to print. */
    public PrinterPrintTicketValue getPrintTicket() {
        return this.printTicket;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // printTicket must be non-null. The attribute order here matches the order
        // DecodedPrinterPrintTicketValue reads them in.
        G2sXml.write(commandElement, "idNumber", this.printTicket.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.printTicket.getIdReaderType());
        G2sXml.write(commandElement, "idRestriction", this.printTicket.getIdRestriction());
        G2sXml.write(commandElement, "playerId", this.printTicket.getPlayerId());
        for (final PrinterPrintRegion item : this.printTicket.getPrintRegions()) {
            final Element itemElement = G2sXml.addChild(commandElement, "printRegion");
            G2sXml.write(itemElement, "regionIndex", item.getRegionIndex());
            G2sXml.write(itemElement, "regionData", item.getRegionData());
        }
        G2sXml.write(commandElement, "requestId", this.printTicket.getRequestId());
        G2sXml.write(commandElement, "templateIndex", this.printTicket.getTemplateIndex());
    }

    private static String textOf(final String value) {
        // An absent and an empty attribute read the same, as "".
        return (value == null) ? "" : value;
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
