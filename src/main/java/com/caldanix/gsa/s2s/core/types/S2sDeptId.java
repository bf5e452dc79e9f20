/*
 * Wraps an identifier string in a final type so it stays distinct from other string wrappers.
 * DEFAULT is empty, getInstance creates a new object on every call, and equality follows the text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDeptId extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDeptId DEFAULT = new S2sDeptId("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDeptId getInstance(String key) {
        return new S2sDeptId(key);
    }

    private S2sDeptId(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // null and every other class fail here, including wrappers that hold the same text.
        if (!(obj instanceof S2sDeptId)) {
            return false;
        }
        return this.getValue().equals(((S2sDeptId) obj).getValue());
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        // Gives the plain value, with no type name around it.
        return this.getValue();
    }

}
