package com.caldanix.gsa.g2s.core.messages;

/**
 * Why an inbound G2S message could not be read, each with a short explanation for the user.
 */
public enum G2sMessageExplainationErrors {
    /**
     * G2SMessageFactory puts NOT_XML, NO_NAMESPACE, WRONG_NAMESPACE and SCHEMA_VIOLATION at the
     * start of exception messages, with details after.
     */
    NOT_XML("The message is not well formed XML."),
    CHARACTER_ENCODING_ERROR("The message has characters that its encoding does not allow."),
    NO_NAMESPACE("The message elements have no namespace."),
    WRONG_NAMESPACE("The message elements are not in the G2S namespace."),
    UNKNOWN_ELEMENT("The message has an element the schema does not define."),
    MISSPELLED_ELEMENT("The message has an element whose name is misspelled."),
    MISSPELLED_ATTRIBUTE("The message has an attribute whose name is misspelled."),
    MISSING_REQUIRED_ATTRIBUTE("The message lacks an attribute the schema requires."),
    FACET_VIOLATION("An attribute value breaks a restriction of its type."),
    SCHEMA_VIOLATION("The message does not follow the schema."),
    INTERNAL_ERROR("The message could not be read because of an internal error."),
    UNKNOWN_ERROR("The message could not be read for an unknown reason.");

    /**
     * This text reaches users inside exception messages, so rewording it changes what they see.
     */
    private final String explanation;

    G2sMessageExplainationErrors(final String explanation) {
        this.explanation = explanation;
    }

    public String getExplanation() {
        return this.explanation;
    }
}
