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
 * Extensible set of S2S pri trans actions, keyed by facet.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class S2sPriTransAction implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sPriTransAction> {

	private static final long serialVersionUID = 1L;

	// Registry of all actions by exact facet; getInstance may add entries at runtime.
	private static volatile Map<String, S2sPriTransAction> values;

	/**
	 * Enum value "S2S_add"
	 */
	public static final S2sPriTransAction ADD = new S2sPriTransAction("Add", "S2S_add");

	/**
	 * Enum value "S2S_delete"
	 */
	public static final S2sPriTransAction DELETE = new S2sPriTransAction("Delete", "S2S_delete");

	/**
	 * Enum value "S2S_modify"
	 */
	public static final S2sPriTransAction MODIFY = new S2sPriTransAction("Modify", "S2S_modify");

	/**
	 *
	 * @return a list of all facet values defined for this enum class
	 */
	public static List<String> getFacets() {
		// Reflects the current registry, including any facets added through getInstance.
		final List<String> result = new ArrayList<String>();
		for (final S2sPriTransAction enumValue : values()) {
			result.add(enumValue.getFacet());
		}
		return result;
	}

	/**
	 * Gets the instance for the given text facet value
	 *
	 * @param facet
	 *            The text facet value for the S2sPriTransAction that is desired
	 * @return The corresponding enum value of this name, or a newly registered
	 *         value if the facet is unknown
	 */
	public static S2sPriTransAction getInstance(final String facet) {
		// Case-insensitive lookup: "s2s_ADD" returns ADD.
		for (final S2sPriTransAction enumValue : values()) {
			if (enumValue.getFacet().equalsIgnoreCase(facet)) {
				return enumValue;
			}
		}

		// Unknown facets need more than four characters and an underscore, or validation fails; a
		// null facet with no match fails at length() first.
		ValidateUtils.isTrue(facet.length() > 4);
		ValidateUtils.isTrue(facet.indexOf('_') != -1);

		// Label and facet are both the unknown string; the constructor registers it, so a repeat
		// lookup returns this instance.
		return new S2sPriTransAction(facet, facet);
	}

	/**
	 *
	 * @return the possible enumerated values of S2sPriTransAction. Clients can modify
	 * this list but it has no impact on the internal values of the S2sPriTransAction class.
	 * Put simply it is a defensive copy.
	 */
	public static final Collection<S2sPriTransAction> values() {
		return new ArrayList<S2sPriTransAction>(values.values());
	}

	/**
	 * Helper method for setting up the static S2sPriTransAction values.
	 *
	 * @param type
	 *            The Type to add
	 * @param newFacet
	 *            The facet of the type to add
	 */
	private static void addToValues(final S2sPriTransAction type, final String newFacet) {
		// Class-level lock guards the shared registry against concurrent runtime registrations.
		synchronized (S2sPriTransAction.class) {
			if (values == null) {
				values = CollectionUtil.newMap("values", String.class);
			}
			// A duplicate only produces a warning; the later instance replaces the earlier one.
			if (values.containsKey(newFacet)) {
				SystemUtil.eprintf("Uh-oh, we double loaded the pri trans action class facet %s%n", newFacet);
			}
			values.put(newFacet, type);
		}
	}

	private final String facet;
	private final String label;

	/**
	 * A Constructed method for the S2sPriTransAction class
	 */
	S2sPriTransAction(final String label, final String facet) {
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
	public int compareTo(final S2sPriTransAction o) {
		// A null argument yields 0 instead of an exception.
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
		if (!(obj instanceof S2sPriTransAction)) {
			return false;
		}
		final S2sPriTransAction value = (S2sPriTransAction) obj;
		// Equality depends solely on facet, in line with hashCode.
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
		// Case sensitive, so it can disagree with getInstance matching.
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
		// 17 * 31 + facet.hashCode(), built from facet alone so equal values hash alike.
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
