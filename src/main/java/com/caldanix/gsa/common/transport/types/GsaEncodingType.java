package com.caldanix.gsa.common.transport.types;

/**
 * The encodings a GSA transport offers for its messages.
 */
public enum GsaEncodingType {

    /** Plain XML text. */
    TEXT("text"),

    /** XML compressed by the HTTP stack. */
    GZIP("gzip"),

    /** XML compressed and carried as the payload of the message. */
    GZIP_PAYLOAD("gzipPayload"),

    /** Efficient XML interchange. */
    EXI("exi");

    /**
     * The facet is the name written in transport options, e.g. "gzipPayload" for GZIP_PAYLOAD. It
     * is not the constant's name.
     */
    private final String facet;

    GsaEncodingType(final String facet) {
        this.facet = facet;
    }

    /**
     * Gets the name used in transport options.
     *
     * @return the name
     */
    public String getFacet() {
        return this.facet;
    }
}
