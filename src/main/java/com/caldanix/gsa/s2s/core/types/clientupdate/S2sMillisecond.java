/*
 * Wraps a millisecond value kept as a string. Equality and hashing use only that text, and
 * toString returns it unchanged, with no numeric parsing.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import uber.prime.types.StringType;

public final class S2sMillisecond extends StringType{
    public static final S2sMillisecond DEFAULT = new S2sMillisecond("");
    private static final long serialVersionUID = 1L;

    /**
     * Always creates a new instance, never DEFAULT, so use equals to compare.
     */
    public static S2sMillisecond getInstance(final String key) {
        return new S2sMillisecond(key);
    }

    private S2sMillisecond(final String s) {
        super(s);
    }

    @Override
    public boolean equals(final Object obj) {
        // Only another S2sMillisecond can be equal, and only when the two texts match exactly.
        if (!(obj instanceof S2sMillisecond)) {
            return false;
        }

        return getValue().equals(((S2sMillisecond)obj).getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
