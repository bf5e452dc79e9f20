/*
 * Keeps an open set of revenue classes in a static map keyed by facet: five numbered categories, a
 * default, and any facet getInstance later accepts. Each constructor call registers its instance
 * through addToValues. Readers see a copy through values(), and equality, hashing and ordering use
 * only the facet.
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

public class S2sRevenueClass implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sRevenueClass> {
    private static final long serialVersionUID = 1L;

    /**
     * The first constructor call creates this map under the class lock, because the constants
     * below register themselves while the field is still null.
     */
    private static volatile Map<String, S2sRevenueClass> values;

    public static List<String> getFacets() {
        List<String> result = new ArrayList<String>();
        for (S2sRevenueClass enumValue : S2sRevenueClass.values()) {
            result.add(enumValue.getFacet());
        }
        return result;
    }

    /**
     * @param facet string facet of the desired type instance
     * @return Instance of the type that has the requested facet
     */
    public static S2sRevenueClass getInstance(final String facet) {
        // Case is ignored, so "S2S_CATEGORY3" returns CATEGORY_3. With no match, the facet is
        // checked and registered as a new class.
        for (S2sRevenueClass enumValue : S2sRevenueClass.values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }

        //
        // The enumValue doesn't exist so lets create it
        //
        ValidateUtils.isTrue(facet.length() > 4);
        // An unknown facet such as "Zone_category9" passes, being over four characters with an
        // underscore; "cat9" fails both checks.
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        return new S2sRevenueClass(facet, facet);
    }

    /**
     * A fresh list each call, so changing it leaves the registry untouched.
     */
    public static final Collection<S2sRevenueClass> values() {
        return new ArrayList<S2sRevenueClass>(values.values());
    }

    private static void addToValues(final S2sRevenueClass deviceClass, final String newFacet) {
        //
        // Guard the creation of the values collection
        //
        synchronized (S2sRevenueClass.class) {
            if (S2sRevenueClass.values == null) {
                S2sRevenueClass.values = CollectionUtil.newMap("values", String.class);
            }

            //
            // Warn about double load
            //
            if (S2sRevenueClass.values.containsKey(newFacet)) {
                // A repeated facet is only reported; the put below still replaces the earlier
                // instance.
                SystemUtil.eprintf("Uh-oh, we double loaded the revenue class facet %s%n", newFacet);
            }

            S2sRevenueClass.values.put(newFacet, deviceClass);
        }
    }

    public static final S2sRevenueClass CATEGORY_1 = new S2sRevenueClass("Category 1", "S2S_category1");
    public static final S2sRevenueClass CATEGORY_2 = new S2sRevenueClass("Category 2", "S2S_category2");
    public static final S2sRevenueClass CATEGORY_3 = new S2sRevenueClass("Category 3", "S2S_category3");
    public static final S2sRevenueClass CATEGORY_4 = new S2sRevenueClass("Category 4", "S2S_category4");
    public static final S2sRevenueClass CATEGORY_5 = new S2sRevenueClass("Category 5", "S2S_category5");
    public static final S2sRevenueClass DEFAULT = new S2sRevenueClass("Unknown Category", "S2S_unknown");
    /**
     * UNKNOWN is the same object as DEFAULT, so "S2S_unknown" is registered once, not twice.
     */
    public static final S2sRevenueClass UNKNOWN = DEFAULT;

    private final String label;
    private final String facet;

    /**
     * Validates both strings before registering. Only this package, including getInstance, can
     * create instances.
     */
    S2sRevenueClass(final String label, final String facet) {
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

        // Hash of the facet alone, 17 * 31 + facet.hashCode(), which matches equals.
        retval = (retval * 31) + this.facet.hashCode();

        return retval;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Facets are compared with case here, while getInstance ignores case.
        if (obj == null) {
            return false;
        }

        // see if we are equal
        if (obj == this) {
            return true;
        }

        // only equal to our own kind!
        S2sRevenueClass value;
        if (obj instanceof S2sRevenueClass) {
            value = (S2sRevenueClass)obj;
        } else {
            return false;
        }

        // use the facets to determine equality
        return this.facet.equals(value.facet);
    }

    @Override
    public int compareTo(final S2sRevenueClass o) {
        if (o == null) {
            return 0;
        }

        // In facet order, CATEGORY_1 through CATEGORY_5 sort in number order and all precede
        // DEFAULT, since "S2S_c" sorts before "S2S_u".
        return this.facet.compareTo(o.facet);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The facet, not the label, is the text form here and in the display methods.
        return this.facet;
    }

    /**
     * Exact, case-sensitive match against a raw facet; null gives false.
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
