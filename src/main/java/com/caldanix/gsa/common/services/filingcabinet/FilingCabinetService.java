package com.caldanix.gsa.common.services.filingcabinet;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * Keeps the filing cabinet in an XML file: a {@code <filing-cabinet>} of {@code <record id
 * record-class type>} elements, whose type is {@code string} (the text), {@code long} (the
 * number), {@code map} ({@code <entry key value>} children) or {@code object} (what the object
 * wrote). The file is read at start and written after every change.
 */
public class FilingCabinetService extends PlatformService<FilingCabinetServiceConfig, FilingCabinetServiceApi> {

    /**
     * These four strings are the type attribute values in the file. Changing any of them stops
     * existing files from reading back.
     */
    private static final String STRING = "string";

    private static final String LONG = "long";

    private static final String MAP = "map";

    private static final String OBJECT = "object";

    /** A filed value: its type, record class and value (String, Long, Map or Element). */
    private static final class Entry {

        final String type;

        final String recordClass;

        final Object value;

        Entry(final String type, final String recordClass, final Object value) {
            this.type = type;
            this.recordClass = recordClass;
            this.value = value;
        }
    }

    private final class FilingCabinetServiceApiImpl extends PlatformServiceApiSkeleton implements FilingCabinetServiceApi {

        @Override
        public <T> T getValue(final FilingCabinetId id, final Class<T> clazz) {
            return FilingCabinetService.this.getValue(id, clazz);
        }

        /**
         * Object entries are never returned here. A stored value is returned only when it has the
         * same kind as the default, and a null default accepts any kind. A default of Integer 0
         * over a stored Long 5 returns 0.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T> T getValue(final FilingCabinetId id, final T defaultValue) {
            final Entry entry = get(id);
            if (entry == null || entry.type.equals(OBJECT)) {
                return defaultValue;
            }
            // Maps are copied, so changes made by the caller do not reach the filed map.
            final Object value = copy(entry.value);
            final boolean fits = (defaultValue == null)
                    || (defaultValue instanceof String && value instanceof String)
                    || (defaultValue instanceof Map && value instanceof Map)
                    || (defaultValue instanceof Long && value instanceof Long);
            return fits ? (T) value : defaultValue;
        }

        @Override
        public void updateValue(final FilingCabinetId id, final Object value) {
            FilingCabinetService.this.updateValue(id, value);
        }

        @Override
        public long getAndIncrement(final FilingCabinetId id, final long increment) {
            return FilingCabinetService.this.getAndIncrement(id, increment);
        }

        @Override
        public int removeDataByRecordClass(final String recordClass) {
            return FilingCabinetService.this.removeDataByRecordClass(recordClass);
        }

        @Override
        public void addListener(final FilingCabinetListener listener) {
            FilingCabinetService.this.listeners.add(listener);
        }

        @Override
        public void removeListener(final FilingCabinetListener listener) {
            FilingCabinetService.this.listeners.remove(listener);
        }
    }

    /**
     * Guarded by this service's monitor. Insertion order sets the file's record order, and
     * re-filing an existing id keeps its position.
     */
    private final Map<FilingCabinetId, Entry> entries = new LinkedHashMap<>();

    /**
     * Copy-on-write lets listeners be added or removed while notifications are running.
     */
    private final List<FilingCabinetServiceApi.FilingCabinetListener> listeners = new CopyOnWriteArrayList<>();

    private volatile FilingCabinetServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public FilingCabinetService(final FilingCabinetServiceConfig config) {
        super(config);
    }

    @Override
    public FilingCabinetServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // Loaded before the API exists, so no caller can read an empty cabinet. An unreadable file
        // throws out of init.
        load();
        this.api = new FilingCabinetServiceApiImpl();
    }

    private synchronized Entry get(final FilingCabinetId id) {
        return this.entries.get(id);
    }

    @SuppressWarnings("unchecked")
    <T> T getValue(final FilingCabinetId id, final Class<T> clazz) {
        final Entry entry = get(id);
        if (entry == null) {
            return null;
        }
        if (FilingCabinetServiceApi.FilingCabinetRecord.class.isAssignableFrom(clazz) && entry.type.equals(MAP)) {
            return construct(clazz, FilingCabinetServiceApi.FilingCabinetMap.class,
                    new FilingCabinetServiceApi.FilingCabinetMapImpl((Map<String, String>) entry.value));
        }
        if (FilingCabinetServiceApi.FilingCabinetObject.class.isAssignableFrom(clazz) && entry.type.equals(OBJECT)) {
            // The constructor receives the stored record element, with its id, record-class and
            // type attributes.
            return construct(clazz, Element.class, entry.value);
        }
        final Object value = copy(entry.value);
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        throw new FilingCabinetServiceRuntimeException("The value filed under %s is a %s, not a %s", id,
                entry.recordClass, clazz.getSimpleName());
    }

