package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Enumeration of the G2S algorithms
 * 
 * <p>Java class for GATAlgorithmTypes.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="GATAlgorithmTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_CRC16"/>
 *     &lt;enumeration value="G2S_CRC32"/>
 *     &lt;enumeration value="G2S_MD5"/>
 *     &lt;enumeration value="G2S_SHA1"/>
 *     &lt;enumeration value="G2S_SHA256"/>
 *     &lt;enumeration value="G2S_SHA384"/>
 *     &lt;enumeration value="G2S_SHA512"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "GATAlgorithmTypes")
@XmlEnum
public enum GATAlgorithmTypes {

    @XmlEnumValue("G2S_CRC16")
    G_2_S_CRC_16("G2S_CRC16"),
    @XmlEnumValue("G2S_CRC32")
    G_2_S_CRC_32("G2S_CRC32"),
    @XmlEnumValue("G2S_MD5")
    G_2_S_MD_5("G2S_MD5"),
    @XmlEnumValue("G2S_SHA1")
    G_2_S_SHA_1("G2S_SHA1"),
    @XmlEnumValue("G2S_SHA256")
    G_2_S_SHA_256("G2S_SHA256"),
    @XmlEnumValue("G2S_SHA384")
    G_2_S_SHA_384("G2S_SHA384"),
    @XmlEnumValue("G2S_SHA512")
    G_2_S_SHA_512("G2S_SHA512");
    private final String value;

    GATAlgorithmTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Lookup is by the schema text, for example "G2S_SHA256", not by the constant name
     * G_2_S_SHA_256. The valueOf method would reject that schema text.
     */
    public static GATAlgorithmTypes fromValue(String v) {
        for (GATAlgorithmTypes c: GATAlgorithmTypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any text outside the seven listed algorithms, or null, ends up here as an
        // IllegalArgumentException carrying the rejected text.
        throw new IllegalArgumentException(v);
    }

}
