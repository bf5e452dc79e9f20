package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for VoucherCommitRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class VoucherCommitRequest {
    /**
     * This base implements no interface, so its getters override nothing. There are no setters and
     * no assignments: values are null, 0 or false until a subclass overrides the getters.
     */
    private CreditType creditType;
    private EGMAction eGMAction;
    private G2SVoucherEgmException eGMException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private int expireDays;
    private boolean largeWin;
    private long transactionId;
    private G2sMeterValue transferAmount;
    private Calendar transferDateTime;
    private String validationId;
    private G2sMeterValue voucherAmount;
    private long voucherSequence;
    private VoucherSource voucherSource;

    protected VoucherCommitRequest() {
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

    /**
     * Kept apart from expireDateTime; nothing here derives either from the other or checks that
     * they agree.
     */
    public int getExpireDays() {
        return this.expireDays;
    }

    public long getTransactionId() {
        return this.transactionId;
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

    public G2sMeterValue getVoucherAmount() {
        return this.voucherAmount;
    }

    public long getVoucherSequence() {
        return this.voucherSequence;
    }

    public VoucherSource getVoucherSource() {
        return this.voucherSource;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    public boolean isLargeWin() {
        return this.largeWin;
    }
}
