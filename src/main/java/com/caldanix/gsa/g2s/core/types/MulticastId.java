package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * A G2S multicast group identifier (text; empty means no group).
 */
public final class MulticastId implements Comparable<MulticastId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    /** A multicast id of this text; null is taken as empty. */
    public MulticastId(final String value) {
        this.value = (value == null) ? "" : value.trim();
    }

    @Override
    public int compareTo(final MulticastId other) {
        return this.value.compareTo(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof MulticastId) && ((MulticastId) obj).value.equals(this.value);
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /** True when no group is named. */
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
