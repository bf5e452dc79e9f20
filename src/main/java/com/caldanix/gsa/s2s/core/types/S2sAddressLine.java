/*
 * Holds one address line as its own string-backed type. Equality, hashing and toString all use the
 * wrapped text, so two lines with the same text are interchangeable.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sAddressLine extends StringType {
    /**
     * DEFAULT holds an empty line and is shared by every user of the class.
     */
    public final static S2sAddressLine DEFAULT = new S2sAddressLine("");
    private static final long serialVersionUID = 1L;

    public static S2sAddressLine getInstance(final String key) {
        return new S2sAddressLine(key);
    }

    private S2sAddressLine(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // An object of any other class, including another string type with the same text, compares
        // unequal.
        if (!(obj instanceof S2sAddressLine)) {
            return false;
        }
        return getValue().equals(((S2sAddressLine) obj).getValue());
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
