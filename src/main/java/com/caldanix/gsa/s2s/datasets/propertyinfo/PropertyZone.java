/*
 * Read-only view of a physical zone: its area, identifier, name, zone type and active flag,
 * comparable for ordering.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sZoneType;

public interface PropertyZone extends Comparable<PropertyZone> {
	S2sAreaId getAreaId();

	S2sZoneId getZoneId();

	S2sDescription getZoneName();

	S2sZoneType getZoneType();

	boolean isZoneActive();
}
