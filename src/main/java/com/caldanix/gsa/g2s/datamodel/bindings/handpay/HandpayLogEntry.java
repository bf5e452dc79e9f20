package com.caldanix.gsa.g2s.datamodel.bindings.handpay;

import com.caldanix.gsa.g2s.commands.handpay.HandpaySetRemoteKeyOff;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S HandpayLogEntry data: its attributes, as carried in G2S XML.
 */
public class HandpayLogEntry extends G2sLogEntry {
    /**
     * Only some fields go to and from XML. egmPaidAmount, handpaySourceRefs, idNumber,
     * idReaderType and playerId are kept in memory only, so an entry read back through fromElement
     * has them null or empty.
     */
    private DeviceId deviceId;
    private G2sAmount egmPaidAmount;
    private Calendar handpayDateTime;
    /**
     * Starts empty so the request constructor can append to it. getHandpaySourceRefs returns this
     * live list, not a copy.
     */
    private List<HandpaySourceRef> handpaySourceRefs = new ArrayList<>();
    private HandpayState handpayState;
    private HandpayType handpayType;
    private String idNumber;
    private IdReaderType idReaderType;
    private KeyOffType keyOffType;
    private Calendar lastProcessedTime;
    private boolean localCredit;
    private boolean localHandpay;
    private boolean localVoucher;
    private boolean localWat;
    private String playerId;
    private boolean remoteCredit;
    private boolean remoteHandpay;
    private boolean remoteVoucher;
    private boolean remoteWat;
    private G2sAmount requestAmount;

