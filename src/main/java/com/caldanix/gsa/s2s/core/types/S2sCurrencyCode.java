/*
 * Wraps a code string in a final type whose equals, hashCode and toString all defer to that value.
 * getInstance makes a new instance every time.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sCurrencyCode extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sCurrencyCode DEFAULT = S2sCurrencyCode.getInstance("XXX");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sCurrencyCode getInstance(String key) {
        return new S2sCurrencyCode(key);
    }

    private S2sCurrencyCode(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof S2sCurrencyCode)) {
            return false;
        }
        // Compares wrapped values, so two separate instances holding the same code are equal.
        return this.getValue().equals(((S2sCurrencyCode) obj).getValue());
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
