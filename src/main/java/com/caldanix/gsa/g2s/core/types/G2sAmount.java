package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

/**
 * A money amount split by credit type: cashable, promotional and non-cashable, each in millicents.
 */
public interface G2sAmount {

    /** Nothing of any type. */
    G2sAmount ZERO = getInstance(0L, 0L, 0L);

    /**
     * The values are in millicents: 100000 is one dollar.
     */
    static G2sAmount getInstance(final long cashable, final long promo, final long nonCash) {
        return new Impl(G2sMeterValue.getInstance(cashable), G2sMeterValue.getInstance(promo),
                G2sMeterValue.getInstance(nonCash));
    }

    static G2sAmount getInstance(final G2sMeterValue cashable, final G2sMeterValue promo, final G2sMeterValue nonCash) {
        // The parts are not checked for null, so a null part fails only when it is used.
        return new Impl(cashable, promo, nonCash);
    }

    G2sMeterValue getCashableAmount();

    G2sMeterValue getNonCashAmount();

    G2sMeterValue getPromoAmount();

    /** The sum of the three amounts. */
    default G2sMeterValue getTotalAmount() {
        return getCashableAmount().addTo(getPromoAmount()).addTo(getNonCashAmount());
    }

    /** True when any of the three amounts is negative. */
    default boolean isInvalid() {
        // Each part is checked on its own: cashable -5 with promo 10 is invalid even though the
        // total is positive.
        return getCashableAmount().getValue() < 0 || getPromoAmount().getValue() < 0 || getNonCashAmount().getValue() < 0;
    }

    /** True when all three amounts are zero. */
    default boolean isZero() {
        return getCashableAmount().isZero() && getPromoAmount().isZero() && getNonCashAmount().isZero();
    }

    /** This amount less the other, type by type. */
    default G2sAmount subtractBy(final G2sAmount other) {
        // Each type is subtracted on its own, so a surplus in one type never covers a shortfall in
        // another.
        return getInstance(getCashableAmount().subtractBy(other.getCashableAmount()),
                getPromoAmount().subtractBy(other.getPromoAmount()), getNonCashAmount().subtractBy(other.getNonCashAmount()));
    }

    /**
     * The plain immutable amount.
     */
    final class Impl implements G2sAmount, Serializable {

        private static final long serialVersionUID = 1L;

        private final G2sMeterValue cashable;
        private final G2sMeterValue promo;
        private final G2sMeterValue nonCash;

        Impl(final G2sMeterValue cashable, final G2sMeterValue promo, final G2sMeterValue nonCash) {
            this.cashable = cashable;
            this.promo = promo;
            this.nonCash = nonCash;
        }

        @Override
        public boolean equals(final Object obj) {
            // Any G2sAmount with equal parts compares equal. Another implementation must hash its
            // parts in the same order to keep equals and hashCode consistent.
            if (!(obj instanceof G2sAmount)) {
                return false;
            }
            final G2sAmount other = (G2sAmount) obj;
            return this.cashable.equals(other.getCashableAmount()) && this.promo.equals(other.getPromoAmount())
                    && this.nonCash.equals(other.getNonCashAmount());
        }

        @Override
        public G2sMeterValue getCashableAmount() {
            return this.cashable;
        }

        @Override
        public G2sMeterValue getNonCashAmount() {
            return this.nonCash;
        }

        @Override
        public G2sMeterValue getPromoAmount() {
            return this.promo;
        }

        @Override
        public int hashCode() {
            // The order matters: cashable, then promo, then non-cashable.
            return (this.cashable.hashCode() * 31 + this.promo.hashCode()) * 31 + this.nonCash.hashCode();
        }

        @Override
        public String toString() {
            return "cashable=" + this.cashable.formatAsDollars() + ", promo=" + this.promo.formatAsDollars()
                    + ", nonCash=" + this.nonCash.formatAsDollars();
        }
    }
}
