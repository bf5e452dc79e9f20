package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S SpcLogEntry data: its attributes, as carried in G2S XML.
 */
public class SpcLogEntry extends G2sLogEntry {
    private DeviceId deviceId;
    private Calendar lastProcessedTime;
    private int levelId;
    private SpcState spcState;

    public SpcLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected SpcLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a level hit or reset on the device, with the entry's values. */
    public SpcLogEntry(final DeviceId deviceId, final SpcLevelResetEntry entry) {
        // Only the transaction, level and state are taken from the entry; the paid and total
        // amounts stay null until the four-value update. A null entry throws NullPointerException
        // here.
        super(entry.getTransactionId());
        this.deviceId = deviceId;
        this.levelId = entry.getLevelId();
        this.spcState = entry.getSpcState();
        // Stamped with the current time at creation, not with the entry's spcDateTime.
        this.lastProcessedTime = Calendar.getInstance();
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public Calendar getLastProcessedTime() {
        return this.lastProcessedTime;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public SpcState getSpcState() {
        return this.spcState;
    }

    public void setLastProcessedTime(final Calendar value) {
        this.lastProcessedTime = value;
    }

    /** Records the new values on this entry. */
    public void update(final SpcState spcState) {
        // Only the state changes; lastProcessedTime keeps its earlier value, unlike the four-value
        // update.
        this.spcState = spcState;
    }

    /** The level has reached this state with the amounts paid, hit and paid in total. */
    public void update(final SpcState spcState, final G2sMeterValue paidAmount, final G2sMeterValue totalHitAmount,
        final G2sMeterValue totalPaidAmount) {
        this.spcState = spcState;
        this.paidAmount = paidAmount;
        this.totalHitAmount = totalHitAmount;
        this.totalPaidAmount = totalPaidAmount;
        // Refreshed on every four-value update, so it marks the last change rather than creation.
        this.lastProcessedTime = Calendar.getInstance();
    }

    public G2sMeterValue getPaidAmount() {
        return this.paidAmount;
    }

    public G2sMeterValue getTotalHitAmount() {
        return this.totalHitAmount;
    }

    public G2sMeterValue getTotalPaidAmount() {
        return this.totalPaidAmount;
    }

    /**
     * Each field is volatile on its own, so another thread may see some of one update's amounts
     * before the others. These amounts are neither read by fromElement nor written by writeTo, so
     * after a round trip through XML they are null.
     */
    private volatile G2sMeterValue paidAmount;
    private volatile G2sMeterValue totalHitAmount;
    private volatile G2sMeterValue totalPaidAmount;

    /** Reads the G2S attributes of this binding from its element. */
    public static SpcLogEntry fromElement(final Element element) {
        // Goes through the protected constructor so the log sequence and transaction come from the
        // element.
        final SpcLogEntry result = new SpcLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.lastProcessedTime = G2sXml.readDateTime(element, "lastProcessedTime");
        result.levelId = G2sXml.readInt(element, "levelId");
        result.spcState = G2sXml.readEnum(element, "spcState", SpcState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // These attribute names must match those read in fromElement for an entry to survive a
        // write and read.
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "lastProcessedTime", getLastProcessedTime());
        G2sXml.write(element, "levelId", getLevelId());
        G2sXml.write(element, "spcState", getSpcState());
    }
}
