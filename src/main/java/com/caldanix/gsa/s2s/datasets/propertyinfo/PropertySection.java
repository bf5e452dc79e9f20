package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;

/**
 * Logical representation of a physical section record on the properties dataset.
 *
 * @see PropertySectionImpl
 */
public interface PropertySection
extends Comparable<PropertySection> {
    /**
     * Gets the section identifier; together with the zone ID it orders sections.
     */
    S2sSectionId getSectionId();

    S2sDescription getSectionName();

    /**
     * Gets the zone that contains this section.
     */
    S2sZoneId getZoneId();

    boolean isSectionActive();
}
