package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * A G2S currency identifier: the ISO 4217 code, e.g. {@code USD}.
 */
public final class CurrencyId implements Comparable<CurrencyId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** US dollars. */
    public static final CurrencyId USD = new CurrencyId("USD");

    /** Canadian dollars. */
    public static final CurrencyId CAD = new CurrencyId("CAD");

    /** The id of this text; null is taken as empty. */
    public static CurrencyId getInstance(final String value) {
        // Each call builds a new object, so compare ids with equals, never with ==.
        return new CurrencyId(value);
    }

    private final String value;

    private CurrencyId(final String value) {
        // Null becomes empty and the text is trimmed, so " USD " equals USD; case is kept, so
        // "usd" does not.
        this.value = (value == null) ? "" : value.trim();
    }

    @Override
    public int compareTo(final CurrencyId other) {
        // Plain case-sensitive text order.
        return this.value.compareTo(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof CurrencyId) && ((CurrencyId) obj).value.equals(this.value);
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean isEmpty() {
        return this.value.isEmpty();
    }

    @Override
    public String toDisplayable() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
