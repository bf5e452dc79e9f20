/*
 * Read-only view of the cash equivalent identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCeqId;

public interface GetPropertyCeq
{
    S2sCeqId getCeqId();
}
