package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * The name of a wager category of a paytable.
 */
public final class WagerCategoryName implements Comparable<WagerCategoryName>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;


    /** The id of this text; null is taken as empty. */
    public static WagerCategoryName getInstance(final String value) {
        // A new instance every call, so compare names with equals, never ==.
        return new WagerCategoryName(value);
    }

    private final String value;

    private WagerCategoryName(final String value) {
        // Null and blanks become the empty name and the ends are trimmed, so equals, hashCode and
        // compareTo treat " x " and "x" as one name.
        this.value = (value == null) ? "" : value.trim();
    }

    @Override
    public int compareTo(final WagerCategoryName other) {
        return this.value.compareTo(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof WagerCategoryName) && ((WagerCategoryName) obj).value.equals(this.value);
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
