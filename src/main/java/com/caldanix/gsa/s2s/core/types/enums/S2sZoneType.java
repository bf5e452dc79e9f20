/*
 * Keeps an open set of zone types in a static map keyed by facet: three constants plus any facet
 * getInstance later accepts. Each constructor call registers its instance through addToValues
 * under the class lock. values() hands out a copy for lookups, and equality, hashing and ordering
 * depend only on the facet.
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

public class S2sZoneType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sZoneType> {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the first constant's constructor creates it, and filled as each constant is
     * built.
     */
    private static volatile Map<String, S2sZoneType> values;

    public static List<String> getFacets() {
        List<String> result = new ArrayList<String>();
        for (S2sZoneType enumValue : S2sZoneType.values()) {
            result.add(enumValue.getFacet());
        }
        return result;
    }

    /**
     * @param facet string facet of the desired type instance
     * @return Instance of the type that has the requested facet
     */
    public static S2sZoneType getInstance(final String facet) {
        // Case is ignored, so "s2s_EGMS" returns EGMS.
        for (S2sZoneType enumValue : S2sZoneType.values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }

        //
        // The enumValue doesn't exist so lets create it
        //
        ValidateUtils.isTrue(facet.length() > 4);
        // An unknown facet needs more than four characters and an underscore, so "S2S_bar" is
        // accepted as a new zone type.
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The facet serves as the label too, and the constructor adds the new instance to the
        // registry for later lookups.
        return new S2sZoneType(facet, facet);
    }

    /**
     * A copied list, detached from the registry.
     */
    public static final Collection<S2sZoneType> values() {
        return new ArrayList<S2sZoneType>(values.values());
    }

    private static void addToValues(final S2sZoneType deviceClass, final String newFacet) {
        //
        // Guard the creation of the values collection
        //
        synchronized (S2sZoneType.class) {
            if (S2sZoneType.values == null) {
                S2sZoneType.values = CollectionUtil.newMap("values", String.class);
            }

            //
            // Warn about double load
            //
            if (S2sZoneType.values.containsKey(newFacet)) {
                // A repeated facet is reported, then the put replaces the earlier instance.
                SystemUtil.eprintf("Uh-oh, we double loaded the zone type class facet %s%n", newFacet);
            }

            S2sZoneType.values.put(newFacet, deviceClass);
        }
    }

    /**
     * Each constant registers itself as the class initialises, in declaration order.
     */
    public static final S2sZoneType CASHIERS = new S2sZoneType("Cashiers", "S2S_cashiers");
    public static final S2sZoneType EGMS = new S2sZoneType("EGMs", "S2S_egms");
    public static final S2sZoneType TABLES = new S2sZoneType("Tables", "S2S_tables");

    private final String label;
    private final String facet;

    S2sZoneType(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);

        this.label = label;
        this.facet = facet;

        addToValues(this, facet);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int retval = 17;

        // Only the facet feeds the hash, matching equals.
        retval = (retval * 31) + this.facet.hashCode();

        return retval;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality uses the facet with case, so a deserialized copy, which bypasses the
        // constructor, still equals its constant.
        if (obj == null) {
            return false;
        }

        // see if we are equal
        if (obj == this) {
            return true;
        }

        // only equal to our own kind!
        S2sZoneType value;
        if (obj instanceof S2sZoneType) {
            value = (S2sZoneType)obj;
        } else {
            return false;
        }

        // use the facets to determine equality
        return this.facet.equals(value.facet);
    }

    @Override
    public int compareTo(final S2sZoneType o) {
        if (o == null) {
            return 0;
        }

        // Orders by facet: "S2S_cashiers", then "S2S_egms", then "S2S_tables".
        return this.facet.compareTo(o.facet);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.facet;
    }

    /**
     * Exact, case-sensitive facet match, unlike getInstance; null gives false.
     */
    public boolean equals(final String theFacet) {
        if (theFacet == null) {
            return false;
        }

        return this.facet.equals(theFacet);
    }

    public String getFacet() {
        return this.facet;
    }

    public String getLabel() {
        return this.label;
    }

    public String toDisplayable() {
        return this.facet;
    }

    public String toNaturalString() {
        return this.facet;
    }
}
