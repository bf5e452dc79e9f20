/*
 * Holds a BigDecimal parsed from a string, in a final type whose equality and hash follow
 * BigDecimal's own rules and whose text form avoids exponents.
 */
package com.caldanix.gsa.s2s.core.types;

import java.math.BigDecimal;

import uber.core.types.BigDecimalType;

public final class S2sDecimalDegree extends BigDecimalType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDecimalDegree DEFAULT = S2sDecimalDegree.getInstance("0");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDecimalDegree getInstance(String key) {
        // new BigDecimal throws NumberFormatException for text such as 'abc', and
        // NullPointerException for null.
        return new S2sDecimalDegree(new BigDecimal(key));
    }

    private S2sDecimalDegree(BigDecimal value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof S2sDecimalDegree)) {
            return false;
        }
        // BigDecimal.equals counts scale, so '1.0' and '1.00' are not equal; hashCode follows the
        // same rule.
        return this.getValue().equals(((S2sDecimalDegree) obj).getValue());
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }

    /**
     * For example, a value parsed from '1E+3' prints as '1000'.
     */
    @Override
    public String toString() {
        // don't return scientific notation
        return this.getValue().toPlainString();
    }

}
