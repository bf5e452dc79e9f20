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
        this.spcState = spcState;
    }

    /** The level has reached this state with the amounts paid, hit and paid in total. */
    public void update(final SpcState spcState, final G2sMeterValue paidAmount, final G2sMeterValue totalHitAmount,
        final G2sMeterValue totalPaidAmount) {
        this.spcState = spcState;
        this.paidAmount = paidAmount;
        this.totalHitAmount = totalHitAmount;
        this.totalPaidAmount = totalPaidAmount;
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

    private volatile G2sMeterValue paidAmount;
    private volatile G2sMeterValue totalHitAmount;
    private volatile G2sMeterValue totalPaidAmount;

    /** Reads the G2S attributes of this binding from its element. */
    public static SpcLogEntry fromElement(final Element element) {
        final SpcLogEntry result = new SpcLogEntry();
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.lastProcessedTime = G2sXml.readDateTime(element, "lastProcessedTime");
        result.levelId = G2sXml.readInt(element, "levelId");
        result.spcState = G2sXml.readEnum(element, "spcState", SpcState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "lastProcessedTime", this.lastProcessedTime);
        G2sXml.write(element, "levelId", this.levelId);
        G2sXml.write(element, "spcState", this.spcState);
    }
}
