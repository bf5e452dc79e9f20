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
 * Extensible set of S2S program types, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sProgramType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sProgramType> {

	private static final long serialVersionUID = 1L;

	// Registry of all program types by exact facet; grows as getInstance registers unknown facets.
	private static volatile Map<String, S2sProgramType> values;

	/**
	 * Enum value "S2S_loss"
	 */
	public static final S2sProgramType LOSS = new S2sProgramType("Loss", "S2S_loss");

	/**
	 * Enum value "S2S_nonNeg"
	 */
	public static final S2sProgramType NON_NEG = new S2sProgramType("Non Neg", "S2S_nonNeg");

	/**
	 * Enum value "S2S_turnover"
	 */
	public static final S2sProgramType TURNOVER = new S2sProgramType("Turnover", "S2S_turnover");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Includes any facets registered at runtime by getInstance.
		final List<String> result = new ArrayList<String>();
		for (final S2sProgramType enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sProgramType that is desired
	 * @return The corresponding enum value of this name, or a newly registered
	 *         value if the facet is unknown
	 */
	public static S2sProgramType getInstance(final String facet) {
		// Matches ignoring case; "S2S_LOSS" returns LOSS.
		for (final S2sProgramType enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}

		// An unknown facet must exceed four characters and contain an underscore; null with no
		// match fails at length().
		ValidateUtils.isTrue(facet.length() > 4);
		ValidateUtils.isTrue(facet.indexOf('_') != -1);

		// The facet doubles as the label, and construction adds the value to the registry.
		return new S2sProgramType(facet, facet);
	}

	/**
	 *
	 * @return the possible enumerated values of S2sProgramType. Clients can modify
	 * this list but it has no impact on the internal values of the S2sProgramType class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sProgramType> values() {
		return new ArrayList<S2sProgramType>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sProgramType values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sProgramType type, final String newFacet) {
		// Synchronized on the class since runtime registration may happen on several threads.
		synchronized (S2sProgramType.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// This warning has no line terminator, unlike the other types; the later instance
			// still replaces the earlier one.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sProgramType class
	 */
	S2sProgramType(final String label, final String facet) {
		ValidateUtils.notNull(label);
		ValidateUtils.notEmpty(label);
		ValidateUtils.notNull(facet);
		ValidateUtils.notEmpty(facet);
		this.label = label;
		this.facet = facet;
		addToValues(this, facet);
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(final S2sProgramType o) {
		// Null compares as equal rather than failing.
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
		if (!(obj instanceof S2sProgramType)) {
			return false;
		}
		final S2sProgramType value = (S2sProgramType) obj;
		// Facet alone decides equality, matching hashCode.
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
		// Exact-case comparison, unlike the case-insensitive lookup.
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
		// Facet-only hash: 527 + facet.hashCode().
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
