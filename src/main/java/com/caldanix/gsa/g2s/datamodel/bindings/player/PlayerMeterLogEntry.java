package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * Base for PlayerMeterLogEntry data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerMeterLogEntry extends G2sLogEntry {
    /**
     * Passes the sequence number and transaction id unchanged to G2sLogEntry.
     */
    protected PlayerMeterLogEntry(final long sequenceNumber, final long transactionId) {
        super(sequenceNumber, transactionId);
    }

    protected PlayerMeterLogEntry() {
    }
}
