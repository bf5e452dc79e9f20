package com.caldanix.gsa.g2s.datamodel.bindings.bonus;

import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import java.util.Optional;
import org.w3c.dom.Element;

/**
 * The G2S BonusLogEntry data: its attributes, as carried in G2S XML.
 */
public class BonusLogEntry extends G2sLogEntry {
    private G2sMeterValue amountWagered;
    private G2sMeterValue bonusAwardAmount;
    private G2SBonusException bonusException;
    private int bonusGamesPaid;
    private int bonusGamesPlayed;
    private long bonusId;
    private BonusModes bonusMode;
    private G2sMeterValue bonusPaidAmount;
    private BonusState bonusState;
    private boolean canceled;
    /**
     * Empty until a commit is recorded. fromElement does not read it and writeTo does not write
     * it, so an entry read from XML has none.
     */
    private Optional<BonusPayMethod> committedPayMethod = Optional.empty();
    private CreditType creditType;
    private DeviceId deviceId;
    /**
     * Kept apart from bonusException. Both are read, written and set from a commit.
     */
    private BonusException iGTBonusException;
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;

    public BonusLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected BonusLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a bonus award the host set on the device: pending, nothing paid yet. */
    public BonusLogEntry(final DeviceId deviceId, final BonusSetBonusAwardInfo award) {
        // The award's transaction id is passed on. The sequence number is given by the log when
        // GenericEgmLog.add takes the entry in.
        super(award.getTransactionId());
        this.deviceId = deviceId;
        this.bonusId = award.getBonusId();
        this.bonusMode = award.getBonusMode();
        this.bonusAwardAmount = award.getBonusAwardAmount();
        // Starts at ZERO rather than null, so a pending entry reports nothing paid.
        this.bonusPaidAmount = G2sMeterValue.ZERO;
        this.bonusState = BonusState.PENDING;
        this.creditType = award.getCreditType();
        this.idReaderType = award.getIdReaderType();
        this.idNumber = award.getIdNumber();
        this.playerId = award.getPlayerId();
        // The same as the field's starting value; no commit has been recorded yet.
        this.committedPayMethod = Optional.empty();
        // A new entry counts as just worked on.
        updateLastProcessed();
    }

    public G2sMeterValue getAmountWagered() {
        return this.amountWagered;
    }

    public G2sMeterValue getBonusAwardAmount() {
        return this.bonusAwardAmount;
    }

    public G2SBonusException getBonusException() {
        return this.bonusException;
    }

    public int getBonusGamesPaid() {
        return this.bonusGamesPaid;
    }

    public int getBonusGamesPlayed() {
        return this.bonusGamesPlayed;
    }

    public long getBonusId() {
        return this.bonusId;
    }

    public BonusModes getBonusMode() {
        return this.bonusMode;
    }

    public G2sMeterValue getBonusPaidAmount() {
        return this.bonusPaidAmount;
    }

    public BonusState getBonusState() {
        return this.bonusState;
    }

