package com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * The G2S NoteAcceptorDeviceLogEntry data: its attributes, as carried in G2S XML.
 */
public class NoteAcceptorDeviceLogEntry extends G2sLogEntry {

    /**
     * Holds no attributes of its own; everything it carries comes from G2sLogEntry.
     */
    public NoteAcceptorDeviceLogEntry() {
    }

    /** The entry of this transaction. */
    public NoteAcceptorDeviceLogEntry(final long transactionId) {
        super(transactionId);
    }
}
