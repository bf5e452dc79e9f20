/*
 * Hopper event codes bound to XML; each constant's name is also its XML text, so value() and
 * fromValue() convert through name() and valueOf().
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "HopperEvent")
@XmlEnum
public enum HopperEvent {

    CLEAR_ALL_FAULTS,
    HOPPER_EMPTY,
    HOPPER_FULL,
    HOPPER_JAMMED,
    HOPPER_BELOW_HIGH_WATER_MARK,
    HOPPER_ABOVE_HIGH_WATER_MARK,
    HOPPER_BELOW_LOW_WATER_MARK,
    HOPPER_ABOVE_LOW_WATER_MARK,
    HOPPER_FAULT,
    HOPPER_EXTRA_COINS_PAID,
    RUNAWAY_HOPPER,
    DISPENSER_DOOR_OPENED,
    DISPENSER_DOOR_CLOSED,
    COINS_DISPENSED,
    DEVICE_DISCONNECTED,
    DEVICE_CONNECTED,
    DEVICE_FIRMWARE_FAULT,
    DEVICE_MECHANICAL_FAULT,
    DEVICE_OPTICAL_FAULT,
    DEVICE_COMPONENT_FAULT,
    DEVICE_NON_VOLATILE_MEMORY_FAULT,
    ILLEGAL_ACTIVITY_DETECTED,
    POWER_OFF_DISPSENER_DOOR_OPENED,
    HOPPER_NOT_FULL,
    ILLEGAL_DISPENSER_DOOR_OPEN;

    public String value() {
        return name();
    }

    /**
     * valueOf matches the constant name exactly and case-sensitively; unknown text throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static HopperEvent fromValue(String v) {
        return valueOf(v);
    }

}