    synchronized void updateValue(final FilingCabinetId id, final Object value) {
        final Entry entry;
        // Order matters. A String is checked before Number, and a plain Map before
        // FilingCabinetRecord, so a Map that is also a record is filed as "Map".
        if (value instanceof String) {
            entry = new Entry(STRING, StringDatabaseRecord.RECORD_CLASS, value);
        } else if (value instanceof Number) {
            // Every Number is narrowed to a long, so 2.9 is filed as 2.
            entry = new Entry(LONG, "Long", ((Number) value).longValue());
        } else if (value instanceof Map) {
            // Keys and values become text; a null value stays null, while a null key becomes
            // "null".
            entry = new Entry(MAP, "Map", toTexts((Map<?, ?>) value));
        } else if (value instanceof FilingCabinetServiceApi.FilingCabinetRecord) {
            entry = new Entry(MAP, value.getClass().getSimpleName(),
                    toTexts(((FilingCabinetServiceApi.FilingCabinetRecord) value).toFilingCabinetMap().toMap()));
        } else if (value instanceof FilingCabinetServiceApi.FilingCabinetObject) {
            // The whole record element is built here, attributes included, so save can put it into
            // the file unchanged.
            final XmlContentBuilder builder = new XmlContentBuilder();
            final XmlContentBuilder.XElement record = builder.createRoot("record");
            record.addAttribute("id", id.getValue());
            record.addAttribute("record-class", value.getClass().getSimpleName());
            record.addAttribute("type", OBJECT);
            ((FilingCabinetServiceApi.FilingCabinetObject) value).toXml(record);
            entry = new Entry(OBJECT, value.getClass().getSimpleName(), record.getElement());
        } else {
            // Null and any unlisted type are rejected before anything changes.
            throw new FilingCabinetServiceRuntimeException("A %s cannot be filed (under %s)",
                    (value == null) ? "null" : value.getClass().getName(), id);
        }
        // The map changes first. If save throws, the new value stays in memory and listeners are
        // not told.
        this.entries.put(id, entry);
        save();
        // Listeners run while the lock is held; a listener's RuntimeException is logged and does
        // not reach the caller.
        notifyUpdated(id, entry);
    }

    /**
     * A missing counter starts at 0. Returns the value before adding: a stored 5 with increment 2
     * returns 5 and files 7. Overflow wraps as long addition does.
     */
    synchronized long getAndIncrement(final FilingCabinetId id, final long increment) {
        final Entry entry = this.entries.get(id);
        final long value;
        if (entry == null) {
            value = 0;
        } else if (entry.type.equals(LONG)) {
            value = (Long) entry.value;
        } else {
            throw new FilingCabinetServiceRuntimeException("The value filed under %s is a %s, not a counter", id,
                    entry.recordClass);
        }
        // The same monitor is re-entered here, so the read and the write form one step for other
        // threads.
        updateValue(id, value + increment);
        return value;
    }

    /**
     * Removes every entry whose record class matches. The file is saved once, and nothing is saved
     * when nothing matched.
     */
    synchronized int removeDataByRecordClass(final String recordClass) {
        int count = 0;
        final Iterator<Map.Entry<FilingCabinetId, Entry>> i = this.entries.entrySet().iterator();
        // Removals are collected so that listeners are told only after the loop finishes and the
        // file is written, one call per removed id per listener.
        final Map<FilingCabinetId, Entry> removed = new LinkedHashMap<>();
        while (i.hasNext()) {
            final Map.Entry<FilingCabinetId, Entry> next = i.next();
            if (next.getValue().recordClass.equals(recordClass)) {
                removed.put(next.getKey(), next.getValue());
                i.remove();
                count++;
            }
        }
        if (count > 0) {
            save();
            for (final Map.Entry<FilingCabinetId, Entry> gone : removed.entrySet()) {
                for (final FilingCabinetServiceApi.FilingCabinetListener listener : this.listeners) {
                    listener.dataRemoved(gone.getKey(), toRecord(gone.getKey(), gone.getValue()));
                }
            }
        }
        return count;
    }

    private void notifyUpdated(final FilingCabinetId id, final Entry entry) {
        final FilingCabinetDatabaseRecord<?> record = toRecord(id, entry);
        for (final FilingCabinetServiceApi.FilingCabinetListener listener : this.listeners) {
            try {
                listener.dataUpdated(id, record);
            } catch (final RuntimeException e) {
                errorf(e, "Filing cabinet listener %s failed", listener);
            }
        }
    }

    private static FilingCabinetDatabaseRecord<?> toRecord(final FilingCabinetId id, final Entry entry) {
        // String entries are reported as StringDatabaseRecord; every other type uses the generic
        // record with a copied value.
        if (entry.type.equals(STRING)) {
            return new StringDatabaseRecord(id, (String) entry.value);
        }
        return new FilingCabinetDatabaseRecord<>(id, entry.recordClass, copy(entry.value));
    }

