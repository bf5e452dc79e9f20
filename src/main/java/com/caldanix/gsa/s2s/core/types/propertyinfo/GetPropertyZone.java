package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sZoneId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyZone {

    /**
     * Identifier of the physical zone this property refers to.
     */
    S2sZoneId getZoneId();

}
