/*
 * Gives this identifier string its own type, separate from the other IDs. Instances made from the
 * same key are equal and hash alike, and toString yields the bare key.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sCeqId extends StringType {
    /**
     * DEFAULT holds the empty string.
     */
    public final static S2sCeqId DEFAULT = new S2sCeqId("");

    private static final long serialVersionUID = 1L;

    /**
     * A new object is returned on each call, so match IDs with equals, which checks the wrapped
     * text.
     */
    public static S2sCeqId getInstance(final String key) {
        return new S2sCeqId(key);
    }

    private S2sCeqId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sCeqId)) {
            return false;
        }
        return getValue().equals(((S2sCeqId) obj).getValue());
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
