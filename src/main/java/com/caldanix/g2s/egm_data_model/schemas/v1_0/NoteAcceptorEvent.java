package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Note acceptor events.
 * 
 * <p>Java class for NoteAcceptorEvent.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="NoteAcceptorEvent">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}Name">
 *     &lt;enumeration value="ACCEPTOR_FAULT"/>
 *     &lt;enumeration value="ACCEPTOR_JAMMED"/>
 *     &lt;enumeration value="CLEAR_ALL_FAULTS"/>
 *     &lt;enumeration value="COMPONENT_FAULT"/>
 *     &lt;enumeration value="FIRMWARE_FAULT"/>
 *     &lt;enumeration value="ILLEGAL_ACTIVITY_DETECTED"/>
 *     &lt;enumeration value="MECHANICAL_FAULT"/>
 *     &lt;enumeration value="NON_VOLATILE_MEMORY_FAULT"/>
 *     &lt;enumeration value="NOTE_ACCEPTOR_CONNECTED"/>
 *     &lt;enumeration value="OPTICAL_FAULT"/>
 *     &lt;enumeration value="STACKER_DOOR_OPEN"/>
 *     &lt;enumeration value="STACKER_FAULT"/>
 *     &lt;enumeration value="STACKER_FULL"/>
 *     &lt;enumeration value="STACKER_JAMMED"/>
 *     &lt;enumeration value="STACKER_NEARLY_FULL"/>
 *     &lt;enumeration value="STACKER_REMOVED"/>
 *     &lt;enumeration value="VALIDATOR_TOTALS_RESET"/>
 *     &lt;enumeration value="NOTE_ACCEPTOR_DISCONNECTED"/>
 *     &lt;enumeration value="OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG"/>
 *     &lt;enumeration value="STACKER_DOOR_CLOSED"/>
 *     &lt;enumeration value="STACKER_INSERTED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "NoteAcceptorEvent")
@XmlEnum
public enum NoteAcceptorEvent {

    /**
     * Constant names are the schema tokens verbatim; renaming one changes the XML value and breaks
     * fromValue for existing data.
     */
    ACCEPTOR_FAULT,
    ACCEPTOR_JAMMED,
    CLEAR_ALL_FAULTS,
    COMPONENT_FAULT,
    FIRMWARE_FAULT,
    ILLEGAL_ACTIVITY_DETECTED,
    MECHANICAL_FAULT,
    NON_VOLATILE_MEMORY_FAULT,
    NOTE_ACCEPTOR_CONNECTED,
    OPTICAL_FAULT,
    STACKER_DOOR_OPEN,
    STACKER_FAULT,
    STACKER_FULL,
    STACKER_JAMMED,
    STACKER_NEARLY_FULL,
    STACKER_REMOVED,
    VALIDATOR_TOTALS_RESET,
    NOTE_ACCEPTOR_DISCONNECTED,
    OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG,
    STACKER_DOOR_CLOSED,
    STACKER_INSERTED;

    /**
     * Returns name(), which is correct only because each constant matches its schema token
     * exactly.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown names throw IllegalArgumentException and null throws NullPointerException, unlike
     * the loop-based lookups that throw IllegalArgumentException for both.
     */
    public static NoteAcceptorEvent fromValue(String v) {
        return valueOf(v);
    }

}
