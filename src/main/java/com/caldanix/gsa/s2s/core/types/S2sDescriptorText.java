/*
 * Wraps descriptor text in its own final type so it cannot be confused with other string values.
 * DEFAULT is empty, and getInstance builds a new object on every call.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sDescriptorText extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDescriptorText DEFAULT = new S2sDescriptorText("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDescriptorText getInstance(String key) {
        return new S2sDescriptorText(key);
    }

    private S2sDescriptorText(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Because the class is final, only an S2sDescriptorText passes this test; null does not.
        if (!(obj instanceof S2sDescriptorText)) {
            return false;
        }
        return this.getValue().equals(((S2sDescriptorText) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Uses the wrapped text's hash, which keeps it consistent with equals.
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        // Returns the text itself, so printing an instance shows exactly what was passed in.
        return this.getValue();
    }

}
