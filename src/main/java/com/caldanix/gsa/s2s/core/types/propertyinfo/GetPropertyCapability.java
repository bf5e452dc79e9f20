/*
 * Read-only view of the capability type a property request asks for.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.enums.S2sCapabilityType;

public interface GetPropertyCapability
{
    S2sCapabilityType getCapabilityType();
}
