package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;

/**
 * Result of a property identification.
 */
public interface S2sPropertyResult {
	/**
	 * Fetches property identifier.
	 * @return <code>propertyId</code> property identifier.
	 */
	S2sPropertyId getPropertyId();

	/**
	 * Fetches property name.
	 * @return <code>propertyName</code> property name.
	 */
	S2sDescription getPropertyName();

	/**
	 * Fetches indicator if property identifier is active (valid).
	 * @return <code>propertyActive</code> indicates whether the property identifier is active (valid).
	 */
	boolean isPropertyActive();
}
