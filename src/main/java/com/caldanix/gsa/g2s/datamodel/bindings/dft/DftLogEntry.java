package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftEgmException;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.DftState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S DftLogEntry data: its attributes, as carried in G2S XML.
 */
public class DftLogEntry extends G2sLogEntry {
    /**
     * authAmt and transAmt stay null until the authorization and completion updates. A null amount
     * writes no attributes.
     */
    private G2sAmount authAmt;
    private DeviceId deviceId;
    private DftState dftState;
    private DftDirection direction;
    private DftEgmException egmException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private DftHostException hostException;
    private DftPaymentMethod payMethod;
    private G2sAmount reqAmt;
    private long requestId;
    private Calendar transDateTime;
    private G2sAmount transAmt;

    public DftLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected DftLogEntry(final long logSequence, final long transactionId) {
        // Used by fromElement to take both numbers from the element.
        super(logSequence, transactionId);
    }

    /** The entry of a transfer the host requested of the device: received, nothing transferred yet. */
    public DftLogEntry(final DeviceId deviceId, final long transactionId, final RequestDftTransfer request) {
        super(transactionId);
        this.deviceId = deviceId;
        this.requestId = request.getRequestId();
        this.direction = request.getDirection();
        this.payMethod = request.getPayMethod();
        this.reqAmt = request.getReqAmt();
        this.expireCredits = request.isExpireCredits();
        this.expireDateTime = request.getExpireDateTime();
        // A transfer the host requested starts in REQUEST_RECEIVED, with nothing authorized or
        // transferred.
        this.dftState = DftState.REQUEST_RECEIVED;
        // Stamped when the request is received, then stamped again with the current time when the
        // transfer completes.
        this.transDateTime = Calendar.getInstance();
    }

    public G2sAmount getAuthAmt() {
        return this.authAmt;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public DftState getDftState() {
        return this.dftState;
    }

    public DftDirection getDirection() {
        return this.direction;
    }

    public DftEgmException getEgmException() {
        return this.egmException;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public DftHostException getHostException() {
        return this.hostException;
    }

    public DftPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    public long getRequestId() {
        return this.requestId;
    }

    /** The amount transferred. */
    public G2sAmount getTransAmt() {
        return this.transAmt;
    }

    public Calendar getTransDateTime() {
        return this.transDateTime;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Records the new values on this entry. */
    public void update(final DftEgmException egmException) {
        this.egmException = egmException;
    }

    /** Records the new values on this entry. */
    public void update(final DftState dftState, final DftHostException hostException, final DftEgmException egmException) {
        // Replaces both exceptions as well as the state. Passing null clears an exception that was
        // recorded earlier.
        this.dftState = dftState;
        this.hostException = hostException;
        this.egmException = egmException;
    }

    /** Records the new values on this entry. */
    public void update(final DftState dftState) {
        this.dftState = dftState;
    }

    /** The EGM asked the host to authorize the transfer: the request's values; the initiate is sent. */
    public void update(final InitiateDftTransfer initiate) {
        // Overwrites any values taken from a request. The initiate's transactionId is not taken,
        // so the entry keeps its own.
        this.requestId = initiate.getRequestId();
        this.direction = initiate.getDirection();
        this.payMethod = initiate.getPayMethod();
        this.reqAmt = initiate.getReqAmt();
        this.expireCredits = initiate.isExpireCredits();
        this.expireDateTime = initiate.getExpireDateTime();
        this.dftState = DftState.INITIATE_SENT;
    }

    /** The host's authorization of the transfer: the amounts it authorized and how they are paid. */
    public void update(final AuthorizeDftTransfer authorization) {
        // Does not change dftState. The state moves only through the update methods that take a
        // DftState or an initiate.
        this.authAmt = authorization.getAuthAmt();
        this.hostException = authorization.getHostException();
        // The host's payment method and expiry replace the ones requested.
        this.payMethod = authorization.getPayMethod();
        this.expireCredits = authorization.isExpireCredits();
        this.expireDateTime = authorization.getExpireDateTime();
    }

    /** The transfer is done: how it was paid and the amount transferred. */
    public void update(final DftPaymentMethod payMethod, final G2sAmount transAmt) {
        this.payMethod = payMethod;
        this.transAmt = transAmt;
        // The completion time replaces the time the request was received.
        this.transDateTime = Calendar.getInstance();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static DftLogEntry fromElement(final Element element) {
        final DftLogEntry result = new DftLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.dftState = G2sXml.readEnum(element, "dftState", DftState::getInstance);
        result.direction = G2sXml.readEnum(element, "direction", DftDirection::getInstance);
        result.egmException = G2sXml.readEnum(element, "egmException", DftEgmException::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.hostException = G2sXml.readEnum(element, "hostException", DftHostException::getInstance);
        result.payMethod = G2sXml.readEnum(element, "payMethod", DftPaymentMethod::getInstance);
        result.requestId = G2sXml.readLong(element, "requestId");
        result.transDateTime = G2sXml.readDateTime(element, "transDateTime");
        // Each amount is built from three attributes named with its prefix. For "req" these are
        // reqCashableAmt, reqPromoAmt and reqNonCashAmt.
        result.reqAmt = readAmount(element, "req");
        result.authAmt = readAmount(element, "auth");
        result.transAmt = readAmount(element, "trans");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "dftState", getDftState());
        G2sXml.write(element, "direction", getDirection());
        G2sXml.write(element, "egmException", getEgmException());
        G2sXml.write(element, "expireCredits", isExpireCredits());
        G2sXml.write(element, "expireDateTime", getExpireDateTime());
        G2sXml.write(element, "hostException", getHostException());
        G2sXml.write(element, "payMethod", getPayMethod());
        G2sXml.write(element, "requestId", getRequestId());
        G2sXml.write(element, "transDateTime", getTransDateTime());
        // The prefixes must match those used in fromElement, or a written amount reads back under
        // a different name.
        writeAmount(element, "req", getReqAmt());
        writeAmount(element, "auth", getAuthAmt());
        writeAmount(element, "trans", getTransAmt());
    }

    /** The {@code <prefix>CashableAmt}, {@code <prefix>PromoAmt} and {@code <prefix>NonCashAmt} attributes. */
    private static G2sAmount readAmount(final Element element, final String prefix) {
        // The arguments go in the order cashable, promo, non-cash, the same order writeAmount uses
        // for the getters.
        return G2sAmount.getInstance(G2sXml.readLong(element, prefix + "CashableAmt"),
            G2sXml.readLong(element, prefix + "PromoAmt"), G2sXml.readLong(element, prefix + "NonCashAmt"));
    }

    private static void writeAmount(final Element element, final String prefix, final G2sAmount amount) {
        // A null amount writes nothing, so an entry not yet authorized or completed has no auth or
        // trans attributes.
        if (amount != null) {
            G2sXml.write(element, prefix + "CashableAmt", amount.getCashableAmount());
            G2sXml.write(element, prefix + "PromoAmt", amount.getPromoAmount());
            G2sXml.write(element, prefix + "NonCashAmt", amount.getNonCashAmount());
        }
    }
}
