/*
 * Read-only view of the player attribute identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAttributeId;

public interface GetPropertyAttribute
{
    S2sAttributeId getAttributeId();
}
