/*
 * Represents a brand identifier as a distinct string-backed type. Instances come only from
 * getInstance, compare equal when their text matches, and print as that raw text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sBrandId extends StringType {

    /**
     * DEFAULT is the empty-string brand ID.
     */
    public final static S2sBrandId DEFAULT = new S2sBrandId("");
    
    private static final long serialVersionUID = 1L;

    /**
     * No instance is cached; two calls with the same key return separate but equal objects.
     */
    public static S2sBrandId getInstance(final String key) {
        return new S2sBrandId(key);
    }

    private S2sBrandId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sBrandId)) {
            return false;
        }
        return getValue().equals(((S2sBrandId) obj).getValue());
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
