/*
 * Wraps a denomination as a numeric value parsed from a string, in a final type whose DEFAULT is
 * 100000. equals and hashCode work from that numeric value, not from the text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.LongType;
import uber.prime.utils.HashUtil;

/**
 * The value of a denomination, held as a long.
 */
public final class S2sDenomination extends LongType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDenomination DEFAULT = new S2sDenomination("100000");

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public static S2sDenomination getInstance(String key) {
        // Parsing happens in the constructor, so text such as '1e5' or '' fails with
        // NumberFormatException from Long.valueOf.
        return new S2sDenomination(key);
    }

    private S2sDenomination(String value) {
        // Parsing drops leading zeros, so '0100' and '100' give the same value.
        super(Long.valueOf(value));
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof S2sDenomination)) {
            return false;
        }
        return this.getValue() == ((S2sDenomination) obj).getValue();
    }

    @Override
    public int hashCode() {
        // The result is 629 plus HashUtil.calculate of the value, so equal values hash alike.
        int retval = 17;
        retval = retval * 37 + HashUtil.calculate(this.getValue());
        return retval;
    }

}
