package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.enums.S2sCapabilityType;

/** Capability info for the property. */
public interface PropertyCapability {

    /** Capability type. */
    S2sCapabilityType getCapabilityType();

    /** Indicates whether the type is active (valid) for the property. */
    boolean isCapabilityActive();
}
