package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sChipSetId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

import java.util.List;

/**
 * Interface defining the properties associated with a property chip set.
 */
public interface PropertyChipSet extends Comparable<PropertyChipSet> {

    /** Chip denomination info. */
    List<ChipDenom>
        getChipDenoms();

    /** Chip set identifier. */
    S2sChipSetId getChipSetId();

    /** Name of the chip set. */
    S2sDescription getChipSetName();

    /** Indicates whether the identifier is active (valid) for the property. */
    boolean isChipSetActive();
}
