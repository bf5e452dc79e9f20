package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum for G2S/EGM storage applications
 * 
 * <p>Java class for StorageApplicationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="StorageApplicationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_download"/>
 *     &lt;enumeration value="G2S_boot"/>
 *     &lt;enumeration value="G2S_os"/>
 *     &lt;enumeration value="G2S_game"/>
 *     &lt;enumeration value="G2S_internal"/>
 *     &lt;enumeration value="G2S_other"/>
 *     &lt;enumeration value="G2S_configuration"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "StorageApplicationType")
@XmlEnum
public enum StorageApplicationType {

    @XmlEnumValue("G2S_download")
    G_2_S_DOWNLOAD("G2S_download"),
    @XmlEnumValue("G2S_boot")
    G_2_S_BOOT("G2S_boot"),
    @XmlEnumValue("G2S_os")
    G_2_S_OS("G2S_os"),
    @XmlEnumValue("G2S_game")
    G_2_S_GAME("G2S_game"),
    @XmlEnumValue("G2S_internal")
    G_2_S_INTERNAL("G2S_internal"),
    @XmlEnumValue("G2S_other")
    G_2_S_OTHER("G2S_other"),
    @XmlEnumValue("G2S_configuration")
    G_2_S_CONFIGURATION("G2S_configuration");
    private final String value;

    StorageApplicationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This maps schema text to a constant. Note that "G2S_download" here is a different type from
     * DeviceClassType's constant with the same text.
     */
    public static StorageApplicationType fromValue(String v) {
        for (StorageApplicationType c: StorageApplicationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Text that is not one of the seven application names, or null, is rejected with the text
        // in the message.
        throw new IllegalArgumentException(v);
    }

}
