/*
 * Names the unit a meter value is counted in and maps each constant to its XML text and back. Each
 * constant's text is the same as its name, so fromValue and value() convert in both directions.
 */
package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * Meter type indicates the meter unit type.
 */
@XmlRootElement(name = "RgeMeterType", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlType(name = "RgeMeterType", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlEnum
public enum RgeMeterType implements JaxRsEndpointDataType, JaxbEnum {

    /**
     * Amount.
     */
    @XmlEnumValue("AMOUNT")
    AMOUNT("AMOUNT"),

    /**
     * Count.
     */
    @XmlEnumValue("COUNT")
    COUNT("COUNT"),

    /**
     * Percent.
     */
    @XmlEnumValue("PERCENT")
    PERCENT("PERCENT");

    /**
     * @param v
     * @return An instance of {@link RgeMeterType}
     */
    public static RgeMeterType fromValue(final String v) {
        // A linear, case-sensitive search over all constants. fromValue("COUNT") returns COUNT,
        // while "count", an unknown string or null matches nothing and ends in an
        // IllegalArgumentException carrying that input.
        for (RgeMeterType c : RgeMeterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }

        throw new IllegalArgumentException(v);
    }

    /**
     * Value of the enum constant.
     */
    private final String value;

    /**
     * Constructor.
     * 
     * @param v
     */
    private RgeMeterType(final String v) {
        this.value = v;
    }

    /**
     * @return value
     */
    public String value() {
        return this.value;
    }
}
