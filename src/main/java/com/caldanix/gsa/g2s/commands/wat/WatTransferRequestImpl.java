package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;

import java.util.Calendar;

/**
 * The transfer an EGM asks its host to authorize for a host's initiateRequest: the host's request, with the amounts
 * the EGM could move and the transaction id the EGM gave it.
 */
public class WatTransferRequestImpl extends WatTransferRequest {

    /**
     * The host's request is kept and read on every call for the values the EGM passes through
     * unchanged. The amounts and the transaction id belong to the EGM and are fixed when the
     * object is built.
     */
    private final WatInitiateTransferInfo transfer;
    private final G2sMeterValue cashableAmount;
    private final G2sMeterValue promoAmount;
    private final G2sMeterValue nonCashableAmount;
    private final G2sMeterValue maximumRequestAmount;
    private final long transactionId;

    /** The host's request, with the amounts (and the most) the EGM can move, under this transaction id. */
    public WatTransferRequestImpl(final WatInitiateRequest request, final CreditTypeMeters meters,
            final long transactionId) {
        this.transfer = request.getTransfer();
        // The amounts come from the EGM's credit meters, not from the host's request, so
        // getRequestCashableAmount and the others report what the EGM can move.
        this.cashableAmount = meters.getCashableAmount();
        this.promoAmount = meters.getPromoAmount();
        this.nonCashableAmount = meters.getNonCashableAmount();
        this.maximumRequestAmount = meters.getMaxAmount();
        // This is the id the EGM gave the transfer; getRequestId still returns the host's own
        // request id.
        this.transactionId = transactionId;
    }

    @Override
    public String getAccountId() {
        return this.transfer.getAccountId();
    }

    /** Credits moved to the EGM expire when the host's request gives them an expiry time. */
    @Override
    public boolean isExpireCredits() {
        // Derived, not stored: a request with an expiry time gives true and one without gives
        // false, so the flag and the time cannot disagree.
        return this.transfer.getExpireDateTime() != null;
    }

    @Override
    public Calendar getExpireDateTime() {
        return this.transfer.getExpireDateTime();
    }

    @Override
    public String getIdNumber() {
        return this.transfer.getIdNumber();
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.transfer.getIdReaderType();
    }

    @Override
    public G2sMeterValue getMaximumRequestAmount() {
        return this.maximumRequestAmount;
    }

    @Override
    public WATPaymentMethod getPayMethod() {
        return this.transfer.getPayMethod();
    }

    @Override
    public String getPlayerId() {
        return this.transfer.getPlayerId();
    }

    @Override
    public boolean isReduceAmounts() {
        return this.transfer.isReduceAmounts();
    }

    @Override
    public G2sMeterValue getRequestCashableAmount() {
        return this.cashableAmount;
    }

    @Override
    public long getRequestId() {
        return this.transfer.getRequestId();
    }

    @Override
    public G2sMeterValue getRequestNonCashableAmount() {
        return this.nonCashableAmount;
    }

    @Override
    public G2sMeterValue getRequestPromoAmount() {
        return this.promoAmount;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public WATDirection getWatDirection() {
        return this.transfer.getWatDirection();
    }
}
