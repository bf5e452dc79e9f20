/*
 * Exposes one geographic identifier; GetPropertyGeographicImpl is the implementation.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sGeographicId;

public interface GetPropertyGeographic {
    S2sGeographicId getGeographicId();
}
