package com.caldanix.gsa.g2s.datamodel.bindings.printer;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for PrinterPrintCompleteInterface data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PrinterPrintCompleteInterface {
    private String idNumber;
    private IdReaderType idReaderType;
    private IDRestriction idRestriction;
    private String playerId;
    private boolean printComplete;
    /**
     * Starts as an empty list, so getRegions never returns null from this base; the wildcard type
     * stops adding regions through it.
     */
    private Collection<? extends PrinterPrintRegion> regions = new ArrayList<>();
    private long requestId;
    private long transactionId;
    private int transferState;

    /**
     * No field is assigned here: the other getters give null, 0 or false unless a subclass
     * overrides them.
     */
    protected PrinterPrintCompleteInterface() {
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public Collection<? extends PrinterPrintRegion> getRegions() {
        return this.regions;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public int getTransferState() {
        return this.transferState;
    }

    public boolean isPrintComplete() {
        return this.printComplete;
    }
}
