/*
 * Wraps a calculation identifier string. Equality and hashing go by the wrapped text, and toString
 * returns that text unchanged.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The class is not final, but its only constructor is private, so instances come from getInstance
 * alone.
 */
public class S2sCalcId extends StringType {
    public final static S2sCalcId DEFAULT = new S2sCalcId("");
    
    private static final long serialVersionUID = 1L;

    public static S2sCalcId getInstance(final String key) {
        return new S2sCalcId(key);
    }

    private S2sCalcId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Any object that is not an S2sCalcId compares unequal, even when it holds the same text.
        if (!(obj instanceof S2sCalcId)) {
            return false;
        }
        return getValue().equals(((S2sCalcId) obj).getValue());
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
