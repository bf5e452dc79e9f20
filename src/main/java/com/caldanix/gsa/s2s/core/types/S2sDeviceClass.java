/*
 * Wraps a class name string in a final type. DEFAULT is created through getInstance from the empty
 * string, and equality, hashing and printing all use that string.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDeviceClass extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDeviceClass DEFAULT = S2sDeviceClass.getInstance("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDeviceClass getInstance(String key) {
        return new S2sDeviceClass(key);
    }

    private S2sDeviceClass(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Another type with the same text, or null, is never equal.
        if (!(obj instanceof S2sDeviceClass)) {
            return false;
        }
        return this.getValue().equals(((S2sDeviceClass) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Delegates to the string's hash, matching equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
