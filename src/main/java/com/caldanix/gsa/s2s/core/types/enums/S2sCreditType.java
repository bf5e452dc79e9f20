package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnum;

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
 * Fixed set of S2S credit types, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sCreditType implements Serializable, Displayable, GsaEnum, Comparable<S2sCreditType> {

	private static final long serialVersionUID = 1L;

	// Registry of every instance, keyed by exact facet; filled by the constructor, so it holds the
	// constants declared below it.
	private static volatile Map<String, S2sCreditType> values;

	/**
	 * Enum value "S2S_cashable"
	 */
	public static final S2sCreditType CASHABLE = new S2sCreditType("Cashable", "S2S_cashable");

	/**
	 * Enum value "S2S_nonCash"
	 */
	public static final S2sCreditType NON_CASH = new S2sCreditType("Non Cash", "S2S_nonCash");

	/**
	 * Enum value "S2S_promo"
	 */
	public static final S2sCreditType PROMO = new S2sCreditType("Promo", "S2S_promo");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Order follows the registry map's iteration order, which is decided by CollectionUtil,
		// not by declaration order.
		final List<String> result = new ArrayList<String>();
		for (final S2sCreditType enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sCreditType that is desired
	 * @return The corresponding enum value of this name or null if not found
	 */
	public static S2sCreditType getInstance(final String facet) {
		// Matching ignores case, so "s2s_promo" finds PROMO, while equals(String) is case
		// sensitive.
		for (final S2sCreditType enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}
		// Credit types are a closed set: an unknown or null facet gives null rather than a new
		// value.
		return null;
	}

	/**
	 *
	 * @return the possible enumerated values of S2sCreditType. Clients can modify
	 * this list but it has no impact on the internal values of the S2sCreditType class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sCreditType> values() {
		// Copies the registry, so callers can change the result without touching the registry.
		return new ArrayList<S2sCreditType>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sCreditType values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sCreditType type, final String newFacet) {
		// Locks on the class because the constructor registers every instance, including ones made
		// at runtime.
		synchronized (S2sCreditType.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// A repeated facet only prints a warning; the later instance replaces the earlier one
			// in the registry.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the credit type class facet %s%n", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sCreditType class
	 */
	S2sCreditType(final String label, final String facet) {
		ValidateUtils.notNull(label);
		ValidateUtils.notEmpty(label);
		ValidateUtils.notNull(facet);
		ValidateUtils.notEmpty(facet);
		this.label = label;
		this.facet = facet;
		// Registers itself while still being built, so the registry can hold this before
		// construction finishes.
		addToValues(this, facet);
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(final S2sCreditType o) {
		// A null argument compares as equal, not as an error.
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
		if (!(obj instanceof S2sCreditType)) {
			return false;
		}
		final S2sCreditType value = (S2sCreditType) obj;
		// Equality rests on the facet alone; label is ignored, so two values with one facet are
		// equal.
		return this.facet.equals(value.facet);
	}

	/**
	 * Check equality of this facet to a string
	 *
	 * @param theFacet
	 * @return
	 */
	public boolean equals(final String theFacet) {
		// Case sensitive, unlike getInstance: "s2s_promo" is not equal to PROMO.
		if (theFacet == null) {
			return false;
		}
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
		// Uses facet only, matching equals; for any facet f the result is 527 + f.hashCode().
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
