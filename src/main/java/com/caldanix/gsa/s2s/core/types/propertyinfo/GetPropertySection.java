package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertySection {

    /**
     * Zone that contains the section.
     */
    S2sZoneId getZoneId();

    /**
     * Section within the zone given by getZoneId.
     */
    S2sSectionId getSectionId();

}
