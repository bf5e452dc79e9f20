package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum for G2S/EGM module statuses
 * 
 * <p>Java class for ModuleStatusType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="ModuleStatusType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_disabled"/>
 *     &lt;enumeration value="G2S_enabled"/>
 *     &lt;enumeration value="G2S_error"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "ModuleStatusType")
@XmlEnum
public enum ModuleStatusType {

    @XmlEnumValue("G2S_disabled")
    G_2_S_DISABLED("G2S_disabled"),
    @XmlEnumValue("G2S_enabled")
    G_2_S_ENABLED("G2S_enabled"),
    @XmlEnumValue("G2S_error")
    G_2_S_ERROR("G2S_error");
    private final String value;

    ModuleStatusType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The three statuses are matched by exact schema text, and anything else throws.
     */
    public static ModuleStatusType fromValue(String v) {
        for (ModuleStatusType c: ModuleStatusType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
