/*
 * Defines cabinet styles as an extensible set of facet-identified values, five of them predefined.
 * Each constructor call puts the instance into a static map guarded by the class lock. getInstance
 * scans copies of that map and builds and registers a new value when no facet matches ignoring
 * case. Equality, hash codes and ordering rely on the exact facet, and all display and string
 * methods return the facet, not the label.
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
 * Cabinet style type.
 */
public class S2sCabinetStyle implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sCabinetStyle> {

    /**
     * Construction reaches addToValues while the registry field is still null, so the map is
     * created here on the first registration.
     */
    public static final S2sCabinetStyle BAR_TOP = new S2sCabinetStyle("Bar Top", "S2S_barTop");
    public static final S2sCabinetStyle OTHER = new S2sCabinetStyle("Other", "S2S_other");
    public static final S2sCabinetStyle ROUND_TOP = new S2sCabinetStyle("Round Top", "S2S_roundTop");
    public static final S2sCabinetStyle SLANT_TOP = new S2sCabinetStyle("Slant Top", "S2S_slantTop");
    public static final S2sCabinetStyle UP_RIGHT = new S2sCabinetStyle("Up Right", "S2S_upRight");

    /**
     * The returned facets follow the registry map's iteration order, which depends on the map
     * CollectionUtil.newMap supplies.
     */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final S2sCabinetStyle enumValue : values()) {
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
    public static S2sCabinetStyle getInstance(final String facet) {
        // "S2S_OTHER" or "s2s_other" both return OTHER here; only a facet unmatched in any case
        // reaches the checks below.
        for (final S2sCabinetStyle enumValue : values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }
        // Boundary example: "S2S_" has length 4 and fails, while "S2S_x" has length 5 and contains
        // an underscore, so it passes and becomes a new style.
        ValidateUtils.isTrue(facet.length() > 4);
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The created style's label is the facet itself: getLabel() on getInstance("S2S_x")
        // returns "S2S_x".
        return new S2sCabinetStyle(facet, facet);
    }

    public static final Collection<S2sCabinetStyle> values() {
        return new ArrayList<>(values.values());
    }

    private static void addToValues(final S2sCabinetStyle deviceClass, final String newFacet) {
        synchronized (S2sCabinetStyle.class) {
            if (values == null) {
                values = CollectionUtil.newMap("values", String.class);
            }
            // Duplicates are reported rather than refused; put then replaces the stored instance.
            if (values.containsKey(newFacet)) {
                SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s%n", newFacet);
            }
            values.put(newFacet, deviceClass);
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Cached values for quick look up.
     */
    private static volatile Map<String, S2sCabinetStyle> values;

    /**
     * The sole identity of a value: the registry key and the basis of equals, hashCode, compareTo
     * and every string form.
     */
    private final String facet;

    private final String label;

    /**
     * Package-private, so other packages obtain new styles only through getInstance. The facet is
     * assigned before addToValues is called because the registry uses it as the key.
     */
    S2sCabinetStyle(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);
        this.label = label;
        this.facet = facet;
        addToValues(this, facet);
    }

    @Override
    public int compareTo(final S2sCabinetStyle o) {
        // Null compares as 0. "S2S_barTop" sorts before "S2S_upRight": 'b' (98) minus 'u' (117)
        // gives -19.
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
        if (!(obj instanceof S2sCabinetStyle)) {
            return false;
        }
        final S2sCabinetStyle value = (S2sCabinetStyle) obj;
        return facet.equals(value.facet);
    }

    /**
     * Case-sensitive, unlike getInstance: OTHER.equals("S2S_other") is true,
     * OTHER.equals("S2S_Other") is false.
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
        // Starting at 17, times 31, plus the facet hash: 527 + facet.hashCode(), with overflow
        // wrapping silently.
        int retval = 17;
        retval = retval * 31 + facet.hashCode();
        return retval;
    }

    public String toDisplayable() {
        return facet;
    }

    /**
     * Returns the facet ("S2S_roundTop" for ROUND_TOP), not the label ("Round Top").
     */
    public String toNaturalString() {
        return facet;
    }

    @Override
    public String toString() {
        return facet;
    }

}
