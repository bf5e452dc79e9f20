package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for WatInitiateTransferInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatInitiateTransferInfoSkeleton implements WatInitiateTransferInfo {
    /**
     * Nothing here assigns these fields, so each getter returns null, 0 or false unless it is
     * overridden. A subclass that wants real values must override the getters.
     */
    private String accountId;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private WATPaymentMethod payMethod;
    private String playerId;
    private boolean reduceAmounts;
    private G2sMeterValue requestCashableAmount;
    private long requestId;
    private G2sMeterValue requestNonCashableAmount;
    private G2sMeterValue requestPromoAmount;
    private long transactionId;
    private WATDirection watDirection;

    protected WatInitiateTransferInfoSkeleton() {
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    /**
     * Returns the stored Calendar, not a copy.
     */
    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public WATPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public G2sMeterValue getRequestCashableAmount() {
        return this.requestCashableAmount;
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    @Override
    public G2sMeterValue getRequestNonCashableAmount() {
        return this.requestNonCashableAmount;
    }

    @Override
    public G2sMeterValue getRequestPromoAmount() {
        return this.requestPromoAmount;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    /**
     * False unless overridden, since no code here sets reduceAmounts.
     */
    @Override
    public boolean isReduceAmounts() {
        return this.reduceAmounts;
    }
}
