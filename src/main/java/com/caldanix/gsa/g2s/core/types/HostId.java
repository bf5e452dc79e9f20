package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.concurrent.ThreadLocalRandom;

import uber.prime.types.Displayable;

/**
 * A G2S host identifier: a non-negative integer, 0 meaning no host (the EGM itself as owner).
 */
public final class HostId implements Comparable<HostId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** No host. */
    public static final HostId ZERO = new HostId(0);

    /** The first host. */
    public static final HostId ONE = new HostId(1);

    /** The host id of this number. */
    public static HostId getInstance(final long value) {
        // The range is 0 to Integer.MAX_VALUE, so the narrowing cast below never changes the
        // value.
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Host id " + value + " is out of range");
        }
        // 0 and 1 return shared constants and other values a new instance, so host ids must be
        // compared with equals, not ==.
        if (value == 0) {
            return ZERO;
        }
        return (value == 1) ? ONE : new HostId((int) value);
    }

    /** The host id written as a decimal number. */
    public static HostId getInstance(final String value) {
        if (value == null) {
            throw new IllegalArgumentException("A null host id is not valid");
        }
        // Surrounding spaces are ignored. Non-numeric text throws NumberFormatException, and a
        // negative or too large number throws IllegalArgumentException.
        return getInstance(Long.parseLong(value.trim()));
    }

    /** A host id between 1 and 9999, for test data. */
    public static HostId getRandomInstance() {
        // The upper bound of nextInt is exclusive, so the range is 1 to 9999.
        return getInstance(ThreadLocalRandom.current().nextInt(1, 10000));
    }

    private final int value;

    private HostId(final int value) {
        this.value = value;
    }

    @Override
    public int compareTo(final HostId other) {
        // Host ids are ordered numerically.
        return Integer.compare(this.value, other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof HostId) && ((HostId) obj).value == this.value;
    }

    public int getValue() {
        return this.value;
    }

    /** True when the other host id is larger. */
    public boolean greaterThan(final HostId other) {
        return this.value > other.value;
    }

    /** True when this host id is larger than the number. */
    public boolean greaterThan(final long other) {
        return this.value > other;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.value);
    }

    /** True for host id 0. */
    public boolean isZero() {
        return this.value == 0;
    }

    @Override
    public String toDisplayable() {
        return Integer.toString(this.value);
    }

    @Override
    public String toString() {
        return Integer.toString(this.value);
    }
}
