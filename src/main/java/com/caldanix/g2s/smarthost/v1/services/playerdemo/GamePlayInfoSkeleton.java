/*
 * Gives a base GamePlayInfo whose getters return zero-style text, so a subclass overrides only the
 * figures it has. Amounts read "0.00", counts "0", the start time "00:00:00" and time played
 * "00:00", while the non-cash and promo wager getters throw.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import uber.prime.exceptions.UberRuntimeException;

public class GamePlayInfoSkeleton implements GamePlayInfo {
    /**
     * Shared by every amount getter, so all zero amounts show two decimal places.
     */
    private static final String ZERO_AMOUNT = "0.00";

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected GamePlayInfoSkeleton() {
    }

    @Override
    public String getAverageWager() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getEgmPaidBonusWonAmt() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getEgmPaidGameWonAmount() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getLostCount() {
        return "0";
    }

    @Override
    public String getStartTime() {
        return "00:00:00";
    }

    @Override
    public String getTheoHoldAmt() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getTimePlayed() {
        return "00:00";
    }

    @Override
    public String getTotalBet() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getWageredCashableAmt() {
        return ZERO_AMOUNT;
    }

    @Override
    public String getWageredNonCashAmt() {
        // Throws rather than returning zero, so a subclass that is asked for this value has to
        // override it.
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getWageredPromoAmt() {
        // Throws in the same way as getWageredNonCashAmt.
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getWonCount() {
        return "0";
    }

    @Override
    public String toString() {
        // Prints no values, because every figure here is fixed.
        return "GamePlayInfoSkeleton()";
    }
}
