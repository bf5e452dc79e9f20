/*
 * Keeps an open set of property types: the named constants plus any facet met later, held in one
 * static map keyed by facet. Every constructor call registers its instance through addToValues, so
 * the constants fill the map during class initialisation and getInstance can add more afterwards.
 * Lookups read the map only through values(), which copies it. Equality, hashing and ordering rest
 * on the facet alone.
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

public class S2sPropertyType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sPropertyType> {
    private static final long serialVersionUID = 1L;

    /**
     * Registry keyed by exact facet. It has no initializer, so it stays null until the first
     * constructor call creates it in addToValues.
     */
    private static volatile Map<String, S2sPropertyType> values;

    public static List<String> getFacets() {
        List<String> result = new ArrayList<String>();
        for (S2sPropertyType enumValue : S2sPropertyType.values()) {
            result.add(enumValue.getFacet());
        }
        return result;
    }

    /**
     * @param facet string facet of the desired type instance
     * @return Instance of the type that has the requested facet
     */
    public static S2sPropertyType getInstance(final String facet) {
        // Matching ignores case, so "s2s_pub" returns PUB even though the registry key is
        // "S2S_pub". A null facet matches nothing and reaches the checks below, where
        // facet.length() throws NullPointerException.
        for (S2sPropertyType enumValue : S2sPropertyType.values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }

        //
        // The enumValue doesn't exist so lets create it
        //
        ValidateUtils.isTrue(facet.length() > 4);
        // An unknown facet must pass both checks: more than four characters and at least one
        // underscore. "Ab_cdef" passes, while "abc" and "lounge" do not.
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The facet doubles as the label, and the constructor registers the instance, so a repeat
        // call with the same facet finds it in the loop above.
        return new S2sPropertyType(facet, facet);
    }

    /**
     * Returns a fresh list, so changing it leaves the registry untouched.
     */
    public static final Collection<S2sPropertyType> values() {
        return new ArrayList<S2sPropertyType>(values.values());
    }

    private static void addToValues(final S2sPropertyType deviceClass, final String newFacet) {
        //
        // Guard the creation of the values collection
        //
        synchronized (S2sPropertyType.class) {
            if (S2sPropertyType.values == null) {
                S2sPropertyType.values = CollectionUtil.newMap("values", String.class);
            }

            //
            // Warn about double load
            //
            if (S2sPropertyType.values.containsKey(newFacet)) {
                // A repeated facet is only reported through SystemUtil.eprintf; the put below
                // still stores it, replacing the earlier instance as the map value.
                SystemUtil.eprintf("Uh-oh, we double loaded the property type facet %s%n", newFacet);
            }

            S2sPropertyType.values.put(newFacet, deviceClass);
        }
    }

    public static final S2sPropertyType AIRCRAFT = new S2sPropertyType("Aircraft", "S2S_aircraft");
    public static final S2sPropertyType BINGO_HALL = new S2sPropertyType("Bingo Hall", "S2S_bingoHall");
    public static final S2sPropertyType BOUTIQUE = new S2sPropertyType("Boutique", "S2S_boutique");
    public static final S2sPropertyType CASINO_SHIP = new S2sPropertyType("Casino Ship", "S2S_casinoShip");
    public static final S2sPropertyType CLASS_II_CASINO = new S2sPropertyType("Class II Casino", "S2S_classIICasino");
    public static final S2sPropertyType CLASS_III_CASINO = new S2sPropertyType("Class III Casino", "S2S_classIIICasino");
    public static final S2sPropertyType CLUB = new S2sPropertyType("Club", "S2S_club");
    public static final S2sPropertyType CRUISE_SHIP = new S2sPropertyType("Cruise Ship", "S2S_cruiseShip");
    public static final S2sPropertyType DEFAULT = new S2sPropertyType("Other", "S2S_other");
    public static final S2sPropertyType DISCOTHEQUE = new S2sPropertyType("Discotheque", "S2S_discotheque");
    public static final S2sPropertyType KENO_HALL = new S2sPropertyType("Keno Hall", "S2S_kenoHall");
    public static final S2sPropertyType LIVE_SPORTS = new S2sPropertyType("Live Sports", "S2S_liveSports");
    public static final S2sPropertyType MOBILE_HALL = new S2sPropertyType("Mobile Hall", "S2S_mobileHall");
    public static final S2sPropertyType PRIVATE_EVENT = new S2sPropertyType("Private Event", "S2S_privateEvent");
    public static final S2sPropertyType PUB = new S2sPropertyType("Pub", "S2S_pub");
    public static final S2sPropertyType PUBLIC_EVENT = new S2sPropertyType("Public Event", "S2S_publicEvent");
    public static final S2sPropertyType RACE_TRACK = new S2sPropertyType("Race Track", "S2S_raceTrack");
    public static final S2sPropertyType RACINO = new S2sPropertyType("Racino", "S2S_racino");
    public static final S2sPropertyType RESTAURANT = new S2sPropertyType("Restaurant", "S2S_restaurant");
    public static final S2sPropertyType SPORTS_BOOK = new S2sPropertyType("Sports Book", "S2S_sportsBook");
    public static final S2sPropertyType STREET_BAR = new S2sPropertyType("Street Bar", "S2S_streetBar");
    public static final S2sPropertyType SUPER_MARKET = new S2sPropertyType("Super Market", "S2S_superMarket");
    public static final S2sPropertyType TEMPORARY_HALL = new S2sPropertyType("Temporary Hall", "S2S_temporaryHall");
    /**
     * An alias of the same object, not a new instance, so the facet "S2S_other" is registered only
     * once.
     */
    public static final S2sPropertyType OTHER = DEFAULT;

    private final String label;
    private final String facet;

    /**
     * The constructor is package-private, so outside code gets new values only through
     * getInstance. Label and facet must be non-null and non-empty.
     */
    S2sPropertyType(final String label, final String facet) {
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
        // Only the facet feeds the hash, 17 * 31 + facet.hashCode(), which keeps it consistent
        // with equals.
        int retval = 17;

        retval = (retval * 31) + this.facet.hashCode();

        return retval;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Facets are compared exactly, with case, unlike in getInstance. A deserialized copy,
        // which skips this constructor and the registry, still equals its constant.
        if (obj == null) {
            return false;
        }

        // see if we are equal
        if (obj == this) {
            return true;
        }

        // only equal to our own kind!
        S2sPropertyType value;
        if (obj instanceof S2sPropertyType) {
            value = (S2sPropertyType)obj;
        } else {
            return false;
        }

        // use the facets to determine equality
        return this.facet.equals(value.facet);
    }

    @Override
    public int compareTo(final S2sPropertyType o) {
        if (o == null) {
            return 0;
        }

        // Orders by facet with String.compareTo, where uppercase sorts before lowercase.
        // "S2S_classIICasino" precedes "S2S_classIIICasino" because 'C' comes before 'I' at the
        // first difference.
        return this.facet.compareTo(o.facet);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text forms here and in toDisplayable and toNaturalString all yield the facet; the
        // label is reachable only through getLabel.
        return this.facet;
    }

    /**
     * Compares against a raw facet string with case, so PUB.equals("S2S_pub") is true but
     * PUB.equals("s2s_pub") is false.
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
