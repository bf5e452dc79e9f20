package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * A device that owes the player: its debit balance, in total and by kind.
 */
public interface G2sDebitBalance {

    /**
     * The total. The other three give it split into cashable, non-cash and promo.
     */
    G2sMeterValue getDebitBalance();

    G2sMeterValue getDebitCashableBalance();

    G2sMeterValue getDebitNonCashBalance();

    G2sMeterValue getDebitPromoBalance();
}
