package uber.core.database.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link XmlDatabase} whose records are found by key. Adding a record with a key already held
 * replaces the old record in place. Records are read from the file when the database is opened.
 *
 * @param <T> the record type
 */
public abstract class XmlKeyedDatabase<T extends XmlKeyedDatabaseRecord> extends XmlDatabase<T> {

    /**
     * Keeps first-insertion order; replacing a record under an existing key leaves it in its
     * original position.
     */
    private final Map<String, T> records = new LinkedHashMap<>();

    /** Opens a database kept in the file, or in memory only when virtual. */
    protected XmlKeyedDatabase(final Class<T> recordClass, final String fileName, final String rootName, final boolean virtual) {
        super(recordClass, fileName, rootName, virtual);
        // Runs after super(), so the map above already exists, but fields of a further subclass
        // are not yet set here.
        reload();
    }

    /** Adds or replaces the record and saves. */
    public synchronized void addRecord(final T record) {
        addRecordDirect(record);
        save();
    }

    /** Adds or replaces the record in memory only; a later save writes it. */
    public synchronized void addRecordDirect(final T record) {
        if (record == null) {
            throw new IllegalArgumentException("record cannot be null");
        }
        // A record with a key already held replaces the old one.
        this.records.put(record.getKey(), record);
        markDirty();
    }

    /** The record with the key, or null. */
    public synchronized T get(final String key) {
        return this.records.get(key);
    }

    /** A copy of all records, in the order they were first added. */
    public synchronized Collection<T> getAll() {
        // A copy, so callers may loop over it while the database changes.
        return new ArrayList<>(this.records.values());
    }

    /** A snapshot of all records to loop over; the database may change during the loop. */
    public synchronized Iterable<T> toIterator() {
        return getAll();
    }

    /** Removes the record with the record's key and saves; false when there was none. */
    public synchronized boolean removeRecord(final T record) {
        return removeRecord(record.getKey());
    }

    /** Removes the record with the key and saves; false when there was none. */
    public synchronized boolean removeRecord(final String key) {
        // Saves only when a record was actually removed.
        if (this.records.remove(key) == null) {
            return false;
        }
        save();
        return true;
    }

    /** Removes the records with the keys in memory only; the caller saves. */
    public synchronized void removeRecord(final List<String> keys) {
        for (final String key : keys) {
            // Keys not held are skipped; the database is marked dirty only if at least one record
            // went.
            if (this.records.remove(key) != null) {
                markDirty();
            }
        }
    }

    @Override
    protected Collection<T> records() {
        // A live view of the map, not a copy.
        return this.records.values();
    }

    @Override
    protected void clearRecords() {
        this.records.clear();
    }

    @Override
    protected void loadRecord(final T record) {
        // Does not mark the database dirty. A key repeated in the input keeps the later record in
        // the first one's position.
        this.records.put(record.getKey(), record);
    }
}
