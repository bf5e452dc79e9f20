/*
 * Cash-out action names as an XML enumeration whose values equal the constant names; fromValue
 * throws IllegalArgumentException on any other string.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CashOutAction")
@XmlEnum
public enum CashOutAction {

    WAT,
    SMART_CARD,
    NOTE_DISPENSER,
    HOPPER,
    VOUCHER,
    HANDPAY;

    public String value() {
        return name();
    }

    public static CashOutAction fromValue(String v) {
        return valueOf(v);
    }

}
