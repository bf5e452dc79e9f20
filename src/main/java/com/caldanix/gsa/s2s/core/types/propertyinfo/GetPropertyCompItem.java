/*
 * Read-only contract for one comp item identifier, implemented by GetPropertyCompItemImpl.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCompItemId;

public interface GetPropertyCompItem {
    S2sCompItemId getCompItemId();
}
