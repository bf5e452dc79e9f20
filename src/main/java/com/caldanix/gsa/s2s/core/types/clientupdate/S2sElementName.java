/*
 * Wraps an element name string in its own type. Equality and hashing depend only on the wrapped
 * text, and toString returns it as is.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import uber.prime.types.StringType;

public final class S2sElementName extends StringType{
    public static final S2sElementName DEFAULT = new S2sElementName("");
    private static final long serialVersionUID = 1L;

    /**
     * Returns a fresh object on each call, even for identical text, so identity comparison fails
     * where equals succeeds.
     */
    public static S2sElementName getInstance(final String key) {
        return new S2sElementName(key);
    }

    private S2sElementName(final String s) {
        super(s);
    }

    @Override
    public boolean equals(final Object obj) {
        // A different StringType subclass holding the same text still compares as unequal.
        if (!(obj instanceof S2sElementName)) {
            return false;
        }

        return getValue().equals(((S2sElementName)obj).getValue());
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
