package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The cashable, promotional and non-cashable amounts of a WAT transfer as the EGM works them out: it starts from the
 * amounts asked for, may reduce each to what the credit meters allow, and records the most it could move.
 */
public class CreditTypeMeters {

    private G2sMeterValue cashableAmount;
    private G2sMeterValue promoAmount;
    private G2sMeterValue nonCashableAmount;
    /**
     * The maximum starts at zero and stays there until setMaxAmount is called.
     */
    private G2sMeterValue maxAmount = G2sMeterValue.ZERO;

    /** The amounts asked for; a missing amount counts as zero. */
    public CreditTypeMeters(final G2sMeterValue cashableAmount, final G2sMeterValue promoAmount,
            final G2sMeterValue nonCashableAmount) {
        // A null amount becomes ZERO, so no getter ever returns null.
        this.cashableAmount = orZero(cashableAmount);
        this.promoAmount = orZero(promoAmount);
        this.nonCashableAmount = orZero(nonCashableAmount);
    }

    public G2sMeterValue getCashableAmount() {
        return this.cashableAmount;
    }

    /**
     * The setters keep the same rule: null is stored as ZERO.
     */
    public void setCashableAmount(final G2sMeterValue cashableAmount) {
        this.cashableAmount = orZero(cashableAmount);
    }

    public G2sMeterValue getPromoAmount() {
        return this.promoAmount;
    }

    public void setPromoAmount(final G2sMeterValue promoAmount) {
        this.promoAmount = orZero(promoAmount);
    }

    public G2sMeterValue getNonCashableAmount() {
        return this.nonCashableAmount;
    }

    public void setNonCashableAmount(final G2sMeterValue nonCashableAmount) {
        this.nonCashableAmount = orZero(nonCashableAmount);
    }

    /** The most the transfer could move (the credit available for it). */
    public G2sMeterValue getMaxAmount() {
        return this.maxAmount;
    }

    public void setMaxAmount(final G2sMeterValue maxAmount) {
        this.maxAmount = orZero(maxAmount);
    }

    /** Nothing is moved: every amount, and the maximum, becomes zero. */
    public void reset() {
        // The maximum is cleared too, so after a reset the object matches a fresh one with all
        // amounts missing.
        this.cashableAmount = G2sMeterValue.ZERO;
        this.promoAmount = G2sMeterValue.ZERO;
        this.nonCashableAmount = G2sMeterValue.ZERO;
        this.maxAmount = G2sMeterValue.ZERO;
    }

    private static G2sMeterValue orZero(final G2sMeterValue value) {
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
