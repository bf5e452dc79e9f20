package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.commands.wat.WatCancelRequest;
import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.WATState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * One WAT transfer as the EGM's WAT log records it: the request, the host's authorization, what was committed, and
 * where the transfer stands ({@code watState}).
 */
public class WatLogEntry extends G2sLogEntry {
    private String accountId;
    private G2sMeterValue authorizedCashableAmount;
    private G2sMeterValue authorizedNonCashableAmount;
    private G2sMeterValue authorizedPromoAmount;
    private DeviceId deviceId;
    /**
     * Starts as TRANSFER_SUCCESSFUL, the value fromElement also uses when the attribute is
     * missing. Its default, that fallback and the null check in the commit update keep it from
     * ever being null.
     */
    private G2SWatEgmException eGMException = G2SWatEgmException.TRANSFER_SUCCESSFUL;
    private boolean expireCredits;
    private Calendar expireDateTime;
    /**
     * Volatile, so another thread reading hostException sees the latest write. The other fields
     * get no such guarantee.
     */
    private volatile G2SWatHostException hostException;
    private String idNumber;
    private IdReaderType idReaderType;
    private WATPaymentMethod payMethod;
    private String playerId;
    private G2sMeterValue requestCashableAmount;
    private long requestId;
    private G2sMeterValue requestNonCashableAmount;
    private G2sMeterValue requestPromoAmount;
    private G2sMeterValue transferredCashableAmount;
    private G2sMeterValue transferredNonCashableAmount;
    private G2sMeterValue transferredPromoAmount;
    /**
     * Never null: it starts empty and only the copy constructor replaces it, with a new list. A
     * source reference is added only when a non-null one is passed in.
     */
    private List<G2sSourceReference> wATSourceReferences = new ArrayList<>();
    private WATState wATState;
    private WATDirection watDirection;

    /**
     * Leaves the transaction id unset; fromElement fills it with setTransactionId afterwards.
     */
    protected WatLogEntry() {
    }

    /** A copy of another entry's values (its log sequence number aside). */
    protected WatLogEntry(final WatLogEntry other) {
        // The list is copied, so adding to either entry's references does not touch the other. The
        // Calendar, the meter values and the list elements are shared, not copied.
        super(other.getTransactionId());
        this.accountId = other.accountId;
        this.authorizedCashableAmount = other.authorizedCashableAmount;
        this.authorizedNonCashableAmount = other.authorizedNonCashableAmount;
        this.authorizedPromoAmount = other.authorizedPromoAmount;
        this.deviceId = other.deviceId;
        this.eGMException = other.eGMException;
        this.expireCredits = other.expireCredits;
        this.expireDateTime = other.expireDateTime;
        this.hostException = other.hostException;
        this.idNumber = other.idNumber;
        this.idReaderType = other.idReaderType;
        this.payMethod = other.payMethod;
        this.playerId = other.playerId;
        this.requestCashableAmount = other.requestCashableAmount;
        this.requestId = other.requestId;
        this.requestNonCashableAmount = other.requestNonCashableAmount;
        this.requestPromoAmount = other.requestPromoAmount;
        this.transferredCashableAmount = other.transferredCashableAmount;
        this.transferredNonCashableAmount = other.transferredNonCashableAmount;
        this.transferredPromoAmount = other.transferredPromoAmount;
        this.wATSourceReferences = new ArrayList<>(other.wATSourceReferences);
        this.wATState = other.wATState;
        this.watDirection = other.watDirection;
    }

    /**
     * A transfer the EGM has just been asked for (or asks for itself): it records the request under a new
     * transaction id, in state {@code G2S_requestReceived}.
     *
     * @param deviceId the WAT device
     * @param transactionId the transaction id the EGM gave the transfer
     * @param request the transfer asked for
     * @param sourceReference where the credits come from or go to, may be null
     */
    public WatLogEntry(final DeviceId deviceId, final long transactionId, final WatTransferRequest request,
            final G2sSourceReference sourceReference) {
        super(transactionId);
        this.deviceId = deviceId;
        takeRequest(request);
        // The state starts at REQUEST_RECEIVED here, and update(WatTransferRequest) later moves it
        // to INITIATE_SENT.
        this.wATState = WATState.REQUEST_RECEIVED;
        // A null source reference leaves the list empty rather than holding a null element.
        if (sourceReference != null) {
            this.wATSourceReferences.add(sourceReference);
        }
    }

