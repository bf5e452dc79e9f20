package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * An EGM's transaction log of one kind: it keeps the newest entries up to its maximum size, numbers each entry it
 * takes in with the next sequence number, and drops the oldest entry when full.
 *
 * @param <T> the kind of entry
 */
public class GenericEgmLog<T extends G2sLogEntry> {

    /**
     * Fixed at construction and at least 1, so trimming always leaves the newest entry in place.
     */
    private final int maxSize;
    private final Deque<T> entries = new ArrayDeque<>();
    /**
     * Only ever grows, except in clear(); dropping old entries never lowers it, so a number is
     * never handed out twice. With 3 entries numbered 5 to 7, the next add still gets 8 after 5 is
     * dropped.
     */
    private long lastSequence;

    public GenericEgmLog(final int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("A log must hold at least one entry, not " + maxSize);
        }
        this.maxSize = maxSize;
    }

    /** Takes the entry in as the newest one, giving it the next sequence number; a null entry (none) adds nothing. */
    public synchronized void add(final T entry) {
        if (entry == null) {
            return;
        }
        // A null entry has already returned, so it uses up no number.
        this.lastSequence++;
        entry.setSequenceNumber(this.lastSequence);
        this.entries.addLast(entry);
        // One add adds one entry, so this removes at most one, always the oldest.
        while (this.entries.size() > this.maxSize) {
            this.entries.removeFirst();
        }
    }

    /**
     * Takes the entry in as the newest one; an entry made without a transaction id (0) first gets the next id of
     * the EGM.
     */
    public synchronized T add(final T entry, final LongSupplier transactionIds) {
        // Runs before add, so the transaction id is settled before the entry is numbered and
        // stored.
        giveTransactionId(entry, transactionIds);
        add(entry);
        return entry;
    }

    /** Puts the newest entry back with this one, as {@link #replaceLatest(G2sLogEntry)}; see {@link #add(G2sLogEntry, LongSupplier)}. */
    public synchronized T replaceLatest(final T entry, final LongSupplier transactionIds) {
        giveTransactionId(entry, transactionIds);
        return replaceLatest(entry);
    }

    private static void giveTransactionId(final G2sLogEntry entry, final LongSupplier transactionIds) {
        // 0 means no transaction id. An id already set is kept, and the supplier is called only
        // for 0.
        if (entry.getTransactionId() == 0L) {
            entry.setTransactionId(transactionIds.getAsLong());
        }
    }

    /** The newest entry with this transaction id, or null. */
    public synchronized T getByTransactionId(final long transactionId) {
        // Walks newest first, so the newest entry wins when two share a transaction id, as after
        // replaceLatest.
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

    /** The newest entry with this sequence number, or null. */
    public synchronized T getBySequenceNumber(final long sequenceNumber) {
        final java.util.Iterator<T> it = this.entries.descendingIterator();
        while (it.hasNext()) {
            final T entry = it.next();
            if (entry.getSequenceNumber() == sequenceNumber) {
                return entry;
            }
        }
        return null;
    }

    /** The sequence number the next entry taken in will get. */
    public synchronized long getNextSequenceNumber() {
        return this.lastSequence + 1;
    }

    public synchronized boolean isEmpty() {
        return this.entries.isEmpty();
    }

    /**
     * Puts the newest entry back with another (an entry whose state changed is made anew); the entry keeps the
     * sequence number of the one it replaces. When the log is empty the entry is taken in as a new one.
     */
    public synchronized T replaceLatest(final T entry) {
        // Removes the newest entry. The new one takes its number and lastSequence stays put. With
        // entries 5 to 7, replacing 7 gives a new entry 7, and the next add still gets 8.
        final T latest = this.entries.pollLast();
        if (latest == null) {
            add(entry);
        } else {
            entry.setSequenceNumber(latest.getSequenceNumber());
            this.entries.addLast(entry);
        }
        return entry;
    }

    /**
     * Takes entries another party numbered (the log an EGM reported): each keeps its sequence number, replaces an
     * entry with the same number, and the log stays in sequence order.
     */
    public synchronized void merge(final Collection<? extends T> reported) {
        // Sorted by sequence number. Reported entries are put after the log's own entries, so a
        // reported entry wins on an equal number.
        final java.util.TreeMap<Long, T> bySequence = new java.util.TreeMap<>();
        for (final T entry : this.entries) {
            bySequence.put(entry.getSequenceNumber(), entry);
        }
        for (final T entry : reported) {
            bySequence.put(entry.getSequenceNumber(), entry);
        }
        this.entries.clear();
        this.entries.addAll(bySequence.values());
        // Entries are in ascending order here, so removeFirst drops the lowest numbers.
        while (this.entries.size() > this.maxSize) {
            this.entries.removeFirst();
        }
        if (!bySequence.isEmpty()) {
            // Never moves back: if the log was at 10 and the report reaches 14, the next add gets
            // 15. A report of lower numbers leaves 10.
            this.lastSequence = Math.max(this.lastSequence, bySequence.lastKey());
        }
    }

    /** Empties the log and starts the numbering again. */
    public synchronized void clear() {
        this.entries.clear();
        // The next add gets number 1 again.
        this.lastSequence = 0;
    }

    /**
     * Gets the entries a G2S {@code get...Log} request asks for: from the entry with its {@code lastSequence}
     * (0 for the newest) going back, at most its {@code totalEntries} (0 for all), newest first. The request is
     * read through its public {@code getLastSequence()} and {@code getTotalEntries()}; a request without them
     * asks for the whole log.
     *
     * @param request the request command
     * @return the entries, newest first
     */
    public synchronized List<T> getLog(final Object request) {
        final long lastSequence = readNumber(request, "getLastSequence");
        final long totalEntries = readNumber(request, "getTotalEntries");
        final List<T> result = new ArrayList<>();
        final java.util.Iterator<T> it = this.entries.descendingIterator();
        // 0 or less for totalEntries means no limit. With entries 1 to 10, lastSequence 7 and
        // totalEntries 3, the result is 7, 6, 5.
        while (it.hasNext() && ((totalEntries <= 0) || (result.size() < totalEntries))) {
            final T entry = it.next();
            // Entries newer than lastSequence are skipped and do not count toward totalEntries.
            if ((lastSequence <= 0) || (entry.getSequenceNumber() <= lastSequence)) {
                result.add(entry);
            }
        }
        return result;
    }

    private static long readNumber(final Object request, final String getter) {
        // A null request reads as 0 for both numbers, so it gets the whole log.
        if (request == null) {
            return 0;
        }
        try {
            final java.lang.reflect.Method method = request.getClass().getMethod(getter);
            // getMethod finds public methods only. Making the method accessible also lets a public
            // getter declared in a non-public class be invoked.
            method.setAccessible(true);
            final Object value = method.invoke(request);
            // A null or non-numeric result reads as 0, meaning no limit.
            return value instanceof Number ? ((Number) value).longValue() : 0;
        } catch (final NoSuchMethodException e) {
            // Only a missing getter reads as 0; any other reflection failure is thrown.
            return 0;
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + getter + " of " + request.getClass().getSimpleName(), e);
        }
    }
}
