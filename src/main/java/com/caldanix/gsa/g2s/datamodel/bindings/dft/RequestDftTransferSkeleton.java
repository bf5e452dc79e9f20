package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * Base for RequestDftTransfer data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class RequestDftTransferSkeleton implements RequestDftTransfer {
    /**
     * There are no setters, so each field keeps its default (null, zero or false). A subclass
     * supplies the data by overriding the getters.
     */
    private DftDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private int msgDuration;
    private DftPaymentMethod payMethod;
    private String reason;
    /**
     * Only used by getRelativeExpireDateTime, which is not part of RequestDftTransfer.
     */
    private String relativeExpireDateTime;
    private G2sAmount reqAmt;
    private long requestId;
    private boolean systemWin;
    private String textMessage;

    protected RequestDftTransferSkeleton() {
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
    public int getMsgDuration() {
        return this.msgDuration;
    }

    @Override
    public DftPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    @Override
    public String getReason() {
        return this.reason;
    }

    public String getRelativeExpireDateTime() {
        return this.relativeExpireDateTime;
    }

    @Override
    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    @Override
    public String getTextMessage() {
        return this.textMessage;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    @Override
    public boolean isSystemWin() {
        return this.systemWin;
    }
}
