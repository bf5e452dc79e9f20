package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegion;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

/**
 * A ticket was printed: its template and the regions printed on it.
 */
public class PrintTicketTransactionMBEvent extends AbstractMBEvent {

    private final int templateIndex;

    private final Collection<? extends PrinterPrintRegion> printRegions;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param templateIndex the templateIndex
     * @param printRegions the printRegions
     */
    public PrintTicketTransactionMBEvent(final EgmId egmId, final int templateIndex, final Collection<? extends PrinterPrintRegion> printRegions) {
        // The event id is always "printer.printTicket", and callers cannot choose it.
        super(egmId, "printer.printTicket");
        this.templateIndex = templateIndex;
        // The regions are held by reference, not copied, so later changes by the caller show
        // through getPrintRegions. The wildcard accepts collections of any PrinterPrintRegion
        // subtype.
        this.printRegions = printRegions;
    }

    public int getTemplateIndex() {
        return this.templateIndex;
    }

    public Collection<? extends PrinterPrintRegion> getPrintRegions() {
        return this.printRegions;
    }
}
