/*
 * Wraps a city-market identifier string with value equality. It is built like its sibling types,
 * except that the factory method is synchronized.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sCityMktId extends StringType {
    /**
     * DEFAULT is created through the synchronized factory and holds the empty string.
     */
    public static final S2sCityMktId DEFAULT = S2sCityMktId.getInstance("");
    private static final long serialVersionUID = 1L;

    /**
     * synchronized locks the class object for each call, so concurrent callers create instances
     * one at a time; each call still returns a new object.
     */
    public synchronized static S2sCityMktId getInstance(final String key) {
        return new S2sCityMktId(key);
    }

    private S2sCityMktId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sCityMktId)) {
            return false;
        }
        return getValue().equals(((S2sCityMktId) obj).getValue());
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
