package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for WatTransferRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatTransferRequest {
    /**
     * Nothing in this class assigns these fields. Unless a subclass overrides the getters, object
     * values read null, the ids 0 and the flags false.
     */
    private String accountId;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private G2sMeterValue maximumRequestAmount;
    private WATPaymentMethod payMethod;
    private String playerId;
    private boolean reduceAmounts;
    private G2sMeterValue requestCashableAmount;
    /**
     * Primitive longs: an unset id reads 0, never null.
     */
    private long requestId;
    private G2sMeterValue requestNonCashableAmount;
    private G2sMeterValue requestPromoAmount;
    private long transactionId;
    private WATDirection watDirection;

    /**
     * Protected, so only subclasses create requests. They supply the values by overriding the
     * getters.
     */
    protected WatTransferRequest() {
    }

    public String getAccountId() {
        return this.accountId;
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

    public G2sMeterValue getMaximumRequestAmount() {
        return this.maximumRequestAmount;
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

    public long getTransactionId() {
        return this.transactionId;
    }

    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    public boolean isReduceAmounts() {
        return this.reduceAmounts;
    }
}
