/*
 * Wraps the client identifier that client-specific commands carry, such as the voucher commands.
 * Equality, hashing and string output all use the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sClientId extends StringType {

    /**
     * DEFAULT holds the empty string.
     */
    public final static S2sClientId DEFAULT = new S2sClientId("");
    
    private static final long serialVersionUID = 1L;

    /**
     * The voucher set-lock-out command calls this with the "Client ID" parameter. Each call
     * creates a new instance, and instances are compared by text through equals.
     */
    public static S2sClientId getInstance(final String key) {
        return new S2sClientId(key);
    }

    private S2sClientId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sClientId)) {
            return false;
        }
        return getValue().equals(((S2sClientId) obj).getValue());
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
