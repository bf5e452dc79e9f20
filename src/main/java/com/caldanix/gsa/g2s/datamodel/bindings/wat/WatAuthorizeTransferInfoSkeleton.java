package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for WatAuthorizeTransferInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatAuthorizeTransferInfoSkeleton implements WatAuthorizeTransferInfo {
    /**
     * No code here assigns these private fields. A subclass that wants real values must override
     * the getters; otherwise objects come back null, numbers 0 and expireCredits false.
     */
    private String accountId;
    private G2sMeterValue authorizedCashableAmount;
    private G2sMeterValue authorizedNonCashableAmount;
    private G2sMeterValue authorizedPromoAmount;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private G2SWatHostException hostException;
    private String idNumber;
    private IdReaderType idReaderType;
    private WATPaymentMethod payMethod;
    private String playerId;
    private long requestId;
    private long transactionId;
    private WATDirection watDirection;

    protected WatAuthorizeTransferInfoSkeleton() {
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public G2sMeterValue getAuthorizedCashableAmount() {
        return this.authorizedCashableAmount;
    }

    @Override
    public G2sMeterValue getAuthorizedNonCashableAmount() {
        return this.authorizedNonCashableAmount;
    }

    @Override
    public G2sMeterValue getAuthorizedPromoAmount() {
        return this.authorizedPromoAmount;
    }

    /**
     * Returns the stored Calendar itself, not a copy, so changes a caller makes to it show through
     * later calls.
     */
    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public G2SWatHostException getHostException() {
        return this.hostException;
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
    public long getRequestId() {
        return this.requestId;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
