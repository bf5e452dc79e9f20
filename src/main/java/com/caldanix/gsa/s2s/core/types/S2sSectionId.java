package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sSectionId.
 */
public class S2sSectionId extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sSectionId DEFAULT = new S2sSectionId("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sSectionId.
     * 
     * @param key
     *        the key
     * @return single instance of S2sSectionId
     */
    public static S2sSectionId getInstance(final String key) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sSectionId(key);
    }

    /**
     * Instantiates a new s2s section id.
     */
    private S2sSectionId(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sSectionId)) {
            return false;
        }
        return getValue().equals(((S2sSectionId) obj).getValue());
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
