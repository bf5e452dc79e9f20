package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;

/**
 * An EGM's transaction log of one kind: it keeps the newest entries up to its maximum size, numbers each entry it
 * takes in with the next sequence number, and drops the oldest entry when full.
 *
 * @param <T> the kind of entry
 */
public class GenericEgmLog<T extends G2sLogEntry> {

    private final int maxSize;
    private final Deque<T> entries = new ArrayDeque<>();
    private long lastSequence;

    public GenericEgmLog(final int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("A log must hold at least one entry, not " + maxSize);
        }
        this.maxSize = maxSize;
    }

    /** Takes the entry in as the newest one, giving it the next sequence number. */
    public synchronized void add(final T entry) {
        this.lastSequence++;
        entry.setSequenceNumber(this.lastSequence);
        this.entries.addLast(entry);
        while (this.entries.size() > this.maxSize) {
            this.entries.removeFirst();
        }
    }

    /** The newest entry with this transaction id, or null. */
    public synchronized T getByTransactionId(final long transactionId) {
        final java.util.Iterator<T> it = this.entries.descendingIterator();
        while (it.hasNext()) {
            final T entry = it.next();
            if (entry.getTransactionId() == transactionId) {
                return entry;
            }
        }
        return null;
    }

    /** The newest entry, or null when the log is empty. */
    public synchronized T getLatest() {
        return this.entries.peekLast();
    }

    /** A copy of the entries, oldest first. */
    public synchronized Collection<T> getLog() {
        return new ArrayList<>(this.entries);
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    /** The oldest entry still kept, or null when the log is empty. */
    public synchronized T getOldest() {
        return this.entries.peekFirst();
    }

    public synchronized int getSize() {
        return this.entries.size();
    }
}
