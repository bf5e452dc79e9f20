/*
 * Credit kinds as an XML enumeration whose values equal the constant names; fromValue throws
 * IllegalArgumentException for anything else.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CreditType")
@XmlEnum
public enum CreditType {

    CASHABLE,
    PROMO,
    NON_CASHABLE;

    public String value() {
        return name();
    }

    public static CreditType fromValue(String v) {
        return valueOf(v);
    }

}
