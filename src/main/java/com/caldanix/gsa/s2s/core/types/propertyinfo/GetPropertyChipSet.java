/*
 * Read-only view of the chip set identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sChipSetId;

public interface GetPropertyChipSet
{
    S2sChipSetId getChipSetId();
}