    @SuppressWarnings("unchecked")
    private static Object copy(final Object value) {
        // Only maps are copied. Strings and Longs cannot change, and Elements are passed as they
        // are.
        return (value instanceof Map) ? new LinkedHashMap<>((Map<String, String>) value) : value;
    }

    private static Map<String, String> toTexts(final Map<?, ?> map) {
        final Map<String, String> texts = new LinkedHashMap<>();
        for (final Map.Entry<?, ?> entry : map.entrySet()) {
            texts.put(String.valueOf(entry.getKey()), (entry.getValue() == null) ? null : String.valueOf(entry.getValue()));
        }
        return texts;
    }

    /**
     * An InvocationTargetException means the constructor itself threw, so its cause is reported.
     * Any other reflective failure means no usable public constructor.
     */
    private static <T> T construct(final Class<T> clazz, final Class<?> argumentType, final Object argument) {
        try {
            return clazz.getConstructor(argumentType).newInstance(argument);
        } catch (final InvocationTargetException e) {
            throw new FilingCabinetServiceRuntimeException(e.getCause(), "Unable to read back a %s: %s",
                    clazz.getSimpleName(), e.getCause().getMessage());
        } catch (final ReflectiveOperationException e) {
            throw new FilingCabinetServiceRuntimeException(e, "A %s has no public constructor taking a %s",
                    clazz.getSimpleName(), argumentType.getSimpleName());
        }
    }

    private synchronized void load() {
        final File file = new File(getConfig().getFileName());
        // A missing file leaves the cabinet empty; the first change creates the file.
        if (!file.exists()) {
            infof("Filing cabinet %s is new", file.getAbsolutePath());
            return;
        }
        final Element root;
        try {
            root = W3CUtils.parse(file).getDocumentElement();
        } catch (final W3CUtils.W3CUtilsException e) {
            throw new FilingCabinetServiceRuntimeException(e, "Unable to read the filing cabinet %s: %s",
                    file.getAbsolutePath(), e.getMessage());
        }
        for (final Element record : W3CUtils.toElementIterator(root, "record")) {
            // DOM returns "" for an absent attribute, so a record without a type falls through to
            // the object branch.
            final FilingCabinetId id = new FilingCabinetId(record.getAttribute("id"));
            final String type = record.getAttribute("type");
            final String recordClass = record.getAttribute("record-class");
            final Object value;
            if (type.equals(STRING)) {
                value = record.getTextContent();
            } else if (type.equals(LONG)) {
                // Surrounding whitespace is allowed. Text that is not a number throws a
                // NumberFormatException, which aborts init.
                value = Long.parseLong(record.getTextContent().trim());
            } else if (type.equals(MAP)) {
                final Map<String, String> map = new LinkedHashMap<>();
                for (final Element entry : W3CUtils.toElementIterator(record, "entry")) {
                    // An absent value attribute reads back as null, matching save, which omits it
                    // for null; an empty attribute stays "".
                    map.put(entry.getAttribute("key"), entry.hasAttribute("value") ? entry.getAttribute("value") : null);
                }
                value = map;
            } else {
                // Any other type keeps the record element itself, which save writes back as it is.
                value = record;
            }
            // With duplicate ids, the later record's value wins and keeps the first record's
            // position.
            this.entries.put(id, new Entry(type, recordClass, value));
        }
        infof("Filing cabinet %s holds %d values", file.getAbsolutePath(), this.entries.size());
    }

    @SuppressWarnings("unchecked")
    private void save() {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("filing-cabinet");
        for (final Map.Entry<FilingCabinetId, Entry> next : this.entries.entrySet()) {
            final Entry entry = next.getValue();
            if (entry.type.equals(OBJECT)) {
                root.addChild((Element) entry.value);
                continue;
            }
            final XmlContentBuilder.XElement record = root.addElement("record");
            record.addAttribute("id", next.getKey().getValue());
            record.addAttribute("record-class", entry.recordClass);
            record.addAttribute("type", entry.type);
            if (entry.type.equals(MAP)) {
                for (final Map.Entry<String, String> mapEntry : ((Map<String, String>) entry.value).entrySet()) {
                    final XmlContentBuilder.XElement element = record.addElement("entry");
                    element.addAttribute("key", mapEntry.getKey());
                    if (mapEntry.getValue() != null) {
                        element.addAttribute("value", mapEntry.getValue());
                    }
                }
            } else {
                // Strings are written as their text and counters in decimal, e.g. 42 as "42".
                record.addText(String.valueOf(entry.value));
            }
        }
        try {
            FileUtil.writeToDisk(new File(getConfig().getFileName()), builder.build());
        } catch (final FileUtil.FileUtilException e) {
            throw new FilingCabinetServiceRuntimeException(e, "Unable to write the filing cabinet %s: %s",
                    getConfig().getFileName(), e.getMessage());
        }
    }
}
