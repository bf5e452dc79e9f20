/*
 * Wraps a string so that account identifiers form their own type and can't be swapped for other
 * string IDs. Two instances are equal when they hold the same text, and toString gives back that
 * text unchanged.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public class S2sAccountId extends StringType {
    public final static S2sAccountId DEFAULT = new S2sAccountId("");

    private static final long serialVersionUID = 1L;
    
    /**
     * Builds a new object on each call with no caching, so compare instances with equals and not
     * with ==.
     */
    public static S2sAccountId getInstance(String key) {
        return new S2sAccountId( key );
    }

    private S2sAccountId( String value ) {
        super( value );
    }
    
    @Override
    public boolean equals(final Object obj) {
        // The instanceof test means an account ID never equals another ID type that holds the same
        // text.
        if (!(obj instanceof S2sAccountId)) {
            return false;
        }
        return getValue().equals(((S2sAccountId) obj).getValue());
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
