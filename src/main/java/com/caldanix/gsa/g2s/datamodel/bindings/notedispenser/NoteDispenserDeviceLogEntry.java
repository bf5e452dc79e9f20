package com.caldanix.gsa.g2s.datamodel.bindings.notedispenser;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * The G2S NoteDispenserDeviceLogEntry data: its attributes, as carried in G2S XML.
 */
public class NoteDispenserDeviceLogEntry extends G2sLogEntry {

    /**
     * Holds no attributes of its own; everything it carries comes from G2sLogEntry.
     */
    public NoteDispenserDeviceLogEntry() {
    }

    /** The entry of this transaction. */
    public NoteDispenserDeviceLogEntry(final long transactionId) {
        super(transactionId);
    }
}
