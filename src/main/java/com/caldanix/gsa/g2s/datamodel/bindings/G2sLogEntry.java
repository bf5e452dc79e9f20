package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Comparator;

/**
 * One entry of a G2S transaction log: its {@code logSequence} (given by the log it is added to) and its
 * {@code transactionId}.
 */
public abstract class G2sLogEntry {

    /**
     * 0 until the log takes the entry in and numbers it.
     */
    private long sequenceNumber;
    private long transactionId;

    protected G2sLogEntry() {
    }

    protected G2sLogEntry(final long transactionId) {
        this.transactionId = transactionId;
    }

    protected G2sLogEntry(final long sequenceNumber, final long transactionId) {
        this.sequenceNumber = sequenceNumber;
        this.transactionId = transactionId;
    }

    /** The entry's place in its log: 1 for the first entry, growing by one per entry. */
    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    /** Called by the log when it takes the entry in. */
    void setSequenceNumber(final long sequenceNumber) {
        // Package-private so only code in this package, such as the log, can renumber an entry.
        this.sequenceNumber = sequenceNumber;
    }

    protected void setTransactionId(final long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Orderings of log entries.
     */
    public static final class Utils {

        private Utils() {
        }

        /** Newest first: the highest sequence number comes first. */
        public static Comparator<G2sLogEntry> getDescendingComparator() {
            // Entries numbered 3, 1, 2 sort as 3, 2, 1. Unnumbered entries, at 0, come last.
            return Comparator.comparingLong(G2sLogEntry::getSequenceNumber).reversed();
        }
    }
}
