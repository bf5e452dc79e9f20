/*
 * Wraps a date held as text in a final type. getInstance maps null to null but keeps empty or
 * unformatted text as given, and equals, hashCode and toString all use the wrapped value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sGamingDate extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sGamingDate DEFAULT = new S2sGamingDate("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sGamingDate getInstance(String key) {
        // Only null is turned away; unlike S2sDate, an empty string still yields an object.
        if (key == null) {
            return null;
        }
        return new S2sGamingDate(key);
    }

    private S2sGamingDate(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof S2sGamingDate)) {
            return false;
        }
        // Exact text comparison: two spellings of the same date are not equal.
        return this.getValue().equals(((S2sGamingDate) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Hashes the text, matching equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
