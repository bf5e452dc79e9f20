package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * A note or coin of a currency and face value.
 */
public final class G2sMoneyImpl implements G2sMoney, Serializable {

    private static final long serialVersionUID = 1L;

    private final CurrencyId currencyId;
    private final G2sDenomId denomId;

    public G2sMoneyImpl(final CurrencyId currencyId, final G2sDenomId denomId) {
        // Both parts are required; null throws NullPointerException naming the field.
        this.currencyId = Objects.requireNonNull(currencyId, "currencyId");
        this.denomId = Objects.requireNonNull(denomId, "denomId");
    }

    /** A note or coin given by currency code and face value in millicents. */
    public G2sMoneyImpl(final String currencyId, final long denomId) {
        // The face value is in millicents, e.g. ("USD", 100000L) is a one-dollar note.
        this(CurrencyId.getInstance(currencyId), G2sDenomId.getInstance(denomId));
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal to any G2sMoney implementation of the same currency and face value, not only this
        // class.
        return (obj instanceof G2sMoney) && ((G2sMoney) obj).getCurrencyId().equals(this.currencyId)
                && ((G2sMoney) obj).getDenomId().equals(this.denomId);
    }

    @Override
    public CurrencyId getCurrencyId() {
        return this.currencyId;
    }

    @Override
    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    @Override
    public int hashCode() {
        return this.currencyId.hashCode() * 31 + this.denomId.hashCode();
    }

    @Override
    public String toDisplayable() {
        return this.currencyId + " " + this.denomId.format();
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
