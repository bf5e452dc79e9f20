package com.caldanix.gsa.g2s.datamodel.bindings.printer;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * The G2S PrinterLogEntry data: its attributes, as carried in G2S XML.
 */
public class PrinterLogEntry extends G2sLogEntry {

    /**
     * Adds no fields of its own; both constructors just reach the G2sLogEntry ones.
     */
    public PrinterLogEntry() {
    }

    /** The entry of this transaction. */
    public PrinterLogEntry(final long transactionId) {
        super(transactionId);
    }
}
