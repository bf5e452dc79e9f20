package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.enums.VoucherState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S VoucherLogEntry data: its attributes, as carried in G2S XML.
 */
public class VoucherLogEntry extends G2sLogEntry {
    /**
     * Values come from an issue request, from a redeem request followed by the host's
     * authorization, or from XML via fromElement. retryState and voucherAction have no setter and
     * no constructor assigns them, so they are false and null unless read from XML.
     */
    private CreditType creditType;
    private EGMAction eGMAction;
    private G2SVoucherEgmException eGMException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private int expireDays;
    private HostAction hostAction;
    private G2SVoucherHostException hostException;
    private String idNumber;
    private IdReaderType idReaderType;
    private boolean largeWin;
    private Calendar lastUpdate;
    private String playerId;
    private boolean retryState;
    private G2sMeterValue transferAmount;
    private Calendar transferDateTime;
    private String validationId;
    private VoucherAction voucherAction;
    private G2sMeterValue voucherAmount;
    private long voucherSequence;
    private VoucherSource voucherSource;
    /**
     * Starts empty and is never replaced, only added to. fromElement does not read the references
     * and writeTo does not write them, so they do not survive a round trip through XML.
     */
    private List<G2sSourceReference> voucherSourceReferences = new ArrayList<>();
    private VoucherState voucherState;

    public VoucherLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected VoucherLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a voucher the EGM issues: the values of its issue request; the issue is being sent. */
    public VoucherLogEntry(final VoucherIssueRequest request) {
        super(request.getTransactionId());
        this.creditType = request.getCreditType();
        this.eGMAction = request.getEGMAction();
        this.eGMException = request.getEGMException();
        this.expireCredits = request.isExpireCredits();
        this.expireDateTime = request.getExpireDateTime();
        this.expireDays = request.getExpireDays();
        this.idNumber = request.getIdNumber();
        this.idReaderType = request.getIdReaderType();
        this.largeWin = request.isLargeWin();
        this.playerId = request.getPlayerId();
        this.transferAmount = request.getTransferAmount();
        this.transferDateTime = request.getTransferDateTime();
        this.validationId = request.getValidationId();
        this.voucherAmount = request.getVoucherAmount();
        this.voucherSequence = request.getVoucherSequence();
        this.voucherSource = request.getVoucherSource();
        // The request's getter may be overridden to return null, in which case the entry keeps an
        // empty list. Otherwise the references are added to this entry's own list, so later
        // changes to the request's collection do not reach it.
        if (request.getVoucherSourceReferences() != null) {
            this.voucherSourceReferences.addAll(request.getVoucherSourceReferences());
        }
        // An issue entry starts in ISSUE_SENT; the redeem constructor sets no state, which leaves
        // it null.
        this.voucherState = VoucherState.ISSUE_SENT;
        // The time this object was created, not the request's transferDateTime.
        this.lastUpdate = Calendar.getInstance();
    }