    /**
     * A transfer the host has just asked the EGM for (initiateRequest): it records the request under a new
     * transaction id, in state {@code G2S_requestReceived}.
     *
     * @param deviceId the WAT device
     * @param transactionId the transaction id the EGM gave the transfer
     * @param request the transfer the host asked for
     * @param sourceReference where the credits come from or go to, may be null
     */
    public WatLogEntry(final DeviceId deviceId, final long transactionId, final WatInitiateTransferInfo request,
            final G2sSourceReference sourceReference) {
        // The entry's transaction id is this argument, not request.getTransactionId().
        super(transactionId);
        this.deviceId = deviceId;
        this.accountId = request.getAccountId();
        this.expireDateTime = request.getExpireDateTime();
        // Only the relative form carries expireCredits; any other WatInitiateTransferInfo leaves
        // it false. Its relativeExpireDateTime is not stored.
        this.expireCredits = (request instanceof WatInitiateTransferInfoRelative)
                && ((WatInitiateTransferInfoRelative) request).isExpireCredits();
        this.idNumber = request.getIdNumber();
        this.idReaderType = request.getIdReaderType();
        this.payMethod = request.getPayMethod();
        this.playerId = request.getPlayerId();
        this.requestId = request.getRequestId();
        this.requestCashableAmount = request.getRequestCashableAmount();
        this.requestNonCashableAmount = request.getRequestNonCashableAmount();
        this.requestPromoAmount = request.getRequestPromoAmount();
        this.watDirection = request.getWatDirection();
        // Authorized and transferred amounts stay null until the host's authorization and the
        // EGM's commit arrive through update.
        this.wATState = WATState.REQUEST_RECEIVED;
        if (sourceReference != null) {
            this.wATSourceReferences.add(sourceReference);
        }
    }

    public String getAccountId() {
        return this.accountId;
    }

    public G2sMeterValue getAuthorizedCashableAmount() {
        return this.authorizedCashableAmount;
    }

    public G2sMeterValue getAuthorizedNonCashableAmount() {
        return this.authorizedNonCashableAmount;
    }

