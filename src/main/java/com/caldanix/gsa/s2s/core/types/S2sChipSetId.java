/*
 * Wraps a chip-set identifier string in a type of its own. getInstance builds each instance, and
 * equals, hashCode and toString work on the wrapped text alone.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sChipSetId extends StringType {

    /**
     * DEFAULT is the chip-set ID made from the empty string.
     */
    public final static S2sChipSetId DEFAULT = new S2sChipSetId("");
    
    private static final long serialVersionUID = 1L;

    public static S2sChipSetId getInstance(final String key) {
        return new S2sChipSetId(key);
    }

    private S2sChipSetId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // The type check keeps chip-set IDs from matching other string-backed IDs that hold
        // identical text.
        if (!(obj instanceof S2sChipSetId)) {
            return false;
        }
        return getValue().equals(((S2sChipSetId) obj).getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
