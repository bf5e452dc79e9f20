package com.caldanix.gsa.g2s.datamodel.bindings.handpay;

import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * Base for HandpayKeyedOffInterface data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class HandpayKeyedOffInterface {
    /**
     * Nothing here assigns these fields, so each getter answers null or zero unless a subclass
     * overrides it. HandpayLogEntry reads only the key-off type.
     */
    private G2sAmount keyOffAmount;
    private Calendar keyOffDateTime;
    private KeyOffType keyOffType;
    private long transactionId;

    protected HandpayKeyedOffInterface() {
    }

    public G2sAmount getKeyOffAmount() {
        return this.keyOffAmount;
    }

    public Calendar getKeyOffDateTime() {
        return this.keyOffDateTime;
    }

    public KeyOffType getKeyOffType() {
        return this.keyOffType;
    }

    public long getTransactionId() {
        return this.transactionId;
    }
}
