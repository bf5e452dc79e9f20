package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sSignId.
 */
public final class S2sSignId extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sSignId DEFAULT = new S2sSignId("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sSignId.
     * 
     * @param key
     *        the key
     * @return single instance of S2sSignId
     */
    public static S2sSignId getInstance(final String key) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sSignId(key);
    }

    /**
     * Instantiates a new s2s sign id.
     */
    private S2sSignId(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sSignId)) {
            return false;
        }
        return getValue().equals(((S2sSignId) obj).getValue());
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
