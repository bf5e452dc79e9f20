package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Meter subtypes.
 * 
 * <p>Java class for MeterSubTypeBaseType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MeterSubTypeBaseType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NCName">
 *     &lt;enumeration value="G2S_onPeriodic"/>
 *     &lt;enumeration value="G2S_onEOD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "MeterSubTypeBaseType")
@XmlEnum
public enum MeterSubTypeBaseType {


    /**
     * Data to be sent on a periodic basis.
     * 
     */
    @XmlEnumValue("G2S_onPeriodic")
    G_2_S_ON_PERIODIC("G2S_onPeriodic"),

    /**
     * Data to be sent only at end-of-day.
     * 
     */
    @XmlEnumValue("G2S_onEOD")
    G_2_S_ON_EOD("G2S_onEOD");
    /**
     * Holds the schema token; constant names differ from it, as with G_2_S_ON_EOD carrying
     * "G2S_onEOD".
     */
    private final String value;

    MeterSubTypeBaseType(String v) {
        value = v;
    }

    /**
     * Returns the mixed-case schema token, such as "G2S_onPeriodic", not the Java constant name.
     */
    public String value() {
        return value;
    }

    /**
     * Matches only the exact, case-sensitive token; "G_2_S_ON_EOD" or a null argument falls
     * through to the throw.
     */
    public static MeterSubTypeBaseType fromValue(String v) {
        for (MeterSubTypeBaseType c: MeterSubTypeBaseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
