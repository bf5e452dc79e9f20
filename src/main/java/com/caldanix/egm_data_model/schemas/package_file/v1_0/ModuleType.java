package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum for G2S/EGM module types
 * 
 * <p>Java class for ModuleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="ModuleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_other"/>
 *     &lt;enumeration value="G2S_boot"/>
 *     &lt;enumeration value="G2S_os"/>
 *     &lt;enumeration value="G2S_game"/>
 *     &lt;enumeration value="G2S_firmware"/>
 *     &lt;enumeration value="G2S_configuration"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "ModuleType")
@XmlEnum
public enum ModuleType {

    @XmlEnumValue("G2S_other")
    G_2_S_OTHER("G2S_other"),
    @XmlEnumValue("G2S_boot")
    G_2_S_BOOT("G2S_boot"),
    @XmlEnumValue("G2S_os")
    G_2_S_OS("G2S_os"),
    @XmlEnumValue("G2S_game")
    G_2_S_GAME("G2S_game"),
    @XmlEnumValue("G2S_firmware")
    G_2_S_FIRMWARE("G2S_firmware"),
    @XmlEnumValue("G2S_configuration")
    G_2_S_CONFIGURATION("G2S_configuration");
    private final String value;

    ModuleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This converts schema text such as "G2S_game" to a constant. The match is case sensitive and
     * unknown text throws.
     */
    public static ModuleType fromValue(String v) {
        for (ModuleType c: ModuleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
