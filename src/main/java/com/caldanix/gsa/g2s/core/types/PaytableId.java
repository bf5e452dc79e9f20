package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * A G2S paytable identifier; {@link #G2S_NONE} when no paytable is chosen.
 */
public final class PaytableId implements Comparable<PaytableId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** No paytable. */
    public static final PaytableId G2S_NONE = new PaytableId("G2S_none");

    /** The id of this text; null is taken as empty. */
    public static PaytableId getInstance(final String value) {
        // Every call makes a new instance, even for "G2S_none", so compare with equals.
        return new PaytableId(value);
    }

    private final String value;

    private PaytableId(final String value) {
        // The text is trimmed, so " P1 " and "P1" are equal.
        this.value = (value == null) ? "" : value.trim();
    }

    @Override
    public int compareTo(final PaytableId other) {
        // Ordering is plain String order: case-sensitive, and "P10" sorts before "P2".
        return this.value.compareTo(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof PaytableId) && ((PaytableId) obj).value.equals(this.value);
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