    public G2sMeterValue getAuthorizedPromoAmount() {
        return this.authorizedPromoAmount;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public G2SWatEgmException getEGMException() {
        return this.eGMException;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public G2SWatHostException getHostException() {
        return this.hostException;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public WATPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public G2sMeterValue getRequestCashableAmount() {
        return this.requestCashableAmount;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public G2sMeterValue getRequestNonCashableAmount() {
        return this.requestNonCashableAmount;
    }

    public G2sMeterValue getRequestPromoAmount() {
        return this.requestPromoAmount;
    }

    public G2sMeterValue getTransferredCashableAmount() {
        return this.transferredCashableAmount;
    }

    public G2sMeterValue getTransferredNonCashableAmount() {
        return this.transferredNonCashableAmount;
    }

    public G2sMeterValue getTransferredPromoAmount() {
        return this.transferredPromoAmount;
    }

    /**
     * Returns the live list, so callers that add to it change this entry.
     */
    public List<G2sSourceReference> getWATSourceReferences() {
        return this.wATSourceReferences;
    }

    public WATState getWATState() {
        return this.wATState;
    }

    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Moves the transfer to a new state. */
    public void update(final WATState wATState) {
        // The current state is not checked, so any transition is accepted, including moving
        // backwards.
        this.wATState = wATState;
    }

    /** The transfer as the EGM asks the host to authorize it (initiateTransfer sent). */
    public void update(final WatTransferRequest source) {
        // Overwrites every request field set in the constructor, requestId and amounts included,
        // with the values sent to the host.
        takeRequest(source);
        this.wATState = WATState.INITIATE_SENT;
    }

    /** The host's authorization: the amounts it allows, its exception code and the expiry it sets. */
    public void update(final WatAuthorizeTransferInfo authorization) {
        // Leaves wATState unchanged. The request's expireCredits and expireDateTime are replaced
        // by the host's values, null included.
        this.authorizedCashableAmount = authorization.getAuthorizedCashableAmount();
        this.authorizedNonCashableAmount = authorization.getAuthorizedNonCashableAmount();
        this.authorizedPromoAmount = authorization.getAuthorizedPromoAmount();
        this.hostException = authorization.getHostException();
        this.expireCredits = authorization.isExpireCredits();
        this.expireDateTime = authorization.getExpireDateTime();
    }

    /** The host cancelled the pending transfer: it is committed as cancelled unless the EGM already failed it. */
    public void update(final WatCancelRequest cancel) {
        // A null or zero code becomes TRANSFER_CANCELLED, and a non-zero code the EGM already set
        // is kept, so its failure reason is not lost. The state is not changed here.
        if ((this.eGMException == null) || this.eGMException.isZero()) {
            this.eGMException = G2SWatEgmException.TRANSFER_CANCELLED;
        }
    }

    /** What the EGM commits: the amounts moved, its exception code and the host's exception code. */
    public void update(final WatCommitRequest commit, final G2SWatHostException hostException) {
        // Amounts are copied as given, null included. Neither the state nor the source reference
        // list changes here.
        this.transferredCashableAmount = commit.getTransferredCashableAmount();
        this.transferredNonCashableAmount = commit.getTransferredNonCashableAmount();
        this.transferredPromoAmount = commit.getTransferredPromoAmount();
        // A null EGM code keeps the current one, so a TRANSFER_CANCELLED set by
        // update(WatCancelRequest) survives a commit that carries no code.
        if (commit.getEgmException() != null) {
            this.eGMException = commit.getEgmException();
        }
        // Unlike the EGM code, the host code is replaced even when the argument is null.
        this.hostException = hostException;
    }

    /**
     * Leaves the transaction id, device id, state, authorized and transferred amounts and source
     * references untouched.
     */
    private void takeRequest(final WatTransferRequest source) {
        this.accountId = source.getAccountId();
        this.expireCredits = source.isExpireCredits();
        this.expireDateTime = source.getExpireDateTime();
        this.idNumber = source.getIdNumber();
        this.idReaderType = source.getIdReaderType();
        this.payMethod = source.getPayMethod();
        this.playerId = source.getPlayerId();
        this.requestId = source.getRequestId();
        this.requestCashableAmount = source.getRequestCashableAmount();
        this.requestNonCashableAmount = source.getRequestNonCashableAmount();
        this.requestPromoAmount = source.getRequestPromoAmount();
        this.watDirection = source.getWatDirection();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static WatLogEntry fromElement(final Element element) {
        final WatLogEntry result = new WatLogEntry();
        // The no-argument constructor sets no transaction id, so it is read and set here.
        result.setTransactionId(G2sXml.readLong(element, "transactionId"));
        result.accountId = G2sXml.readString(element, "accountId");
        result.authorizedCashableAmount = G2sXml.readMeterValue(element, "authorizedCashableAmount");
        result.authorizedNonCashableAmount = G2sXml.readMeterValue(element, "authorizedNonCashableAmount");
        result.authorizedPromoAmount = G2sXml.readMeterValue(element, "authorizedPromoAmount");
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        final G2SWatEgmException egmException =
                G2sXml.readEnum(element, "egmException", G2SWatEgmException::getInstance);
        // A missing egmException attribute reads as TRANSFER_SUCCESSFUL, matching the field's
        // default. A missing hostException below stays null.
        result.eGMException = (egmException == null) ? G2SWatEgmException.TRANSFER_SUCCESSFUL : egmException;
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.hostException = G2sXml.readEnum(element, "hostException", G2SWatHostException::getInstance);
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.payMethod = G2sXml.readEnum(element, "payMethod", WATPaymentMethod::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        result.requestCashableAmount = G2sXml.readMeterValue(element, "requestCashableAmount");
        result.requestId = G2sXml.readLong(element, "requestId");
        result.requestNonCashableAmount = G2sXml.readMeterValue(element, "requestNonCashableAmount");
        result.requestPromoAmount = G2sXml.readMeterValue(element, "requestPromoAmount");
        result.transferredCashableAmount = G2sXml.readMeterValue(element, "transferredCashableAmount");
        result.transferredNonCashableAmount = G2sXml.readMeterValue(element, "transferredNonCashableAmount");
        result.transferredPromoAmount = G2sXml.readMeterValue(element, "transferredPromoAmount");
        // The attribute is named watState while the field is wATState, and both reading and
        // writing use the attribute name.
        result.wATState = G2sXml.readEnum(element, "watState", WATState::getInstance);
        result.watDirection = G2sXml.readEnum(element, "watDirection", WATDirection::getInstance);
        // Source references are not read from the element, so the list of an entry read here is
        // empty.
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Uses the same attribute names fromElement reads. Source references are neither written
        // here nor read there.
        G2sXml.write(element, "accountId", this.accountId);
        G2sXml.write(element, "authorizedCashableAmount", this.authorizedCashableAmount);
        G2sXml.write(element, "authorizedNonCashableAmount", this.authorizedNonCashableAmount);
        G2sXml.write(element, "authorizedPromoAmount", this.authorizedPromoAmount);
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "egmException", this.eGMException);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "hostException", this.hostException);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "payMethod", this.payMethod);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "requestCashableAmount", this.requestCashableAmount);
        G2sXml.write(element, "requestId", this.requestId);
        G2sXml.write(element, "requestNonCashableAmount", this.requestNonCashableAmount);
        G2sXml.write(element, "requestPromoAmount", this.requestPromoAmount);
        G2sXml.write(element, "transferredCashableAmount", this.transferredCashableAmount);
        G2sXml.write(element, "transferredNonCashableAmount", this.transferredNonCashableAmount);
        G2sXml.write(element, "transferredPromoAmount", this.transferredPromoAmount);
        G2sXml.write(element, "watState", this.wATState);
        G2sXml.write(element, "watDirection", this.watDirection);
    }
}