    public Optional<BonusPayMethod> getCommittedPayMethod() {
        return this.committedPayMethod;
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public BonusException getIGTBonusException() {
        return this.iGTBonusException;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setAmountWagered(final G2sMeterValue value) {
        this.amountWagered = value;
    }

    public void setBonusException(final BonusException value) {
        this.iGTBonusException = value;
    }

    public void setBonusGamesPaid(final int value) {
        this.bonusGamesPaid = value;
    }

    public void setBonusGamesPlayed(final int value) {
        this.bonusGamesPlayed = value;
    }

    public void setCanceled(final boolean value) {
        this.canceled = value;
    }

    /** Records the new values on this entry. */
    public void update(final BonusState bonusState, final G2SBonusException bonusException) {
        // Unlike the other updates, this leaves lastProcessed as it was.
        this.bonusState = bonusState;
        this.bonusException = bonusException;
    }

    /** The bonus has reached this state: the amount paid so far and the exception. */
    public void update(final G2sMeterValue bonusPaidAmount, final BonusState bonusState, final G2SBonusException bonusException) {
        this.bonusPaidAmount = bonusPaidAmount;
        this.bonusState = bonusState;
        this.bonusException = bonusException;
        updateLastProcessed();
    }

    /** Notes that the entry has just been worked on. */
    public void updateLastProcessed() {
        // Calendar.getInstance gives the current time in the default time zone.
        this.lastProcessed = Calendar.getInstance();
    }

    /**
     * Volatile, so a thread reading it sees the newest stamp. It is not part of the XML, so an
     * entry from fromElement has it null.
     */
    private volatile Calendar lastProcessed;

    /** The bonus has reached this state with the values of its commit. */
    public void update(final BonusState bonusState, final BonusCommitBonusInfo commit) {
        // The commit's values replace the paid amount, both exceptions, the game counts and the
        // amount wagered. A null pay method becomes an empty Optional.
        this.bonusState = bonusState;
        this.bonusPaidAmount = commit.getBonusPaidAmount();
        this.bonusException = commit.getBonusException();
        this.iGTBonusException = commit.getIGTBonusException();
        this.bonusGamesPaid = commit.getBonusGamesPaid();
        this.bonusGamesPlayed = commit.getBonusGamesPlayed();
        this.amountWagered = commit.getAmountWagered();
        this.committedPayMethod = Optional.ofNullable(commit.getPayMethod());
        updateLastProcessed();
    }

    /** The host acknowledged the commit of the bonus: the entry is acknowledged. */
    public void update(final BonusCommitBonusAck ack) {
        // The state becomes ACK whatever the acknowledgement carries.
        this.bonusState = BonusState.ACK;
        updateLastProcessed();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static BonusLogEntry fromElement(final Element element) {
        // logSequence and transactionId go through the constructor. The other attributes are then
        // set field by field.
        final BonusLogEntry result = new BonusLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.amountWagered = G2sXml.readMeterValue(element, "amountWagered");
        result.bonusAwardAmount = G2sXml.readMeterValue(element, "bonusAwardAmount");
        result.bonusException = G2sXml.readEnum(element, "bonusException", G2SBonusException::getInstance);
        result.bonusGamesPaid = G2sXml.readInt(element, "bonusGamesPaid");
        result.bonusGamesPlayed = G2sXml.readInt(element, "bonusGamesPlayed");
        result.bonusId = G2sXml.readLong(element, "bonusId");
        result.bonusMode = G2sXml.readEnum(element, "bonusMode", BonusModes::getInstance);
        result.bonusPaidAmount = G2sXml.readMeterValue(element, "bonusPaidAmount");
        result.bonusState = G2sXml.readEnum(element, "bonusState", BonusState::getInstance);
        result.canceled = G2sXml.readBoolean(element, "canceled");
        result.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.iGTBonusException = G2sXml.readEnum(element, "iGTBonusException", BonusException::getInstance);
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same attributes fromElement reads other than logSequence and transactionId,
        // in the same order. committedPayMethod and lastProcessed are not carried in the element.
        G2sXml.write(element, "amountWagered", getAmountWagered());
        G2sXml.write(element, "bonusAwardAmount", getBonusAwardAmount());
        G2sXml.write(element, "bonusException", getBonusException());
        G2sXml.write(element, "bonusGamesPaid", getBonusGamesPaid());
        G2sXml.write(element, "bonusGamesPlayed", getBonusGamesPlayed());
        G2sXml.write(element, "bonusId", getBonusId());
        G2sXml.write(element, "bonusMode", getBonusMode());
        G2sXml.write(element, "bonusPaidAmount", getBonusPaidAmount());
        G2sXml.write(element, "bonusState", getBonusState());
        G2sXml.write(element, "canceled", isCanceled());
        G2sXml.write(element, "creditType", getCreditType());
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "iGTBonusException", getIGTBonusException());
        G2sXml.write(element, "idNumber", getIdNumber());
        G2sXml.write(element, "idReaderType", getIdReaderType());
        G2sXml.write(element, "playerId", getPlayerId());
    }
}
