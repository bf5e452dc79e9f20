/*
 * Wraps a club identifier string in a dedicated type. Instances come only from getInstance, equal
 * instances share the same text and hash, and toString returns the text as it is.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sClubId extends StringType {

    /**
     * DEFAULT is the club ID that holds the empty string.
     */
    public final static S2sClubId DEFAULT = new S2sClubId("");
    
    private static final long serialVersionUID = 1L;

    public static S2sClubId getInstance(final String key) {
        return new S2sClubId(key);
    }

    private S2sClubId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Objects of other classes, including other ID wrappers, are never equal to a club ID.
        if (!(obj instanceof S2sClubId)) {
            return false;
        }
        return getValue().equals(((S2sClubId) obj).getValue());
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
