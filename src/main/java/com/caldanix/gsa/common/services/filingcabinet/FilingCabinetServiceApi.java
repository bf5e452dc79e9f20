package com.caldanix.gsa.common.services.filingcabinet;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import uber.prime.types.XmlContentBuilder;

/**
 * The filing cabinet: a store, kept in a file, of the values (texts, maps of texts, counters,
 * objects that write themselves as XML) that the program wants to find again after a restart.
 */
public interface FilingCabinetServiceApi extends PlatformServiceApi {

    /**
     * Told when a value is filed or removed.
     */
    interface FilingCabinetListener {

        /**
         * A value was filed.
         *
         * @param id the key
         * @param record the record
         */
        void dataUpdated(FilingCabinetId id, FilingCabinetDatabaseRecord<?> record);

        /**
         * A value was removed.
         *
         * @param id the key
         * @param record the removed record
         */
        void dataRemoved(FilingCabinetId id, FilingCabinetDatabaseRecord<?> record);
    }

    /**
     * A map of texts, the filed form of a {@link FilingCabinetRecord}.
     */
    interface FilingCabinetMap {

        /**
         * Gets the texts.
         *
         * @return the map
         */
        Map<String, String> toMap();
    }

    /**
     * A {@link FilingCabinetMap} holding a copy of a map.
     */
    class FilingCabinetMapImpl implements FilingCabinetMap {

        /**
         * Set once in the constructor and never changed; every toMap call returns this same
         * instance.
         */
        private final Map<String, String> map;

        /**
         * Copies a map.
         *
         * @param map the map
         */
        public FilingCabinetMapImpl(final Map<String, String> map) {
            // The copy keeps the caller's iteration order, and later changes to the caller's map
            // do not reach it. The unmodifiable view makes any put or remove through toMap throw
            // UnsupportedOperationException. A null map throws NullPointerException here.
            this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
        }

        /**
         * Callers cannot alter the filed texts through the returned map, because it is the
         * read-only view built in the constructor.
         */
        @Override
        public Map<String, String> toMap() {
            // No new copy is made per call, so repeated calls cost nothing and return identical
            // contents.
            return this.map;
        }

        /**
         * Only the entry count is shown, so the texts themselves never appear in logs.
         */
        @Override
        public String toString() {
            // For example, a map of three texts prints as "FilingCabinetMapImpl( 3 entries )".
            return "FilingCabinetMapImpl( " + this.map.size() + " entries )";
        }
    }

    /**
     * A value filed as a map of texts; its class has a public constructor taking a
     * {@link FilingCabinetMap}, by which it is read back.
     */
    interface FilingCabinetRecord {

        /**
         * Gets the texts to file.
         *
         * @return the map
         */
        FilingCabinetMap toFilingCabinetMap();
    }

    /**
     * A value filed as XML; its class has a public constructor taking the filed
     * {@link org.w3c.dom.Element}, by which it is read back.
     */
    interface FilingCabinetObject {

        /**
         * Writes the value under the given element.
         *
         * @param root the element
         */
        void toXml(XmlContentBuilder.XElement root);
    }

    /**
     * Reads a value back as the given class: a String, a Map of texts, a Long counter, a
     * {@link FilingCabinetRecord} or a {@link FilingCabinetObject}.
     *
     * @param <T> the class
     * @param id the key
     * @param clazz the class
     * @return the value, null when nothing is filed under the key
     */
    <T> T getValue(FilingCabinetId id, Class<T> clazz);

    /**
     * Reads a text, map or counter back.
     *
     * @param <T> the value type
     * @param id the key
     * @param defaultValue what to return when nothing of this type is filed under the key
     * @return the value or the default
     */
    <T> T getValue(FilingCabinetId id, T defaultValue);

    /**
     * Files a value (String, Map of texts, Number, {@link FilingCabinetRecord} or
     * {@link FilingCabinetObject}) under a key, replacing what was there, and saves the cabinet.
     *
     * @param id the key
     * @param value the value
     */
    void updateValue(FilingCabinetId id, Object value);

    /**
     * Adds to the counter filed under a key (0 when none) and returns its value before the
     * addition.
     *
     * @param id the key
     * @param increment the amount to add
     * @return the value before
     */
    long getAndIncrement(FilingCabinetId id, long increment);

    /**
     * Removes every value of a record class.
     *
     * @param recordClass the record class: "String", "Map", "Long", or the simple name of the
     *        record or object class
     * @return the number removed
     */
    int removeDataByRecordClass(String recordClass);

    /**
     * Registers a listener.
     *
     * @param listener the listener
     */
    void addListener(FilingCabinetListener listener);

    /**
     * Removes a listener.
     *
     * @param listener the listener
     */
    void removeListener(FilingCabinetListener listener);
}
