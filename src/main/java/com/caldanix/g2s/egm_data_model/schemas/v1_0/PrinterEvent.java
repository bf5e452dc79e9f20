package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrinterEvent.
 * 
 */
@XmlType(name = "PrinterEvent")
@XmlEnum
public enum PrinterEvent {

    /**
     * CLEAR_ALL_FAULTS is the only constant with no description.
     */
    CLEAR_ALL_FAULTS,

    /**
     * Value of {@code COMPONENT_FAULT} indicates that a print attempt has failed
     * 
     */
    COMPONENT_FAULT,

    /**
     * Value of {@code FIRMWARE_FAULT} indicates that a possible firmware error has occurred
     * 
     */
    FIRMWARE_FAULT,

    /**
     * Value of {@code MECHANICAL_FAULT} indicates that an underlying mechanical fault occurred
     * 
     */
    MECHANICAL_FAULT,

    /**
     * Value of {@code NON_VOLATILE_MEMORY_FAULT} indicates that a non-volatile memory fault occurred
     * 
     */
    NON_VOLATILE_MEMORY_FAULT,

    /**
     * Value of {@code OPTICAL_FAULT} indicates those conditions resulting from some sort of damage to the printer device
     * 
     */
    OPTICAL_FAULT,

    /**
     * Value of {@code PAPER_EMPTY} indicates that the paper roll has run out
     * 
     */
    PAPER_EMPTY,

    /**
     * Value of {@code PAPER_JAM} indicates that a paper path problem has occurred
     * 
     */
    PAPER_JAM,

    /**
     * Value of {@code PAPER_LOW} indicates that the amount of paper remaining on the roll is below a predefined threshold that is unknown
     * 
     */
    PAPER_LOW,

    /**
     * Value of {@code PRINT_HEAD_OPEN} indicates that the printhead was opened by an unknown agent.
     * 
     */
    PRINT_HEAD_OPEN,

    /**
     * Value of {@code PRINTER_CHASSIS_OPEN} indicates that the printer chassis was opened by unknown agent.
     * 
     */
    PRINTER_CHASSIS_OPEN,

    /**
     * Value of {@code PRINTER_CONNECTED} indicates that a printer device is now connected to the system
     * 
     */
    PRINTER_CONNECTED,

    /**
     * Value of {@code OPERATOR_CHANGED_PRINTER_CONFIG} indicates that an operator has changed a printer configuration file via an internal GUI
     * 
     */
    OPERATOR_CHANGED_PRINTER_CONFIG,

    /**
     * Value of {@code PRINT_HEAD_CLOSED} indicates that the printhead was closed by an unknown agent.
     * 
     */
    PRINT_HEAD_CLOSED,

    /**
     * Value of {@code PRINTER_CHASSIS_CLOSED} value indicates that the printer chassis was closed by unknown agent.
     * 
     */
    PRINTER_CHASSIS_CLOSED,

    /**
     * Value of {@code PRINTER_DISCONNECTED} indicates that a printer device is now disconnected from the system
     * 
     */
    PRINTER_DISCONNECTED;

    /**
     * The XML text is the constant's name unchanged, for example "PAPER_LOW". Renaming a constant
     * changes the accepted and written value.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown or wrongly cased name, and
     * NullPointerException for null. No lenient mapping is applied.
     */
    public static PrinterEvent fromValue(String v) {
        return valueOf(v);
    }

}
