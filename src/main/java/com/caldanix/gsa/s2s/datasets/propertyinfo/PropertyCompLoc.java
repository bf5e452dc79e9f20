/*
 * Read-only view of a comp location: identifier, name, location type and whether it is active.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCompLocId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompLocType;

public interface PropertyCompLoc {
	S2sCompLocId getCompLocId();

	S2sDescription getCompLocName();

	S2sCompLocType getCompLocType();

	boolean isCompLocActive();
}
