package uber.prime.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Named collection factories and small collection helpers. The first argument of a factory is a debug
 * name (which says what the collection holds) and, for maps and sets, the key or element class.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** A thread-safe map keyed by class; get() falls back to the nearest registered superclass or interface. */
    public static class ClassMap<V> {
        private final String name;
        private final Map<Class<?>, V> map = new ConcurrentHashMap<>();

        public ClassMap(final String name) {
            this.name = name;
        }

        public boolean containsKey(final Class<?> key) {
            // This uses the same supertype fallback as get, so a subclass of a registered key
            // counts. ConcurrentHashMap holds no null values, so null means absent.
            return get(key) != null;
        }

        public V get(final Class<?> key) {
            if (key == null) {
                return null;
            }
            // An exact hit needs no scan.
            final V exact = map.get(key);
            if (exact != null) {
                return exact;
            }
            Map.Entry<Class<?>, V> best = null;
            for (Map.Entry<Class<?>, V> e : map.entrySet()) {
                // Among registered supertypes of key, the most specific is kept. With Object and
                // Number registered, Integer gets Number. Between unrelated matches, such as two
                // interfaces, the first in the map's unspecified iteration order stays.
                if (e.getKey().isAssignableFrom(key)
                        && (best == null || best.getKey().isAssignableFrom(e.getKey()))) {
                    best = e;
                }
            }
            return best == null ? null : best.getValue();
        }

        public V put(final Class<?> key, final V value) {
            // ConcurrentHashMap rejects a null key or value with NullPointerException.
            return map.put(key, value);
        }

        @Override
        public String toString() {
            return name + map.keySet();
        }
    }

    // ------------------------------------------------------------------ maps

    public static <K, V> HashMap<K, V> newMap(final String name, final Class<K> keyClass) {
        return new HashMap<>();
    }

    /** A new map holding a copy of the entries of source. */
    public static <K, V> HashMap<K, V> newMap(final String name, final Class<K> keyClass,
            final Map<? extends K, ? extends V> source) {
        return source == null ? new HashMap<>() : new HashMap<>(source);
    }

    /** A new map sized for the expected number of entries. */
    public static <K, V> HashMap<K, V> newMap(final String name, final Class<K> keyClass, final int size) {
        // size is the initial capacity, never below 16. For 100, HashMap rounds up to 128 and
        // resizes after 96 entries (load factor 0.75).
        return new HashMap<>(Math.max(16, size));
    }

    public static <K, V> HashMap<K, V> newMap(final Class<K> keyClass) {
        return new HashMap<>();
    }

    public static <K, V> HashMap<K, V> newMap(final int size) {
        return new HashMap<>(Math.max(16, size));
    }

    public static <K, V> TreeMap<K, V> newTreeMap(final String name, final Class<K> keyClass) {
        return new TreeMap<>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentMap(final String name, final Class<K> keyClass) {
        return new ConcurrentHashMap<>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentMap(final String name, final Class<K> keyClass,
            final int size) {
        // The capacity is never below 16, as in newMap.
        return new ConcurrentHashMap<>(Math.max(16, size));
    }

    public static <K, V> ConcurrentSkipListMap<K, V> newConcurrentTreeMap(final String name,
            final Class<K> keyClass) {
        return new ConcurrentSkipListMap<>();
    }

    public static <V> ClassMap<V> newConcurrentClassMap(final String name) {
        return new ClassMap<>(name);
    }

    // ------------------------------------------------------------------ lists, sets, queues

    public static <E> ArrayList<E> newArrayList(final String name) {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newArrayList(final String name, final int size) {
        // A negative size becomes 0 instead of throwing IllegalArgumentException.
        return new ArrayList<>(Math.max(0, size));
    }

    public static <E> ArrayList<E> newArrayList(final String name, final Collection<? extends E> source) {
        return source == null ? new ArrayList<>() : new ArrayList<>(source);
    }

    public static <E> CopyOnWriteArrayList<E> newConcurrentArrayList(final String name) {
        return new CopyOnWriteArrayList<>();
    }

    public static <E> LinkedHashSet<E> newSet(final String name, final Class<E> elementClass) {
        return new LinkedHashSet<>();
    }

    public static <E> LinkedHashSet<E> newSet(final String name, final Class<E> elementClass,
            final Collection<? extends E> source) {
        return source == null ? new LinkedHashSet<>() : new LinkedHashSet<>(source);
    }

    @SafeVarargs
    public static <E> LinkedHashSet<E> newSet(final String name, final Class<E> elementClass, final E... values) {
        // Duplicates collapse and first-occurrence order is kept. A null array gives an empty set.
        return values == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(values));
    }

    public static <E> TreeSet<E> newTreeSet(final String name, final Class<E> elementClass) {
        return new TreeSet<>();
    }

    public static <E> TreeSet<E> newTreeSet(final String name, final Class<E> elementClass,
            final Collection<? extends E> source) {
        final TreeSet<E> result = new TreeSet<>();
        if (source != null) {
            // TreeSet uses natural order: elements must be Comparable and non-null, or addAll
            // throws.
            result.addAll(source);
        }
        return result;
    }

    public static <E> ConcurrentLinkedQueue<E> newConcurrentLinkedQueue(final String name,
            final Class<E> elementClass) {
        return new ConcurrentLinkedQueue<>();
    }

    public static <E> LinkedBlockingQueue<E> newBlockingLinkedQueue(final String name) {
        return new LinkedBlockingQueue<>();
    }

    @SafeVarargs
    public static <E> List<E> asList(final E... values) {
        // The result is copied, so it can grow, unlike Arrays.asList. A null array throws
        // NullPointerException.
        return new ArrayList<>(Arrays.asList(values));
    }

    public static <E> Collection<E> asCollection(final E[] values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    // ------------------------------------------------------------------ access

    /** The first element in iteration order, or null when the collection is null or empty. */
    public static <E> E getFirst(final Collection<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        if (collection instanceof List) {
            // A list answers get(0) directly, without an iterator.
            return ((List<E>) collection).get(0);
        }
        return collection.iterator().next();
    }

    /**
     * The element at index in iteration order, as the (sub)type the caller expects; IndexOutOfBoundsException
     * when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <E, R extends E> R get(final Collection<E> collection, final int index) {
        // Lists are indexed directly and use their own bounds check. Other collections are walked,
        // costing index steps. A null collection throws NullPointerException.
        if (collection instanceof List) {
            return (R) ((List<E>) collection).get(index);
        }
        if (index < 0 || index >= collection.size()) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + collection.size());
        }
        final Iterator<E> it = collection.iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return (R) it.next();
    }

    /** A random element, or null when the collection is empty. */
    public static <E> E getRandom(final Collection<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        // Explicit type arguments, because R cannot be inferred here. The drawn index goes to get,
        // which throws when it is out of range.
        return CollectionUtil.<E, E>get(collection, RandomUtil.nextInt(collection.size()));
    }

    /** True when both hold the same values the same number of times, in any order (null equals empty). */
    public static boolean sameValues(final Collection<?> a, final Collection<?> b) {
        // Null is treated as an empty collection.
        final Collection<?> left = a == null ? new ArrayList<>() : a;
        final Collection<?> right = b == null ? new ArrayList<>() : b;
        if (left.size() != right.size()) {
            return false;
        }
        // Each left element removes one equal element from a copy of right, so counts matter:
        // [a,a,b] and [a,b,b] differ. Comparison uses equals and takes quadratic time.
        final List<Object> rest = new ArrayList<>(right);
        for (Object o : left) {
            if (!rest.remove(o)) {
                return false;
            }
        }
        return true;
    }

    /** The elements one per line. */
    public static String toString(final Collection<?> collection) {
        final StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (Object o : collection) {
                // Every element, the last included, is followed by a newline. A null or empty
                // collection gives no text.
                sb.append(o).append('\n');
            }
        }
        return sb.toString();
    }
}
