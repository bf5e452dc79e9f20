/*
 * Two-value XML enumeration, HOPPER or DROP, whose XML values equal the constant names; fromValue
 * throws on any other string.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CoinAction")
@XmlEnum
public enum CoinAction {

    HOPPER,
    DROP;

    public String value() {
        return name();
    }

    public static CoinAction fromValue(String v) {
        return valueOf(v);
    }

}
