package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The commit of a mystery award ({@code commitMystery}): which award, the amount and credit type, and how it went.
 */
public interface MysteryCommitInfo {

    CreditType getCreditType();

    G2sMeterValue getMysteryAwardAmt();

    /**
     * The outcome of the commit; MysteryLogEntry.update(MysteryCommitInfo) copies only this value
     * onto the entry.
     */
    G2SMysteryException getMysteryException();

    long getMysteryId();

    long getTransactionId();
}
