package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sServiceType.
 */
public final class S2sServiceType extends StringType {

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sServiceType.
     * 
     * @param val
     *        the val
     * @return single instance of S2sServiceType
     */
    public static S2sServiceType getInstance(final String val) {
        // Builds a new object on each call. Does not override equals or hashCode, so comparisons
        // use whatever StringType defines.
        return new S2sServiceType(val);
    }

    /**
     * Instantiates a new s2s service type.
     * 
     * @param val
     *        the val
     */
    private S2sServiceType(final String val) {
        super(val);
    }

    @Override
    public String toString() {
        // Returns the raw value, so a null value gives null here.
        return this.getValue();
    }
}
