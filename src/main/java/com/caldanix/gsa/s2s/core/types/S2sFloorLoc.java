/*
 * Wraps a location string in its own final type. DEFAULT holds the empty string, getInstance
 * builds a fresh object per call, and equality, hashing and printing use the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sFloorLoc extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sFloorLoc DEFAULT = new S2sFloorLoc("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sFloorLoc getInstance(String key) {
        return new S2sFloorLoc(key);
    }

    private S2sFloorLoc(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // The class is final, so this passes only for S2sFloorLoc; null gives false.
        if (!(obj instanceof S2sFloorLoc)) {
            return false;
        }
        return this.getValue().equals(((S2sFloorLoc) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Delegates to the text's hash so that equal locations hash alike.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
