package com.caldanix.gsa.g2s.datamodel.bindings.handpay;

import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Base for HandpayRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class HandpayRequest {
    /**
     * Nothing here assigns these fields. Unless a subclass overrides the getters, amounts, dates,
     * enums and strings are null, booleans are false and the transaction id is zero.
     */
    private G2sAmount egmPaidAmount;
    private Calendar handpayDateTime;
    /**
     * Empty by default and never null here, which matters because HandpayLogEntry adds all of it.
     * The getter returns this live collection.
     */
    private Collection<HandpaySourceRef> handpaySourceRefs = new ArrayList<>();
    private HandpayType handpayType;
    private String idNumber;
    private IdReaderType idReaderType;
    private boolean localCredit;
    private boolean localHandpay;
    private boolean localVoucher;
    private boolean localWat;
    private String playerId;
    private boolean remoteCredit;
    private boolean remoteHandpay;
    private boolean remoteVoucher;
    private boolean remoteWat;
    private G2sAmount requestAmount;
    private long transactionId;

    protected HandpayRequest() {
    }

    public G2sAmount getEgmPaidAmount() {
        return this.egmPaidAmount;
    }

    public Calendar getHandpayDateTime() {
        return this.handpayDateTime;
    }

    public Collection<HandpaySourceRef> getHandpaySourceRefs() {
        return this.handpaySourceRefs;
    }

    public HandpayType getHandpayType() {
        return this.handpayType;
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

    /**
     * HandpayLogEntry copies this as is. When it is null, that entry's writeTo leaves out the
     * request amount attributes.
     */
    public G2sAmount getRequestAmount() {
        return this.requestAmount;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public boolean isLocalCredit() {
        return this.localCredit;
    }

    public boolean isLocalHandpay() {
        return this.localHandpay;
    }

    public boolean isLocalVoucher() {
        return this.localVoucher;
    }

    public boolean isLocalWat() {
        return this.localWat;
    }

    public boolean isRemoteCredit() {
        return this.remoteCredit;
    }

    public boolean isRemoteHandpay() {
        return this.remoteHandpay;
    }

    public boolean isRemoteVoucher() {
        return this.remoteVoucher;
    }

    public boolean isRemoteWat() {
        return this.remoteWat;
    }
}
