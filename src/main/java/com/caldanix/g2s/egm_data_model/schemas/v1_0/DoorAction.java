/*
 * XML values for a door action, where the serialized text is the constant name itself, OPEN or
 * CLOSE.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DoorAction")
@XmlEnum
public enum DoorAction {

    OPEN,
    CLOSE;

    public String value() {
        return name();
    }

    public static DoorAction fromValue(String v) {
        return valueOf(v);
    }

}
