/*
 * Holds account types as an extensible set of values identified by facet strings, eight of them
 * predefined as constants. Every construction, whether of a constant during class initialization
 * or of a new value from getInstance, registers the instance in one static map keyed by exact
 * facet, and values and getFacets read copies of that map. Facet lookup ignores case, but equals,
 * hashCode and compareTo use the facet exactly. The display and string forms all return the facet
 * rather than the label.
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
 * Account type.
 */
public class S2sAccountType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sAccountType> {

    /**
     * These constants are built before the registry field's declaration is reached, so addToValues
     * has to create the map lazily; giving that field an initializer would wipe the map after they
     * registered.
     */
    public static final S2sAccountType CHECK_CASHING = new S2sAccountType("Check Cashing", "S2S_checkCashing");
    public static final S2sAccountType CHECK_WRITE_OFF = new S2sAccountType("Check Write Off", "S2S_checkWriteOff");
    public static final S2sAccountType COMP_VALUE = new S2sAccountType("Comp Value", "S2S_compValue");
    public static final S2sAccountType CREDIT_LINE = new S2sAccountType("Credit Line", "S2S_creditLine");
    public static final S2sAccountType CREDIT_WRITE_OFF = new S2sAccountType("Credit Write Off", "S2S_creditWriteOff");
    public static final S2sAccountType FRONT_MONEY = new S2sAccountType("Front Money", "S2S_frontMoney");
    public static final S2sAccountType PLAYER_POINTS = new S2sAccountType("Player POints", "S2S_playerPoints");
    /**
     * This facet is lower case after the prefix, so getInstance("S2S_safeKeeping") still returns
     * this constant through the case-insensitive scan, while
     * SAFE_KEEPING.equals("S2S_safeKeeping") is false.
     */
    public static final S2sAccountType SAFE_KEEPING = new S2sAccountType("Safe Keeping", "S2S_safekeeping");

    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final S2sAccountType enumValue : values()) {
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
    public static S2sAccountType getInstance(final String facet) {
        // A linear scan over a fresh copy from values(); the first case-insensitive match wins. A
        // null facet matches nothing and then throws NullPointerException at facet.length().
        for (final S2sAccountType enumValue : values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }
        // Example: "S2S_cash" has 8 characters and an underscore, so a new value is made for it;
        // "cash" has 4 characters and fails the length check.
        ValidateUtils.isTrue(facet.length() > 4);
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The new value uses the facet as its label too, and its constructor registers it, so
        // repeated lookups of that facet return the same instance.
        return new S2sAccountType(facet, facet);
    }

    public static final Collection<S2sAccountType> values() {
        // Copying lets callers change the returned list without affecting the registry; its order
        // is that of the map CollectionUtil.newMap created.
        return new ArrayList<>(values.values());
    }

    private static void addToValues(final S2sAccountType deviceClass, final String newFacet) {
        synchronized (S2sAccountType.class) {
            if (values == null) {
                values = CollectionUtil.newMap("values", String.class);
            }
            // A duplicate facet is reported but not rejected: the put below replaces the previous
            // instance, so lookups then return the newer object while the old one still equals it
            // by facet.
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
    private static volatile Map<String, S2sAccountType> values;

    private final String facet;

    private final String label;

    /**
     * Package-private, so code elsewhere gets new values only through getInstance. Deserialization
     * does not call this constructor, so deserialized values are not registered and should be
     * compared with equals, not ==.
     */
    S2sAccountType(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);
        this.label = label;
        this.facet = facet;
        addToValues(this, facet);
    }

    @Override
    public int compareTo(final S2sAccountType o) {
        // Null counts as equal (0). Otherwise facets compare case-sensitively: "S2S_checkCashing"
        // against "S2S_checkWriteOff" gives 'C' - 'W' = 67 - 87 = -20.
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
        if (!(obj instanceof S2sAccountType)) {
            return false;
        }
        final S2sAccountType value = (S2sAccountType) obj;
        return facet.equals(value.facet);
    }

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
        // Uses only the facet, so it agrees with equals: 17 * 31 = 527 plus the facet's hash code,
        // wrapping on int overflow.
        int retval = 17;
        retval = retval * 31 + facet.hashCode();
        return retval;
    }

    /**
     * Like toNaturalString and toString, returns the facet; labels such as "Check Cashing" come
     * only from getLabel.
     */
    public String toDisplayable() {
        return facet;
    }

    public String toNaturalString() {
        return facet;
    }

    @Override
    public String toString() {
        return facet;
    }

}
