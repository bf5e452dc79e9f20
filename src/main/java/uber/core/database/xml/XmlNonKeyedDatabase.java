package uber.core.database.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * An {@link XmlDatabase} whose records have no key and are kept in the order they were added,
 * oldest first. Records are read from the file when the database is opened.
 *
 * @param <T> the record type
 */
public abstract class XmlNonKeyedDatabase<T extends XmlNonKeyedDatabaseRecord> extends XmlDatabase<T> {

    /**
     * Used as a deque: oldest at the head, newest at the tail.
     */
    private final LinkedList<T> records = new LinkedList<>();

    /** Opens a database kept in the file. */
    protected XmlNonKeyedDatabase(final Class<T> recordClass, final String fileName, final String rootName) {
        // Never virtual; this kind of database always has a file.
        super(recordClass, fileName, rootName, false);
        reload();
    }

    /** Appends the record and saves. */
    public synchronized void addRecord(final T record) {
        if (record == null) {
            throw new IllegalArgumentException("record cannot be null");
        }
        this.records.addLast(record);
        save();
    }

    /** Removes the record (the same object); saves when asked. False when it was not held. */
    public synchronized boolean deleteRecord(final T record, final boolean save) {
        // Compares by identity, not equals: an equal but distinct object is not removed, and every
        // occurrence of this object is.
        final boolean removed = this.records.removeIf(r -> r == record);
        if (removed) {
            if (save) {
                save();
            } else {
                // Without an immediate save the removal is still recorded, so a later save writes
                // it.
                markDirty();
            }
        }
        return removed;
    }

    /** The oldest record, or null. */
    public synchronized T getFirst() {
        return this.records.peekFirst();
    }

    /** Removes and returns the oldest record, saving the change; null when empty. */
    public synchronized T getAndRemoveFirst() {
        final T first = this.records.pollFirst();
        if (first != null) {
            // Saves only when a record was actually taken.
            save();
        }
        return first;
    }

    /** A copy of all records, oldest first. */
    public synchronized Collection<T> getAll() {
        return new ArrayList<>(this.records);
    }

    @Override
    protected Collection<T> records() {
        // The live list, not a copy.
        return this.records;
    }

    @Override
    protected void clearRecords() {
        this.records.clear();
    }

    @Override
    protected void loadRecord(final T record) {
        // Does not save or mark dirty.
        this.records.addLast(record);
    }
}
