package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The commit of the award that a mystery log entry records, with the outcome.
 */
public class MysteryCommitInfoImpl implements MysteryCommitInfo {

    private final long transactionId;
    private final long mysteryId;
    private final CreditType creditType;
    private final G2sMeterValue mysteryAwardAmt;
    private final G2SMysteryException mysteryException;

    /**
     * The id, amount and credit type are read from the entry once, here; a later change to the
     * entry does not show in this commit.
     */
    public MysteryCommitInfoImpl(final MysteryLogEntry logEntry, final G2SMysteryException mysteryException) {
        this.transactionId = logEntry.getTransactionId();
        this.mysteryId = logEntry.getMysteryId();
        this.creditType = logEntry.getCreditType();
        this.mysteryAwardAmt = logEntry.getMysteryAwardAmt();
        // The outcome is passed in, not read from the entry; the entry learns it back through
        // MysteryLogEntry.update(MysteryCommitInfo).
        this.mysteryException = mysteryException;
    }

    @Override
    public CreditType getCreditType() {
        return this.creditType;
    }

    @Override
    public G2sMeterValue getMysteryAwardAmt() {
        return this.mysteryAwardAmt;
    }

    @Override
    public G2SMysteryException getMysteryException() {
        return this.mysteryException;
    }

    @Override
    public long getMysteryId() {
        return this.mysteryId;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }
}
