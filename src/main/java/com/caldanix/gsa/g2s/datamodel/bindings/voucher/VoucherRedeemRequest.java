package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * Base for VoucherRedeemRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class VoucherRedeemRequest {
    /**
     * Nothing in this class assigns these fields, so each getter returns null, 0 or false unless a
     * subclass overrides it.
     */
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;
    private long transactionId;
    private String validationId;

    protected VoucherRedeemRequest() {
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public String getValidationId() {
        return this.validationId;
    }
}
