/*
 * Wraps a comment string in its own final type so it cannot be mixed up with other string
 * wrappers. Instances come only from getInstance, and equality, hashing and printing all use the
 * wrapped value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sComment extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sComment DEFAULT = new S2sComment("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sComment getInstance(String key) {
        return new S2sComment(key);
    }

    private S2sComment(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // The class is final, so this accepts only S2sComment; null, or another wrapper holding
        // the same text, is never equal.
        if (!(obj instanceof S2sComment)) {
            return false;
        }
        return this.getValue().equals(((S2sComment) obj).getValue());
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
