/*
 * Represents award bases as an open set of facet-keyed values with three predefined constants.
 * Constructing any value, whether a constant or one made by getInstance for an unknown facet, adds
 * it to a static registry that values and getFacets copy from. Lookups ignore case; equality,
 * hashing and ordering use the exact facet, and every string form returns the facet.
 */
package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnum;
import com.caldanix.gsa.core.types.GsaExtensibleListType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.types.Displayable;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Award basis type.
 */
public class S2sAwardBasis implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sAwardBasis> {

    /**
     * Created before the registry field declaration is reached during class initialization;
     * addToValues creates the map on the first of these calls.
     */
    public static final S2sAwardBasis ACTUAL_WIN = new S2sAwardBasis("Actual Win", "S2S_actualWin");
    public static final S2sAwardBasis THEORETICAL_WIN = new S2sAwardBasis("Theoretical Win", "S2S_theoreticalWin");
    public static final S2sAwardBasis TURNOVER = new S2sAwardBasis("Turnover", "S2S_turnover");

    /**
     * Builds a new list on each call from a registry copy; while only the constants are registered
     * it holds their three facets, in map order.
     */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final S2sAwardBasis enumValue : values()) {
            result.add(enumValue.getFacet());
        }
        return result;
    }

    /**
     * Gets an enum value based on its facet (case insensitive). If no value matches, a new value is created and
     * registered.
     *
     * @param facet
     *            - This is the facet used in the GSA XML; a new facet must be longer than four characters and contain
     *            an underscore
     *
     * @return the matching or newly created value
     */
    public static S2sAwardBasis getInstance(final String facet) {
        // getInstance("s2s_TURNOVER") returns TURNOVER here. A null facet matches nothing and then
        // throws NullPointerException at facet.length().
        for (final S2sAwardBasis enumValue : values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }
        // "S2S_loss" passes both checks (8 characters, underscore at index 3) and becomes a new
        // award basis.
        ValidateUtils.isTrue(facet.length() > 4);
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // Label and facet are the same string for created values; registering in the constructor
        // makes later lookups return this instance.
        return new S2sAwardBasis(facet, facet);
    }

    public static final Collection<S2sAwardBasis> values() {
        return new ArrayList<>(values.values());
    }

    private static void addToValues(final S2sAwardBasis deviceClass, final String newFacet) {
        synchronized (S2sAwardBasis.class) {
            if (values == null) {
                values = CollectionUtil.newMap("values", String.class);
            }
            // A second registration of a facet is reported through SystemUtil.eprintf and then
            // overwrites the map entry.
            if (values.containsKey(newFacet)) {
                SystemUtil.eprintf("Uh-oh, we double loaded the award basis class facet %s%n", newFacet);
            }
            values.put(newFacet, deviceClass);
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Cached values for quick look up.
     */
    private static volatile Map<String, S2sAwardBasis> values;

    private final String facet;

    private final String label;

    /**
     * Package-private, so new values from outside come only through getInstance. Java
     * deserialization skips this constructor, so a deserialized value is not in the registry.
     */
    S2sAwardBasis(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);
        this.label = label;
        this.facet = facet;
        addToValues(this, facet);
    }

    @Override
    public int compareTo(final S2sAwardBasis o) {
        // Null yields 0 instead of an exception. "S2S_actualWin" sorts before "S2S_theoreticalWin"
        // since 'a' (97) is less than 't' (116).
        if (o == null) {
            return 0;
        }
        return facet.compareTo(o.facet);
    }

    /**
     * Compares the facets of both instances (case sensitive).
     *
     * Can handle nulls gracefully.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof S2sAwardBasis)) {
            return false;
        }
        final S2sAwardBasis value = (S2sAwardBasis) obj;
        return facet.equals(value.facet);
    }

    /**
     * Exact, case-sensitive test against a plain string: ACTUAL_WIN.equals("S2S_actualWin") is
     * true, ACTUAL_WIN.equals("S2S_ActualWin") is false.
     */
    public boolean equals(final String theFacet) {
        if (theFacet == null) {
            return false;
        }
        return facet.equals(theFacet);
    }

    public String getFacet() {
        return facet;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int hashCode() {
        // 17 * 31 plus the facet hash, that is 527 + facet.hashCode(); built from the facet alone
        // so equal values hash alike.
        int retval = 17;
        retval = retval * 31 + facet.hashCode();
        return retval;
    }

    public String toDisplayable() {
        return facet;
    }

    /**
     * Returns the facet, e.g. "S2S_turnover" for TURNOVER, never the label "Turnover".
     */
    public String toNaturalString() {
        return facet;
    }

    @Override
    public String toString() {
        return facet;
    }

}
