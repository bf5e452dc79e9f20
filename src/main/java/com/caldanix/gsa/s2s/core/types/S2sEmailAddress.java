/*
 * Wraps an address string in a final type. getInstance accepts any text, since no address format
 * is checked, and equality, hashing and printing follow that text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sEmailAddress extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sEmailAddress DEFAULT = new S2sEmailAddress("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sEmailAddress getInstance(String key) {
        return new S2sEmailAddress(key);
    }

    private S2sEmailAddress(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Rejects null and all other types before reading the value.
        if (!(obj instanceof S2sEmailAddress)) {
            return false;
        }
        return this.getValue().equals(((S2sEmailAddress) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Delegates to the string's hash, keeping it consistent with equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        // Yields the raw address text, with no wrapper name.
        return this.getValue();
    }

}
