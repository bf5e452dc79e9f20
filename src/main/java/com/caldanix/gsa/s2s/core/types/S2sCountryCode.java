/*
 * Holds a code string as a distinct final type. DEFAULT wraps the empty string, and getInstance
 * builds a fresh object on every call without checking the text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sCountryCode extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sCountryCode DEFAULT = new S2sCountryCode("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sCountryCode getInstance(String key) {
        return new S2sCountryCode(key);
    }

    private S2sCountryCode(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Only another S2sCountryCode can be equal; this check also turns a null argument into
        // false.
        if (!(obj instanceof S2sCountryCode)) {
            return false;
        }
        return this.getValue().equals(((S2sCountryCode) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Uses the wrapped string's hash, so equal codes hash alike.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
