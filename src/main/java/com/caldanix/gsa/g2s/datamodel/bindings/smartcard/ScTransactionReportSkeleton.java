package com.caldanix.gsa.g2s.datamodel.bindings.smartcard;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base for ScTransactionReport data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class ScTransactionReportSkeleton implements ScTransactionReport {
    /**
     * Nothing in this class assigns these fields, apart from the list's initial value. Each getter
     * therefore returns null, 0 or false unless a subclass overrides it.
     */
    private String accountId;
    private String cardSerialNumber;
    private ScDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;
    private G2sAmount reqAmt;
    private long requestId;
    private ScState scState;
    private ScException smartCardException;
    /**
     * Starts as an empty list, so the default getter never returns null.
     */
    private List<ScTransactionReport.SmartCardSourceRef> smartCardSourceRefs = new ArrayList<>();
    private G2sAmount tranAmt;
    private long transactionId;
    private Calendar transferDateTime;

    /**
     * Protected: instances come only from subclasses.
     */
    protected ScTransactionReportSkeleton() {
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public String getCardSerialNumber() {
        return this.cardSerialNumber;
    }

    @Override
    public ScDirection getDirection() {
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
    public ScState getScState() {
        return this.scState;
    }

    @Override
    public ScException getSmartCardException() {
        return this.smartCardException;
    }

    @Override
    public List<ScTransactionReport.SmartCardSourceRef> getSmartCardSourceRefs() {
        return this.smartCardSourceRefs;
    }

    @Override
    public G2sAmount getTranAmt() {
        return this.tranAmt;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
