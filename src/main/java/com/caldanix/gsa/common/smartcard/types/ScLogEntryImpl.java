package com.caldanix.gsa.common.smartcard.types;

import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.io.Serializable;

/**
 * An immutable smart card log entry.
 */
public class ScLogEntryImpl implements ScLogEntry, Serializable {

    private static final long serialVersionUID = 1L;

    private final long number;
    private final ScDirection direction;
    private final String entity;
    private final G2sAmount reqAmt;
    private final G2sAmount transAmt;
    private final ScLogEntry.Exception exception;

    public ScLogEntryImpl(final long number, final ScDirection direction, final String entity, final G2sAmount reqAmt,
            final G2sAmount transAmt, final ScLogEntry.Exception exception) {
        // Number and direction are kept as given, so direction may be null; the other fields get
        // defaults instead of null.
        this.number = number;
        this.direction = direction;
        // Missing values become "", ZERO and NONE, so readers and toString never meet a null among
        // these four.
        this.entity = (entity == null) ? "" : entity;
        this.reqAmt = (reqAmt == null) ? G2sAmount.ZERO : reqAmt;
        this.transAmt = (transAmt == null) ? G2sAmount.ZERO : transAmt;
        this.exception = (exception == null) ? ScLogEntry.Exception.NONE : exception;
    }

    @Override
    public long getNumber() {
        return this.number;
    }

    @Override
    public ScDirection getDirection() {
        return this.direction;
    }

    @Override
    public String getEntity() {
        return this.entity;
    }

    @Override
    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    @Override
    public G2sAmount getTransAmt() {
        return this.transAmt;
    }

    @Override
    public ScLogEntry.Exception getException() {
        return this.exception;
    }

    @Override
    public String toString() {
        return "ScLogEntry( #" + this.number + ", " + this.direction + ", " + this.entity + ", req=" + this.reqAmt
                + ", trans=" + this.transAmt + ", " + this.exception + " )";
    }
}
