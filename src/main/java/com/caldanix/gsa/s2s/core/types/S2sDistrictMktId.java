/*
 * Wraps an identifier string in its own final type. DEFAULT comes from getInstance with the empty
 * string, and equals, hashCode and toString all rely on the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDistrictMktId extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDistrictMktId DEFAULT = S2sDistrictMktId.getInstance("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDistrictMktId getInstance(String key) {
        // Performs no validation or caching, so each call gives a distinct object.
        return new S2sDistrictMktId(key);
    }

    private S2sDistrictMktId(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // The class is final, so only the same type with equal text is equal; null returns false.
        if (!(obj instanceof S2sDistrictMktId)) {
            return false;
        }
        return this.getValue().equals(((S2sDistrictMktId) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Equal text yields equal hashes, as equals requires.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
