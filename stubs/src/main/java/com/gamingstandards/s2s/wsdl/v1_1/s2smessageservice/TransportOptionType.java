/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * A transport option a peer supports.
 */
@XmlType(name = "TransportOptionType")
@XmlEnum
public enum TransportOptionType {

    /** Plain text payloads. */
    @XmlEnumValue("noGzip")
    NO_GZIP("noGzip"),

    /** Payloads compressed by the HTTP stack. */
    @XmlEnumValue("gzipInHttpStack")
    GZIP_IN_HTTP_STACK("gzipInHttpStack"),

    /** Payloads compressed and base64 encoded in the SOAP body. */
    @XmlEnumValue("gzipInPayload")
    GZIP_IN_PAYLOAD("gzipInPayload");

    private final String value;

    TransportOptionType(final String value) {
        this.value = value;
    }

    /**
     * Gets the schema value.
     *
     * @return the value
     */
    public String value() {
        return this.value;
    }

    /**
     * Finds the option of a schema value.
     *
     * @param value the value
     * @return the option
     */
    public static TransportOptionType fromValue(final String value) {
        for (final TransportOptionType t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
