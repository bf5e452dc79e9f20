/*
 * Represents device capabilities as an extensible list of values keyed by facet, with a long set
 * of predefined constants and room for unknown facets met at run time. Every construction
 * registers the instance into a shared static map under the class lock. getInstance scans a copy
 * for a case-insensitive facet match and otherwise validates, creates and registers a new value.
 * Labels are informational and need not be unique; equality, hashing and ordering use the exact
 * facet, and every string form returns the facet.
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
 * Device capabilities.
 */
public class S2sCapabilityType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sCapabilityType> {
    /**
     * Constants are built in textual order during class initialization, before the registry field
     * declaration; the first addToValues call creates the map, and an initializer on that field
     * would discard these registrations.
     */
    public static final S2sCapabilityType AMUSEMENT = new S2sCapabilityType("Amusement", "S2S_amusement");
    public static final S2sCapabilityType BONUS = new S2sCapabilityType("Bonus", "S2S_bonus");
    public static final S2sCapabilityType CASHLESS = new S2sCapabilityType("Cashless", "S2S_cashless");
    /**
     * Some facets, like this one, are upper case after the prefix; getInstance("s2s_cms") still
     * returns CMS since matching ignores case, but CMS.equals("s2s_cms") is false.
     */
    public static final S2sCapabilityType CMS = new S2sCapabilityType("CMS", "S2S_CMS");
    public static final S2sCapabilityType COIN_ACCEPTOR = new S2sCapabilityType("Coin Acceptor", "S2S_coinAcceptor");
    /**
     * This constant, EGM_TOURNAMENT, POKER_TOURNAMENT, S2S and SAS all carry the label
     * "EGMCentral"; only their facets tell them apart, so a label cannot identify a value.
     */
    public static final S2sCapabilityType CREDIT_ADV = new S2sCapabilityType("EGMCentral", "S2S_creditAdv");
    public static final S2sCapabilityType DOG_RACE = new S2sCapabilityType("Dog Race", "S2S_dogRace");
    public static final S2sCapabilityType DOWNLOAD = new S2sCapabilityType("Download", "S2S_download");
    public static final S2sCapabilityType EGM_AWP = new S2sCapabilityType("EGM AWP", "S2S_egmAWP");
    /**
     * "S2S_egmClassII" is a prefix of EGM_CLASS_III's facet, so compareTo returns their length
     * difference, 14 - 15 = -1, and getInstance cannot confuse them because equalsIgnoreCase
     * requires equal lengths.
     */
    public static final S2sCapabilityType EGM_CLASS_II = new S2sCapabilityType("EGM Class II", "S2S_egmClassII");
    public static final S2sCapabilityType EGM_CLASS_III = new S2sCapabilityType("EGM Class III", "S2S_egmClassIII");
    public static final S2sCapabilityType EGM_COIN_PUSHERS = new S2sCapabilityType("EGM Coin Pushers", "S2S_egmCoinPushers");
    public static final S2sCapabilityType EGM_FOBT = new S2sCapabilityType("EGM FOBT", "S2S_egmFOBT");
    public static final S2sCapabilityType EGM_MULTITERMINAL = new S2sCapabilityType("EGM Multiterminal",
            "S2S_egmMultiterminal");
    public static final S2sCapabilityType EGM_TOURNAMENT = new S2sCapabilityType("EGMCentral", "S2S_egmTournament");
    public static final S2sCapabilityType G2S = new S2sCapabilityType("G2S", "S2S_G2S");
    public static final S2sCapabilityType GDS = new S2sCapabilityType("GDS", "S2S_GDS");
    public static final S2sCapabilityType HORSE_RACE = new S2sCapabilityType("Horse Race", "S2S_horseRace");
    public static final S2sCapabilityType IN_HOUSE_GAMES = new S2sCapabilityType("InHouse Games", "S2S_inHouseGames");
    public static final S2sCapabilityType INTERCONNECTED_BINGO = new S2sCapabilityType("Inteconnected Bingo",
            "S2S_interconnectedBingo");
    public static final S2sCapabilityType INTERCONNECTED_KENO = new S2sCapabilityType("Interconnected Keno", "S2S_interconnectedKeno");
    public static final S2sCapabilityType LIVE_BINGO = new S2sCapabilityType("Live Bingo", "S2S_liveBingo");
    public static final S2sCapabilityType LIVE_KENO = new S2sCapabilityType("Live Keno", "S2S_liveKeno");
    public static final S2sCapabilityType LIVE_POKER = new S2sCapabilityType("Live Poker", "S2S_livePoker");
    public static final S2sCapabilityType LIVE_TABLES = new S2sCapabilityType("Live Tables", "S2S_liveTables");
    public static final S2sCapabilityType NOTE_ACCEPTOR = new S2sCapabilityType("Note Acceptor", "S2S_noteAcceptor");
    public static final S2sCapabilityType ON_LINE_GAMING = new S2sCapabilityType("OnLine Gaming", "S2S_onLineGaming");
    public static final S2sCapabilityType OTHER_GAMING = new S2sCapabilityType("Other Gaming", "S2S_otherGaming");
    public static final S2sCapabilityType POKER_TOURNAMENT = new S2sCapabilityType("EGMCentral", "S2S_pokerTournament");
    public static final S2sCapabilityType PROGRESSIVE = new S2sCapabilityType("Progressive", "S2S_progressive");
    /**
     * Upper-case facets sort ahead of lower-case ones: comparing "S2S_S2S" with "S2S_amusement"
     * meets 'S' (83) against 'a' (97) and returns -14.
     */
    public static final S2sCapabilityType S2S = new S2sCapabilityType("EGMCentral", "S2S_S2S");
    public static final S2sCapabilityType SAS = new S2sCapabilityType("EGMCentral", "S2S_SAS");
    public static final S2sCapabilityType SPORTS_BOOKS = new S2sCapabilityType("Sports Book", "S2S_sportsBook");
    public static final S2sCapabilityType TICKET = new S2sCapabilityType("Ticket", "S2S_ticket");
    public static final S2sCapabilityType WIDE_AREA_BINGO = new S2sCapabilityType("Wide Area Bingo", "S2S_wideAreaBingo");
    public static final S2sCapabilityType WIDE_AREA_BONUS = new S2sCapabilityType("Wide Area Bonus", "S2S_wideAreaBonus");
    public static final S2sCapabilityType WIDE_AREA_CMS = new S2sCapabilityType("Wide Area CMS", "S2S_wideAreaCMS");
    public static final S2sCapabilityType WIDE_AREA_PROGRESSIVE = new S2sCapabilityType("Wide Area Progressive",
            "S2S_wideAreaProgressive");

