/*
 * Read-only view of the rating calculation identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCalcId;

public interface GetPropertyCalculation
{
    S2sCalcId getCalcId();
}
