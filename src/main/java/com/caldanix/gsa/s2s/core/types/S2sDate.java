/*
 * Wraps a date held as text in a final type. getInstance turns null or empty input into null
 * instead of an object, and equality, hashing and printing use the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDate extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    public final static S2sDate DEFAULT = S2sDate.getInstance("0000-00-00");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------
    public static S2sDate getInstance(String key) {
        // Callers get null, not DEFAULT, for missing input, and must check for it.
        if (key == null || key.isEmpty()) {
            return null;
        }
        return new S2sDate(key);
    }

    private S2sDate(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof S2sDate)) {
            return false;
        }
        return this.getValue().equals(((S2sDate) obj).getValue());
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
