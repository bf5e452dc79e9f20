/*
 * Wraps a sub-id string in its own type. equals and hashCode rely solely on the wrapped text, and
 * toString returns that text.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import uber.prime.types.StringType;

public final class S2sSubId extends StringType{
    public static final S2sSubId DEFAULT = new S2sSubId("");
    private static final long serialVersionUID = 1L;

    /**
     * Every call yields a distinct object, so identity checks fail even for identical text.
     */
    public static S2sSubId getInstance(final String key) {
        return new S2sSubId(key);
    }

    private S2sSubId(final String s) {
        super(s);
    }

    @Override
    public boolean equals(final Object obj) {
        // Rejects other StringType wrappers even when their text is identical.
        if (!(obj instanceof S2sSubId)) {
            return false;
        }

        return getValue().equals(((S2sSubId)obj).getValue());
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
