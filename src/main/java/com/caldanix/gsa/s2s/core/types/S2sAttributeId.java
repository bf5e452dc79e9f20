/*
 * Wraps an attribute identifier string in a type of its own with value semantics. equals compares
 * the text of two S2sAttributeId objects, hashCode follows the same text, and toString returns it
 * unchanged.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sAttributeId extends StringType {

    public final static S2sAttributeId DEFAULT = new S2sAttributeId("");
    
    private static final long serialVersionUID = 1L;

    /**
     * Each call allocates a new wrapper; identical keys give objects that are equal but not
     * identical.
     */
    public static S2sAttributeId getInstance(final String key) {
        return new S2sAttributeId(key);
    }

    private S2sAttributeId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Other ID classes are rejected here, so the same text in a different type never matches.
        if (!(obj instanceof S2sAttributeId)) {
            return false;
        }
        return getValue().equals(((S2sAttributeId) obj).getValue());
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
