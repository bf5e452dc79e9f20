package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The transport a Tiger script declares in its metadata.
 */
@XmlType(name = "TransportType")
@XmlEnum
public enum TransportType {

    @XmlEnumValue("standard")
    STANDARD("standard");

    private final String value;

    TransportType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive match on the XML value; anything else, including null, throws
     * IllegalArgumentException with the value as its message.
     */
    public static TransportType fromValue(final String v) {
        for (final TransportType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
