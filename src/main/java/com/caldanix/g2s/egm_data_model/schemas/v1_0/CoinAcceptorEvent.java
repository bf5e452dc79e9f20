/*
 * Coin acceptor event names bound as an XML enumeration whose values are the constant names.
 * fromValue uses valueOf, which rejects unknown or differently cased strings with
 * IllegalArgumentException.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CoinAcceptorEvent")
@XmlEnum
public enum CoinAcceptorEvent {

    ACCEPTOR_FAULT,
    ACCEPTOR_JAMMED,
    CLEAR_ALL_FAULTS,
    COIN_ACCEPTOR_CONNECTED,
    COIN_DROP_DOOR_OPEN,
    COMPONENT_FAULT,
    DIVERTER_FAULT,
    FIRMWARE_FAULT,
    ILLEGAL_ACTIVITY_DETECTED,
    LOCKOUT_MALFUNCTION,
    MECHANICAL_FAULT,
    NON_VOLATILE_MEMORY_FAULT,
    OPTICAL_FAULT,
    COIN_ACCEPTOR_DISCONNECTED,
    COIN_DROP_DOOR_CLOSED,
    OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG;

    public String value() {
        return name();
    }

    public static CoinAcceptorEvent fromValue(String v) {
        return valueOf(v);
    }

}
