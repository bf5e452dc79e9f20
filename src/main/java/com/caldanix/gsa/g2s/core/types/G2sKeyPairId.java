package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * The identifier of a key pair (a non-negative number) used to authenticate ids.
 */
public final class G2sKeyPairId implements Comparable<G2sKeyPairId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final G2sKeyPairId ZERO = new G2sKeyPairId(0L);
    public static final G2sKeyPairId ONE = new G2sKeyPairId(1L);

    public static G2sKeyPairId getInstance(final long value) {
        if (value < 0) {
            throw new IllegalArgumentException("A key pair id cannot be negative: " + value);
        }
        return new G2sKeyPairId(value);
    }

    public static G2sKeyPairId getInstance(final String value) {
        return getInstance(Long.parseLong(value.trim()));
    }

    private final long value;

    private G2sKeyPairId(final long value) {
        this.value = value;
    }

    @Override
    public int compareTo(final G2sKeyPairId other) {
        return Long.compare(this.value, other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sKeyPairId) && ((G2sKeyPairId) obj).value == this.value;
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public String toDisplayable() {
        return Long.toString(this.value);
    }

    @Override
    public String toString() {
        return Long.toString(this.value);
    }
}
