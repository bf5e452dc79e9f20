package com.caldanix.gsa.common.services.filingcabinet;

/**
 * A value filed in the filing cabinet, with its key and record class (the kind of value it is).
 *
 * @param <T> the value type
 */
public class FilingCabinetDatabaseRecord<T> {

    private final FilingCabinetId id;

    private final String recordClass;

    private final T value;

    /**
     * Creates a record.
     *
     * @param id the key
     * @param recordClass the kind of value
     * @param value the value
     */
    public FilingCabinetDatabaseRecord(final FilingCabinetId id, final String recordClass, final T value) {
        // No argument is checked, so the id, record class and value may each be null.
        this.id = id;
        this.recordClass = recordClass;
        this.value = value;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public FilingCabinetId getId() {
        return this.id;
    }

    /**
     * Gets the kind of value.
     *
     * @return the record class
     */
    public String getRecordClass() {
        return this.recordClass;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public T getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Leaves out the value, which may be a large map.
        return getClass().getSimpleName() + "( " + this.id + ", " + this.recordClass + " )";
    }
}
