package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.enums.MysteryState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MysteryLogEntry data: its attributes, as carried in G2S XML.
 */
public class MysteryLogEntry extends G2sLogEntry {
    private CreditType creditType;
    private DeviceId deviceId;
    private G2sMeterValue mysteryAwardAmt;
    private G2SMysteryException mysteryException;
    private long mysteryId;
    private MysteryState mysteryStatus;

    public MysteryLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected MysteryLogEntry(final long logSequence, final long transactionId) {
        // Used by fromElement to restore the stored log sequence along with the transaction.
        super(logSequence, transactionId);
    }

    /** The entry of a mystery award the EGM made in this transaction: pending until committed. */
    public MysteryLogEntry(final DeviceId deviceId, final long transactionId, final MysteryAwardInfo award) {
        super(transactionId);
        this.deviceId = deviceId;
        // The award's int mysteryId widens to long.
        this.mysteryId = award.getMysteryId();
        this.mysteryAwardAmt = award.getMysteryAwardAmt();
        this.creditType = award.getCreditType();
        // Every new award entry starts PENDING, with no mystery exception until
        // update(MysteryCommitInfo) sets one.
        this.mysteryStatus = MysteryState.PENDING;
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public G2sMeterValue getMysteryAwardAmt() {
        return this.mysteryAwardAmt;
    }

    public G2SMysteryException getMysteryException() {
        return this.mysteryException;
    }

    public long getMysteryId() {
        return this.mysteryId;
    }

    public MysteryState getMysteryStatus() {
        return this.mysteryStatus;
    }

    /** Records the new values on this entry. */
    public void update(final MysteryState mysteryStatus) {
        // Changes the status only; the commit outcome is left as it is.
        this.mysteryStatus = mysteryStatus;
    }

    /** The award has been committed: how it went. */
    public void update(final MysteryCommitInfo commit) {
        // Takes only the outcome; the status and the award values stay as they are, so the status
        // needs its own update.
        this.mysteryException = commit.getMysteryException();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MysteryLogEntry fromElement(final Element element) {
        // logSequence and transactionId go through the protected constructor; the rest is set
        // directly on the fields.
        final MysteryLogEntry result = new MysteryLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.mysteryAwardAmt = G2sXml.readMeterValue(element, "mysteryAwardAmt");
        result.mysteryException = G2sXml.readEnum(element, "mysteryException", G2SMysteryException::getInstance);
        result.mysteryId = G2sXml.readLong(element, "mysteryId");
        result.mysteryStatus = G2sXml.readEnum(element, "mysteryStatus", MysteryState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes this class's six attributes only; logSequence and transactionId, read in
        // fromElement, are not written here.
        G2sXml.write(element, "creditType", getCreditType());
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "mysteryAwardAmt", getMysteryAwardAmt());
        G2sXml.write(element, "mysteryException", getMysteryException());
        G2sXml.write(element, "mysteryId", getMysteryId());
        G2sXml.write(element, "mysteryStatus", getMysteryStatus());
    }
}
