package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sShiftId.
 */
public final class S2sShiftId extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sShiftId DEFAULT = new S2sShiftId("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sShiftId.
     * 
     * @param key
     *        the key
     * @return single instance of S2sShiftId
     */
    public static S2sShiftId getInstance(final String key) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sShiftId(key);
    }

    /**
     * Instantiates a new s2s shift id.
     */
    private S2sShiftId(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sShiftId)) {
            return false;
        }
        return getValue().equals(((S2sShiftId) obj).getValue());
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
