/*
 * Keeps a rate as text in a final type rather than as a number, so comparison is by exact
 * characters. DEFAULT is empty, and getInstance performs no parsing.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sExchangeRate extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sExchangeRate DEFAULT = new S2sExchangeRate("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sExchangeRate getInstance(String key) {
        return new S2sExchangeRate(key);
    }

    private S2sExchangeRate(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // null and other wrapper types fail the type check and give false.
        if (!(obj instanceof S2sExchangeRate)) {
            return false;
        }
        // Text comparison, so '1.5' and '1.50' are different rates here.
        return this.getValue().equals(((S2sExchangeRate) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Hashes the text, consistent with the character-wise equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
