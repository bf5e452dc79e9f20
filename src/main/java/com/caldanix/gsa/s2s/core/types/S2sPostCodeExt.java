package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sPostCodeExt.
 */
public final class S2sPostCodeExt extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sPostCodeExt DEFAULT = new S2sPostCodeExt("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sPostCodeExt.
     *
     * @param key
     *        the key
     * @return single instance of S2sPostCodeExt
     */
    public static S2sPostCodeExt getInstance(final String key) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sPostCodeExt(key);
    }

    /**
     * Instantiates a new s2s post code ext.
     */
    private S2sPostCodeExt(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sPostCodeExt)) {
            return false;
        }
        return getValue().equals(((S2sPostCodeExt) obj).getValue());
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
