package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * A G2S game theme identifier; {@link #G2S_NONE} when no theme is chosen.
 */
public final class ThemeId implements Comparable<ThemeId>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** No theme. */
    public static final ThemeId G2S_NONE = new ThemeId("G2S_none");

    /** The id of this text; null is taken as empty. */
    public static ThemeId getInstance(final String value) {
        // A new instance every call, so compare ids with equals, never ==, even against G2S_NONE.
        return new ThemeId(value);
    }

    private final String value;

    private ThemeId(final String value) {
        // Null and blanks become the empty id and the ends are trimmed, so equals, hashCode and
        // compareTo treat " x " and "x" as one id.
        this.value = (value == null) ? "" : value.trim();
    }

    @Override
    public int compareTo(final ThemeId other) {
        return this.value.compareTo(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof ThemeId) && ((ThemeId) obj).value.equals(this.value);
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean isEmpty() {
        return this.value.isEmpty();
    }

    @Override
    public String toDisplayable() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
