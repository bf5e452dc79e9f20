package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sProgramId.
 */
public final class S2sProgramId extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sProgramId DEFAULT = new S2sProgramId("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sProgramId.
     * 
     * @param programId
     *        the program id
     * @return single instance of S2sProgramId
     */
    public static S2sProgramId getInstance(final String programId) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sProgramId(programId);
    }

    /**
     * Instantiates a new s2s program id.
     * 
     * @param value
     *        the value
     */
    private S2sProgramId(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sProgramId)) {
            return false;
        }
        return getValue().equals(((S2sProgramId) obj).getValue());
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
