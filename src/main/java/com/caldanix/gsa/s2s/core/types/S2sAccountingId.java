/*
 * Wraps a string as an accounting identifier with value equality. The hash code is the wrapped
 * string's hash, so it agrees with equals when instances are used as map keys or in sets.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sAccountingId extends StringType {
    /**
     * DEFAULT is made through getInstance and holds the empty string. The factory is a static
     * method, so calling it during class initialisation is allowed.
     */
    public static final S2sAccountingId DEFAULT = S2sAccountingId.getInstance("");
    private static final long serialVersionUID = 1L;

    /**
     * Each call returns a new instance, so the only way to tell if two match is equals.
     */
    public static S2sAccountingId getInstance(final String key) {
        return new S2sAccountingId(key);
    }

    private S2sAccountingId(final String value) {
        super(value);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sAccountingId)) {
            return false;
        }
        return getValue().equals(((S2sAccountingId) obj).getValue());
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
