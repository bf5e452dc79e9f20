package com.caldanix.gsa.g2s.datamodel.bindings.smartcard;

import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.utils.DateUtil;

/**
 * One transfer between a smart card and the EGM as the smart card log records it: the card, the direction, the
 * amount asked for ({@code req...Amt}), the amount moved ({@code tran...Amt}), the outcome and where the transfer
 * stands ({@code scState}).
 */
public class SmartCardLogEntry extends G2sLogEntry {
    /**
     * scState and smartCardException stay null until update. accountId, expireDateTime and
     * expireCredits are set only by fromElement or the copy constructor.
     */
    private String accountId;
    private String cardSerialNumber;
    private DeviceId deviceId;
    private ScDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;
    private G2sAmount reqAmt;
    private long requestId;
    private ScState scState;
    private ScException smartCardException;
    private G2sAmount tranAmt;
    private Calendar transferDateTime;
    /**
     * fromElement and writeTo do not carry this list, so an entry read from XML starts with no
     * source references.
     */
    private final List<G2sSourceReference> sourceReferences = new ArrayList<>();

    protected SmartCardLogEntry() {
    }

    /** A copy of another entry's values (its log sequence number aside). */
    protected SmartCardLogEntry(final SmartCardLogEntry other) {
        // Only the transaction id reaches the base class; the log sequence number is not passed
        // on.
        super(other.getTransactionId());
        this.accountId = other.accountId;
        this.cardSerialNumber = other.cardSerialNumber;
        this.deviceId = other.deviceId;
        this.direction = other.direction;
        this.expireCredits = other.expireCredits;
        // Calendars are shared, not cloned. Changing either entry's Calendar in place changes the
        // other's too.
        this.expireDateTime = other.expireDateTime;
        this.idNumber = other.idNumber;
        this.idReaderType = other.idReaderType;
        this.playerId = other.playerId;
        this.reqAmt = other.reqAmt;
        this.requestId = other.requestId;
        this.scState = other.scState;
        this.smartCardException = other.smartCardException;
        this.tranAmt = other.tranAmt;
        this.transferDateTime = other.transferDateTime;
        // The copy gets its own list holding the same reference objects. Adding to or removing
        // from one list leaves the other alone.
        this.sourceReferences.addAll(other.sourceReferences);
    }

    /**
     * A transfer the EGM is about to make with the card in its reader: nothing moved yet.
     *
     * @param deviceId the smart card device
     * @param transactionId the transaction id the EGM gave the transfer
     * @param requestId the request id
     * @param direction to or from the EGM
     * @param playerId the player, as the ID reader knows it
     * @param smartCard the card
     * @param reqAmt the amount asked for
     * @param sourceReference what the transfer relates to, may be null
     */
    public SmartCardLogEntry(final DeviceId deviceId, final long transactionId, final long requestId,
            final ScDirection direction, final String playerId, final ScSmartCard smartCard, final G2sAmount reqAmt,
            final G2sSourceReference sourceReference) {
        super(transactionId);
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.direction = direction;
        this.playerId = playerId;
        // smartCard must not be null, since it is read right away.
        this.cardSerialNumber = smartCard.getSerialNumber();
        this.idNumber = smartCard.getIdNumber();
        // Always SMART_CARD for an entry built here, because the id number comes from the card.
        this.idReaderType = IdReaderType.SMART_CARD;
        this.reqAmt = reqAmt;
        // Starts at zero in all three parts, not null, so a pending transfer reads and writes as
        // nothing moved.
        this.tranAmt = G2sAmount.getInstance(G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO);
        // The transfer time is when this entry is created. Neither update changes it.
        this.transferDateTime = DateUtil.newInstance();
        // A null reference leaves the list empty rather than holding a null.
        if (sourceReference != null) {
            this.sourceReferences.add(sourceReference);
        }
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCardSerialNumber() {
        return this.cardSerialNumber;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public ScDirection getDirection() {
        return this.direction;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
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

    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public ScState getScState() {
        return this.scState;
    }

    public ScException getSmartCardException() {
        return this.smartCardException;
    }

    /** What the transfer relates to (a game, a voucher ...). */
    public List<G2sSourceReference> getSourceReferences() {
        // Returns the live list, not a copy, so changes through it change this entry.
        return this.sourceReferences;
    }

    public G2sAmount getTranAmt() {
        return this.tranAmt;
    }

    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Moves the transfer to a new state. */
    public void update(final ScState scState) {
        // Leaves the transferred amount and the exception as they were.
        this.scState = scState;
    }

    /** The outcome of the transfer: the amount the card moved and why it fell short, if it did. */
    public void update(final ScState scState, final G2sAmount tranAmt, final ScException smartCardException) {
        // All three are replaced, so passing null clears a value. A null tranAmt then writes no
        // tran attributes and reads back as zero.
        this.scState = scState;
        this.tranAmt = tranAmt;
        this.smartCardException = smartCardException;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static SmartCardLogEntry fromElement(final Element element) {
        // The no-arg constructor leaves reqAmt and tranAmt null. readAmount below always returns
        // an amount, so both end up non-null.
        final SmartCardLogEntry result = new SmartCardLogEntry();
        result.setTransactionId(G2sXml.readLong(element, "transactionId"));
        result.accountId = G2sXml.readString(element, "accountId");
        result.cardSerialNumber = G2sXml.readString(element, "cardSerialNumber");
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.direction = G2sXml.readEnum(element, "direction", ScDirection::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        result.reqAmt = readAmount(element, "req");
        result.requestId = G2sXml.readLong(element, "requestId");
        result.scState = G2sXml.readEnum(element, "scState", ScState::getInstance);
        result.smartCardException = G2sXml.readEnum(element, "smartCardException", ScException::getInstance);
        result.tranAmt = readAmount(element, "tran");
        result.transferDateTime = G2sXml.readDateTime(element, "transferDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "accountId", this.accountId);
        G2sXml.write(element, "cardSerialNumber", this.cardSerialNumber);
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "direction", this.direction);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "playerId", this.playerId);
        writeAmount(element, "req", this.reqAmt);
        G2sXml.write(element, "requestId", this.requestId);
        G2sXml.write(element, "scState", this.scState);
        G2sXml.write(element, "smartCardException", this.smartCardException);
        writeAmount(element, "tran", this.tranAmt);
        G2sXml.write(element, "transferDateTime", this.transferDateTime);
    }

    /** The amounts {@code prefixCashableAmt}, {@code prefixPromoAmt} and {@code prefixNonCashAmt}; absent ones are 0. */
    private static G2sAmount readAmount(final Element element, final String prefix) {
        // Absent attributes count as 0. For example, only reqCashableAmt="500" gives 500 cashable,
        // 0 promo and 0 non-cash.
        return G2sAmount.getInstance(orZero(G2sXml.readMeterValue(element, prefix + "CashableAmt")),
                orZero(G2sXml.readMeterValue(element, prefix + "PromoAmt")),
                orZero(G2sXml.readMeterValue(element, prefix + "NonCashAmt")));
    }

    private static void writeAmount(final Element element, final String prefix, final G2sAmount amount) {
        // A null amount writes none of its three attributes. Read back, it becomes all zeros, not
        // null.
        if (amount != null) {
            G2sXml.write(element, prefix + "CashableAmt", amount.getCashableAmount());
            G2sXml.write(element, prefix + "PromoAmt", amount.getPromoAmount());
            G2sXml.write(element, prefix + "NonCashAmt", amount.getNonCashAmount());
        }
    }

    private static G2sMeterValue orZero(final G2sMeterValue value) {
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
