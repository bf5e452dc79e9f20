package com.caldanix.gsa.g2s.datamodel.bindings.cashout;

import com.caldanix.gsa.g2s.core.enums.CashoutMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for CashoutInitiateCashoutRequestInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class CashoutInitiateCashoutRequestInfoSkeleton implements CashoutInitiateCashoutRequestInfo {
    /**
     * The fields are private, there are no setters, and nothing here assigns them. Each getter
     * therefore returns null, zero or false unless a subclass overrides it.
     */
    private CashoutMethod cashoutMethod;
    private long messageDuration;
    private boolean reduceAmounts;
    private G2sMeterValue requestCashableAmount;
    private long requestId;
    private G2sMeterValue requestNonCashableAmount;
    private G2sMeterValue requestPromoAmount;
    private String textMessage;

    protected CashoutInitiateCashoutRequestInfoSkeleton() {
    }

    @Override
    public CashoutMethod getCashoutMethod() {
        return this.cashoutMethod;
    }

    @Override
    public long getMessageDuration() {
        return this.messageDuration;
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
    public String getTextMessage() {
        return this.textMessage;
    }

    @Override
    public boolean isReduceAmounts() {
        return this.reduceAmounts;
    }
}
