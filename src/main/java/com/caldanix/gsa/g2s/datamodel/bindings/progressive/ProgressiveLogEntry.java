package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.enums.ProgressiveStates;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S ProgressiveLogEntry data: its attributes, as carried in G2S XML.
 */
public class ProgressiveLogEntry extends G2sLogEntry {
    /**
     * Plain fields; only progException and acknowledged, declared below, are volatile.
     */
    private DeviceId deviceId;
    private String gamePlayDeviceId;
    private Calendar lastProcessedTime;
    private int levelId;
    private ProgressivePayMethod payMethod;
    private int progId;
    private G2sMeterValue progPaidAmount;
    private G2sMeterValue progWinAmount;
    private String progWinText;
    private long progressiveLevelSequence;
    private String progressiveLevelValueText;
    private ProgressiveStates progressiveState;
    private G2sMeterValue progressiveValueAmount;

    /**
     * Leaves every field null, 0 or false.
     */
    public ProgressiveLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected ProgressiveLogEntry(final long logSequence, final long transactionId) {
        // Used by fromElement to restore the log sequence and transaction id as read.
        super(logSequence, transactionId);
    }

    /** The entry of a progressive level hit on the device: the hit's values; the level is hit. */
    public ProgressiveLogEntry(final DeviceId deviceId, final ProgressiveHitInfo hit) {
        // The entry takes the hit's transaction id.
        super(hit.getTransactionId());
        this.deviceId = deviceId;
        // Stored as the text of the device id value, e.g. 3 becomes "3"; a null id stays null.
        this.gamePlayDeviceId = (hit.getGamePlayDeviceId() == null) ? null
            : String.valueOf(hit.getGamePlayDeviceId().getValue());
        // Set before updateForProgressiveHit, which copies the level, prog and value fields and
        // stamps the time but never touches the state.
        this.progressiveState = ProgressiveStates.PROG_HIT;
        updateForProgressiveHit(hit);
    }

