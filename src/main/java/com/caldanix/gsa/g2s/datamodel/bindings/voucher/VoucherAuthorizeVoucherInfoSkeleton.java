package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for VoucherAuthorizeVoucherInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class VoucherAuthorizeVoucherInfoSkeleton implements VoucherAuthorizeVoucherInfo {
    /**
     * No setters, and nothing here assigns these fields, so each getter returns null, 0 or false
     * unless a subclass overrides it.
     */
    private CreditType creditType;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private HostAction hostAction;
    private G2SVoucherHostException hostException;
    private boolean largeWin;
    private long transactionId;
    private String validationId;
    private G2sMeterValue voucherAmount;
    private long voucherSequence;
    private VoucherSource voucherSource;

    protected VoucherAuthorizeVoucherInfoSkeleton() {
    }

    @Override
    public CreditType getCreditType() {
        return this.creditType;
    }

    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public HostAction getHostAction() {
        return this.hostAction;
    }

    @Override
    public G2SVoucherHostException getHostException() {
        return this.hostException;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    /**
     * Left at null, this clears the validation id of any VoucherLogEntry updated from this object,
     * since the update copies it unconditionally.
     */
    @Override
    public String getValidationId() {
        return this.validationId;
    }

    @Override
    public G2sMeterValue getVoucherAmount() {
        return this.voucherAmount;
    }

    @Override
    public long getVoucherSequence() {
        return this.voucherSequence;
    }

    @Override
    public VoucherSource getVoucherSource() {
        return this.voucherSource;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /**
     * False unless overridden; the log entry's largeWin flag is overwritten with it.
     */
    @Override
    public boolean isLargeWin() {
        return this.largeWin;
    }
}
