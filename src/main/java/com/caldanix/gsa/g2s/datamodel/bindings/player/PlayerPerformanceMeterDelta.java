package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * How much the performance meters of a player session have grown since they were last taken.
 */
public interface PlayerPerformanceMeterDelta {

    /**
     * A null from any getter is taken by PlayerDeviceLogEntry.update as no growth, so the matching
     * total stays as it is. Each value is added to the session total, so it must cover only the
     * growth since the last delta applied.
     */
    G2sMeterValue getEgmPaidBonusWonAmountDelta();

    G2sMeterValue getEgmPaidGameWonAmountDelta();

    G2sMeterValue getEgmPaidProgWonAmountDelta();

    G2sMeterValue getHandPaidBonusWonAmountDelta();

    G2sMeterValue getHandPaidGameWonAmountDelta();

    G2sMeterValue getHandPaidProgWonAmountDelta();

    G2sMeterValue getLostCountDelta();

    G2sMeterValue getTheoHoldAmountDelta();

    G2sMeterValue getTheoPaybackAmountDelta();

    G2sMeterValue getTiedCountDelta();

    G2sMeterValue getWageredCashableAmountDelta();

    G2sMeterValue getWageredNonCashAmountDelta();

    G2sMeterValue getWageredPromoAmountDelta();

    G2sMeterValue getWonCountDelta();
}
