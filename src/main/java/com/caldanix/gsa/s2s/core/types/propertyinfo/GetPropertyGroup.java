/*
 * Read-only view of one player group identifier, implemented by GetPropertyGroupImpl.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sGroupId;

public interface GetPropertyGroup {
    S2sGroupId getGroupId();
}
