/*
 * Wraps an identifier string in a final type whose factory is synchronized. Equality, hashing and
 * toString all follow the wrapped text, and DEFAULT holds the empty string.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDeviceId extends StringType {

    public final static S2sDeviceId DEFAULT = S2sDeviceId.getInstance("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public static synchronized S2sDeviceId getInstance(String key) {
        return new S2sDeviceId(key);
    }

    // constructor cannot be synchronized
    private S2sDeviceId(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // null and other wrapper types fail this check and give false.
        if (!(obj instanceof S2sDeviceId)) {
            return false;
        }
        return this.getValue().equals(((S2sDeviceId) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Uses the text's hash, consistent with equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
