package com.caldanix.gsa.g2s.datamodel.bindings.printer;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for PrinterPrintTicketValue data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PrinterPrintTicketValueSkeleton implements PrinterPrintTicketValue {
    /**
     * Never assigned here, so getters return null or 0 unless overridden.
     */
    private String idNumber;
    private IdReaderType idReaderType;
    private IDRestriction idRestriction;
    private String playerId;
    /**
     * Starts as an empty list, so getPrintRegions never returns null from this base; the wildcard
     * type stops adding regions through it.
     */
    private Collection<? extends PrinterPrintRegion> printRegions = new ArrayList<>();
    private long requestId;
    private int templateIndex;

    protected PrinterPrintTicketValueSkeleton() {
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