    /** The entry of a voucher the EGM asks the host to redeem: its validation id and who presented it. */
    public VoucherLogEntry(final VoucherRedeemRequest request) {
        // Only the validation id and who presented the voucher are known here; amount, credit
        // type, source and expiry arrive with the host's authorization in update, and voucherState
        // stays null until setVoucherState.
        super(request.getTransactionId());
        this.validationId = request.getValidationId();
        this.idNumber = request.getIdNumber();
        this.idReaderType = request.getIdReaderType();
        this.playerId = request.getPlayerId();
        this.lastUpdate = Calendar.getInstance();
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public EGMAction getEGMAction() {
        return this.eGMAction;
    }

    public G2SVoucherEgmException getEGMException() {
        return this.eGMException;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public int getExpireDays() {
        return this.expireDays;
    }

    public HostAction getHostAction() {
        return this.hostAction;
    }

    public G2SVoucherHostException getHostException() {
        return this.hostException;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public Calendar getLastUpdate() {
        return this.lastUpdate;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public G2sMeterValue getTransferAmount() {
        return this.transferAmount;
    }

    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

    public String getValidationId() {
        return this.validationId;
    }

    public VoucherAction getVoucherAction() {
        return this.voucherAction;
    }

    public G2sMeterValue getVoucherAmount() {
        return this.voucherAmount;
    }

    public long getVoucherSequence() {
        return this.voucherSequence;
    }

    public VoucherSource getVoucherSource() {
        return this.voucherSource;
    }

    /**
     * Returns the live list, so changes by the caller change this entry.
     */
    public List<G2sSourceReference> getVoucherSourceReferences() {
        return this.voucherSourceReferences;
    }

    public VoucherState getVoucherState() {
        return this.voucherState;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    public boolean isLargeWin() {
        return this.largeWin;
    }

    public boolean isRetryState() {
        return this.retryState;
    }

    /**
     * Changes only the state; lastUpdate is not refreshed, unlike in the update methods.
     */
    public void setVoucherState(final VoucherState value) {
        this.voucherState = value;
    }

    /** The EGM's action on the voucher, its exception and the amount transferred. */
    public void update(final EGMAction egmAction, final G2SVoucherEgmException egmException,
        final G2sMeterValue transferAmount) {
        // The voucher state is left as is; a caller that moves the voucher on sets it through
        // setVoucherState.
        this.eGMAction = egmAction;
        this.eGMException = egmException;
        this.transferAmount = transferAmount;
        this.lastUpdate = Calendar.getInstance();
    }

    /** The host's authorization of a voucher being redeemed: what it decided and the voucher's values. */
    public void update(final VoucherAuthorizeVoucherInfo authorization) {
        this.hostAction = authorization.getHostAction();
        this.hostException = authorization.getHostException();
        // Overwrites the validation id taken from the redeem request with the host's, even when
        // the host's is null. The transaction id of the authorization is not copied.
        this.validationId = authorization.getValidationId();
        this.voucherAmount = authorization.getVoucherAmount();
        this.creditType = authorization.getCreditType();
        this.voucherSource = authorization.getVoucherSource();
        this.largeWin = authorization.isLargeWin();
        this.voucherSequence = authorization.getVoucherSequence();
        this.expireCredits = authorization.isExpireCredits();
        this.expireDateTime = authorization.getExpireDateTime();
        this.lastUpdate = Calendar.getInstance();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static VoucherLogEntry fromElement(final Element element) {
        // Uses the protected constructor so the log sequence and transaction come from the
        // element; the field initializer still gives an empty reference list.
        final VoucherLogEntry result = new VoucherLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
        // The XML names are egmAction and egmException while the fields start with eGM; writeTo
        // must use the same names for an entry to read back.
        result.eGMAction = G2sXml.readEnum(element, "egmAction", EGMAction::getInstance);
        result.eGMException = G2sXml.readEnum(element, "egmException", G2SVoucherEgmException::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.expireDays = G2sXml.readInt(element, "expireDays");
        result.hostAction = G2sXml.readEnum(element, "hostAction", HostAction::getInstance);
        result.hostException = G2sXml.readEnum(element, "hostException", G2SVoucherHostException::getInstance);
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.largeWin = G2sXml.readBoolean(element, "largeWin");
        result.lastUpdate = G2sXml.readDateTime(element, "lastUpdate");
        result.playerId = G2sXml.readString(element, "playerId");
        result.retryState = G2sXml.readBoolean(element, "retryState");
        result.transferAmount = G2sXml.readMeterValue(element, "transferAmount");
        result.transferDateTime = G2sXml.readDateTime(element, "transferDateTime");
        result.validationId = G2sXml.readString(element, "validationId");
        result.voucherAction = G2sXml.readEnum(element, "voucherAction", VoucherAction::getInstance);
        result.voucherAmount = G2sXml.readMeterValue(element, "voucherAmount");
        result.voucherSequence = G2sXml.readLong(element, "voucherSequence");
        result.voucherSource = G2sXml.readEnum(element, "voucherSource", VoucherSource::getInstance);
        result.voucherState = G2sXml.readEnum(element, "voucherState", VoucherState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same attributes fromElement reads; logSequence, transactionId and the source
        // references are not written here.
        G2sXml.write(element, "creditType", getCreditType());
        G2sXml.write(element, "egmAction", getEGMAction());
        G2sXml.write(element, "egmException", getEGMException());
        G2sXml.write(element, "expireCredits", isExpireCredits());
        G2sXml.write(element, "expireDateTime", getExpireDateTime());
        G2sXml.write(element, "expireDays", getExpireDays());
        G2sXml.write(element, "hostAction", getHostAction());
        G2sXml.write(element, "hostException", getHostException());
        G2sXml.write(element, "idNumber", getIdNumber());
        G2sXml.write(element, "idReaderType", getIdReaderType());
        G2sXml.write(element, "largeWin", isLargeWin());
        G2sXml.write(element, "lastUpdate", getLastUpdate());
        G2sXml.write(element, "playerId", getPlayerId());
        G2sXml.write(element, "retryState", isRetryState());
        G2sXml.write(element, "transferAmount", getTransferAmount());
        G2sXml.write(element, "transferDateTime", getTransferDateTime());
        G2sXml.write(element, "validationId", getValidationId());
        G2sXml.write(element, "voucherAction", getVoucherAction());
        G2sXml.write(element, "voucherAmount", getVoucherAmount());
        G2sXml.write(element, "voucherSequence", getVoucherSequence());
        G2sXml.write(element, "voucherSource", getVoucherSource());
        G2sXml.write(element, "voucherState", getVoucherState());
    }
}