    /**
     * All fields stay null, zero or false, and the source refs stay empty. writeTo then omits the
     * request amount attributes.
     */
    public HandpayLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected HandpayLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a new handpay request of the device: requested (pending once the host acknowledges it), with
     * the request's values. */
    public HandpayLogEntry(final DeviceId deviceId, final HandpayRequest request) {
        super(request.getTransactionId());
        this.deviceId = deviceId;
        this.handpayDateTime = request.getHandpayDateTime();
        // Copies the references into this entry's own list. Later changes to the request's
        // collection do not reach the entry, but the HandpaySourceRef objects are shared.
        this.handpaySourceRefs.addAll(request.getHandpaySourceRefs());
        // The state is always REQUEST here, whatever the request carries; only update moves it on.
        this.handpayState = HandpayState.REQUEST;
        this.handpayType = request.getHandpayType();
        this.egmPaidAmount = request.getEgmPaidAmount();
        this.idNumber = request.getIdNumber();
        this.idReaderType = request.getIdReaderType();
        this.playerId = request.getPlayerId();
        this.localCredit = request.isLocalCredit();
        this.localHandpay = request.isLocalHandpay();
        this.localVoucher = request.isLocalVoucher();
        this.localWat = request.isLocalWat();
        this.remoteCredit = request.isRemoteCredit();
        this.remoteHandpay = request.isRemoteHandpay();
        this.remoteVoucher = request.isRemoteVoucher();
        this.remoteWat = request.isRemoteWat();
        this.requestAmount = request.getRequestAmount();
        // Stamped with the current time, in the default time zone and locale, when the entry is
        // built.
        this.lastProcessedTime = Calendar.getInstance();
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /** The amount the EGM paid, as the request gave it (kept for a resent request). */
    public G2sAmount getEgmPaidAmount() {
        return this.egmPaidAmount;
    }

    public Calendar getHandpayDateTime() {
        return this.handpayDateTime;
    }

    public List<HandpaySourceRef> getHandpaySourceRefs() {
        return this.handpaySourceRefs;
    }

    public HandpayState getHandpayState() {
        return this.handpayState;
    }

    public HandpayType getHandpayType() {
        return this.handpayType;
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

    public KeyOffType getKeyOffType() {
        return this.keyOffType;
    }

    public Calendar getLastProcessedTime() {
        return this.lastProcessedTime;
    }

    public G2sAmount getRequestAmount() {
        return this.requestAmount;
    }

    public boolean isLocalCredit() {
        return this.localCredit;
    }

    public boolean isLocalHandpay() {
        return this.localHandpay;
    }

    public boolean isLocalVoucher() {
        return this.localVoucher;
    }

    public boolean isLocalWat() {
        return this.localWat;
    }

    public boolean isRemoteCredit() {
        return this.remoteCredit;
    }

    public boolean isRemoteHandpay() {
        return this.remoteHandpay;
    }

    public boolean isRemoteVoucher() {
        return this.remoteVoucher;
    }

    public boolean isRemoteWat() {
        return this.remoteWat;
    }

    public void setLastProcessedTime(final Calendar value) {
        this.lastProcessedTime = value;
    }

    /** Records the new values on this entry. */
    public void update(final HandpayState handpayState) {
        // Unlike the other update methods, this leaves lastProcessedTime untouched.
        this.handpayState = handpayState;
    }

    /** The handpay has been keyed off: how and when; the entry moves to commit. */
    public void update(final HandpayKeyedOffInterface keyedOff) {
        // Only the key-off type is kept; the keyed-off amount and date-time are not stored on the
        // entry.
        this.keyOffType = keyedOff.getKeyOffType();
        this.handpayState = HandpayState.COMMIT;
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** The host asked for a remote key-off: the way the handpay is to be keyed off. */
    public void update(final HandpaySetRemoteKeyOff keyOff) {
        // Records the type and time only. Unlike the keyed-off update, the handpay state stays as
        // it was.
        this.keyOffType = keyOff.getKeyOffType();
        this.lastProcessedTime = Calendar.getInstance();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static HandpayLogEntry fromElement(final Element element) {
        // logSequence and transactionId are read first because they go through the constructor.
        // The other fields are assigned directly.
        final HandpayLogEntry result = new HandpayLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.handpayDateTime = G2sXml.readDateTime(element, "handpayDateTime");
        result.handpayState = G2sXml.readEnum(element, "handpayState", HandpayState::getInstance);
        result.handpayType = G2sXml.readEnum(element, "handpayType", HandpayType::getInstance);
        result.keyOffType = G2sXml.readEnum(element, "keyOffType", KeyOffType::getInstance);
        result.lastProcessedTime = G2sXml.readDateTime(element, "lastProcessedTime");
        result.localCredit = G2sXml.readBoolean(element, "localCredit");
        result.localHandpay = G2sXml.readBoolean(element, "localHandpay");
        result.localVoucher = G2sXml.readBoolean(element, "localVoucher");
        result.localWat = G2sXml.readBoolean(element, "localWat");
        result.remoteCredit = G2sXml.readBoolean(element, "remoteCredit");
        result.remoteHandpay = G2sXml.readBoolean(element, "remoteHandpay");
        result.remoteVoucher = G2sXml.readBoolean(element, "remoteVoucher");
        result.remoteWat = G2sXml.readBoolean(element, "remoteWat");
        // Each missing request meter counts as zero, so requestAmount is never null after reading.
        // For example, if only requestCashableAmt is present, the amount has that cashable value
        // with zero promo and non-cash.
        result.requestAmount = G2sAmount.getInstance(meter(element, "requestCashableAmt"),
            meter(element, "requestPromoAmt"), meter(element, "requestNonCashAmt"));
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes through the getters, so a subclass override is what lands in the XML, whereas
        // fromElement fills the fields.
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "handpayDateTime", getHandpayDateTime());
        G2sXml.write(element, "handpayState", getHandpayState());
        G2sXml.write(element, "handpayType", getHandpayType());
        G2sXml.write(element, "keyOffType", getKeyOffType());
        G2sXml.write(element, "lastProcessedTime", getLastProcessedTime());
        G2sXml.write(element, "localCredit", isLocalCredit());
        G2sXml.write(element, "localHandpay", isLocalHandpay());
        G2sXml.write(element, "localVoucher", isLocalVoucher());
        G2sXml.write(element, "localWat", isLocalWat());
        G2sXml.write(element, "remoteCredit", isRemoteCredit());
        G2sXml.write(element, "remoteHandpay", isRemoteHandpay());
        G2sXml.write(element, "remoteVoucher", isRemoteVoucher());
        G2sXml.write(element, "remoteWat", isRemoteWat());
        // No request amount means no request attributes. Reading that element back yields a zero
        // amount, not null.
        if (getRequestAmount() != null) {
            G2sXml.write(element, "requestCashableAmt", getRequestAmount().getCashableAmount());
            G2sXml.write(element, "requestPromoAmt", getRequestAmount().getPromoAmount());
            G2sXml.write(element, "requestNonCashAmt", getRequestAmount().getNonCashAmount());
        }
    }

    /**
     * Maps an absent meter attribute to G2sMeterValue.ZERO.
     */
    private static G2sMeterValue meter(final Element element, final String name) {
        final G2sMeterValue value = G2sXml.readMeterValue(element, name);
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
