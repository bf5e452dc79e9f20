package com.caldanix.gsa.common.smartcard.types;

import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A player's smart card as the simulators keep it: its identity, balance, PIN, flags and transfer limits (its
 * "variables", each readable by name and settable from text), its transfer log, and the listeners told of each
 * change (attribute name, old value, new value).
 */
public interface ScSmartCard {

    /** Told of each change to a card's attributes. */
    interface ScSmartCardListener {

        /**
         * @param smartCard the card
         * @param attribute the attribute name (e.g. "pinVerified"), or "logEntry" / "cardInsertedEmptyLog" /
         *                  "cardUpdated"
         * @param oldValue  the old value (for "logEntry": whether it is the last entry)
         * @param newValue  the new value
         */
        void notify(ScSmartCard smartCard, String attribute, Object oldValue, Object newValue);
    }

    /** The outcome of a transfer: the amount that moved and how it ended. */
    interface ScTransferResult {

        G2sAmount getTransAmt();

        ScLogEntry.Exception getException();
    }

    /**
     * In ScSmartCardImpl listeners run on the thread that changes the card, after the card's lock
     * is released; adding one twice has no effect.
     */
    void addListener(ScSmartCardListener listener);

    void removeListener(ScSmartCardListener listener);

    /**
     * A null passed to ScSmartCardImpl's constructor is replaced by G2SSchemaVersion.getDefault().
     */
    G2SSchemaVersion getSchemaVersion();

    @AnnotationPresentation(name = "Serial Number", displayIndex = 0)
    String getSerialNumber();

    @AnnotationPresentation(name = "ID Number", displayIndex = 1)
    String getIdNumber();

    @AnnotationPresentation(name = "Balance", displayIndex = 2)
    G2sAmount getBalanceAmt();

    String getPin();

    @AnnotationPresentation(name = "Card Inserted", displayIndex = 3)
    boolean isCardInserted();

    @AnnotationPresentation(name = "Card Blocked", displayIndex = 4)
    boolean isCardBlocked();

    @AnnotationPresentation(name = "Cashless Enabled", displayIndex = 5)
    boolean isCashlessEnabled();

    @AnnotationPresentation(name = "PIN Required", displayIndex = 6)
    boolean isPinRequired();

    @AnnotationPresentation(name = "PIN Verified", displayIndex = 7)
    boolean isPinVerified();

    @AnnotationPresentation(name = "PIN Locked", displayIndex = 8)
    boolean isPinLocked();

    @AnnotationPresentation(name = "Max Balance Exceeded", displayIndex = 9)
    boolean isMaxBalanceExceeded();

    @AnnotationPresentation(name = "Auto Transfer", displayIndex = 10)
    boolean isAutoTransfer();

    @AnnotationPresentation(name = "Auto Transfer Amount", displayIndex = 11)
    G2sMeterValue getAutoTransferAmt();

    @AnnotationPresentation(name = "Auto Transfer Threshold", displayIndex = 12)
    G2sMeterValue getAutoTransferThresholdAmt();

    @AnnotationPresentation(name = "Max Transfer Amount", displayIndex = 13)
    G2sMeterValue getMaxTransferAmt();

    /** True when transfers are allowed: inserted, not blocked, cashless enabled, PIN verified when required. */
    boolean isNegotiable();

    /**
     * The setters take text so that setVariable can reach each one by name with a single String
     * argument; the flags treat anything but "true" (any case) as false.
     */
    void setIdNumber(String idNumber);

    void setPin(String pin);

    void setCardBlocked(String value);

    void setCashlessEnabled(String value);

    void setPinRequired(String value);

    void setPinVerified(String value);

    void setPinLocked(String value);

    void setMaxBalanceExceeded(String value);

    void setAutoTransfer(String value);

    void setAutoTransferAmt(String value);

    void setAutoTransferThresholdAmt(String value);

    void setMaxTransferAmt(String value);

    /** Sets a variable by name (e.g. "pinLocked" calls {@link #setPinLocked(String)}); unknown names are refused. */
    void setVariable(String name, String value);

    /** Checks a PIN: verified when it matches and the PIN is not locked. */
    void validatePin(String pin);

    /**
     * Inserting and removing both reset pinVerified, so the PIN must be checked again after every
     * insertion.
     */
    void insertCard();

    void removeCard();

    /** Reports the card's log to the listeners after insertion: each entry, or that the log is empty. */
    void postCardInsertionChecks(SmartCardDevice device);

    /**
     * Moves money between the card and an EGM (or host) and logs it.
     *
     * @param requestId the transfer's id (the log entry number)
     * @param entity    who is on the other side
     * @param direction {@link ScDirection#FROM_EGM} adds to the card, {@link ScDirection#TO_EGM} takes from it
     * @param amount    the amount requested
     */
    ScTransferResult transfer(long requestId, String entity, ScDirection direction, G2sAmount amount);

    /** The log entries from this number on (all when 0), oldest first. */
    List<ScLogEntry> getLog(long starting);

    /** The log entry of this number, or null. */
    ScLogEntry getLogEntry(long number);

    /**
     * Appends the entry as given; when numbers repeat, getLogEntry returns the earliest.
     */
    void addLogEntry(ScLogEntry entry);
}
