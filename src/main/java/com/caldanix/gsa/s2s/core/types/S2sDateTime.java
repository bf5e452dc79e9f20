/*
 * Wraps a date-time held as text in a final type, with two factories: one takes the text as given,
 * the other stores the output of DateUtil.formatXML. Equality, hashing and toString all go by the
 * wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;
import uber.prime.utils.DateUtil;

public final class S2sDateTime extends StringType {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public final static S2sDateTime DEFAULT = new S2sDateTime("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sDateTime getInstance() {
        // Takes no argument; the value is whatever DateUtil.formatXML returns at the time of the
        // call.
        return new S2sDateTime(DateUtil.formatXML());
    }

    public static S2sDateTime getInstance(String key) {
        // Stores the text unchanged with no format check; unlike S2sDate, empty input still yields
        // an object.
        return new S2sDateTime(key);
    }

    private S2sDateTime(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof S2sDateTime)) {
            return false;
        }
        return this.getValue().equals(((S2sDateTime) obj).getValue());
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
