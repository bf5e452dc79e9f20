package com.caldanix.gsa.common.services.filingcabinet;

/**
 * A text value filed in the filing cabinet.
 */
public class StringDatabaseRecord extends FilingCabinetDatabaseRecord<String> {

    /** The record class of text values. */
    public static final String RECORD_CLASS = "String";

    /**
     * Creates a record.
     *
     * @param id the key
     * @param value the text
     */
    public StringDatabaseRecord(final FilingCabinetId id, final String value) {
        // Every text value carries the record class "String". This is the name
        // removeDataByRecordClass matches to remove all texts.
        super(id, RECORD_CLASS, value);
    }
}
