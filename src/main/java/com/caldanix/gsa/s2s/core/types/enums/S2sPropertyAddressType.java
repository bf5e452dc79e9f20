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
 * Extensible set of S2S property address types, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sPropertyAddressType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sPropertyAddressType> {

	private static final long serialVersionUID = 1L;

	// Registry of all address types by exact facet; getInstance adds unknown facets at runtime.
	private static volatile Map<String, S2sPropertyAddressType> values;

	/**
	 * Enum value "S2S_billToAddress"
	 */
	public static final S2sPropertyAddressType BILL_TO_ADDRESS = new S2sPropertyAddressType("Bill To Address", "S2S_billToAddress");

	/**
	 * Enum value "S2S_localWarehouse"
	 */
	public static final S2sPropertyAddressType LOCAL_WAREHOUSE = new S2sPropertyAddressType("Local Warehouse", "S2S_localWarehouse");

	/**
	 * Enum value "S2S_mailingAddress"
	 */
	public static final S2sPropertyAddressType MAILING_ADDRESS = new S2sPropertyAddressType("Mailing Address", "S2S_mailingAddress");

	/**
	 * Enum value "S2S_propertyLocation"
	 */
	public static final S2sPropertyAddressType PROPERTY_LOCATION = new S2sPropertyAddressType("Property Location", "S2S_propertyLocation");

	/**
	 * Enum value "S2S_regionalWareHouse"
	 */
	public static final S2sPropertyAddressType REGIONAL_WAREHOUSE = new S2sPropertyAddressType("Regional Warehouse", "S2S_regionalWareHouse");

	/**
	 * Enum value "S2S_shipToAddress"
	 */
	public static final S2sPropertyAddressType SHIP_TO_ADDRESS = new S2sPropertyAddressType("Ship To Address", "S2S_shipToAddress");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Covers declared constants and any facets registered later through getInstance.
		final List<String> result = new ArrayList<String>();
		for (final S2sPropertyAddressType enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sPropertyAddressType that is desired
	 * @return The corresponding enum value of this name, or a newly registered
	 *         value if the facet is unknown
	 */
	public static S2sPropertyAddressType getInstance(final String facet) {
		// Case is ignored: "S2S_regionalWarehouse" still returns REGIONAL_WAREHOUSE even though
		// its facet has a capital H.
		for (final S2sPropertyAddressType enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}

		// Unknown facets must be over four characters and include an underscore; a null facet with
		// no match fails at length() before this check.
		ValidateUtils.isTrue(facet.length() > 4);
		ValidateUtils.isTrue(facet.indexOf('_') != -1);

		// The unknown facet is both label and facet; construction registers it so later calls
		// reuse it.
		return new S2sPropertyAddressType(facet, facet);
	}

	/**
	 *
	 * @return the possible enumerated values of S2sPropertyAddressType. Clients can modify
	 * this list but it has no impact on the internal values of the S2sPropertyAddressType class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sPropertyAddressType> values() {
		// Copy of the registry; changes to the returned list do not reach the registry.
		return new ArrayList<S2sPropertyAddressType>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sPropertyAddressType values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sPropertyAddressType type, final String newFacet) {
		// Class-level lock, as getInstance may register new values concurrently.
		synchronized (S2sPropertyAddressType.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// A duplicate facet is only reported; the new instance overwrites the old registry
			// entry.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the Property Address Type class facet %s%n", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sPropertyAddressType class
	 */
	S2sPropertyAddressType(final String label, final String facet) {
		ValidateUtils.notNull(label);
		ValidateUtils.notEmpty(label);
		ValidateUtils.notNull(facet);
		ValidateUtils.notEmpty(facet);
		this.label = label;
		this.facet = facet;
		// Registration happens last, after label and facet are assigned.
		addToValues(this, facet);
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(final S2sPropertyAddressType o) {
		// A null argument compares as 0, not as an error.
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
		if (!(obj instanceof S2sPropertyAddressType)) {
			return false;
		}
		final S2sPropertyAddressType value = (S2sPropertyAddressType) obj;
		// Equality is by facet only; labels never affect it.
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
		// Case sensitive: "s2s_shipToAddress" is not equal to SHIP_TO_ADDRESS here, though
		// getInstance would match it.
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
		// Hash from facet only, consistent with equals: 17 * 31 + facet.hashCode().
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
