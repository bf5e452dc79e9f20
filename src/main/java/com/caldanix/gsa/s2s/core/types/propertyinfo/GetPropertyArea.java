/*
 * Read-only view of the physical area identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;

public interface GetPropertyArea
{
    S2sAreaId getAreaId();
}
