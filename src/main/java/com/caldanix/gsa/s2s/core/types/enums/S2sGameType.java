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
 * Extensible set of S2S game types, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sGameType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sGameType> {

	private static final long serialVersionUID = 1L;

	// Registry of every instance, keyed by exact facet; it also grows as getInstance registers
	// unknown facets.
	private static volatile Map<String, S2sGameType> values;

	/**
	 * Enum value "S2S_bingo"
	 */
	public static final S2sGameType BINGO = new S2sGameType("Bingo", "S2S_bingo");

	/**
	 * Enum value "S2S_EGMs"
	 */
	public static final S2sGameType EGMS = new S2sGameType("EGMs", "S2S_EGMs");

	/**
	 * Enum value "S2S_inHouse"
	 */
	public static final S2sGameType IN_HOUSE = new S2sGameType("In House", "S2S_inHouse");

	/**
	 * Enum value "S2S_keno"
	 */
	public static final S2sGameType KENO = new S2sGameType("Keno", "S2S_keno");

	/**
	 * Enum value "S2S_parimutuel"
	 */
	public static final S2sGameType PARIMUTUEL = new S2sGameType("Parimutuel", "S2S_parimutuel");

	/**
	 * Enum value "S2S_poker"
	 */
	public static final S2sGameType POKER = new S2sGameType("Poker", "S2S_poker");

	/**
	 * Enum value "S2S_tableGames"
	 */
	public static final S2sGameType TABLE_GAMES = new S2sGameType("Table Games", "S2S_tableGames");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Includes facets added at runtime by getInstance, not only the declared constants.
		final List<String> result = new ArrayList<String>();
		for (final S2sGameType enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sGameType that is desired
	 * @return The corresponding enum value of this name, or a newly registered
	 *         value if the facet is unknown
	 */
	public static S2sGameType getInstance(final String facet) {
		// A case-insensitive hit returns the existing value, so "s2s_keno" gives KENO.
		for (final S2sGameType enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}

		// A facet that no value matches must have more than four characters and contain an
		// underscore; a null facet with no match fails at length().
		ValidateUtils.isTrue(facet.length() > 4);
		ValidateUtils.isTrue(facet.indexOf('_') != -1);

		// The unknown facet becomes both label and facet, and the constructor adds it to the
		// registry, so later lookups find it.
		return new S2sGameType(facet, facet);
	}

	/**
	 *
	 * @return the possible enumerated values of S2sGameType. Clients can modify
	 * this list but it has no impact on the internal values of the S2sGameType class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sGameType> values() {
		return new ArrayList<S2sGameType>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sGameType values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sGameType type, final String newFacet) {
		// Locks on the class because getInstance can create and register values from many threads
		// at runtime.
		synchronized (S2sGameType.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// A repeated facet only prints a warning; the newer instance replaces the older one.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the game type class facet %s%n", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sGameType class
	 */
	S2sGameType(final String label, final String facet) {
		ValidateUtils.notNull(label);
		ValidateUtils.notEmpty(label);
		ValidateUtils.notNull(facet);
		ValidateUtils.notEmpty(facet);
		this.label = label;
		this.facet = facet;
		// Registration is the constructor's last step, after both fields are set.
		addToValues(this, facet);
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(final S2sGameType o) {
		// A null argument compares as equal rather than failing.
		if (o == null) {
			return 0;
		} else {
			return this.facet.compareTo(o.facet);
		}
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof S2sGameType)) {
			return false;
		}
		final S2sGameType value = (S2sGameType) obj;
		// Equality uses facet alone; the label plays no part.
		return this.facet.equals(value.facet);
	}

	/**
	 * Check equality of this facet to a string
	 *
	 * @param theFacet
	 * @return
	 */
	public boolean equals(final String theFacet) {
		if (theFacet == null) {
			return false;
		}
		// Case sensitive, unlike the lookup in getInstance.
		return this.facet.equals(theFacet);
	}

	/**
	 *
	 * @return facet string
	 */
	public String getFacet() {
		return this.facet;
	}

	/**
	 *
	 * @return label string
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		// Depends on facet only, to agree with equals: 527 + facet.hashCode().
		retval = (retval * 31) + this.facet.hashCode();
		return retval;
	}

	/**
	 *
	 * @return the facet string
	 */
	public String toDisplayable() {
		return this.facet;
	}

	/**
	 *
	 * @return the facet string
	 */
	public String toNaturalString() {
		return this.facet;
	}

	/**
	 *
	 * @return the string representation of the facet
	 */
	@Override
	public String toString() {
		return this.facet;
	}
}
