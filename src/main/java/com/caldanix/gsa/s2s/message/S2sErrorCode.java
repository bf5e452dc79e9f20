package com.caldanix.gsa.s2s.message;

/**
 * Error categories for S2S message failures. The constants are order-sensitive if ordinal values
 * are used anywhere.
 */
public enum S2sErrorCode {
    CHARACTER_ENCODING_ERROR, // the encoding/decoding process did not work
    FACET_VIOLATION, // invalid value within correct tag
    INTERNAL_ERROR, // host internal error, something unexpected blew up
    MISSING_REQUIRED_ATTRIBUTE, // self explanatory
    MISSPELLED_ATTRIBUTE, // tag exists but attribute does not, most likely misspelled
    MISSPELLED_ELEMENT, // tag is unknown, there is a known tag that is almost equivalent (did you mean?)
    NO_NAMESPACE, // no namespace
    NOT_XML, // the send data is not valid xml
    SCHEMA_VIOLATION, // content violates the defined schema
    UNKNOWN_ELEMENT, // unknown tag being sent (not in schema)
    UNKNOWN_ERROR, // something blew up on the host system
    /**
     * The namespace is present but does not match the one expected.
     */
    WRONG_NAMESPACE;
}
