/*
 * Maps the four dialect strings of the XML schema to enum constants for JAXB: value() gives a
 * constant's XML string, and fromValue() turns an XML string back into its constant.
 */
package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TigerDialectType")
@XmlEnum
public enum TigerDialectType {

    @XmlEnumValue("G2S_host")
    G_2_S_HOST("G2S_host"),
    @XmlEnumValue("G2S_egm")
    G_2_S_EGM("G2S_egm"),
    @XmlEnumValue("S2S_centralHost")
    S_2_S_CENTRAL_HOST("S2S_centralHost"),
    @XmlEnumValue("S2S_edgeSystem")
    S_2_S_EDGE_SYSTEM("S2S_edgeSystem");
    private final String value;

    TigerDialectType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant for an exact, case-sensitive match, so null or an unknown string such
     * as "g2s_host" reaches the throw below.
     */
    public static TigerDialectType fromValue(String v) {
        for (TigerDialectType c: TigerDialectType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
