package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A wagering account transfer to the EGM was made: the account and the amounts requested.
 */
public class WATTransferInTransactionMBEvent extends AbstractMBEvent {

    private final String accountId;

    /**
     * The cashable, non-cashable and promotional amounts are kept apart and never summed here.
     */
    private final G2sMeterValue cashableAmount;

    private final G2sMeterValue nonCashableAmount;

    private final G2sMeterValue promoAmount;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param accountId the accountId
     * @param cashableAmount the cashableAmount
     * @param nonCashableAmount the nonCashableAmount
     * @param promoAmount the promoAmount
     */
    public WATTransferInTransactionMBEvent(final EgmId egmId, final String accountId, final G2sMeterValue cashableAmount, final G2sMeterValue nonCashableAmount, final G2sMeterValue promoAmount) {
        // The event id is always "wat.transferIn". The account and the three amounts are stored as
        // given, with no check that any is non-null or non-zero.
        super(egmId, "wat.transferIn");
        this.accountId = accountId;
        this.cashableAmount = cashableAmount;
        this.nonCashableAmount = nonCashableAmount;
        this.promoAmount = promoAmount;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public G2sMeterValue getCashableAmount() {
        return this.cashableAmount;
    }

    public G2sMeterValue getNonCashableAmount() {
        return this.nonCashableAmount;
    }

    public G2sMeterValue getPromoAmount() {
        return this.promoAmount;
    }
}
