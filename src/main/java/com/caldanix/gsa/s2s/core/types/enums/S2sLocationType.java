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
 * Extensible set of S2S location types, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sLocationType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sLocationType> {

	private static final long serialVersionUID = 1L;

	// Registry of all instances by exact facet; it grows when getInstance meets an unknown facet.
	private static volatile Map<String, S2sLocationType> values;

	/**
	 * Enum value "S2S_checkBank"
	 */
	public static final S2sLocationType CHECK_BANK = new S2sLocationType("Check Bank", "S2S_checkBank");

	/**
	 * Enum value "S2S_fillBank"
	 */
	public static final S2sLocationType FILL_BANK = new S2sLocationType("Fill Bank", "S2S_fillBank");

	/**
	 * Enum value "S2S_frontWindow"
	 */
	public static final S2sLocationType FRONT_WINDOW = new S2sLocationType("Front Windows", "S2S_frontWindow");

	/**
	 * Enum value "S2S_mainBank"
	 */
	public static final S2sLocationType MAIN_BANK = new S2sLocationType("Main Bank", "S2S_mainBank");

	/**
	 * Enum value "S2S_tableGame"
	 */
	public static final S2sLocationType TABLE_GAME = new S2sLocationType("Table Game", "S2S_tableGame");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Lists runtime-registered facets as well as the declared constants.
		final List<String> result = new ArrayList<String>();
		for (final S2sLocationType enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sLocationType that is desired
	 * @return The corresponding enum value of this name, or a newly registered
	 *         value if the facet is unknown
	 */
	public static S2sLocationType getInstance(final String facet) {
		// Matching ignores case: "S2S_MAINBANK" returns MAIN_BANK with no new entry.
		for (final S2sLocationType enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}

		// Unknown facets must be over four characters and hold an underscore; "S2S_x" passes,
		// "abcd" fails. Null with no match fails at length().
		ValidateUtils.isTrue(facet.length() > 4);
		ValidateUtils.isTrue(facet.indexOf('_') != -1);

		// The facet serves as its own label; construction puts it in the registry for later
		// lookups.
		return new S2sLocationType(facet, facet);
	}

	/**
	 *
	 * @return the possible enumerated values of S2sLocationType. Clients can modify
	 * this list but it has no impact on the internal values of the S2sLocationType class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sLocationType> values() {
		return new ArrayList<S2sLocationType>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sLocationType values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sLocationType type, final String newFacet) {
		// Class lock, because runtime registration from getInstance can run on many threads at
		// once.
		synchronized (S2sLocationType.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// A duplicate facet is reported on standard error and then replaced by the new
			// instance.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the location type action class facet %s%n", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sLocationType class
	 */
	S2sLocationType(final String label, final String facet) {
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
	public int compareTo(final S2sLocationType o) {
		// Null counts as equal here instead of throwing.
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
		if (!(obj instanceof S2sLocationType)) {
			return false;
		}
		final S2sLocationType value = (S2sLocationType) obj;
		// Equality is by facet only, so it matches hashCode; labels play no part.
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
		// Exact, case-sensitive comparison, stricter than the getInstance lookup.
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
		// Facet-only hash, consistent with equals: 17 * 31 + facet.hashCode().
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
