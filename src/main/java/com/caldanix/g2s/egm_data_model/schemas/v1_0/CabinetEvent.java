/*
 * Cabinet event names bound as an XML enumeration. No constant carries @XmlEnumValue, so each XML
 * value is exactly its constant name, and value() and fromValue() convert through name() and
 * valueOf().
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CabinetEvent")
@XmlEnum
public enum CabinetEvent {

    /**
     * Each constant name is also its XML value, so renaming one changes what documents must
     * contain. Every spelling listed is its own separate constant.
     */
    AUXILIARY_DOOR_CLOSED,
    AUXILIARY_DOOR_OPENED,
    BACKUP_BATTARY_LOW,
    BACKUP_BATTERY_LOW,
    CABINET_DOOR_CLOSED,
    CABINET_DOOR_OPENED,
    CABINET_FAULTS_CLEARED,
    CASH_OUT,
    EGM_POWER_LOST,
    EGM_POWER_UP,
    EGM_STATE_AUDIT_MODE,
    EGM_STATE_DEMO_MODE,
    EGM_STATE_OPERATOR_DISABLED,
    EGM_STATE_OPERATOR_LOCKED,
    EGM_STATE_OPERATOR_MODE,
    EXIT_OPERATOR_MENU,
    GENERAL_CABINET_TILT,
    GENERAL_MEMORY_FAILURE,
    HARD_METERS_DISCONNECTED,
    HARD_METERS_RECONNECTED,
    LOGIC_DOOR_CLOSED,
    LOGIC_DOOR_OPENED,
    NVM_FAILURE,
    OPERATOR_RESET_CABINET,
    OPETATOR_CHANGED_CABINET_CONGIF,
    OPERATOR_CHANGED_CABINET_CONFIG,
    POWER_OFF_AUXILIARY_DOOR_OPEN,
    POWER_OFF_CABINET_DOOR_OPEN,
    POWER_OFF_LOGIC_DOOR_OPEN,
    SERVICE_LAMP_OFF,
    SERVICE_LAMP_ON,
    VIDEO_DISPLAY_ERROR,
    BREAK_LOGIC_DOOR_SEAL,
    SEAL_LOGIC_DOOR;

    public String value() {
        return name();
    }

    /**
     * valueOf matches exactly and is case-sensitive. An unknown string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static CabinetEvent fromValue(String v) {
        return valueOf(v);
    }

}
