package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * Base for InitiateDftTransfer data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class InitiateDftTransferSkeleton implements InitiateDftTransfer {
    /**
     * There are no setters, so each field keeps its default (null, zero or false). A subclass
     * supplies the data by overriding the getters.
     */
    private DftDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    /**
     * idNumber and playerId are plain strings with no format checked here. They stay null unless
     * overridden.
     */
    private String idNumber;
    private IdReaderType idReaderType;
    private DftPaymentMethod payMethod;
    private String playerId;
    private G2sAmount reqAmt;
    private long requestId;
    private long transactionId;

    /**
     * Protected because the class is abstract. Instances are always subclasses.
     */
    protected InitiateDftTransferSkeleton() {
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
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public DftPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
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
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
