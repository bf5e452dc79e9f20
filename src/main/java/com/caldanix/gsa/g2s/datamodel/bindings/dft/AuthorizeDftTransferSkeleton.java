package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * Base for AuthorizeDftTransfer data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class AuthorizeDftTransferSkeleton implements AuthorizeDftTransfer {
    /**
     * There are no setters, so each field keeps its default (null, zero or false). A subclass
     * supplies the data by overriding the getters.
     */
    private G2sAmount authAmt;
    private DftDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private DftHostException hostException;
    private DftPaymentMethod payMethod;
    private long requestId;
    private long transactionId;

    /**
     * Protected because the class is abstract. Instances are always subclasses.
     */
    protected AuthorizeDftTransferSkeleton() {
    }

    @Override
    public G2sAmount getAuthAmt() {
        return this.authAmt;
    }

    @Override
    public DftDirection getDirection() {
        return this.direction;
    }

    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public DftHostException getHostException() {
        return this.hostException;
    }

    @Override
    public DftPaymentMethod getPayMethod() {
        return this.payMethod;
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
    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
