package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Base for VoucherIssueRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class VoucherIssueRequestSkeleton implements VoucherIssueRequest {
    /**
     * No setters, and nothing here assigns these fields, so getters return null, 0 or false unless
     * overridden, with the one exception below.
     */
    private CreditType creditType;
    private EGMAction eGMAction;
    private G2SVoucherEgmException eGMException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private int expireDays;
    private String idNumber;
    private IdReaderType idReaderType;
    private boolean largeWin;
    private String playerId;
    private long transactionId;
    private G2sMeterValue transferAmount;
    private Calendar transferDateTime;
    private String validationId;
    private G2sMeterValue voucherAmount;
    private long voucherSequence;
    private VoucherSource voucherSource;
    /**
     * The only field with a non-null start, so getVoucherSourceReferences never returns null
     * unless it is overridden.
     */
    private Collection<G2sSourceReference> voucherSourceReferences = new ArrayList<>();

    protected VoucherIssueRequestSkeleton() {
    }

    @Override
    public CreditType getCreditType() {
        return this.creditType;
    }

    @Override
    public EGMAction getEGMAction() {
        return this.eGMAction;
    }

    @Override
    public G2SVoucherEgmException getEGMException() {
        return this.eGMException;
    }

    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public int getExpireDays() {
        return this.expireDays;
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
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public G2sMeterValue getTransferAmount() {
        return this.transferAmount;
    }

    @Override
    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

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

    /**
     * Returns the live list, not a copy: anything a caller adds or removes changes this object.
     * VoucherLogEntry copies it, so later changes here do not reach an entry already built.
     */
    @Override
    public Collection<G2sSourceReference> getVoucherSourceReferences() {
        return this.voucherSourceReferences;
    }

    @Override
    public boolean isLargeWin() {
        return this.largeWin;
    }

    /**
     * False unless overridden; even when false, the request's expiry values are still copied onto
     * a log entry as they are.
     */
    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
