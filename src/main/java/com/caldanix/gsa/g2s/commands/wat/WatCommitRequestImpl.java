package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatCommitRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The result of a WAT transfer that an EGM commits (commitTransfer): the transfer it answers, the amounts moved and
 * the EGM's exception code (0 when the transfer went through).
 */
public class WatCommitRequestImpl extends WatCommitRequest {

    private final long transactionId;
    private final long requestId;
    private final IdReaderType idReaderType;
    private final String idNumber;
    private final String playerId;
    private final String accountId;
    private final WATDirection watDirection;
    private final WATPaymentMethod payMethod;
    private final G2sMeterValue transferredCashableAmount;
    private final G2sMeterValue transferredPromoAmount;
    private final G2sMeterValue transferredNonCashableAmount;
    private final G2SWatEgmException egmException;
    private final List<G2sSourceReference> sourceReferences;

    /** The result of a transfer the host authorized: the amounts moved. */
    public WatCommitRequestImpl(final WatAuthorizeTransferInfo transfer, final G2sMeterValue cashableAmount,
            final G2sMeterValue promoAmount, final G2sMeterValue nonCashableAmount,
                    final G2SWatEgmException egmException,
            final List<G2sSourceReference> sourceReferences) {
        // The transfer's identity comes from the authorization the host sent.
        this.transactionId = transfer.getTransactionId();
        this.requestId = transfer.getRequestId();
        this.idReaderType = transfer.getIdReaderType();
        this.idNumber = transfer.getIdNumber();
        this.playerId = transfer.getPlayerId();
        this.accountId = transfer.getAccountId();
        this.watDirection = transfer.getWatDirection();
        this.payMethod = transfer.getPayMethod();
        // The amounts are stored as passed. Only the element constructor turns a missing amount
        // into zero.
        this.transferredCashableAmount = cashableAmount;
        this.transferredPromoAmount = promoAmount;
        this.transferredNonCashableAmount = nonCashableAmount;
        this.egmException = egmException;
        // A null list becomes empty. Any other list is copied, so later changes to the caller's
        // list do not show here.
        this.sourceReferences = copy(sourceReferences);
    }

    /** The result of a transfer the host cancelled: nothing moved. */
    public WatCommitRequestImpl(final WatCancelRequest request, final WatLogEntry logEntry) {
        // The ids come from the cancel request; everything else about the transfer comes from its
        // log entry.
        this.transactionId = request.getTransactionId();
        this.requestId = request.getRequestId();
        this.idReaderType = logEntry.getIdReaderType();
        this.idNumber = logEntry.getIdNumber();
        this.playerId = logEntry.getPlayerId();
        this.accountId = logEntry.getAccountId();
        this.watDirection = logEntry.getWatDirection();
        this.payMethod = logEntry.getPayMethod();
        // A cancelled transfer moves nothing, so every amount is zero whatever the log entry
        // holds.
        this.transferredCashableAmount = G2sMeterValue.ZERO;
        this.transferredPromoAmount = G2sMeterValue.ZERO;
        this.transferredNonCashableAmount = G2sMeterValue.ZERO;
        // The exception code is the one already recorded in the log entry.
        this.egmException = logEntry.getEGMException();
        this.sourceReferences = copy(logEntry.getWATSourceReferences());
    }

    /** The result of a host's transfer request the EGM turned down before asking for authorization. */
    public WatCommitRequestImpl(final WatInitiateTransferInfo request, final G2sMeterValue cashableAmount,
            final G2sMeterValue promoAmount, final G2sMeterValue nonCashableAmount,
                    final G2SWatEgmException egmException,
            final long transactionId, final List<G2sSourceReference> sourceReferences) {
        // The transaction id is passed in by the caller, not taken from the request.
        this.transactionId = transactionId;
        this.requestId = request.getRequestId();
        this.idReaderType = request.getIdReaderType();
        this.idNumber = request.getIdNumber();
        this.playerId = request.getPlayerId();
        this.accountId = request.getAccountId();
        this.watDirection = request.getWatDirection();
        this.payMethod = request.getPayMethod();
        this.transferredCashableAmount = cashableAmount;
        this.transferredPromoAmount = promoAmount;
        this.transferredNonCashableAmount = nonCashableAmount;
        this.egmException = egmException;
        this.sourceReferences = copy(sourceReferences);
    }

    /** The result of a transfer the EGM asked to authorize and then turned down. */
    public WatCommitRequestImpl(final WatTransferRequest request, final G2sMeterValue cashableAmount,
            final G2sMeterValue promoAmount, final G2sMeterValue nonCashableAmount,
                    final G2SWatEgmException egmException,
            final long transactionId, final List<G2sSourceReference> sourceReferences) {
        // This has the same rules as the constructor above, but takes the request the EGM itself
        // sent for authorization.
        this.transactionId = transactionId;
        this.requestId = request.getRequestId();
        this.idReaderType = request.getIdReaderType();
        this.idNumber = request.getIdNumber();
        this.playerId = request.getPlayerId();
        this.accountId = request.getAccountId();
        this.watDirection = request.getWatDirection();
        this.payMethod = request.getPayMethod();
        this.transferredCashableAmount = cashableAmount;
        this.transferredPromoAmount = promoAmount;
        this.transferredNonCashableAmount = nonCashableAmount;
        this.egmException = egmException;
        this.sourceReferences = copy(sourceReferences);
    }

    /** A commit as a commitTransfer element carries it. */
    public WatCommitRequestImpl(final Element node) {
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        // A missing id, player or account becomes an empty string rather than null.
        this.idNumber = text(G2sXml.readString(node, "idNumber"));
        this.playerId = text(G2sXml.readString(node, "playerId"));
        this.accountId = text(G2sXml.readString(node, "accountId"));
        this.watDirection = G2sXml.readEnum(node, "watDirection", WATDirection::getInstance);
        this.payMethod = G2sXml.readEnum(node, "payMethod", WATPaymentMethod::getInstance);
        // A missing amount becomes ZERO, so getters never return null for an element that was
        // read.
        this.transferredCashableAmount = amount(G2sXml.readMeterValue(node, "transferredCashableAmount"));
        this.transferredPromoAmount = amount(G2sXml.readMeterValue(node, "transferredPromoAmount"));
        this.transferredNonCashableAmount = amount(G2sXml.readMeterValue(node, "transferredNonCashableAmount"));
        this.egmException = G2sXml.readEnum(node, "egmException", G2SWatEgmException::getInstance);
        // Source references are not read from the element; a commit built from a message always
        // has none.
        this.sourceReferences = Collections.emptyList();
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    public WATPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    public G2sMeterValue getTransferredCashableAmount() {
        return this.transferredCashableAmount;
    }

    public G2sMeterValue getTransferredPromoAmount() {
        return this.transferredPromoAmount;
    }

    public G2sMeterValue getTransferredNonCashableAmount() {
        return this.transferredNonCashableAmount;
    }

    /** Why the transfer did not (fully) go through; 0 when it did. */
    public G2SWatEgmException getEgmException() {
        return this.egmException;
    }

    /** The sources the transferred credits came from, as the EGM's log records them. */
    public List<G2sSourceReference> getWATSourceReferences() {
        return this.sourceReferences;
    }

    /**
     * The result is a read-only snapshot: callers cannot change it, and changes to the source list
     * do not reach it.
     */
    private static List<G2sSourceReference> copy(final List<G2sSourceReference> references) {
        return (references == null) ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(references));
    }

    private static String text(final String value) {
        return (value == null) ? "" : value;
    }

    private static G2sMeterValue amount(final G2sMeterValue value) {
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
