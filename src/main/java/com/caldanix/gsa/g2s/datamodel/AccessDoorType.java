package com.caldanix.gsa.g2s.datamodel;

/**
 * The doors of an EGM an ID may open.
 */
public enum AccessDoorType {
    /** The main cabinet door. */
    CABINET,
    /** The logic area door. */
    LOGIC,
    /** The auxiliary door. */
    AUXILIARY,
    /** The note acceptor door. */
    NOTE_ACCEPTOR,
    /** The coin acceptor door. */
    COIN_ACCEPTOR
}
