package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S SpcDeviceSpcLevelStatus data: its attributes, as carried in G2S XML.
 */
public class SpcDeviceSpcLevelStatus {
    private G2sMeterValue currentLevelAmount;
    private G2sMeterValue currentOverflowAmount;
    private G2sMeterValue currentStartupAmount;
    /**
     * Set only by initialize and fromElement. hit, reset and adjust work whether or not it is
     * true.
     */
    private boolean initialized;
    private int levelId;
    private G2sMeterValue totalAdjustAmount;
    private G2sMeterValue totalContribAmount;
    private G2sMeterValue totalHitAmount;
    private G2sMeterValue totalPaidAmount;
    private G2sMeterValue totalStartupAmount;

    public SpcDeviceSpcLevelStatus() {
    }

    public G2sMeterValue getCurrentLevelAmount() {
        return this.currentLevelAmount;
    }

    public G2sMeterValue getCurrentOverflowAmount() {
        return this.currentOverflowAmount;
    }

    public G2sMeterValue getCurrentStartupAmount() {
        return this.currentStartupAmount;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public G2sMeterValue getTotalAdjustAmount() {
        return this.totalAdjustAmount;
    }

    public G2sMeterValue getTotalContribAmount() {
        return this.totalContribAmount;
    }

    public G2sMeterValue getTotalHitAmount() {
        return this.totalHitAmount;
    }

    public G2sMeterValue getTotalPaidAmount() {
        return this.totalPaidAmount;
    }

    public G2sMeterValue getTotalStartupAmount() {
        return this.totalStartupAmount;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /** Starts the level from its profile: the startup amount, nothing contributed, hit or paid yet. */
    public void initialize(final SpcDeviceSpcLevelProfile profile) {
        // Holds no lock, unlike hit, reset and adjust, so do not run it alongside them.
        this.levelId = profile.getLevelId();
        // The startup amount is kept as it was, with null becoming 0, rather than taken from the
        // profile. The level then starts at it: startup 100 gives level 100.
        this.currentStartupAmount = valueOf(this.currentStartupAmount);
        this.currentLevelAmount = this.currentStartupAmount;
        // Overflow and contributions are only zeroed here; nothing in this class adds to them.
        this.currentOverflowAmount = G2sMeterValue.ZERO;
        this.totalAdjustAmount = G2sMeterValue.ZERO;
        this.totalContribAmount = G2sMeterValue.ZERO;
        this.totalHitAmount = G2sMeterValue.ZERO;
        this.totalPaidAmount = G2sMeterValue.ZERO;
        this.totalStartupAmount = G2sMeterValue.ZERO;
        this.initialized = true;
    }

    /** Records a hit of the level: its current amount is won and added to the hits. */
    public synchronized G2sMeterValue hit() {
        // The level keeps its amount until reset, so two hits with no reset between count the same
        // amount twice. Example: with level 250 and hits total 1000, this returns 250 and the
        // total becomes 1250.
        final G2sMeterValue won = valueOf(this.currentLevelAmount);
        this.totalHitAmount = valueOf(this.totalHitAmount).addTo(won);
        return won;
    }

    /** Records the reset of the level after a hit: the amount paid is added and the level starts again. */
    public synchronized void reset(final G2sMeterValue paidAmount) {
        // The paid amount is passed in and may differ from what hit returned. Startup is counted
        // again on each reset: startup 100 and paid 250 adds 250 to the paid total and 100 to the
        // startup total, and sets the level to 100.
        this.totalPaidAmount = valueOf(this.totalPaidAmount).addTo(valueOf(paidAmount));
        this.currentLevelAmount = valueOf(this.currentStartupAmount);
        this.totalStartupAmount = valueOf(this.totalStartupAmount).addTo(valueOf(this.currentStartupAmount));
    }

    /** Records an adjustment of the level by an amount. */
    public synchronized void adjust(final G2sMeterValue amount) {
        // The level and the adjustment total move by the same amount; a null amount changes
        // neither.
        this.currentLevelAmount = valueOf(this.currentLevelAmount).addTo(valueOf(amount));
        this.totalAdjustAmount = valueOf(this.totalAdjustAmount).addTo(valueOf(amount));
    }

    /**
     * Every null amount counts as 0, so a null field or argument never reaches addTo.
     */
    private static G2sMeterValue valueOf(final G2sMeterValue value) {
        return value == null ? G2sMeterValue.ZERO : value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static SpcDeviceSpcLevelStatus fromElement(final Element element) {
        final SpcDeviceSpcLevelStatus result = new SpcDeviceSpcLevelStatus();
        result.currentLevelAmount = G2sXml.readMeterValue(element, "currentLevelAmount");
        result.currentOverflowAmount = G2sXml.readMeterValue(element, "currentOverflowAmount");
        result.currentStartupAmount = G2sXml.readMeterValue(element, "currentStartupAmount");
        result.initialized = G2sXml.readBoolean(element, "initialized");
        result.levelId = G2sXml.readInt(element, "levelId");
        result.totalAdjustAmount = G2sXml.readMeterValue(element, "totalAdjustAmount");
        result.totalContribAmount = G2sXml.readMeterValue(element, "totalContribAmount");
        result.totalHitAmount = G2sXml.readMeterValue(element, "totalHitAmount");
        result.totalPaidAmount = G2sXml.readMeterValue(element, "totalPaidAmount");
        result.totalStartupAmount = G2sXml.readMeterValue(element, "totalStartupAmount");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "currentLevelAmount", this.currentLevelAmount);
        G2sXml.write(element, "currentOverflowAmount", this.currentOverflowAmount);
        G2sXml.write(element, "currentStartupAmount", this.currentStartupAmount);
        G2sXml.write(element, "initialized", this.initialized);
        G2sXml.write(element, "levelId", this.levelId);
        G2sXml.write(element, "totalAdjustAmount", this.totalAdjustAmount);
        G2sXml.write(element, "totalContribAmount", this.totalContribAmount);
        G2sXml.write(element, "totalHitAmount", this.totalHitAmount);
        G2sXml.write(element, "totalPaidAmount", this.totalPaidAmount);
        G2sXml.write(element, "totalStartupAmount", this.totalStartupAmount);
    }
}
