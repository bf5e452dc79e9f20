package com.caldanix.gsa.common.smartcard.types;

import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

/**
 * One transfer recorded on a smart card: its number (the transfer's request id), direction, the entity on the other
 * side, the amounts requested and transferred, and how it ended.
 */
public interface ScLogEntry {

    /** How a transfer ended. */
    enum Exception {
        /** The transfer went through. */
        NONE,
        /** The transfer was refused or failed. */
        UNKNOWN,
        /** A transfer to the card was refused: the card is at its maximum balance. */
        MAX_BALANCE_EXCEEDED
    }

    /**
     * The transfer's request id; getLogEntry and getLog(starting) select entries by this number.
     */
    long getNumber();

    ScDirection getDirection();

    String getEntity();

    /**
     * What was asked for; getTransAmt is what actually moved, zero when the transfer was refused.
     */
    G2sAmount getReqAmt();

    G2sAmount getTransAmt();

    Exception getException();
}
