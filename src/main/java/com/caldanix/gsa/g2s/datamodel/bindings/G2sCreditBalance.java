package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * A device that holds credit for the player: its credit balance, in total and by kind.
 */
public interface G2sCreditBalance {

    /**
     * The total. The other three give it split into cashable, non-cash and promo.
     */
    G2sMeterValue getCreditBalance();

    G2sMeterValue getCreditCashableBalance();

    G2sMeterValue getCreditNonCashBalance();

    G2sMeterValue getCreditPromoBalance();
}
