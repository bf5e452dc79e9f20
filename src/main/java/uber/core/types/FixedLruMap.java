package uber.core.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding at most a fixed number of entries; adding one more drops the least recently
 * used entry (reads count as use).
 */
public class FixedLruMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxEntries;

    public FixedLruMap(final int maxEntries) {
        // True selects access order, so get moves an entry to the newest end; 16 and 0.75 are the
        // usual capacity and load factor.
        super(16, 0.75f, true);
        if (maxEntries < 1) {
            throw new IllegalArgumentException("maxEntries must be at least 1");
        }
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
        // Checked after every insert, so the size never exceeds the maximum by more than one. With
        // a maximum of 3, the fourth put drops the least recently used entry.
        return size() > this.maxEntries;
    }
}