    /** The entry of a standalone progressive level hit on the device, as its SPC log entry records it. */
    public ProgressiveLogEntry(final DeviceId deviceId, final SpcLogEntry spcHit) {
        super(spcHit.getTransactionId());
        this.deviceId = deviceId;
        // Only the level id and transaction id come from the SPC entry; progId, sequence, amounts
        // and gamePlayDeviceId stay 0 or null.
        this.levelId = spcHit.getLevelId();
        this.progressiveState = ProgressiveStates.PROG_HIT;
        this.lastProcessedTime = Calendar.getInstance();
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public String getGamePlayDeviceId() {
        return this.gamePlayDeviceId;
    }

    public Calendar getLastProcessedTime() {
        return this.lastProcessedTime;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public ProgressivePayMethod getPayMethod() {
        return this.payMethod;
    }

    public int getProgId() {
        return this.progId;
    }

    public G2sMeterValue getProgPaidAmount() {
        return this.progPaidAmount;
    }

    public G2sMeterValue getProgWinAmount() {
        return this.progWinAmount;
    }

    public String getProgWinText() {
        return this.progWinText;
    }

    public long getProgressiveLevelSequence() {
        return this.progressiveLevelSequence;
    }

    public String getProgressiveLevelValueText() {
        return this.progressiveLevelValueText;
    }

    public ProgressiveStates getProgressiveState() {
        return this.progressiveState;
    }

    public G2sMeterValue getProgressiveValueAmount() {
        return this.progressiveValueAmount;
    }

    public void setLastProcessedTime(final Calendar value) {
        this.lastProcessedTime = value;
    }

    /** Records the new values on this entry. */
    public void updatePayMethod(final ProgressivePayMethod payMethod) {
        // Unlike the other updates, this one leaves lastProcessedTime unchanged.
        this.payMethod = payMethod;
    }

    /** The host has set the win (G2S_PGE103): amount, pay method and text. */
    public void updateForPge103(final ProgressiveSetProgressiveWinInfo win) {
        // Overwrites any pay method set earlier by updatePayMethod.
        this.progWinAmount = win.getProgWinAmount();
        this.payMethod = win.getPayMethod();
        this.progWinText = win.getTextMessage();
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** The win has been paid (G2S_PGE104). */
    public void updateForPge104(final G2sMeterValue progPaidAmount) {
        this.progPaidAmount = progPaidAmount;
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** The host has acknowledged the paid win (G2S_PGE105). */
    public void updateForPge105() {
        // No update method changes progressiveState; it stays as the constructor set it or as read
        // from XML.
        this.acknowledged = true;
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** The win could not be set (G2S_PGE106). */
    public void updateForPge106(final G2SProgressiveException progException) {
        this.progException = progException;
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** The level has been hit again with these values. */
    public void updateForProgressiveHit(final ProgressiveHitInfo hit) {
        // gamePlayDeviceId and the transaction id keep their first values; only the level, prog
        // and value fields are replaced.
        this.levelId = hit.getLevelId();
        this.progId = hit.getProgId();
        this.progressiveLevelSequence = hit.getProgressiveLevelSequence();
        this.progressiveLevelValueText = hit.getProgressiveLevelValueText();
        this.progressiveValueAmount = hit.getProgressiveValueAmount();
        this.lastProcessedTime = Calendar.getInstance();
    }

    public G2SProgressiveException getProgException() {
        return this.progException;
    }

    /** True once the host has acknowledged the paid win. */
    public boolean isAcknowledged() {
        return this.acknowledged;
    }

    /**
     * Volatile, so a write from one thread is seen by others without locking; the other fields
     * have no such guarantee.
     */
    private volatile G2SProgressiveException progException;
    private volatile boolean acknowledged;

    /** Reads the G2S attributes of this binding from its element. */
    public static ProgressiveLogEntry fromElement(final Element element) {
        // progException and acknowledged are neither read here nor written by writeTo, so a
        // reloaded entry is unacknowledged with no exception.
        final ProgressiveLogEntry result = new ProgressiveLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        // Read as plain text, the same form the hit constructor stores.
        result.gamePlayDeviceId = G2sXml.readString(element, "gamePlayDeviceId");
        result.lastProcessedTime = G2sXml.readDateTime(element, "lastProcessedTime");
        result.levelId = G2sXml.readInt(element, "levelId");
        result.payMethod = G2sXml.readEnum(element, "payMethod", ProgressivePayMethod::getInstance);
        result.progId = G2sXml.readInt(element, "progId");
        result.progPaidAmount = G2sXml.readMeterValue(element, "progPaidAmount");
        result.progWinAmount = G2sXml.readMeterValue(element, "progWinAmount");
        result.progWinText = G2sXml.readString(element, "progWinText");
        result.progressiveLevelSequence = G2sXml.readLong(element, "progressiveLevelSequence");
        result.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
        result.progressiveState = G2sXml.readEnum(element, "progressiveState", ProgressiveStates::getInstance);
        result.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Goes through the getters, so a subclass override changes what is written.
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "gamePlayDeviceId", getGamePlayDeviceId());
        G2sXml.write(element, "lastProcessedTime", getLastProcessedTime());
        G2sXml.write(element, "levelId", getLevelId());
        G2sXml.write(element, "payMethod", getPayMethod());
        G2sXml.write(element, "progId", getProgId());
        G2sXml.write(element, "progPaidAmount", getProgPaidAmount());
        G2sXml.write(element, "progWinAmount", getProgWinAmount());
        G2sXml.write(element, "progWinText", getProgWinText());
        G2sXml.write(element, "progressiveLevelSequence", getProgressiveLevelSequence());
        G2sXml.write(element, "progressiveLevelValueText", getProgressiveLevelValueText());
        G2sXml.write(element, "progressiveState", getProgressiveState());
        G2sXml.write(element, "progressiveValueAmount", getProgressiveValueAmount());
    }
}
