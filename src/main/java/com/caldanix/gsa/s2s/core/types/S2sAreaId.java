/*
 * Wraps an area identifier string in its own type. getInstance is the only way to create one from
 * outside, and each call yields a new object; equals and hashCode both use the text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sAreaId extends StringType {

    /**
     * DEFAULT wraps the empty string.
     */
    public final static S2sAreaId DEFAULT = new S2sAreaId("");
    
    private static final long serialVersionUID = 1L;

    public static S2sAreaId getInstance(final String key) {
        return new S2sAreaId(key);
    }

    private S2sAreaId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sAreaId)) {
            return false;
        }
        return getValue().equals(((S2sAreaId) obj).getValue());
    }

    @Override
    public int hashCode() {
        // This delegates to the string's hash, so equal IDs, such as two created from the same
        // key, hash alike.
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
