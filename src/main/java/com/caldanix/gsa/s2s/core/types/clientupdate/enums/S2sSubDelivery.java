/*
 * Models subscription delivery kinds as an open-ended set of values keyed by facet string, with
 * two predefined constants and room for more created at run time. Each constructor call registers
 * the new instance in one shared static map, and getInstance, values and getFacets all read from
 * that registry. Lookups by facet ignore case, while equality, hashing and ordering compare facets
 * exactly. The label is read only through getLabel; every string conversion returns the facet.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate.enums;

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
 * Subscription delivery type.
 */
public class S2sSubDelivery implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sSubDelivery> {

    /**
     * Built during class initialization before the registry field's declaration is reached, so the
     * constructor's call into addToValues creates the map on first use; an initializer on that
     * field would reset the map after these constants had registered.
     */
    public static final S2sSubDelivery NOTIFICATION = new S2sSubDelivery("Notification", "S2S_notification");
    public static final S2sSubDelivery REQUEST = new S2sSubDelivery("Request", "S2S_request");

    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        // Iterates a copy from values(), so the facets come out in whatever order the registry map
        // yields.
        for (final S2sSubDelivery enumValue : values()) {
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
    public static S2sSubDelivery getInstance(final String facet) {
        // getInstance("s2s_REQUEST") returns the REQUEST constant here instead of creating a
        // value. A null facet matches nothing and then throws NullPointerException at
        // facet.length().
        for (final S2sSubDelivery enumValue : values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }
        // For an unknown facet such as "S2S_email" (9 characters, underscore at index 3) both
        // checks pass; "abcd" fails the length check.
        ValidateUtils.isTrue(facet.length() > 4);
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The facet doubles as the label, and the constructor registers the value, so a later
        // lookup of the same facet in any case returns this same instance.
        return new S2sSubDelivery(facet, facet);
    }

    public static final Collection<S2sSubDelivery> values() {
        // A fresh list on each call, so callers may change it without touching the registry; it
        // holds what was registered at the moment of the call.
        return new ArrayList<>(values.values());
    }

    /**
     * Called from every constructor; the lock on the class object serialises creating the map and
     * inserting into it.
     */
    private static void addToValues(final S2sSubDelivery deviceClass, final String newFacet) {
        synchronized (S2sSubDelivery.class) {
            if (values == null) {
                values = CollectionUtil.newMap("values", String.class);
            }
            // A facet registered twice is only reported; the put below still replaces the earlier
            // instance with the new one.
            if (values.containsKey(newFacet)) {
                SystemUtil.eprintf("Uh-oh, we double loaded the sub delivery class facet %s%n", newFacet);
            }
            values.put(newFacet, deviceClass);
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Cached values for quick look up.
     */
    private static volatile Map<String, S2sSubDelivery> values;

    private final String facet;

    private final String label;

    /**
     * Package-private, so other packages get new values only through getInstance. Java
     * deserialization does not run this constructor, so a deserialized value is not registered and
     * may be a different object from the constant it equals.
     */
    S2sSubDelivery(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);
        this.label = label;
        this.facet = facet;
        addToValues(this, facet);
    }

    @Override
    public int compareTo(final S2sSubDelivery o) {
        // A null argument compares as 0 rather than throwing. NOTIFICATION ("S2S_notification")
        // sorts before REQUEST ("S2S_request") because 'n' (110) is less than 'r' (114).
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
        if (!(obj instanceof S2sSubDelivery)) {
            return false;
        }
        final S2sSubDelivery value = (S2sSubDelivery) obj;
        return facet.equals(value.facet);
    }

    /**
     * Chosen only when the argument's static type is String;
     * NOTIFICATION.equals("S2S_notification") is true but "s2s_notification" gives false.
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
        // Depends on the facet alone, matching equals: 17 * 31 = 527 plus the facet's hash, with
        // int overflow wrapping.
        int retval = 17;
        retval = retval * 31 + facet.hashCode();
        return retval;
    }

    /**
     * Returns the facet, not the label; getLabel is the only way to read the label.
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
