package com.caldanix.gsa.g2s.datamodel.bindings.handpay;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

/**
 * Base for HandpaySourceRef data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class HandpaySourceRef {
    /**
     * Nothing here assigns these fields, so the getters answer null or zero unless overridden.
     * HandpayLogEntry shares these objects with the request it copies from.
     */
    private G2sAmount amount;
    private DeviceClass deviceClass;
    private DeviceId deviceId;
    private long logSequence;
    private long transactionId;

    protected HandpaySourceRef() {
    }

    public G2sAmount getAmount() {
        return this.amount;
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public long getLogSequence() {
        return this.logSequence;
    }

    public long getTransactionId() {
        return this.transactionId;
    }
}