    /**
     * Collects facets from a registry copy into a new list; its order follows the registry map,
     * and it includes any values getInstance has created.
     */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final S2sCapabilityType enumValue : values()) {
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
    public static S2sCapabilityType getInstance(final String facet) {
        // Each call copies the whole registry before scanning, so cost grows with the constants
        // plus created values. A null facet matches nothing and then throws NullPointerException
        // at facet.length().
        for (final S2sCapabilityType enumValue : values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }
        // "S2S_slotRoute" (13 characters, underscore present) passes both checks; "CMS" (3
        // characters, no underscore) fails both.
        ValidateUtils.isTrue(facet.length() > 4);
        ValidateUtils.isTrue(facet.indexOf('_') != -1);
        // The new value's label equals its facet; the constructor registers it, so a later
        // getInstance of the same facet in any case returns this instance.
        return new S2sCapabilityType(facet, facet);
    }

    public static final Collection<S2sCapabilityType> values() {
        // A new list each call, holding the constants and any created values; changing it does not
        // touch the registry.
        return new ArrayList<>(values.values());
    }

    /**
     * Serialises map creation and inserts on the class object; readers in values() rely on the
     * volatile field instead of the lock.
     */
    private static void addToValues(final S2sCapabilityType deviceClass, final String newFacet) {
        synchronized (S2sCapabilityType.class) {
            if (values == null) {
                values = CollectionUtil.newMap("values", String.class);
            }
            // Duplicate facets are reported via SystemUtil.eprintf and then overwritten by the
            // put, so the newest instance becomes the one lookups return.
            if (values.containsKey(newFacet)) {
                SystemUtil.eprintf("Uh-oh, we double loaded the revenue class facet %s%n", newFacet);
            }
            values.put(newFacet, deviceClass);
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Cached values for quick look up.
     */
    private static volatile Map<String, S2sCapabilityType> values;

    private final String facet;

    private final String label;

    /**
     * Package-private, so outside code creates capabilities only through getInstance. Java
     * deserialization does not run this constructor, so deserialized instances are not registered
     * and may not be identical to the constants; compare with equals.
     */
    S2sCapabilityType(final String label, final String facet) {
        ValidateUtils.notNull(label);
        ValidateUtils.notEmpty(label);
        ValidateUtils.notNull(facet);
        ValidateUtils.notEmpty(facet);
        this.label = label;
        this.facet = facet;
        addToValues(this, facet);
    }

    @Override
    public int compareTo(final S2sCapabilityType o) {
        // A null argument gives 0 rather than an exception; otherwise the result is the facets'
        // case-sensitive String.compareTo.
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
        // Because the type check comes first, another enum type carrying an identical facet string
        // is still not equal.
        if (!(obj instanceof S2sCapabilityType)) {
            return false;
        }
        final S2sCapabilityType value = (S2sCapabilityType) obj;
        return facet.equals(value.facet);
    }

    /**
     * Plain-string test, case-sensitive: SAS.equals("S2S_SAS") is true, SAS.equals("S2S_sas") is
     * false.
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
        // Built from the facet only, giving 527 + facet.hashCode(), so it stays consistent with
        // equals; int overflow wraps.
        int retval = 17;
        retval = retval * 31 + facet.hashCode();
        return retval;
    }

    /**
     * Returns the facet, so the shared "EGMCentral" label never appears through this,
     * toNaturalString or toString.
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
