/*
 * Wraps free description text in a final type. DEFAULT holds the empty string, getInstance accepts
 * any text without checks, and equals, hashCode and toString defer to the value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDescription extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDescription DEFAULT = new S2sDescription("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDescription getInstance(String key) {
        return new S2sDescription(key);
    }

    private S2sDescription(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Checks the argument's type first, so null and other wrapper types return false instead
        // of throwing.
        if (!(obj instanceof S2sDescription)) {
            return false;
        }
        return this.getValue().equals(((S2sDescription) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal text always gives equal hashes.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
